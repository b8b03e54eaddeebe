/*
 * Builds a horizontal bar that holds a play/pause button and a TimeLineSeekBar, both taken from an
 * inflated layout. The button's tag stores the action it currently offers. A click reports that
 * action to the listener and then flips the tag and icon to the other action. setActionState
 * changes the same tag and icon without calling the listener, so outside code can bring the button
 * in line with playback it started itself.
 */
package yo.host.ui.radar.tile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import yo.app.R;

public class RadarTimeControlBar extends LinearLayout implements View.OnClickListener {
	private AppCompatImageButton mActionButton;
	/**
	 * Optional; when null, clicks still toggle the button but no one is told.
	 */
	private RadarControlActionListener mActionListener;
	private TimeLineSeekBar mSeekBar;

	public RadarTimeControlBar(Context context) {
		super(context);
		init();
	}

	public RadarTimeControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RadarTimeControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public TimeLineSeekBar getSeekBar() {
		return mSeekBar;
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		// Inflation must come first, because the findViewById calls below search the layout just
		// added to this bar.
		inflate(getContext(), R.layout.view_radar_time_control_bar, this);

		mActionButton = (AppCompatImageButton) findViewById(R.id.btn_action);
		mActionButton.setOnClickListener(this);
		// The tag must be set before any click, because getControlAction unboxes it and a missing
		// tag would throw.
		mActionButton.setTag(RadarControlActionListener.ACTION_PLAY);
		switchActionButtonBackground(R.drawable.ic_play_circle_outline_black_v);

		mSeekBar = (TimeLineSeekBar) findViewById(R.id.sb_current_time);
	}

	private void switchActionButtonBackground(int iconResId) {
		Drawable bkg = VectorDrawableCompat.create(getResources(), iconResId, getContext().getTheme());
		mActionButton.setBackgroundDrawable(bkg);
	}

	public void setControlActionListener(RadarControlActionListener listener) {
		mActionListener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_action:
				handleAction(getControlAction(view));
				break;
		}
	}

	/**
	 * The listener gets the action the button showed before the click. For example, a tag of
	 * ACTION_PLAY sends ACTION_PLAY and then switches the button to ACTION_PAUSE with the pause
	 * icon.
	 */
	private void handleAction(@RadarControlActionListener.ControlAction int action) {
		if (mActionListener != null) {
			mActionListener.onControlAction(action);
		}

		switch (action) {
			case RadarControlActionListener.ACTION_PLAY:
				setActionState(RadarControlActionListener.ACTION_PAUSE);
				break;
			case RadarControlActionListener.ACTION_PAUSE:
				setActionState(RadarControlActionListener.ACTION_PLAY);
				break;
		}
	}

	@RadarControlActionListener.ControlAction
	private int getControlAction(View view) {
		return (int) view.getTag();
	}

	/**
	 * Values other than the two known actions return early and leave the tag and icon unchanged.
	 */
	public void setActionState(@RadarControlActionListener.ControlAction int action) {
		int newActionIcon;
		@RadarControlActionListener.ControlAction int newActionTag;
		switch (action) {
			case RadarControlActionListener.ACTION_PLAY:
				newActionTag = RadarControlActionListener.ACTION_PLAY;
				newActionIcon = R.drawable.ic_play_circle_outline_black_v;
				break;
			case RadarControlActionListener.ACTION_PAUSE:
				newActionTag = RadarControlActionListener.ACTION_PAUSE;
				newActionIcon = R.drawable.ic_pause_circle_outline_black_v;
				break;
			default:
				return;
		}

		mActionButton.setTag(newActionTag);
		switchActionButtonBackground(newActionIcon);
	}
}
