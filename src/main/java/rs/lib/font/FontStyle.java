/*
 * Holds the text size in pixels for a TextField.
 */
package rs.lib.font;

public class FontStyle {
    public float size;

    public FontStyle(float sizePx) {
        size = sizePx;
    }
}
