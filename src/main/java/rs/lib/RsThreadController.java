package rs.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs events on the main looper. It stands for every thread of the app (main and GL), since the
 * stage lives on the main thread here.
 */
public class RsThreadController {
    private final Handler myHandler = new Handler(Looper.getMainLooper());

    public Thread getThread() {
        return Looper.getMainLooper().getThread();
    }

    public void queueEvent(Runnable runnable) {
        myHandler.post(runnable);
    }
}
