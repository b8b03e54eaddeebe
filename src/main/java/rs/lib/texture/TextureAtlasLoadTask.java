package rs.lib.texture;

import android.content.Context;

/**
 * Gives the atlas over an assets folder; its textures load on first use.
 */
public class TextureAtlasLoadTask {
    private TextureAtlas myAtlas;

    public TextureAtlasLoadTask(Context context, String folder) {
        myAtlas = new TextureAtlas(context, folder);
    }

    public TextureAtlas getAtlas() {
        return myAtlas;
    }
}
