package rs.lib.pixi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rs.lib.display.RsBox;
import rs.lib.font.TextField;

/**
 * Stands in for the app's GL renderer: onDrawFrame draws the stage with android.graphics.Canvas
 * into an offscreen ARGB frame bitmap of the stage's size. Quads are filled rectangles, sprites
 * their texture bitmaps (tinted by their colour, or by their colour transform), text fields their
 * text. Boxes are validated before they are drawn.
 */
public class StageRenderer implements GLSurfaceView.Renderer {
    /** GL_NOTEQUAL: a container with this mask function is drawn everywhere but the mask. */
    private static final int NOT_EQUAL = GL10.GL_NOTEQUAL;
    private static Bitmap ourLastFrame;
    private Stage myStage;
    private Bitmap myFrame;
    private Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StageRenderer(Stage stage) {
        myStage = stage;
    }

    /** The frame drawn last by any renderer, null before the first. */
    public static Bitmap getLastFrame() {
        return ourLastFrame;
    }

    public Bitmap getFrame() {
        return myFrame;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        int width = myStage.getWidth();
        int height = myStage.getHeight();
        if (width <= 0 || height <= 0) return;
        if (myFrame == null || myFrame.getWidth() != width || myFrame.getHeight() != height) {
            myFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        myFrame.eraseColor(Color.BLACK);
        draw(new Canvas(myFrame), myStage, 1);
        ourLastFrame = myFrame;
    }

    private void draw(Canvas canvas, DisplayObject o, float parentAlpha) {
        if (!o.isVisible()) return;
        if (o instanceof RsBox) ((RsBox) o).validate();
        float alpha = parentAlpha * o.getAlpha();
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
        canvas.save();
        canvas.concat(o.getLocalMatrix());
        if (o instanceof Quad) {
            myPaint.setColorFilter(null);
            myPaint.setColor(0xff000000 | o.getColor());
            myPaint.setAlpha(a);
            canvas.drawRect(0, 0, o.getLocalWidth(), o.getLocalHeight(), myPaint);
        } else if (o instanceof TextField) {
            ((TextField) o).draw(canvas, a);
        } else if (o instanceof Sprite) {
            float[] ct = o.getColorTransform();
            myPaint.setColorFilter(ct != null ? new ColorMatrixColorFilter(ct)
                    : o.getColor() != 0xffffff ? new LightingColorFilter(o.getColor(), 0) : null);
            myPaint.setAlpha(a);
            canvas.drawBitmap(((Sprite) o).getTexture().getBitmap(), 0, 0, myPaint);
        }
        if (o instanceof DisplayObjectContainer) {
            DisplayObjectContainer container = (DisplayObjectContainer) o;
            DisplayObject mask = container.mask;
            if (mask != null && mask.isVisible()) {
                // The mask's rectangle in the container's space.
                Matrix m = mask.getWorldMatrix();
                Matrix inverse = new Matrix();
                container.getWorldMatrix().invert(inverse);
                m.postConcat(inverse);
                RectF r = new RectF(0, 0, mask.getLocalWidth(), mask.getLocalHeight());
                m.mapRect(r);
                if (container.maskStencilFunction == NOT_EQUAL) canvas.clipOutRect(r); else canvas.clipRect(r);
            }
            for (DisplayObject child : container.children) {
                if (child != mask) draw(canvas, child, alpha);
            }
        }
        canvas.restore();
    }
}
