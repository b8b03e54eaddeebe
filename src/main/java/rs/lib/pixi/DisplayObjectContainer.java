package rs.lib.pixi;

import android.graphics.RectF;

import java.util.ArrayList;

public class DisplayObjectContainer extends DisplayObject {
    /** Later children are drawn on top. */
    public ArrayList<DisplayObject> children = new ArrayList<DisplayObject>();
    /**
     * While the mask is visible, the container is clipped to its rectangle (or, with
     * maskStencilFunction GL10.GL_NOTEQUAL, to everywhere but it). The mask itself is not drawn.
     */
    public DisplayObject mask;
    public int maskStencilFunction;

    public void addChild(DisplayObject child) {
        addChildAt(child, children.size());
    }

    public void addChildAt(DisplayObject child, int index) {
        if (child.parent != null) child.parent.removeChild(child);
        children.add(index, child);
        child.parent = this;
        if (stage != null) child.attachStage(stage);
        child.worldTransformChanged();
    }

    public void removeChild(DisplayObject child) {
        if (!children.remove(child)) return;
        if (stage != null) child.detachStage();
        child.parent = null;
    }

    /** The bounds of the visible children, from the leftmost to the rightmost edge. */
    @Override
    public float getLocalWidth() {
        RectF r = getChildBounds();
        return r == null ? 0 : r.width();
    }

    @Override
    public float getLocalHeight() {
        RectF r = getChildBounds();
        return r == null ? 0 : r.height();
    }

    private RectF getChildBounds() {
        RectF result = null;
        for (DisplayObject child : children) {
            if (!child.isVisible()) continue;
            RectF r = new RectF(0, 0, child.getLocalWidth(), child.getLocalHeight());
            child.getLocalMatrix().mapRect(r);
            if (result == null) result = r; else result.union(r);
        }
        return result;
    }

    @Override
    protected void doStageAdded() {
        for (DisplayObject child : new ArrayList<DisplayObject>(children)) {
            child.attachStage(stage);
        }
    }

    @Override
    protected void doStageRemoved() {
        for (DisplayObject child : new ArrayList<DisplayObject>(children)) {
            child.detachStage();
        }
    }

    @Override
    void worldTransformChanged() {
        super.worldTransformChanged();
        for (DisplayObject child : children) {
            child.worldTransformChanged();
        }
    }
}
