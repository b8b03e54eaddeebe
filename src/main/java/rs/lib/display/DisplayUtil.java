package rs.lib.display;

import android.graphics.Matrix;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Sprite;

public class DisplayUtil {
    /** Quads and boxes take the size; other objects (sprites) are scaled to it. */
    public static void hackSetSize(DisplayObject o, float width, float height) {
        if (o instanceof Quad) {
            ((Quad) o).setSize(width, height);
        } else if (o instanceof RsBox) {
            ((RsBox) o).setSize(width, height);
        } else {
            ((Sprite) o).setWidth(width);
            ((Sprite) o).setHeight(height);
        }
    }

    /** The scaled width, always positive. */
    public static float hackGetWidth(DisplayObject o) {
        return o.getLocalWidth() * Math.abs(o.getScaleX());
    }

    public static float hackGetHeight(DisplayObject o) {
        return o.getLocalHeight() * Math.abs(o.getScaleY());
    }

    /** Maps p from the container's space to the stage's into out (which may be p). */
    public static void localToGlobal(DisplayObject container, Point p, Point out) {
        float[] v = {p.x, p.y};
        container.getWorldMatrix().mapPoints(v);
        out.x = v[0];
        out.y = v[1];
    }

    public static Point globalToLocal(DisplayObject container, Point p) {
        Matrix inverse = new Matrix();
        container.getWorldMatrix().invert(inverse);
        float[] v = {p.x, p.y};
        inverse.mapPoints(v);
        return new Point(v[0], v[1]);
    }
}
