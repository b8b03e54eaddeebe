/*
 * Keeps one tile grid per time period, keyed by the period's time string and sized for a single
 * zoom level, and serves map tiles from those grids. load works out which visible tiles are still
 * missing, sends them as one request group, and records how many tiles the period expects. As each
 * request finishes, its bytes are stored in the grid, progress is reported, and the listener hears
 * when a period's count is complete and when the RequestManager has nothing pending.
 * configureTileCache creates the maps that every other method reads, so it has to be called first
 * and again for each new zoom.
 */
package yo.host.ui.radar.tile;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yo.host.ui.radar.tile.request.Request;
import yo.host.ui.radar.tile.request.RequestManager;
import yo.host.ui.radar.tile.utils.TileUtils;
import yo.host.ui.radar.utils.Logger;

public class TileManager implements RadarTileProvider.TileAdapter, Request.RequestListener {

    private static final String LOG_TAG = "YoRadar::TileManager";

    /**
     * Grids indexed [x][y] by tile number; a null cell is a tile not downloaded yet.
     */
    private Map<String, Tile[][]> mTileCache;
    /**
     * Expected and loaded tile counts per period, under the same keys as mTileCache; an entry
     * appears only once load has scheduled at least one request for the period.
     */
    private Map<String, TileCacheParams> mTileCacheParameters;
    private int mZoom;
    /**
     * Requests sent since the last batch ended; used as the progress denominator and reset when
     * none are pending.
     */
    private int mRequestsToLoad;

    private final RequestManager mRequestManager = new RequestManager();
    private TileManagerListener mListener;
    /**
     * Every Handler post here runs on the main thread.
     */
    private final Handler mCallbackHandler = new Handler(Looper.getMainLooper());

    public boolean isLoaded(TimePeriod timePeriod) {
        // A period with no count entry counts as not loaded, so a period whose load scheduled
        // nothing stays unloaded.
        return mTileCacheParameters.containsKey(timePeriod.getTimeString()) && mTileCacheParameters.get(timePeriod.getTimeString()).loaded();
    }

    /**
     * New maps drop every grid and count, so grids of the old size are never indexed with tile
     * numbers from the new zoom.
     */
    public void configureTileCache(int zoomLevel) {
        Logger.v(LOG_TAG, "configureTileCache: zoomLevel=%d", zoomLevel);
        this.mZoom = zoomLevel;
        this.mTileCache = new HashMap<String, Tile[][]>();
        this.mTileCacheParameters = new HashMap<String, TileCacheParams>();
    }

    public void cancel() {
        // Pending downloads stop, but cached grids and counts stay as they are.
        mRequestManager.cancelAll();
    }

    public interface TileManagerListener {

        /**
         * Loading of all requested tiles finished.
         */
        void onLoadingFinished();

        void onLoadingProgress(int percent);

        void onLoadedForTimePeriod(TimePeriod timePeriod);

    }

    public void setListener(TileManagerListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public Tile getTile(TileParams params) {
        String key = params.getTimePeriod().getTimeString();
        // Tiles not downloaded yet come back null, and so do all while the period has no grid.
        Tile[][] tiles = mTileCache.get(key);
        Tile tile = tiles == null ? null : tiles[params.getX()][params.getY()];
        if (tile == null) {
            return null;
        } else {
            Logger.v(LOG_TAG, "getTile: cache hit");
        }
        return tile;
    }

    @Override
    public void onRequestFinished(boolean success, Request request) {
        Logger.v(LOG_TAG, "onRequestFinished: success=%b, x=%d, y=%d, zoom=%d, currentZoom=%d", success, request.getX(), request.getY(), request.getZoom(), mZoom);
        // Responses for an older zoom are dropped before anything is counted, so they neither fill
        // a grid nor end a batch.
        if (request.getZoom() != mZoom) {
            Logger.v(LOG_TAG, "onRequestFinished: NOT for current zoom level. Skipping ...");
            return;
        }
        // A failed request still stores a tile, with an empty byte array, so its cell is no longer
        // null and later loads do not request it again.
        byte[] responseBytes = success ? request.getResult() : new byte[0];
        Tile[][] tiles = mTileCache.get(request.getTag());
        // Taken as the number of requests still pending; zero ends the batch below.
        int requestCount = mRequestManager.getRequestCount();
        // The grid is missing when the period was cleared while this request was in flight; such
        // responses are not stored, but still count toward the end of the batch.
        if (tiles != null) {

            tiles[request.getX()][request.getY()] = new Tile(request.getX(), request.getY(), responseBytes);
            if (mListener != null) {
                // Share of this batch done, e.g. 8 requests sent and 2 pending gives (8 - 2) / 8 *
                // 100 = 75.
                int percentDone = Math.round((float)(mRequestsToLoad - requestCount) / mRequestsToLoad * 100.0f);
                mListener.onLoadingProgress(percentDone);
            }

            TileCacheParams tileCacheParams = mTileCacheParameters.get(request.getTag());
            tileCacheParams.addLoadedCount(1);

            Logger.v(LOG_TAG, "onRequestFinished: period=%s, loadedCount=%d, expectedCount=%d", tileCacheParams.getTimePeriod().getFormattedTimeString(), tileCacheParams.getLoadedCount(), tileCacheParams.getTileCount());
            if (tileCacheParams.loaded()) {
                Logger.v(LOG_TAG, "onRequestFinished: finished loading period=%s, zoom=%d", tileCacheParams.getTimePeriod().getFormattedTimeString(), request.getZoom());
                if (mListener != null) {
                    mListener.onLoadedForTimePeriod(tileCacheParams.getTimePeriod());
                }
            }
        }

        if (requestCount == 0) {

            Logger.v(LOG_TAG, "onRequestFinished: loading finished.");
            // Reset so the next batch measures progress against its own total.
            mRequestsToLoad = 0;
            if (mListener != null) {
                mListener.onLoadingFinished();
            }
        }
    }

    public void loadPeriods(List<TimePeriod> timePeriods, VisibleRegion visibleRegion) {
        Logger.v(LOG_TAG, "loadPeriods: period count=%d", timePeriods.size());
        for (TimePeriod timePeriod : timePeriods) {
            load(timePeriod, visibleRegion);
        }
    }

    public void load(TimePeriod period, VisibleRegion visibleRegion) {
        Logger.v(LOG_TAG, "load: period=%s, mZoom=%d", period.getFormattedTimeString(), mZoom);

        List<Request> requests = new ArrayList<Request>();
        // Grid side length for the current zoom, from TileUtils.
        int tileOverlaySize = TileUtils.getTileOverlaySize(mZoom);
        boolean initTileCacheForPeriod = false;

        // A grid is created once per period and reused by later loads, so tiles already fetched
        // are skipped when requests are built.
        if (!mTileCache.containsKey(period.getTimeString())) {
            mTileCache.put(period.getTimeString(), new Tile[tileOverlaySize][tileOverlaySize]);
            initTileCacheForPeriod = true;
        }

        getTileRequestsForPeriod(period, visibleRegion, requests);
        Logger.v(LOG_TAG, "load: requests to load=%d", requests.size());
        if (requests.isEmpty()) {
            // With nothing to fetch, loading is still reported as finished, posted to the main
            // thread.
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onLoadingFinished();
                }
            });
        } else {
            // Added to rather than replaced, so loads of several periods started before a batch
            // ends share one progress figure.
            mRequestsToLoad += requests.size();
            mRequestManager.sendRequestGroup(requests);

            // A new period gets a fresh count; an existing one has its expected count raised by
            // the tiles just scheduled.
            if (initTileCacheForPeriod) {
                TileCacheParams tileCacheParams = new TileCacheParams();
                tileCacheParams.setTimePeriod(period);
                tileCacheParams.setTileCount(requests.size());
                mTileCacheParameters.put(period.getTimeString(), tileCacheParams);
            } else {
                mTileCacheParameters.get(period.getTimeString()).addTileCount(requests.size());
            }

        }
    }

    /**
     * Requests already in flight are not cancelled; when they finish they find no grid and only
     * count toward the end of the batch.
     */
    public void clear() {
        Logger.v(LOG_TAG, "clear");
        mTileCache.clear();
        mTileCacheParameters.clear();
    }

    public void clear(TimePeriod period) {
        mTileCache.remove(period.getTimeString());
        mTileCacheParameters.remove(period.getTimeString());
    }

    /**
     * Appends a Request for every tile in the visible rectangle whose cell is still null, tagged
     * with the period's time string so onRequestFinished can find the grid again; the period's
     * grid must already exist.
     */
    private void getTileRequestsForPeriod(TimePeriod timePeriod, VisibleRegion visibleRegion, List<Request> requests) {
        Logger.v(LOG_TAG, "getTileRequestsForPeriod: period=%s", timePeriod.getFormattedTimeString());

        final int zoom = this.mZoom;
        LatLngBounds visibleBounds = visibleRegion.latLngBounds;
        LatLng northeast = visibleBounds.northeast;
        LatLng southwest = visibleBounds.southwest;

        TileUtils.TileNumber northEastTileNumber = TileUtils.getTileNumber(northeast.latitude, northeast.longitude, zoom);
        TileUtils.TileNumber southWestTileNumber = TileUtils.getTileNumber(southwest.latitude, southwest.longitude, zoom);

        Logger.v(LOG_TAG, "getTileRequestsForPeriod: visible region northEastTileNumber x=%d,y=%d southWestTileNumber x=%d,y=%d", northEastTileNumber.xTile, northEastTileNumber.yTile, southWestTileNumber.xTile, southWestTileNumber.yTile);

        Tile[][] tiles = mTileCache.get(timePeriod.getTimeString());

        // The y loop runs from the northeast tile's y up to the southwest tile's y, e.g. northeast
        // (5,2) and southwest (3,4) give x 3..5 and y 2..4, nine candidate tiles.
        for (int x = southWestTileNumber.xTile; x <= northEastTileNumber.xTile; x++) {
            for (int y = northEastTileNumber.yTile; y <= southWestTileNumber.yTile; y++) {
                Logger.v(LOG_TAG, "getTileRequestsForPeriod: checking tile cache x=%d, y=%d", x, y);
                if (tiles[x][y] != null) {
                    Logger.v(LOG_TAG, "getTileRequestsForPeriod: skipping, already loaded");
                    continue;
                }
                Logger.v(LOG_TAG, "getTileRequestsForPeriod: scheduling download ...");
                Request request = new Request(x, y, mZoom, timePeriod.getFromTime(), timePeriod.getTillTime());
                request.setTag(timePeriod.getTimeString());
                request.setListener(this);
                requests.add(request);
            }
        }
    }
}
