/*
 * start schedules the first tick one delay ahead and resets the count; each tick schedules the
 * next one before dispatching, and stop cancels whatever is posted.
 */
package rs.lib.util;

import android.os.Handler;
import android.os.Looper;

import rs.lib.event.Signal;
import rs.lib.event.TimerEvent;

/**
 * Dispatches a TimerEvent on onTick every delay ms on the main looper; with a repeat count it
 * stops by itself after that many ticks (0: endless).
 */
public class Timer {
    public Signal onTick = new Signal();
    private Handler myHandler = new Handler(Looper.getMainLooper());
    private long myDelay;
    private int myRepeatCount;
    private int myCount = 0;
    private boolean myIsRunning = false;

    private Runnable myTick = new Runnable() {
        @Override
        public void run() {
            myCount++;
            // With repeatCount 3 the third tick, at three delays after start, marks the timer
            // stopped and posts nothing more; with 0 this branch is never taken.
            if (myRepeatCount != 0 && myCount >= myRepeatCount) {
                myIsRunning = false;
            } else {
                // Posted before the dispatch below, so a listener that calls stop() removes this
                // next tick.
                myHandler.postDelayed(this, myDelay);
            }
            onTick.dispatch(new TimerEvent());
        }
    };

    public Timer(long delay) {
        this(delay, 0);
    }

    public Timer(long delay, int repeatCount) {
        myDelay = delay;
        myRepeatCount = repeatCount;
    }

    public void start() {
        // A second start while running is ignored and does not reset the count.
        if (myIsRunning) return;
        myIsRunning = true;
        myCount = 0;
        myHandler.postDelayed(myTick, myDelay);
    }

    public void stop() {
        myIsRunning = false;
        myHandler.removeCallbacks(myTick);
    }

    public boolean isRunning() {
        return myIsRunning;
    }
}
