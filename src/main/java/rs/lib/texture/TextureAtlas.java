/*
 * Loads textures by name from one assets folder and caches them in this atlas, so createTexture
 * and createImage return the same Texture object for a name on every later call.
 */
package rs.lib.texture;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import rs.lib.pixi.Sprite;

/**
 * Textures from the PNG files assets/<folder>/<name>.png, each loaded once.
 */
public class TextureAtlas {
    private Context myContext;
    private String myFolder;
    private HashMap<String, Texture> myTextures = new HashMap<String, Texture>();

    public TextureAtlas(Context context, String folder) {
        myContext = context;
        myFolder = folder;
    }

    public Texture createTexture(String name) {
        Texture texture = myTextures.get(name);
        // Cache hit; a name whose load threw is never stored, so it is tried again on the next
        // call.
        if (texture != null) return texture;
        try {
            InputStream in = myContext.getAssets().open(myFolder + "/" + name + ".png");
            try {
                texture = new Texture(BitmapFactory.decodeStream(in));
            } finally {
                // Closed in finally, so the stream is released even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception naming the folder/name
            // path, with the IOException as cause.
            throw new RuntimeException("texture missing: " + myFolder + "/" + name, e);
        }
        myTextures.put(name, texture);
        return texture;
    }

    public Sprite createImage(String name) {
        return new Sprite(createTexture(name));
    }
}
