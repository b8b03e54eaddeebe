package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the support library's vector drawable loader: the platform loads the drawable.
 */
public class VectorDrawableCompat {

    public static Drawable create(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
