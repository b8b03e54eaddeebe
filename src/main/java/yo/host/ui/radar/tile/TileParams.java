package yo.host.ui.radar.tile;

/**
 * One tile the map asks for: x, y at a zoom, for one time period.
 */
public class TileParams {
    private final int mX;
    private final int mY;
    private final int mZoom;
    private final TimePeriod mTimePeriod;

    public TileParams(int x, int y, int zoom, TimePeriod timePeriod) {
        mX = x;
        mY = y;
        mZoom = zoom;
        mTimePeriod = timePeriod;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public TimePeriod getTimePeriod() {
        return mTimePeriod;
    }
}
