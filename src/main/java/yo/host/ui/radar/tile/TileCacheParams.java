/*
 * Mutable counters for one time period: the expected tile count, which can be set or added to, and
 * the count loaded so far, which is only added to.
 */
package yo.host.ui.radar.tile;

/**
 * Counts the tiles expected and finished for one time period.
 */
public class TileCacheParams {
    private TimePeriod mTimePeriod;
    private int mTileCount;
    private int mLoadedCount;

    public TimePeriod getTimePeriod() {
        return mTimePeriod;
    }

    public void setTimePeriod(TimePeriod timePeriod) {
        mTimePeriod = timePeriod;
    }

    public int getTileCount() {
        return mTileCount;
    }

    public void setTileCount(int tileCount) {
        mTileCount = tileCount;
    }

    public void addTileCount(int count) {
        mTileCount += count;
    }

    public int getLoadedCount() {
        return mLoadedCount;
    }

    public void addLoadedCount(int count) {
        mLoadedCount += count;
    }

    public boolean loaded() {
        // Also true when nothing is expected: with both counts at zero, 0 >= 0. With 5 expected
        // and 5 loaded it is true; with 4 loaded it is false.
        return mLoadedCount >= mTileCount;
    }
}
