/*
 * Wraps a SeekBar in a vertical layout and floats a text label above the thumb that names the
 * current step. Every bar change reaches this view first. Once both the bar and the label have a
 * width, the label is rebuilt at the thumb position and the change is forwarded one message later
 * to the outside listener. Step labels come from an optional list and fall back to the step
 * number. Two helpers convert between steps and pixel positions, using the bar's width minus its
 * padding as the track.
 */
package yo.host.ui.radar.tile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import yo.app.R;

public class SeekBarWithLabel extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
	public static final String LOG_TAG = "YoRadar::SeekBarWithLabel";
	private TextView mLabel;
	private SeekBar mSeekBar;
	private SeekBar.OnSeekBarChangeListener mExtSeekBarChangeListener;
	private String mLabelText;
	/**
	 * Indexed by progress step; when this is null or too short, the step number itself is shown.
	 */
	private ArrayList<String> mProgressLabels;

	public SeekBarWithLabel(Context context) {
		super(context);
		init(context);
	}

	public SeekBarWithLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SeekBarWithLabel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		inflate(context, R.layout.view_seekbar_with_label, this);

		mLabel = (TextView) findViewById(R.id.tv_progress);
		mSeekBar = (SeekBar) findViewById(R.id.bar);
		mSeekBar.setOnSeekBarChangeListener(this);

		Drawable thumb = ContextCompat.getDrawable(getContext(), R.drawable.ic_radar_thumb_circle);
		thumb = DrawableCompat.wrap(thumb);
		DrawableCompat.setTint(thumb, ContextCompat.getColor(getContext(), R.color.radar_progress_color));
		mSeekBar.setThumb(thumb);
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Before layout both widths are zero, so early changes neither move the label nor reach
		// the outside listener.
		if (mSeekBar.getWidth() != 0 && mLabel.getWidth() != 0) {
			mLabelText = getLabelForProgress(progress);
			updateProgress(progress);
			// Posting runs the outside callback after the current message instead of inside the
			// bar's own callback.
			post(new Runnable() {
				@Override
				public void run() {
					if (mExtSeekBarChangeListener != null) {
						mExtSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
					}
				}
			});
		}
	}

	/**
	 * Replaces the label view at child 0 with a freshly inflated one centered over the thumb.
	 * Example: a bar width of 500, padding of 20 on each side, max 10, progress 5 and a 60 px
	 * label give a track of 460 and an offset of 20 + 230 - 30 = 220. At step 0 and at max, the
	 * label is aligned to the track edge instead, so it stays inside the bar.
	 */
	private void updateProgress(int progress) {
		if (getChildAt(0) instanceof TextView) {
			removeViewAt(0);
		}

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView labelView = (TextView) inflater
				.inflate(R.layout.view_seekbar_label, this, false);
		int labelWidth = getContext().getResources().getDimensionPixelSize(R.dimen.seekbar_badge_width);
		float progressPercentage = (float) progress / mSeekBar.getMax();
		int absoluteProgressWidth = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
		int seekBarStart = mSeekBar.getPaddingLeft();
		int seekBarEnd = mSeekBar.getWidth() - mSeekBar.getPaddingRight();
		int labelOffset = (int) (seekBarStart + absoluteProgressWidth * progressPercentage - labelWidth / 2);
		if (progress == 0) {
			labelView.setGravity(Gravity.LEFT);
			labelOffset = seekBarStart;
		} else if (progress == mSeekBar.getMax()) {
			labelView.setGravity(Gravity.RIGHT);
			labelOffset = seekBarEnd - labelWidth;
		}

		labelView.setX(labelOffset);
		labelView.setVisibility(VISIBLE);
		labelView.setText(mLabelText);
		addView(labelView, 0);
		// The guard in onProgressChanged reads this new view's width, so it passes only once this
		// view has been laid out.
		mLabel = labelView;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mExtSeekBarChangeListener != null) {
			mExtSeekBarChangeListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mExtSeekBarChangeListener != null) {
			mExtSeekBarChangeListener.onStopTrackingTouch(seekBar);
		}
	}

	/**
	 * The label set here lasts only until onProgressChanged runs after layout and replaces it with
	 * the looked-up label.
	 */
	protected void setProgress(String label, int progress) {
		mLabelText = label;
		mSeekBar.setProgress(progress);
	}

	public void setMax(int max) {
		mSeekBar.setMax(max);
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		mExtSeekBarChangeListener = l;
	}

	/**
	 * Returns the window x coordinate of a step: the bar's window left, plus the padding, plus the
	 * step's share of the track. With a window left of 100 and the numbers above, step 3 gives 100
	 * + 20 + 138 = 258.
	 */
	public int getProgressPositionOnScreen(int progress) {
		int[] leftCoord = new int[2];
		mSeekBar.getLocationInWindow(leftCoord);

		int absoluteProgressWidth = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
		int seekBarStart = mSeekBar.getPaddingLeft();

		float progressPercentage = (float) progress / mSeekBar.getMax();
		int offset = (int) (seekBarStart + absoluteProgressWidth * progressPercentage);

		offset += leftCoord[0];
		return offset;
	}

	// Returns the first progress step at or after the given coordinate, stepping back one
	// when that step lies further away than the step before it.
	public int getNearestProgress(float coord) {
		int absoluteProgressWidth = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
		int seekBarStart = mSeekBar.getPaddingLeft();
		float previousOffset = seekBarStart;

		// Example with the numbers above: steps sit at 20, 66, 112 and so on. A coord of 80 stops
		// at step 2 (112), and because 32 is more than 14 it returns step 1. A coord past the end
		// of the track returns 0.
		for (int i = 0; i <= mSeekBar.getMax(); i++) {
			float progressPercentage = (float) i / mSeekBar.getMax();
			int offset = (int) (absoluteProgressWidth * progressPercentage + seekBarStart);
			if (offset >= coord) {
				if (i != mSeekBar.getMax() && i != 0 && offset - coord > Math.abs(coord - previousOffset)) {
					return i - 1;
				}
				return i;
			}
			previousOffset = offset;
		}

		return 0;
	}

	public void setProgress(int progress) {
		setProgress(getLabelForProgress(progress), progress);
	}

	private String getLabelForProgress(int progress) {
		return mProgressLabels != null && progress < mProgressLabels.size() ?
				mProgressLabels.get(progress) : Integer.toString(progress);
	}

	public void setProgressLabels(ArrayList<String> labels) {
		mProgressLabels = labels;
	}
}
