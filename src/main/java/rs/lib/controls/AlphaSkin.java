/*
 * A box skin that stretches a body display object (a Quad by default) to its size and moves the
 * body's alpha and color between a default look and a pressed look. Each look uses an explicit
 * value if one is set, else a UI manager scheme entry found by id, else opaque white. setPressed
 * and updateBackground work out the values through findColor and findAlpha, and setTargetAlpha and
 * setTargetColor animate the body toward them. The scheme-change listener is attached only while
 * the skin is on stage and at least one scheme id is set, which a counter shared by the id setters
 * and the stage callbacks tracks.
 */
package rs.lib.controls;

import rs.lib.animator.ColorEvaluator;
import rs.lib.animator.ObjectAnimator;
import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Quad;
import rs.lib.util.RsUtil;

public class AlphaSkin extends RsBox implements IPressable {
	private String myAlphaSchemeId;
	private String myColorSchemeId;
	private String myPressedAlphaSchemeId;
	private String myPressedColorSchemeId;
	private EventListener onSchemeChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			updateBackground();
		}
	};
	private DisplayObject myBody;
	private ObjectAnimator myAlphaAnimator;
	private ObjectAnimator myColorAnimator;
	private boolean myIsPressed = false;
	private boolean myIsDense = false;
	private int myAnimationDuration = 250;
	/**
	 * The sentinels -1 (colors) and NaN (alphas) mean "not set", so findColor and findAlpha fall
	 * through to the scheme lookup.
	 */
	private int myPressedColor = -1;
	private float myPressedAlpha = Float.NaN;
	private int myDefaultColor = -1;
	private float myDefaultAlpha = Float.NaN;
	/**
	 * These are the last requested targets, which let the target setters skip a repeated value.
	 */
	private int myTargetColor = 0xffffff;
	private float myTargetAlpha = 0f;
	/**
	 * Counts the scheme ids that are set; the scheme listener is attached while it is non-zero.
	 */
	private int mySchemeRequestCounter = 0;
	
	public AlphaSkin() {
		this(new Quad());
	}
	
	public AlphaSkin(DisplayObject body) {
		myBody = body;
		addChild(myBody);
	}
	
	@Override
	protected void doLayout() {
		DisplayUtil.hackSetSize(myBody, myWidth, myHeight);
		// A mirrored body (scaleX of -1) draws leftward from its x, so moving it right by its
		// width keeps it inside the box.
		if (myBody.getScaleX() == -1) myBody.setX(DisplayUtil.hackGetWidth(myBody));
	}
	
	/**
	 * Unlike updateBackground, this animates from the current look instead of jumping.
	 */
	public void setPressed(boolean value) {
		myIsPressed = value;

		float alpha = findAlpha();
		int color = findColor();
		
		setTargetAlpha(alpha);
		setTargetColor(color);
	}

	@Override
	public void doStageAdded()
	{
		super.doStageAdded();
		UiManager uiManager = stage.getUiManager();
		// Ids set while off stage only changed the counter, so the listener is attached here.
		if (mySchemeRequestCounter != 0) {
			uiManager.onSchemeChange.add(onSchemeChange);
		}

		// Off stage the find methods return only the white fallbacks, so the real look is applied
		// on arrival.
		updateBackground();
	}

	@Override
	public void doStageRemoved()
	{
		UiManager uiManager = stage.getUiManager();
		if(mySchemeRequestCounter != 0) {
			uiManager.onSchemeChange.remove(onSchemeChange);
		}
		super.doStageRemoved();
	}
	
	public void setTargetAlpha(float value) {
		// An equal target returns early, so calling again with the same value does not restart the
		// animation.
		if (myTargetAlpha == value) return;
		myTargetAlpha = value;
		
		ObjectAnimator animator = myAlphaAnimator;
		if (animator == null) {
			// The animator is created on first use and reused afterwards, so its duration is fixed
			// then.
			animator = ObjectAnimator.ofFloat(myBody, "alpha");
			animator.setTarget(myBody);
			animator.setDuration(myAnimationDuration);
			myAlphaAnimator = animator;
		}
		
		animator.setFloatValues(value);
		
		// Cancelling before start makes the new animation begin from the body's current alpha.
		if (animator.isRunning()) animator.cancel();
		animator.start();
	}
	
	public void setPressedAlpha(float value) {
		myPressedAlpha = value;
	}
	
	public void setDefaultAlpha(float value) {
		myDefaultAlpha = value;
	}
	
	public float getDefaultAlpha() {
		return myDefaultAlpha;
	}
	
	public void setTargetColor(int value) {
		if (myTargetColor == value) return;
		myTargetColor = value;
		
		ObjectAnimator animator = myColorAnimator;
		if (animator == null) {
			animator = ObjectAnimator.ofObject(myBody, "color", new ColorEvaluator(), value);
			animator.setTarget(myBody);
			animator.setDuration(myAnimationDuration);
			myColorAnimator = animator;
		}
		
		animator.setObjectValues(value);
		
		if (animator.isRunning()) animator.cancel();
		animator.start();
	}
	
	public void setPressedColor(int value) {
		myPressedColor = value;
	}
	
	public void setDefaultColor(int value) {
		myDefaultColor = value;
	}
	
	public int getDefaultColor() {
		return myDefaultColor;
	}
	
	public DisplayObject getBody() {
		return myBody;
	}
	
	public void setAlphaSchemeId(String value) {
		if (RsUtil.equal(myAlphaSchemeId, value)) return;
		String oldValue = myAlphaSchemeId;
		myAlphaSchemeId = value;
		updateSchemeListener(oldValue, value);
	}
	
	public void setColorSchemeId(String value) {
		if (RsUtil.equal(myColorSchemeId, value)) return;
		String oldValue = myColorSchemeId;
		myColorSchemeId = value;
		updateSchemeListener(oldValue, value);
	}
	
	public void setPressedAlphaSchemeId(String value) {
		if (RsUtil.equal(myPressedAlphaSchemeId, value)) return;
		String oldValue = myPressedAlphaSchemeId;
		myPressedAlphaSchemeId = value;
		updateSchemeListener(oldValue, value);
	}
	
	public void setPressedColorSchemeId(String value) {
		if (RsUtil.equal(myPressedColorSchemeId, value)) return;
		String oldValue = myPressedColorSchemeId;
		myPressedColorSchemeId = value;
		updateSchemeListener(oldValue, value);
	}
	
	private void updateSchemeListener(String oldValue, String value) {
		// Adds one when an id goes from null to set and subtracts one when it is cleared: null to
		// "a" gives +1, "a" to "b" gives 0, "a" to null gives -1.
		mySchemeRequestCounter += (value == null ? 0 : 1) - (oldValue == null ? 0 : 1);
		if(this.stage != null) {
			UiManager uiManager = stage.getUiManager();
			// Off stage only the counter changes, and doStageAdded attaches the listener later.
			if(mySchemeRequestCounter == 1) {
				uiManager.onSchemeChange.add(onSchemeChange);
			} else if(mySchemeRequestCounter == 0) {
				uiManager.onSchemeChange.remove(onSchemeChange);
			}
			
			
		}
	}
	
	public void updateBackground() {
		if (this.stage == null) return;
		int color = findColor();
		float alpha = findAlpha();
		
		// Running animations are cancelled so they cannot overwrite the values set directly on the
		// next lines.
		if (myColorAnimator != null && myColorAnimator.isRunning()) myColorAnimator.cancel();
		if (myAlphaAnimator != null && myAlphaAnimator.isRunning()) myAlphaAnimator.cancel();

		myBody.setAlpha(alpha);
		myBody.setColor(color);
		
		// Updates the stored targets so a later setPressed compares against and animates from this
		// look.
		setTargetAlpha(alpha);
		setTargetColor(color);
	}
	
	private int findColor() {
		int result = 0xffffff;
		UiManager uiManager;
		if(stage != null) {
			uiManager = stage.getUiManager();
			if(myIsPressed) {
				if(myPressedColor != -1) {
					result = myPressedColor;
				} else {
					// The scheme returns -1 for a missing entry, which leaves the white default in
					// place.
					int value = uiManager.getSchemeInt(myPressedColorSchemeId);
					if (value != -1) result = value;
				}
			}
			else {
				if(myDefaultColor != -1) {
					result = myDefaultColor;
				} else {
					int value = uiManager.getSchemeInt(myColorSchemeId);
					if (value != -1) result = value;
				}
			
			}
		}

		return result;
	}
	
	private float findAlpha() {
		float result = 1.0f;
		UiManager uiManager;
		if (stage != null) {
			uiManager = stage.getUiManager();

			if(myIsPressed) {
				result = myPressedAlpha;
				if (Float.isNaN(result)) {
					// Dense mode replaces the pressed and default alpha scheme ids with one shared
					// entry, but only when no explicit alpha is set.
					if(myIsDense) {
						result = uiManager.getSchemeFloat("denseBackgroundAlpha");
					}
					else {
						result = uiManager.getSchemeFloat(myPressedAlphaSchemeId);
					}
						
					// If the scheme entry is missing the alpha falls back to 1, fully opaque.
					if(Float.isNaN(result)) {
						result = 1.0f;
					}
				}
			}
			else {
				result = myDefaultAlpha;
				if (Float.isNaN(result)) {
					if(myIsDense) {
						result = uiManager.getSchemeFloat("denseBackgroundAlpha");
					}
					else
					{
						result = uiManager.getSchemeFloat(myAlphaSchemeId);
					}
					
					if(Float.isNaN(result)) {
						result = 1.0f;
					}
				}
			}
			
		}

		return result;
	}
	
	public void setDense(boolean value)
	{
		// A dense change jumps straight to the new look through updateBackground instead of
		// animating.
		if(myIsDense == value) return;
		
		myIsDense = value;
		updateBackground();
	}
}
