package rs.lib.controls;

import android.content.res.Resources;

import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.pixi.RsMotionEvent;

/**
 * A label on a skin; onAction is dispatched when a touch is released over the button.
 */
public class RsButton extends RsSkinnedContainer {
    public Signal onAction = new Signal();
    /**
     * Marks a button whose touches the stage handles too; the stage's onMotion gets every motion,
     * so nothing here depends on it.
     */
    public boolean touchTransparent = false;
    private HorizontalLayout myLayout;
    private TextField myLabel;

    private EventListener onMotionListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            RsMotionEvent e = (RsMotionEvent) event;
            if (e.isDown()) {
                setPressed(true);
            } else if (e.isMove()) {
                setPressed(isHit());
            } else if (e.isUp()) {
                setPressed(false);
                if (isHit()) onAction.dispatch(new Event("action"));
            }
        }
    };

    public RsButton() {
        this(new HorizontalLayout());
    }

    private RsButton(HorizontalLayout layout) {
        super(new RsFlowContainer(layout));
        myLayout = layout;
        onMotion.add(onMotionListener);
    }

    /** Creates the label, sized and padded by the screen density. */
    public void init() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        myLayout.setPaddingLeft(12 * density);
        myLayout.setPaddingRight(12 * density);
        myLayout.setPaddingTop(6 * density);
        myLayout.setPaddingBottom(6 * density);
        myLabel = new TextField(new FontStyle(18 * density));
        ((RsFlowContainer) getContent()).addChild(myLabel);
    }

    public TextField getLabel() {
        return myLabel;
    }

    /** A dense skin keeps the label readable over a busy background. */
    public void setHudReadConflict(boolean value) {
        getDefaultSkin().setDense(value);
    }
}
