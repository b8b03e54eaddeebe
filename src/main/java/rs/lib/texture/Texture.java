/*
 * Holds one Bitmap for sprites to draw; width and height are read from that bitmap on every call,
 * not stored.
 */
package rs.lib.texture;

import android.graphics.Bitmap;

public class Texture {
    private Bitmap myBitmap;

    public Texture(Bitmap bitmap) {
        myBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return myBitmap;
    }

    public int getWidth() {
        return myBitmap.getWidth();
    }

    public int getHeight() {
        return myBitmap.getHeight();
    }
}
