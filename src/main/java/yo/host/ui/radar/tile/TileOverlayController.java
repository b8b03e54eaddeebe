/*
 * Drives the radar animation on a GoogleMap. showOverlays builds one tile overlay per time period
 * across the hour before creation time, each backed by a RadarTileProvider that reads the shared
 * TileManager, and shows one overlay at a time. play loads every period and starts a one-second
 * Handler loop that steps through the loaded periods in time order and wraps around. A change in
 * rounded camera zoom stops playback and rebuilds the overlays and cache; any other camera change
 * reloads the tiles now visible. TileManager events are posted through mHandler and passed on to
 * the TileOverlayControllerListener.
 */
package yo.host.ui.radar.tile;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import yo.host.ui.radar.tile.utils.TileUtils;
import yo.host.ui.radar.utils.Logger;

public class TileOverlayController implements GoogleMap.OnCameraChangeListener, TileManager.TileManagerListener {

    private static final String LOG_TAG = "YoRadar::TileOverlayController";

    public static final long ANIMATION_TIME_PERIOD = TimeUnit.HOURS.toMillis(1);
    public static final int ANIMATION_FRAME_COUNT = 6;

    /**
     * Held weakly, so this controller does not keep the Activity alive.
     */
    private WeakReference<Activity> mActivity;
    private GoogleMap mMap;
    private TileOverlayControllerListener mListener;
    /**
     * Overlays and providers are both keyed by the period's time string.
     */
    private Map<String, TileOverlay> mOverlays;
    private Map<String, RadarTileProvider> mRadarTileProviders;
    /**
     * Periods that have overlays, kept sorted by ascending time; playback walks this list by
     * index.
     */
    private List<TimePeriod> mTimePeriods;
    /**
     * The rounded zoom that the overlays and TileManager grids are built for.
     */
    private int mZoom;

    private TileManager mTileManager;
    /**
     * mPlayback is set by play and cleared by stop; mPlaying marks that the frame loop has been
     * started.
     */
    private boolean mPlayback;
    private boolean mPlaying;

    private Handler mHandler;
    private final SwitchCurrentAnimationTimePeriodRunnable mSwitchAnimationPeriodRunnable;
    private TimePeriod mCurrentPeriod;
    /**
     * The time fixed at construction; the newest frame has this same time, and mCurrentPeriod
     * returns to it whenever the cache is cleared.
     */
    private final TimePeriod mInitialPeriod;

    public TileOverlayController(Activity activity, GoogleMap map, TileOverlayControllerListener listener) {
        setListener(listener);
        setActivity(activity);
        // The map must be set before the camera zoom is read a few lines below.
        setMap(map);

        mTimePeriods = new ArrayList<>();
        mOverlays = new ConcurrentHashMap<>();
        mRadarTileProviders = new ConcurrentHashMap<>();
        this.mZoom = TileUtils.roundedZoom(mMap.getCameraPosition().zoom);
        mTileManager = new TileManager();
        mTileManager.setListener(this);
        mTileManager.configureTileCache(mZoom);

        // A Handler created without a Looper is bound to the looper of the constructing thread, so
        // the frame loop and the listener posts run there.
        mHandler = new Handler();
        mInitialPeriod = new TimePeriod(System.currentTimeMillis());
        mCurrentPeriod = mInitialPeriod;
        mSwitchAnimationPeriodRunnable = new SwitchCurrentAnimationTimePeriodRunnable();
    }

    public void setListener(TileOverlayControllerListener listener) {
        this.mListener = listener;
    }

    public void setMap(GoogleMap map) {
        this.mMap = map;
    }

    public void setActivity(Activity activity) {
        this.mActivity = new WeakReference<>(activity);
    }

    private void addOverlay(TimePeriod timePeriod, boolean visible) {
        Logger.v(LOG_TAG, "addOverlay: time=%s, visible=%b, zoom=%d", timePeriod.getFormattedTimeString(), visible, mZoom);

        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        // mTileManager is the adapter, so every overlay reads the grids of the one shared
        // TileManager.
        RadarTileProvider radarTileProvider = new RadarTileProvider(timePeriod, mZoom, mTileManager);
        mTimePeriods.add(timePeriod);
        Collections.sort(mTimePeriods, new Comparator<TimePeriod>() {
            @Override
            public int compare(TimePeriod lhs, TimePeriod rhs) {
                // Returning the sign of the long difference, instead of casting it to int, keeps
                // large gaps between times from overflowing.
                long diff = lhs.getTime() - rhs.getTime();
                if (diff < 0) {
                    return -1;
                } else if (diff > 0) {
                    return 1;
                }
                return 0;
            }
        });

        tileOverlayOptions.tileProvider(radarTileProvider);
        tileOverlayOptions.visible(visible);

        mRadarTileProviders.put(timePeriod.getTimeString(), radarTileProvider);
        mOverlays.put(timePeriod.getTimeString(), mMap.addTileOverlay(tileOverlayOptions));
    }

    public void showOverlayForPeriod(TimePeriod timePeriod) {
        Logger.v(LOG_TAG, "showOverlayForPeriod");
        // A frame not loaded yet is loaded; onLoadedForTimePeriod shows it when its load ends.
        if (!mTileManager.isLoaded(timePeriod)) {
            mTileManager.load(timePeriod, getVisibleRegion());
        }
        // The previous overlay is hidden before the new one is shown, so a single switch leaves
        // one of them visible.
        hideOverlay(mCurrentPeriod);
        showOverlay(timePeriod);
        mCurrentPeriod = timePeriod;
    }

    public void showOverlays() {
        Logger.v(LOG_TAG, "showOverlays");

        // 3,600,000 ms / 6 = 600,000 ms, so the loop makes seven periods, 60, 50, ..., 10 and 0
        // minutes before mInitialPeriod.
        long timeOffset = ANIMATION_TIME_PERIOD/ANIMATION_FRAME_COUNT;
        long firstFrameTime = mInitialPeriod.getTime() - ANIMATION_TIME_PERIOD;

        for (long i = 0; i < ANIMATION_FRAME_COUNT + 1; i++) {
            addOverlay(new TimePeriod(firstFrameTime + timeOffset * i), false);
        }

        // Outside playback only the newest period is loaded here.
        reloadOverlayTiles();
        showOverlay(mCurrentPeriod);

        // The camera listener is registered last, so a rebuild on zoom change only runs once
        // overlays exist.
        mMap.setOnCameraChangeListener(this);
    }

    private void showOverlay(TimePeriod period) {
        Logger.v(LOG_TAG, "showOverlay: period=%s", period);
        TileOverlay overlay = mOverlays.get(period.getTimeString());
        if (overlay == null) {
            Logger.v(LOG_TAG, "showOverlay: overlay NOT found!!!");
        } else if (!overlay.isVisible()) {
            overlay.setVisible(true);
        }
    }

    private void hideOverlay(TimePeriod period) {
        Logger.v(LOG_TAG, "hideOverlay: period=%s", period);
        TileOverlay overlay = mOverlays.get(period.getTimeString());
        if (overlay == null) {
            Logger.v(LOG_TAG, "hideOverlay: overlay NOT found!!!");
        } else {
            overlay.setVisible(false);
        }
    }

    public void destroy() {

    }

    public void refresh() {
        stop();

        // Cancelling stops pending downloads for every period, but only the current period's grid
        // is dropped and reloaded.
        mTileManager.cancel();
        mTileManager.clear(mCurrentPeriod);
        mTileManager.load(mCurrentPeriod, getVisibleRegion());
        final TileOverlay overlay = mOverlays.get(mCurrentPeriod.getTimeString());
        if (overlay != null) {
            // Makes the map ask the provider again; until new tiles land the grid is empty and
            // getTile returns null.
            overlay.clearTileCache();
        }
    }

    private VisibleRegion getVisibleRegion() {
        return mMap.getProjection().getVisibleRegion();
    }

    public void play() {
        Logger.v(LOG_TAG, "play");
        // The guard keeps a repeated play from scheduling a second frame loop.
        if (!mPlayback) {
            mPlayback = true;
            if (mListener != null) {
                mListener.onPlaybackPreparingStarted();
            }

            startPlayBack(mCurrentPeriod);
            // Because mPlayback is now true, this loads every period rather than only the newest.
            reloadOverlayTiles();
        }
    }

    private class SwitchCurrentAnimationTimePeriodRunnable implements Runnable {

        @Override
        public void run() {
            // Also catches a tick that was already dequeued when stop removed the pending
            // callbacks.
            if (!mPlayback) {
                Logger.v(LOG_TAG, "scheduleTimePeriodSwitch: mPlaying: playback stopped");
                return;
            }
            int currentIndex = mTimePeriods.indexOf(mCurrentPeriod);
            int indexToShow = getNextPeriodIndex();
            Logger.v(LOG_TAG, "scheduleTimePeriodSwitch: switching: currentIndex=%d, indexToShow=%d", currentIndex, indexToShow);
            hideOverlay(mCurrentPeriod);
            mCurrentPeriod = mTimePeriods.get(indexToShow);
            showOverlay(mCurrentPeriod);

            if (mListener != null) {
                mListener.onPlaybackTimeChange(mCurrentPeriod, mTimePeriods.size(), indexToShow);
            }
            // Each tick schedules the next, so the loop runs until stop clears mPlayback.
            scheduleTimePeriodSwitch();
        }
    }

    private void scheduleTimePeriodSwitch() {
        mHandler.postDelayed(mSwitchAnimationPeriodRunnable, 1000);
    }

    /**
     * Returns the index of the next loaded period after the current one, wrapping to 0. For
     * example, with seven periods and current index 6 the next is 0; with current 2, periods 3 and
     * 4 unloaded and 5 loaded, it returns 5. If the scan reaches the last index and that period is
     * unloaded, it returns 0 whether or not period 0 is loaded.
     */
    private int getNextPeriodIndex() {
        int nextIndex = mTimePeriods.indexOf(mCurrentPeriod) + 1;
        // reset loop
        if (nextIndex > mTimePeriods.size() - 1) {
            nextIndex = 0;
        }

        while (!mTileManager.isLoaded(mTimePeriods.get(nextIndex))) {
            if (nextIndex >= mTimePeriods.size() - 1) {
                return 0;
            }
            nextIndex++;
        }
        return nextIndex;
    }

    public void stop() {
        Logger.v(LOG_TAG, "stop");
        mPlayback = false;
        mPlaying = false;
        // Removes a tick that is waiting in the Handler queue.
        mHandler.removeCallbacks(mSwitchAnimationPeriodRunnable);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        Logger.v(LOG_TAG, "onCameraChange: zoom=%f", cameraPosition.zoom);

        int newZoom = TileUtils.roundedZoom(cameraPosition.zoom);
        boolean zoomChanged = newZoom != mZoom;
        Logger.v(LOG_TAG, "onCameraChange: zoomChanged=%b", zoomChanged);
        if (zoomChanged) {
            Logger.v(LOG_TAG, "onCameraChange: currentZoom=%d, newZoom=%d (original=%f)", mZoom, newZoom, cameraPosition.zoom);
            mZoom = newZoom;
            stop();
            if (mListener != null) {
                mListener.onPlayBackStopped();
                // The reported frame is the last index, matching the reset of mCurrentPeriod to
                // mInitialPeriod.
                mListener.onPlaybackTimeChange(mInitialPeriod, mTimePeriods.size(), mTimePeriods.size() - 1);
            }
            // Reconfiguring first gives new empty grids, so late responses for the old zoom are
            // dropped by the zoom check in TileManager.
            mTileManager.configureTileCache(mZoom);
            removeOverlays();
            // removeOverlays has already emptied mOverlays, so clearTileCache finds no overlays to
            // clear; its cancel and the reset of mCurrentPeriod are what apply here.
            clearTileCache();
            showOverlays();
        } else {
            // Same zoom: only tiles that newly came into view are requested, because cached cells
            // are skipped.
            reloadOverlayTiles();
        }
    }

    private void removeOverlays() {
        Logger.v(LOG_TAG, "removeOverlays");
        // Each overlay is removed from the map before its entry is removed from mOverlays.
        final Iterator<Map.Entry<String, TileOverlay>> iterator = mOverlays.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, TileOverlay> entry = iterator.next();
            entry.getValue().remove();
            iterator.remove();
        }
        mTimePeriods.clear();
        mRadarTileProviders.clear();
    }

    private void reloadOverlayTiles() {
        Logger.v(LOG_TAG, "reloadOverlayTiles: mPlayback=%b", mPlayback);

        // onLoadingStarted is posted through mHandler rather than called inline.
        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onLoadingStarted();
                }
            });
        }

        // always reload the latest period
        mTileManager.load(mTimePeriods.get(mTimePeriods.size() - 1), getVisibleRegion());

        if (mPlayback) {
            // reload all the others too
            for (int i = 0; i < mTimePeriods.size() - 1; i++) {
                TimePeriod period = mTimePeriods.get(i);
                mTileManager.load(period, getVisibleRegion());
            }
        }
    }

    /**
     * Cancels downloads, drops every grid, resets the current period to mInitialPeriod and makes
     * each overlay refetch its tiles before forgetting the overlays and periods. The overlays stay
     * on the map here, so onCameraChange removes them first.
     */
    private void clearTileCache() {
        Logger.v(LOG_TAG, "clearTileCache");
        mTileManager.cancel();
        mTileManager.clear();
        hideOverlay(mCurrentPeriod);
        mCurrentPeriod = mInitialPeriod;
        for (String key : mOverlays.keySet()) {
            final TileOverlay overlay = mOverlays.get(key);
            overlay.clearTileCache();
        }
        mOverlays.clear();
        mTimePeriods.clear();
    }

    @Override
    public void onLoadingFinished() {
        Logger.v(LOG_TAG, "onLoadingFinished: mPlayback=%b, mPlaying=%b", mPlayback, mPlaying);

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onLoadingFinished();
                }
            });
        }
    }

    @Override
    public void onLoadingProgress(final int percent) {
        // Progress goes to the listener only during playback, reported as playback preparation.
        if (mPlayback) {
            if (mListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onPlaybackPreparingProgress(percent);
                    }
                });
            }
        }
    }

    /**
     * Outside playback, the overlay is shown and refreshed only if the finished period is the one
     * currently displayed; clearing its tile cache makes the map ask again for tiles that came
     * back null before the download ended. During playback, this starts the frame loop from this
     * period when the loop is not yet marked as playing.
     */
    @Override
    public void onLoadedForTimePeriod(final TimePeriod timePeriod) {
        Logger.v(LOG_TAG, "onLoadedForTimePeriod: period=%s", timePeriod.getFormattedTimeString());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.v(LOG_TAG, "onLoadedForTimePeriod: mPlayback=%b, mPlaying=%b", mPlayback, mPlaying);
                if (!mPlayback) {
                    if (mCurrentPeriod == null) {
                        Logger.v(LOG_TAG, "onLoadedForTimePeriod: current period NOT set!!!");
                        return;
                    }
                    if (!mCurrentPeriod.equals(timePeriod)) {
                        Logger.v(LOG_TAG, "onLoadedForTimePeriod: NOT current period.");
                        return;
                    }
                    final TileOverlay overlay = mOverlays.get(timePeriod.getTimeString());
                    if (overlay == null) {
                        Logger.v(LOG_TAG, "onLoadedForTimePeriod: overlay NOT found!");
                        return;
                    }
                    showOverlay(timePeriod);
                    overlay.clearTileCache();
                    return;
                } else if (mListener != null && !mPlaying) {
                    startPlayBack(timePeriod);
                }
            }
        });
    }

    private void startPlayBack(TimePeriod period) {
        // The first switch fires one second from now.
        scheduleTimePeriodSwitch();
        mPlaying = true;
        if (mListener != null) {
            mListener.onPlayBackStarted();
            // indexOf matches by equals and returns -1 if the period is not in the list.
            int indexToShow = mTimePeriods.indexOf(period);
            mListener.onPlaybackTimeChange(period, mTimePeriods.size(), indexToShow);
        }
    }

    public List<TimePeriod> getTimePeriods() {
        // The live list is returned, not a copy, so callers see later sorting and clearing.
        return mTimePeriods;
    }
}
