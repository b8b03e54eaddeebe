/*
 * Shows a Google map with a radar tile overlay and a time control bar, and switches the area under
 * the map between loading, main, playback and demo scenes. onCreate enters the loading scene, and
 * onStart checks Play Services and requests the map. onMapReady then positions the camera, creates
 * the TileOverlayController and builds the control bar from its time periods. The controller
 * reports loading and playback events back to this activity, which switches scenes and moves the
 * seek bar. Seek bar drags and play/pause actions go the other way, stopping playback or showing a
 * chosen period on the controller.
 */
package yo.host.ui.radar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.transitionseverywhere.Scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yo.app.R;
import yo.host.ui.radar.tile.TileOverlayController;
import yo.host.ui.radar.tile.TileOverlayControllerListener;
import yo.host.ui.radar.tile.TimePeriod;
import yo.host.ui.radar.tile.view.RadarControlActionListener;
import yo.host.ui.radar.tile.view.RadarTimeControlBar;
import yo.host.ui.radar.tile.view.TimeLineSeekBar;
import yo.host.ui.radar.utils.Logger;

/**
 * The activity is its own listener for clicks, camera moves, map readiness, overlay controller
 * events, control bar actions and seek bar progress.
 */
public class MapActivity extends FragmentActivity implements View.OnClickListener
		, GoogleMap.OnCameraChangeListener, OnMapReadyCallback, TileOverlayControllerListener
		, RadarControlActionListener, TimeLineSeekBar.TimeProgressChangeListener{

	private static final String LOG_TAG = "YoRadar::MapActivity";

	// Scene ids, their layouts are chosen in getLayoutForScene()
	public static final int SCENE_UNKNOWN = -1;
	private static final int SCENE_MAIN = 1;
	private static final int SCENE_PLAYBACK = 2;
	private static final int SCENE_LOADING = 3;
	private static final int SCENE_DEMO = 4;

	/**
	 * Compared against the requested id in changeScene(int), where an equal id returns without a
	 * transition.
	 */
	private int mCurrentScene = SCENE_UNKNOWN;

	/** Request code that used when Google api error dialog calls startActivityForResult() */
	private static final int GOOGLE_API_ERROR_DIALOG_REQUEST_CODE = 11;
	/**
	 * Set in onMapReady and checked in onStart, so the asynchronous map request is repeated on
	 * later starts only until a map has arrived.
	 */
	private boolean mMapLoaded;
	private GoogleMap mMap;
	private SupportMapFragment mMapFragment;

	/** Container for scene transitions*/
	private ViewGroup mSceneRoot;
	/** Container for additional views */
	private ViewGroup mAdditionalContent;

	/** Used to play stop animation */
	private TileOverlayController mTileOverlayController;
	private RadarTimeControlBar mControlBar;
	private TextView mProgress;

	private Handler mHandler = new Handler();
	/**
	 * Demo loop counters: with min 0, max 9 and step 1, the shown progress runs 1, 2, ..., 9, then
	 * wraps to 0, one value per tick.
	 */
	private int mTestTimeMin = 0;
	private int mTestTimeValue = mTestTimeMin;
	private int mTestTimeMax = 9;
	private int mTestTimeStep = 1;
	/**
	 * Cleared in onProgressChanged when the user drags, which ends the demo loop at its next tick.
	 */
	private boolean mTestAnimationRunning = false;

	// Global AppCompat flag, set once when the class is loaded
	static {
		// Lets AppCompat load vector drawables from resources on older platform versions.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mMapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map));
		mSceneRoot = (ViewGroup) findViewById(R.id.content);

		mAdditionalContent = (ViewGroup)findViewById(R.id.additional_content);
		// The loading scene stays until the overlay controller reports onLoadingFinished.
		changeScene(SCENE_LOADING);
	}

	private void changeScene(int scene) {
		if (scene == mCurrentScene) {
			return;
		}
		int layout = getLayoutForScene(scene);
		Scene nextScene = Scene.getSceneForLayout(mSceneRoot, layout, this);
		changeScene(scene, nextScene);
	}

	/**
	 * Exit and enter actions are set before enter(), so the per-scene setup in onSceneEnter runs
	 * once that scene's layout is in mSceneRoot.
	 */
	private void changeScene(final int sceneId, Scene nextScene) {
		nextScene.setExitAction(new Runnable() {
			@Override
			public void run() {
				onSceneExited(sceneId);
			}
		});

		nextScene.setEnterAction(new Runnable() {
			@Override
			public void run() {
				onSceneEnter(sceneId);
			}
		});

		nextScene.enter();
	}

	private void onSceneExited(int sceneId) {}

	/**
	 * Ids with no case, such as SCENE_UNKNOWN, get no setup.
	 */
	private void onSceneEnter(int sceneId) {
		switch (sceneId){
			case SCENE_LOADING:onLoadingSceneEnter();break;
			case SCENE_MAIN: onMainSceneEnter();break;
			case SCENE_PLAYBACK:onPlaybackSceneEnter();break;
			case SCENE_DEMO:onDemoSceneEnter();break;
		}

	}

	/**
	 * Fills the demo bar with ten labels "11:00" to "11:09", one per progress value 0 to 9 to
	 * match setMax(9), plus four timeline ticks. It then starts the repeating tick.
	 */
	private void onDemoSceneEnter() {
		RadarTimeControlBar controlBar = (RadarTimeControlBar)findViewById(R.id.control_bar);
		TimeLineSeekBar seekBar = controlBar.getSeekBar();
		mControlBar = controlBar;
		List<String> timeLine = Arrays.asList("11:00","11:03", "11:06", "LIVE");
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i <= mTestTimeMax; i++) {
			labels.add("11:0" + Integer.toString(i));
		}
		seekBar.setProgressLabels(labels);
		seekBar.setMax(mTestTimeMax);
		seekBar.setTimeLine(timeLine);
		seekBar.setProgressChangeListener(this);
		controlBar.setControlActionListener(this);
		mTestAnimationRunning = true;
		showTimeAndRepeat();
	}

	/**
	 * Each call advances the counter, wrapping past the max to the min, and reposts itself after
	 * 2000 ms on mHandler. The loop ends at the first call that finds mTestAnimationRunning false.
	 */
	private void showTimeAndRepeat() {
		if (mTestAnimationRunning) {
			mTestTimeValue += mTestTimeStep;
			if (mTestTimeValue > mTestTimeMax) {
				mTestTimeValue = mTestTimeMin;
			}
			// The progress update is posted to the seek bar's queue rather than set directly.
			mControlBar.getSeekBar().post(new Runnable() {
				@Override
				public void run() {
					mControlBar.getSeekBar().setProgress(mTestTimeValue);
				}
			});
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showTimeAndRepeat();
				}
			}, 2000);
		}
	}

	private void onLoadingSceneEnter() {

	}

	private void onMainSceneEnter() {

	}

	private void onPlaybackSceneEnter() {
		View btnStop = findViewById(R.id.btn_stop);
		btnStop.setOnClickListener(this);
	}

	private int getLayoutForScene(int scene) {
		// Ids without a case return 0.
		int layout = 0;
		switch (scene) {
			case SCENE_MAIN:
				layout = R.layout.scene_map_main;
				break;
			case SCENE_PLAYBACK:
				layout = R.layout.scene_map_playing;
				break;
			case SCENE_LOADING:
				layout = R.layout.scene_map_loading;
				break;
			case SCENE_DEMO:
				layout = R.layout.scene_demo;
				break;
		}
		return layout;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!mMapLoaded) {
			if (checkPlayServices()) {
				mMapFragment.getMapAsync(this);
			}
		}
	}

	/**
	 * Returns true only when Play Services are available. Otherwise it shows the library error
	 * dialog, finishes the activity if the user cancels it or if no dialog could be shown, and
	 * returns false, so onStart requests no map.
	 */
	private boolean checkPlayServices() {
		boolean answer = false;
		GoogleApiAvailability googleApiAvailabilityHelper = GoogleApiAvailability.getInstance();
		int result = googleApiAvailabilityHelper.isGooglePlayServicesAvailable(this);
		// 0 means the services are available
		if (result == 0) {
			answer = true;
		} else {
			boolean errorDialogShown = googleApiAvailabilityHelper.showErrorDialogFragment(this, result, GOOGLE_API_ERROR_DIALOG_REQUEST_CODE,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							finish();
						}
					});
			if (!errorDialogShown) {
				finish();
			}
		}
		return answer;
	}

	@Override
	protected void onDestroy() {
		// The controller is created only in onMapReady, so it can still be null here.
		if (null != mTileOverlayController) {
			mTileOverlayController.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		Logger.v(LOG_TAG, "onMapReady");
		mMap = map;
		// The camera is moved to fixed coordinates first, then set to zoom level 6 by a second
		// update.
		LatLng newYork = new LatLng(40.705311, -74.2581954);
		mMap.moveCamera(CameraUpdateFactory.newLatLng(newYork));
		mMap.getUiSettings().setMapToolbarEnabled(false);
		mMap.moveCamera(CameraUpdateFactory.zoomTo(6.0F));
		mMapLoaded = true;
		// Passing this activity as the listener routes loading and playback events to
		// onLoadingStarted, onLoadingFinished and the playback callbacks below.
		mTileOverlayController = new TileOverlayController(this, mMap, this);
		mTileOverlayController.showOverlays();

		updateRadarControlBar();
	}
	
	@Override
	protected void onStop() {
		if (null != mTileOverlayController){
			// Playback stops while the activity is not visible, and the bar's button is reset to
			// play so the control matches the stopped state.
			mTileOverlayController.stop();
			mControlBar.setActionState(RadarControlActionListener.ACTION_PLAY);
		}
		super.onStop();
	}

	/**
	 * Needs at least one period, since it reads index 0 and the last index. It places
	 * TIME_LINE_LABEL_COUNT evenly spaced tick labels from the first to the last period time, and
	 * the final tick reads "LIVE". For example, periods spanning 90 minutes give a step of 30 and
	 * ticks at start, +30, +60 and LIVE. With one period, the step is 0. Long division truncates
	 * the step.
	 */
	private void updateRadarControlBar() {
		final RadarTimeControlBar controlBar = (RadarTimeControlBar)findViewById(R.id.control_bar);
		TimeLineSeekBar seekBar = controlBar.getSeekBar();
		mControlBar = controlBar;
		List<TimePeriod> timePeriods = mTileOverlayController.getTimePeriods();
		List<String> timeLine = new ArrayList<String>();
		long timeDiff = timePeriods.get(timePeriods.size() - 1).getTime() - timePeriods.get(0).getTime();
		long timeStart = timePeriods.get(0).getTime();
		long timeStep = timeDiff / (TIME_LINE_LABEL_COUNT - 1);
		for (int i = 0; i < TIME_LINE_LABEL_COUNT; i++) {
			String time = TimePeriod.formatAsTimeString(timeStart + timeStep * i);
			if (i == TIME_LINE_LABEL_COUNT - 1) {
				time = "LIVE";
			}
			timeLine.add(time);
		}
		seekBar.setTimeLine(timeLine);
		// Progress values 0 to size-1 map one-to-one to period indexes, and the thumb starts on
		// the last period.
		seekBar.setMax(timePeriods.size() - 1);

		ArrayList<String> labels = new ArrayList<String>();
		for(int i = 0; i < timePeriods.size(); i++) {
			labels.add(timePeriods.get(i).getFormattedTimeString());
		}

		seekBar.setProgressLabels(labels);
		seekBar.setProgress(timePeriods.size() - 1);
		seekBar.setProgressChangeListener(this);
		controlBar.setControlActionListener(this);

		// The bar is made visible as the slide-in animation starts, so the animation can be seen,
		// and again when it ends.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.radar_botton_up_animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			/**
			 * Makes controlBar visible when the animation starts
			 */
			@Override
			public void onAnimationStart(Animation animation) {
				controlBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				controlBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		controlBar.startAnimation(animation);
	}

	/**
	 * Occurs when map camera position changed.
	 *
	 * @param position current camera position
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		Logger.v(LOG_TAG, "onCameraChange: zoom=%f, max=%f", position.zoom, mMap.getMaxZoomLevel());
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onPlayBackStopped() {
		Logger.v(LOG_TAG, "onPlayBackStopped");
		// Playback ended on its own, so the button is switched back to play.
		mControlBar.setActionState(RadarControlActionListener.ACTION_PLAY);
	}

	@Override
	public void onPlayBackStarted() {
		Logger.v(LOG_TAG, "onPlayBackStarted");
	}

	@Override
	public void onPlaybackPreparingStarted() {

	}

	@Override
	public void onPlaybackPreparingProgress(int progress) {

	}

	/**
	 * Occurs when playback switches to another time period.
	 *
	 * @param period   - the period being shown
	 * @param frameCount - number of frames
	 * @param progress - seek bar position of the shown period
	 */
	@Override
	public void onPlaybackTimeChange(TimePeriod period, int frameCount, int progress) {
		// mControlBar is set only once the control bar has been built, so early playback events
		// are ignored.
		if (mControlBar != null) {
			mControlBar.getSeekBar().setProgress(progress);
		}
	}

	/**
	 * Occurs when TileOverlayController finished loading images.
	 */
	@Override
	public void onLoadingFinished() {
		Logger.v(LOG_TAG, "onLoadingFinished");
		changeScene(SCENE_MAIN);
	}

	/**
	 * Occurs when TileOverlayController start loading images.
	 */
	@Override
	public void onLoadingStarted() {
		Logger.v(LOG_TAG, "onLoadingStarted");
		changeScene(SCENE_LOADING);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Logger.v(LOG_TAG, "onStartTrackingTouch");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Logger.v(LOG_TAG, "onProgressChanged: progress=%d, fromUser=%b", progress, fromUser);
		// Only user drags act here. Programmatic setProgress calls from playback or the demo loop
		// also arrive here and must not stop playback. A drag ends the demo loop, stops playback
		// and shows the period at the progress index. It also sets the button to play and shows a
		// floating time badge.
		if (fromUser) {
			mTestAnimationRunning = false;
			mTileOverlayController.stop();
			List<TimePeriod> timePeriods = mTileOverlayController.getTimePeriods();
			TimePeriod requestedPeriod = timePeriods.get(progress);
			mTileOverlayController.showOverlayForPeriod(requestedPeriod);
			mControlBar.setActionState(RadarControlActionListener.ACTION_PLAY);
			addAdditionalProgressBadge(progress);
		}

	}

	/**
	 * Keeps at most one badge: earlier ones are removed, and the label is inflated without
	 * attaching, then added once. It is centred over the thumb with x = thumb position - width/2.
	 * For example, a thumb at 300 px and an 80 px badge give x = 260.
	 */
	private void addAdditionalProgressBadge(int progress) {
		mAdditionalContent.removeAllViews();
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		TextView label = (TextView) layoutInflater.inflate(R.layout.view_seekbar_label, mAdditionalContent, false);
		label.setBackgroundColor(ContextCompat.getColor(this, R.color.radar_grey_transparent));
		TimeLineSeekBar seekBar = mControlBar.getSeekBar();
		int width = getResources().getDimensionPixelSize(R.dimen.seekbar_badge_width);

		float progressPositionOnScreen = seekBar.getSeekBar().getProgressPositionOnScreen(progress);
		label.setX(progressPositionOnScreen - (width / 2));
		label.setText(mTileOverlayController.getTimePeriods().get(progress).getFormattedTimeString());
		mAdditionalContent.addView(label);

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Logger.v(LOG_TAG, "onStopTrackingTouch");
		// The drag badge exists only while the thumb is being dragged.
		mAdditionalContent.removeAllViews();
	}

	@Override
	public void onControlAction(int action) {
		Logger.v(LOG_TAG, "onControlAction: action=%d", action);

		// 0 is play, 1 is stop
		switch (action) {
			case RadarControlActionListener.ACTION_PLAY:
				mTileOverlayController.play();
				break;
			case RadarControlActionListener.ACTION_PAUSE:
				mTileOverlayController.stop();
				break;
		}
	}

	/**
	 * Must be at least 2, since updateRadarControlBar divides by one less than this count.
	 */
	private static final int TIME_LINE_LABEL_COUNT = 4;
}
