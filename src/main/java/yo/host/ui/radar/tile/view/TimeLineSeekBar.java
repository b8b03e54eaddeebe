/*
 * Stacks a SeekBarWithLabel above a row of clickable time labels placed under evenly spaced points
 * of its track. Changes from the inner bar arrive here, are logged, and are passed to the optional
 * TimeProgressChangeListener. Clicking a time label moves the bar to the step nearest the label's
 * center. It then reports that step to the listener as a user change followed by a stop of
 * tracking. Work that depends on layout is posted, so it runs in a later message.
 */
package yo.host.ui.radar.tile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yo.app.R;
import yo.host.ui.radar.utils.Logger;

public class TimeLineSeekBar extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public static final String LOG_TAG = "YoRadar::TimeLineSeekBar";
	private static final int DEFAULT_TIME_LINE_SIZE = 5;
	private SeekBarWithLabel mSeekBar;
	private ViewGroup mTimeLine;
	private TimeProgressChangeListener mProgressChangeListener;
	/**
	 * Kept so that initTimeLine, which runs later, reads the list from the most recent setTimeLine
	 * call.
	 */
	private List<String> mLabels;

	public TimeLineSeekBar(Context context) {
		super(context);
		init(context);
	}

	public TimeLineSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TimeLineSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public SeekBarWithLabel getSeekBar() {
		return mSeekBar;
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		inflate(context, R.layout.view_time_line_seekbar, this);

		mSeekBar = (SeekBarWithLabel) findViewById(R.id.seek_bar);
		mSeekBar.setOnSeekBarChangeListener(this);

		mTimeLine = (ViewGroup) findViewById(R.id.time_line);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Logger.v(LOG_TAG, "onProgressChanged: progress=%d, fromUser=%b", progress, fromUser);
		if (mProgressChangeListener != null) {
			mProgressChangeListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Logger.v(LOG_TAG, "onStartTrackingTouch: progress=%d", seekBar.getProgress());
		if (mProgressChangeListener != null) {
			mProgressChangeListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Logger.v(LOG_TAG, "onStopTrackingTouch: progress=%d", seekBar.getProgress());
		if (mProgressChangeListener != null) {
			mProgressChangeListener.onStopTrackingTouch(seekBar);
		}
	}

	public void setTimeLine(List<String> labels) {
		mLabels = labels;
		post(new Runnable() {
			@Override
			public void run() {
				initTimeLine();
			}
		});
	}

	/**
	 * Needs at least two labels, since the spacing divides the track by the label count minus one.
	 * Each label is centered on its point. The last label uses the full track width, so integer
	 * rounding of the spacing does not shift it. With a 460 px track, 20 px padding and seven
	 * labels, the spacing is 76, so the last label centers at 480 rather than 476.
	 */
	private void initTimeLine() {
		mTimeLine.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		int progressViewOffset = mSeekBar.getSeekBar().getPaddingLeft();
		int seekBarWidth = mSeekBar.getSeekBar().getWidth();
		int progressWidth = seekBarWidth - mSeekBar.getSeekBar().getPaddingLeft() - mSeekBar.getSeekBar().getPaddingRight();
		int itemInterval = progressWidth / (mLabels.size() - 1);
		int itemTextWidth = getContext().getResources().getDimensionPixelSize(R.dimen.seekbar_badge_width);

		for (int i = 0; i < mLabels.size(); i++) {
			String text = mLabels.get(i);
			TextView textView = (TextView) inflater.inflate(R.layout.view_time_line_item, this, false);

			textView.setText(text);
			textView.setClickable(true);
			// onClick only logs this index tag; the chosen step comes from the label's position.
			textView.setTag(i);
			textView.setOnClickListener(this);

			int itemOffset;
			if (i == 0) {
				itemOffset = progressViewOffset - itemTextWidth / 2;
			} else if (i == mLabels.size() - 1) {
				itemOffset = progressViewOffset + progressWidth - itemTextWidth / 2;
			} else {
				itemOffset = progressViewOffset + i * itemInterval - itemTextWidth / 2;
			}
			textView.setX(itemOffset);

			mTimeLine.addView(textView);
		}
	}

	/**
	 * Posted to the inner bar, so the value is applied in a later message rather than immediately.
	 */
	public void setProgress(final int progress) {
		mSeekBar.post(new Runnable() {
			@Override
			public void run() {
				mSeekBar.setProgress(progress);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view instanceof TextView) {
			Integer timePosition = (Integer) view.getTag();
			if (mProgressChangeListener != null) {
				// This is the label center in the time line row's coordinates, which
				// getNearestProgress compares against offsets measured from the seek bar's left
				// edge.
				int xPos = (int) view.getX() + view.getWidth() / 2;
				int progress = mSeekBar.getNearestProgress(xPos);
				Logger.v(LOG_TAG, "onClick: picked progress %d for timeline position %d", progress, timePosition);
				// When the value changes after layout, this also reaches the listener later
				// through the inner bar's posted callback, with fromUser false.
				mSeekBar.setProgress(progress);
				if (mProgressChangeListener != null) {
					// Reported the way a tap would be: a user change, then a stop of tracking,
					// with no start call.
					mProgressChangeListener.onProgressChanged(mSeekBar.getSeekBar(), progress, true);
					mProgressChangeListener.onStopTrackingTouch(mSeekBar.getSeekBar());
				}
			}
		}
	}

	public void setMax(int max) {
		mSeekBar.setMax(max);
	}

	public void setProgressChangeListener(TimeProgressChangeListener progressChangeListener) {
		mProgressChangeListener = progressChangeListener;
	}

	public void setProgressLabels(ArrayList<String> labels) {
		mSeekBar.setProgressLabels(labels);
	}

	public interface TimeProgressChangeListener {
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(SeekBar seekBar);
		void onStopTrackingTouch(SeekBar seekBar);
	}
}
