/*
 * Wraps each task so that, when it ends or throws, the next queued wrapper is handed to the
 * underlying executor. mActive is non-null while a task is queued there, so at most one runs at a
 * time.
 */
package yo.host.ui.radar.tile.request;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in order, on the given executor.
 */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
    private final Executor mExecutor;
    private Runnable mActive;

    public SerialExecutor(Executor executor) {
        mExecutor = executor;
    }

    @Override
    public synchronized void execute(final Runnable task) {
        mTasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally, so that a task that throws still passes control to the next task
                    // in the queue.
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when idle; otherwise the running wrapper's finally picks this task
        // up in its turn.
        if (mActive == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        mActive = mTasks.poll();
        if (mActive != null) {
            mExecutor.execute(mActive);
        }
    }
}
