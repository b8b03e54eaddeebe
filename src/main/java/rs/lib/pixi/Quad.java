/*
 * A rectangle with a plain stored size and no layout.
 */
package rs.lib.pixi;

/**
 * A rectangle filled with the object's colour.
 */
public class Quad extends DisplayObject {
    private float myWidth = 0;
    private float myHeight = 0;

    /**
     * The size is stored as is, with no change events.
     */
    public void setSize(float width, float height) {
        myWidth = width;
        myHeight = height;
    }

    @Override
    public float getLocalWidth() {
        return myWidth;
    }

    @Override
    public float getLocalHeight() {
        return myHeight;
    }

    public float getWidth() {
        // Scaled width, using the absolute scale so it stays positive.
        return myWidth * Math.abs(getScaleX());
    }

    public void setWidth(float value) {
        // This sets the unscaled width and leaves the scale unchanged.
        myWidth = value;
    }

    public float getHeight() {
        return myHeight * Math.abs(getScaleY());
    }

    public void setHeight(float value) {
        myHeight = value;
    }
}
