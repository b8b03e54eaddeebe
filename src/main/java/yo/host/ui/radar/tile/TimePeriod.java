/*
 * Describes a single moment in time as a pair of bounds. Because the delta is zero, both bounds
 * hold the same value. The class gives that moment a string key and an "HH:mm" label for its
 * start, and two periods are equal when both bounds match.
 */
package yo.host.ui.radar.tile;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimePeriod {
    public long mFromTime;

    public long mTillTime;

    @Deprecated
    public long getFromTime() {
        return this.mFromTime;
    }

    @Deprecated
    public long getTillTime() {
        return this.mTillTime;
    }

    private static final String FORMATTED_TIME_PERIOD_FORMAT = "%s - %s";
    private static final long TIME_PERIOD_DELTA = 0;

    public final static String HOURS_MINUTES = "HH:mm";

    private static final SimpleDateFormat HOURS_MINUTES_FORMAT = new SimpleDateFormat(HOURS_MINUTES, new Locale("ru"));

    public String getTimeString() {
        // Produces a key made of both bounds joined by an underscore, for example "1000_1000" for
        // a period built from 1000.
        return String.format("%d_%d", mFromTime, mTillTime);
    }

    public int hashCode() {
        // Hashes each bound separately and adds the results, so two periods with equal bounds get
        // equal hashes.
        return Long.valueOf(this.mFromTime).hashCode() + Long.valueOf(this.mTillTime).hashCode();
    }

    public boolean equals(Object obj) {
        TimePeriod p = (TimePeriod) obj;
        return this.mFromTime == p.getFromTime() && this.mTillTime == p.getTillTime();
    }

    public TimePeriod(long time) {
        // Subtracting and adding the zero delta makes, for example, TimePeriod(1000) span 1000 to
        // 1000.
        this.mFromTime = time - TIME_PERIOD_DELTA;
        this.mTillTime = time + TIME_PERIOD_DELTA;
    }

    /**
     *
     * @return returns a human readable string for the start time, in 24 hours format
     */
    public String getFormattedTimeString() {
        // Formats with the shared static formatter, which uses the device's default time zone and
        // the "ru" locale.
        return HOURS_MINUTES_FORMAT.format(mFromTime);
    }

    public static String formatAsTimeString(long timeMillis){
        return HOURS_MINUTES_FORMAT.format(timeMillis);
    }

    @Override
    public String toString() {
        return getFormattedTimeString();
    }

    public long getTime(){
        return mFromTime;
    }
}
