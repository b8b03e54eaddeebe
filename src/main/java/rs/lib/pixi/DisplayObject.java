package rs.lib.pixi;

import android.graphics.Matrix;

import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * A node of the display tree. Its transform maps local to parent space: the pivot point goes to
 * (x, y), scaled by scaleX/scaleY and rotated by rotation (radians) around it.
 */
public class DisplayObject {
    public String name;
    public DisplayObjectContainer parent;
    /** Set while the object is on a stage. */
    public Stage stage;
    private float myX = 0;
    private float myY = 0;
    private float myScaleX = 1;
    private float myScaleY = 1;
    private float myPivotX = 0;
    private float myPivotY = 0;
    private float myRotation = 0;
    private float myAlpha = 1;
    private int myColor = 0xffffff;
    private boolean myIsVisible = true;
    private boolean myIsInteractive = true;
    private float[] myColorTransform;
    private Signal myOnWorldTransformChange;

    public float getX() {
        return myX;
    }

    public void setX(float value) {
        if (myX == value) return;
        myX = value;
        worldTransformChanged();
    }

    public float getY() {
        return myY;
    }

    public void setY(float value) {
        if (myY == value) return;
        myY = value;
        worldTransformChanged();
    }

    public float getScaleX() {
        return myScaleX;
    }

    public void setScaleX(float value) {
        if (myScaleX == value) return;
        myScaleX = value;
        worldTransformChanged();
    }

    public float getScaleY() {
        return myScaleY;
    }

    public void setScaleY(float value) {
        if (myScaleY == value) return;
        myScaleY = value;
        worldTransformChanged();
    }

    public float getPivotX() {
        return myPivotX;
    }

    public void setPivotX(float value) {
        if (myPivotX == value) return;
        myPivotX = value;
        worldTransformChanged();
    }

    public float getPivotY() {
        return myPivotY;
    }

    public void setPivotY(float value) {
        if (myPivotY == value) return;
        myPivotY = value;
        worldTransformChanged();
    }

    public void setRotation(float value) {
        if (myRotation == value) return;
        myRotation = value;
        worldTransformChanged();
    }

    public float getAlpha() {
        return myAlpha;
    }

    public void setAlpha(float value) {
        myAlpha = value;
    }

    /** 0xRRGGBB */
    public int getColor() {
        return myColor;
    }

    public void setColor(int value) {
        myColor = value;
    }

    public boolean isVisible() {
        return myIsVisible;
    }

    public void setVisible(boolean value) {
        myIsVisible = value;
    }

    public boolean isInteractive() {
        return myIsInteractive;
    }

    /** A non-interactive object hides itself and its subtree from hit tests. */
    public void setInteractive(boolean value) {
        myIsInteractive = value;
    }

    /** A 20-float colour matrix (see CtvUtil); the array is copied. Null clears it. */
    public void setColorTransform(float[] value) {
        myColorTransform = value == null ? null : value.clone();
    }

    public float[] getColorTransform() {
        return myColorTransform;
    }

    /** Dispatched when the transform of this object or of an ancestor changes. */
    public Signal getOnWorldTransformChange() {
        if (myOnWorldTransformChange == null) myOnWorldTransformChange = new Signal();
        return myOnWorldTransformChange;
    }

    /** Unscaled size of the content, 0 for a plain object. */
    public float getLocalWidth() {
        return 0;
    }

    public float getLocalHeight() {
        return 0;
    }

    public Matrix getLocalMatrix() {
        Matrix m = new Matrix();
        m.setTranslate(-myPivotX, -myPivotY);
        m.postScale(myScaleX, myScaleY);
        m.postRotate((float) Math.toDegrees(myRotation));
        m.postTranslate(myX, myY);
        return m;
    }

    /** Local to stage (global) space. */
    public Matrix getWorldMatrix() {
        Matrix m = getLocalMatrix();
        if (parent != null) m.postConcat(parent.getWorldMatrix());
        return m;
    }

    protected void doStageAdded() {
    }

    protected void doStageRemoved() {
    }

    void attachStage(Stage value) {
        stage = value;
        doStageAdded();
    }

    void detachStage() {
        doStageRemoved();
        stage = null;
    }

    void worldTransformChanged() {
        if (myOnWorldTransformChange != null) myOnWorldTransformChange.dispatch(new Event("worldTransformChange"));
    }
}
