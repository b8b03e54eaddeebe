package rs.lib.bitmap;

import android.graphics.Bitmap;

import rs.lib.pixi.StageRenderer;

public class BitmapUtil {
    /** A copy of a region of the last frame drawn by a StageRenderer, null if none was drawn. */
    public static Bitmap createBitmapFromOpenGl(int x, int y, int width, int height) {
        Bitmap frame = StageRenderer.getLastFrame();
        if (frame == null) return null;
        return Bitmap.createBitmap(frame, x, y, width, height);
    }
}
