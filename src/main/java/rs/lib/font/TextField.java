/*
 * Keeps a StaticLayout built lazily from the paint, text and max width, and drops it whenever the
 * text or max width changes. Both the measured size and drawing go through that cached layout.
 */
package rs.lib.font;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import rs.lib.pixi.DisplayObject;

/**
 * Text in the object's colour, measured with Paint and wrapped at the max width (0: no wrapping).
 */
public class TextField extends DisplayObject {
    private TextPaint myPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String myText = "";
    private float myMaxWidth = 0;
    /** An explicit width given by setWidth, NaN while the measured width is used. */
    private float myWidth = Float.NaN;
    private StaticLayout myLayout;

    public TextField(FontStyle style) {
        myPaint.setTextSize(style.size);
    }

    public String getText() {
        return myText;
    }

    public void setText(String value) {
        // Null is stored as the empty string, so getText() never returns null.
        if (value == null) value = "";
        if (myText.equals(value)) return;
        myText = value;
        // Clearing the cached layout makes the next measure or draw rebuild it.
        myLayout = null;
    }

    public void setMaxWidth(float value) {
        if (myMaxWidth == value) return;
        myMaxWidth = value;
        myLayout = null;
    }

    private StaticLayout getLayout() {
        if (myLayout == null) {
            // Without a max width, the layout is as wide as the whole text on one line, so it does
            // not wrap.
            float width = myMaxWidth > 0 ? myMaxWidth : myPaint.measureText(myText);
            // The width is rounded up so the measured text still fits on one line, and it is at
            // least 1 so that empty text still gives a valid layout width.
            myLayout = StaticLayout.Builder.obtain(myText, 0, myText.length(), myPaint, Math.max(1, (int) Math.ceil(width)))
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).setIncludePad(false).build();
        }
        return myLayout;
    }

    @Override
    public float getLocalWidth() {
        // An explicit width changes only the reported width; wrapping still follows the max width.
        if (!Float.isNaN(myWidth)) return myWidth;
        StaticLayout layout = getLayout();
        float result = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // The widest line wins, which can be narrower than the layout width when text wraps.
            result = Math.max(result, layout.getLineWidth(i));
        }
        return result;
    }

    @Override
    public float getLocalHeight() {
        return getLayout().getHeight();
    }

    public float getWidth() {
        return getLocalWidth() * Math.abs(getScaleX());
    }

    public void setWidth(float value) {
        myWidth = value;
    }

    public float getHeight() {
        return getLocalHeight() * Math.abs(getScaleY());
    }

    /** Draws the text in local space with the given 0..255 alpha. */
    public void draw(Canvas canvas, int alpha) {
        // Forces an opaque colour first, because setColor also replaces the paint's alpha.
        myPaint.setColor(0xff000000 | getColor());
        // Must follow setColor, which would otherwise overwrite this alpha.
        myPaint.setAlpha(alpha);
        getLayout().draw(canvas);
    }
}
