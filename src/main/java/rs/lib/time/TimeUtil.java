package rs.lib.time;

import java.util.Date;

public class TimeUtil {
    /** Now; a Date holds universal time. */
    public static Date createGmt() {
        return new Date();
    }
}
