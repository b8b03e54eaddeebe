/*
 * Puts an AlphaSkin behind the content and keeps the skin at the content's scaled size on each
 * layout. The skin reads its colours and alphas from the scheme ids set in the constructor.
 */
package rs.lib.controls;

import rs.lib.display.DisplayUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;

/**
 * Content over an AlphaSkin background of the content's size. The container takes the touches
 * of its content, and its pressed state goes to the skin.
 */
public class RsSkinnedContainer extends RsControl {
    private DisplayObject myContent;
    private AlphaSkin myDefaultSkin;

    public RsSkinnedContainer(DisplayObject content) {
        myDefaultSkin = new AlphaSkin();
        myDefaultSkin.setColorSchemeId("backgroundColor");
        myDefaultSkin.setAlphaSchemeId("backgroundAlpha");
        myDefaultSkin.setPressedColorSchemeId("pressedBackgroundColor");
        myDefaultSkin.setPressedAlphaSchemeId("pressedBackgroundAlpha");
        // The skin is added first, so it is drawn under the content.
        addChild(myDefaultSkin);
        myContent = content;
        // A non-interactive content is skipped by the stage's hit test, so touches land on this
        // container instead.
        content.setInteractive(false);
        addChild(content);
    }

    public AlphaSkin getDefaultSkin() {
        return myDefaultSkin;
    }

    public DisplayObject getContent() {
        return myContent;
    }

    @Override
    public void setPressed(boolean value) {
        myDefaultSkin.setPressed(value);
    }

    @Override
    protected void doLayout() {
        myWidth = DisplayUtil.hackGetWidth(myContent);
        myHeight = DisplayUtil.hackGetHeight(myContent);
        // Mirrors only the skin body, and only when the container opts into rtl and the locale is
        // rtl.
        myDefaultSkin.getBody().setScaleX(supportsRtl && RsLocale.rtl ? -1 : 1);
        myDefaultSkin.setSize(myWidth, myHeight);
        // Lays out the skin at once so it matches the new size before the next draw.
        myDefaultSkin.validate();
    }
}
