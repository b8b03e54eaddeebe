package android.support.v4.c.a;

import android.graphics.drawable.Drawable;

/**
 * Stands in for the support library's drawable helpers: the platform Drawable tints itself.
 */
public class a_2 {

    /** Wraps for tinting: a mutable copy, so the tint does not reach other users. */
    public static Drawable f(Drawable drawable) {
        return drawable.mutate();
    }

    public static void a(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
