package rs.lib.pixi;

import rs.lib.texture.Texture;

/**
 * Draws its texture under its children. Its size is the texture's size times the scale.
 */
public class Sprite extends DisplayObjectContainer {
    private Texture myTexture;

    public Sprite(Texture texture) {
        myTexture = texture;
    }

    public Texture getTexture() {
        return myTexture;
    }

    @Override
    public float getLocalWidth() {
        return myTexture.getWidth();
    }

    @Override
    public float getLocalHeight() {
        return myTexture.getHeight();
    }

    public float getWidth() {
        return getLocalWidth() * Math.abs(getScaleX());
    }

    /** Sets the scale that gives the width. */
    public void setWidth(float value) {
        setScaleX(value / getLocalWidth());
    }

    public float getHeight() {
        return getLocalHeight() * Math.abs(getScaleY());
    }

    public void setHeight(float value) {
        setScaleY(value / getLocalHeight());
    }
}
