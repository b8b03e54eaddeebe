/*
 * Lays out lazily: size changes only mark the box invalid, and the next size read or validate()
 * runs doLayout() once. Subclasses compute myWidth and myHeight inside doLayout().
 */
package rs.lib.display;

import rs.lib.pixi.DisplayObjectContainer;

/**
 * A container with a size of its own, laid out by doLayout() when validated after a change.
 * Reading the size validates it first.
 */
public class RsBox extends DisplayObjectContainer {
    protected float myWidth = 0;
    protected float myHeight = 0;
    private boolean myIsValid = false;

    public void setSize(float width, float height) {
        // An equal size returns early, so no new layout is forced.
        if (myWidth == width && myHeight == height) return;
        myWidth = width;
        myHeight = height;
        // The layout is deferred until the size is next read or validate() is called.
        invalidate();
    }

    public float getWidth() {
        // Scaled width, always positive even for a mirrored box.
        return getLocalWidth() * Math.abs(getScaleX());
    }

    public void setWidth(float value) {
        setSize(value, myHeight);
    }

    public float getHeight() {
        return getLocalHeight() * Math.abs(getScaleY());
    }

    public void setHeight(float value) {
        setSize(myWidth, value);
    }

    @Override
    public float getLocalWidth() {
        validate();
        return myWidth;
    }

    @Override
    public float getLocalHeight() {
        validate();
        return myHeight;
    }

    public void invalidate() {
        myIsValid = false;
    }

    public void validate() {
        if (myIsValid) return;
        // The box is marked valid before doLayout(), so a size read inside the layout does not
        // recurse. Calling setSize there would mark the box invalid again.
        myIsValid = true;
        doLayout();
    }

    protected void doLayout() {
    }
}
