package yo.lib;

import android.content.Context;

import rs.lib.texture.TextureAtlas;
import yo.host.Host;

/** Shared library resources; made again when the app starts with a new context. */
public class YoLibrary {
    /** The folder under external storage the app writes its files to. */
    public static String yowindowExternalStoragePath = "YoApp";

    private static YoLibrary ourInstance;

    public static YoLibrary getThreadInstance() {
        Context context = Host.geti().getContext();
        if (ourInstance == null || ourInstance.myContext != context) {
            ourInstance = new YoLibrary(context);
        }
        return ourInstance;
    }

    private final Context myContext;
    /** Icons from assets/ui: geo-location-arrow, search. */
    public final TextureAtlas uiAtlas;

    private YoLibrary(Context context) {
        myContext = context;
        uiAtlas = new TextureAtlas(context, "ui");
    }
}
