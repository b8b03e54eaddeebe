package yo.app.model;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.Signal;

/**
 * The shown time: live (follows now) or set away from now.
 */
public class Moment {
    public Signal onChange = new Signal();
    private boolean myIsLive = true;
    private long myGmt;

    public boolean isLive() {
        return myIsLive;
    }

    /**
     * The shown time; now while live.
     */
    public Date requestGmt() {
        return myIsLive ? new Date() : new Date(myGmt);
    }

    public void setGmt(Date gmt) {
        myIsLive = false;
        myGmt = gmt.getTime();
        onChange.dispatch(new Event("change"));
    }

    public void setLive() {
        if (myIsLive) return;
        myIsLive = true;
        onChange.dispatch(new Event("change"));
    }
}
