/*
 * Supplies map tiles for one radar time period, fixed at construction. Each tile the map asks for
 * is wrapped with that period into TileParams and handed to the current TileAdapter, which decides
 * what to return. The playback and lifecycle methods here only log.
 */
package yo.host.ui.radar.tile;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import yo.host.ui.radar.utils.Logger;

public class RadarTileProvider implements TileProvider {

    private static final String LOG_TAG = "YoRadar::RadarTileProvider";

    public static final String CACHE_KEY_FORMAT = "%d_%d";

    private TimePeriod mCurrentTimePeriod;
    private final int mZoom;
    private TileAdapter mTileAdapter;
    private int mRequestsToLoad;

    public RadarTileProvider(TimePeriod currentTimePeriod, float zoom, TileAdapter tileAdapter) {
        mCurrentTimePeriod = currentTimePeriod;
        // Rounded to the nearest integer, e.g. 5.5f becomes 6.
        mZoom = Math.round(zoom);
        mTileAdapter = tileAdapter;
    }

    public void refresh() {
        Logger.v(LOG_TAG, "refresh");
    }

    public void play() {
        Logger.v(LOG_TAG, "play");
    }

    public void stop() {
        Logger.v(LOG_TAG, "stop");
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        Logger.v(LOG_TAG, "getTile: x=%d, y=%d, zoom=%d", x, y, zoom);
        // The zoom passed on is the one the map asks for, not the rounded mZoom, and whatever the
        // adapter returns, null included, goes straight back to the map.
        return mTileAdapter.getTile(new TileParams(x, y, zoom, mCurrentTimePeriod));
    }

    public void destroy() {
        Logger.v(LOG_TAG, "destroy");
    }

    /**
     * Later tiles come from the new adapter; tiles the map already holds are not refetched by this
     * call.
     */
    public void setTileAdapter(TileAdapter mTileAdapter) {
        this.mTileAdapter = mTileAdapter;
    }

    public interface TileAdapter {

        Tile getTile(TileParams params);

    }
}
