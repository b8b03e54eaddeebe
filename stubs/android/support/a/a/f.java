package android.support.a.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the support library's vector drawable loader: the platform loads the drawable.
 */
public class f {

    public static Drawable a(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
