package rs.lib.pixi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the stage: the stage takes the view's size, every frame is drawn by the renderer and
 * shown, and touches go to the stage as RsMotionEvents.
 */
public class StageView extends View {
    private Stage myStage;
    private StageRenderer myRenderer;

    public StageView(Context context, Stage stage) {
        super(context);
        myStage = stage;
        myRenderer = new StageRenderer(stage);
    }

    public StageRenderer getRenderer() {
        return myRenderer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        myStage.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        myRenderer.onDrawFrame(null);
        Bitmap frame = myRenderer.getFrame();
        if (frame != null) canvas.drawBitmap(frame, 0, 0, null);
        // Keeps drawing while attached, as a GL view in continuous mode does.
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        myStage.dispatchMotion(new RsMotionEvent(e.getActionMasked(), e.getX(), e.getY()));
        return true;
    }
}
