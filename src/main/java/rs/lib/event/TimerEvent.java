/*
 * Event whose type is always the TICK constant.
 */
package rs.lib.event;

public class TimerEvent extends Event {
    public static final String TICK = "tick";

    public TimerEvent() {
        super(TICK);
    }
}
