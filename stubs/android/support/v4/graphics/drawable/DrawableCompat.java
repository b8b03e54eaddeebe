package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

/**
 * Stands in for the support library's drawable helpers: the platform Drawable tints itself.
 */
public class DrawableCompat {

    /** Wraps for tinting: a mutable copy, so the tint does not reach other users. */
    public static Drawable wrap(Drawable drawable) {
        return drawable.mutate();
    }

    public static void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
