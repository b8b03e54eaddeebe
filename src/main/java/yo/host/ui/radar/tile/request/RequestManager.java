/*
 * Loads tile requests in tagged batches. Each request becomes an AndroidNetworking bitmap GET run
 * on a SerialExecutor that wraps a fixed pool of six threads. Each decoded bitmap is re-encoded as
 * PNG bytes and stored in its request. Pending requests are tracked per tag under the object's
 * lock and removed as they finish, and every completion is forwarded to the listener taken from
 * the latest batch. cancelAll drops network calls, queued pool work and all bookkeeping.
 */
package yo.host.ui.radar.tile.request;

import android.graphics.Bitmap;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import yo.host.ui.radar.utils.Logger;

public class RequestManager implements Request.RequestListener {

    public static final String LOG_TAG = "YoRadar::RequestManager";
    /**
     * Fair queue of group tags with a capacity of 100, polled by executeNextGroup.
     */
    private final ArrayBlockingQueue<String> mRequestGroupQueue;
    /**
     * Maps a tag to its still-pending requests and is read and changed only while holding this
     * object's lock.
     */
    private final Map<String, List<Request>> mRequestGroups;
    /**
     * Requests of the group currently executing on the pool, checked by runningTasksFinished.
     */
    private final ArrayList<Request> mRunningRequests;
    private final ThreadPoolExecutor mThreadPoolExecutor;
    private final SerialExecutor mSerialExecutor;
    /**
     * Overwritten by every sendRequestGroup call, so completions from earlier batches reach the
     * newest batch's listener.
     */
    private Request.RequestListener mListener;

    public RequestManager() {
        // The pool's work queue: with core and max both six, extra tasks wait here, and execute
        // throws RejectedExecutionException once 8000 are waiting.
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(8000, true);
        mRequestGroupQueue = new ArrayBlockingQueue<>(100, true);
        mRequestGroups = new HashMap<>();
        mRunningRequests = new ArrayList<>();
        // The 30-second keep-alive applies only to threads above the core count, and there are
        // none because core equals max.
        mThreadPoolExecutor = new ThreadPoolExecutor(6, 6, 30L,
                TimeUnit.SECONDS, queue);
        mSerialExecutor = new SerialExecutor(mThreadPoolExecutor);

    }

    public void sendRequestGroup(final List<Request> requests) {
        Logger.v(LOG_TAG, "sendRequestGroup: tag=%s, count=%d",
                requests.isEmpty() ? null : requests.get(0).getTag(), requests.size());
        if (requests.size() > 0) {
            // the first request's listener receives the results of the whole group
            mListener = requests.get(0).getListener();
            // Kept under their tag until each finishes, all before the first can finish.
            synchronized (this) {
                mRequestGroups.computeIfAbsent(requests.get(0).getTag(), k -> new ArrayList<Request>()).addAll(requests);
            }
            for (int i = 0; i < requests.size(); i++) {
                // The manager replaces each request's own listener. A request run on the pool
                // therefore reports to onRequestFinished here.
                requests.get(i).setListener(this);
                loadRequest(requests.get(i));
            }
        }
    }

    private void loadRequest(final Request request) {

        AndroidNetworking.get(request.getUrl()).setExecutor(mSerialExecutor).
                build().getAsBitmap(new BitmapRequestListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value of 70.
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
                request.setResult(stream.toByteArray());
                RequestManager.this.onRequestFinished(true, request);
            }

            @Override
            public void onError(ANError anError) {
                // A failed load leaves the request's result untouched and reports success=false.
                RequestManager.this.onRequestFinished(false, request);
            }
        });
    }

    /**
     * Starts the next queued group when nothing is running. Otherwise it joins requests to the
     * running set if their tag matches (ignoring case) and submits each one to the pool directly.
     */
    private void onRequestAdded(final String tag, final List<Request> requests) {
        if (mRunningRequests.isEmpty()) {
            executeNextGroup();
        } else {
            if (tag.equalsIgnoreCase(mRunningRequests.get(0).getTag())) {
                mRunningRequests.addAll(requests);
            }
            for (final Request request : requests) {
                mThreadPoolExecutor.execute(request);
            }
        }
    }

    private void executeNextGroup() {
        // poll returns null on an empty queue, in which case no group is started.
        final String tag = mRequestGroupQueue.poll();
        Logger.v(LOG_TAG, "executeNextGroup: %s", tag);

        if (tag != null) {
            final List<Request> requests = mRequestGroups.get(tag);
            if (requests != null) {
                // The running set is replaced by the polled group's requests.
                mRunningRequests.clear();
                mRunningRequests.addAll(requests);

                for (int i = 0; i < requests.size(); i++) {
                    final Request req = requests.get(i);
                    mThreadPoolExecutor.execute(req);
                }
            }
        }
    }

    /**
     * Only queued pool tasks are dropped; tasks already on a thread keep going. Their later
     * completions find no group to remove from but still reach the listener.
     */
    public synchronized void cancelAll() {
        Logger.v(LOG_TAG, "cancelAll: ");
        AndroidNetworking.cancelAll();
        mThreadPoolExecutor.getQueue().clear();
        mRequestGroupQueue.clear();
        mRequestGroups.clear();
        mRunningRequests.clear();
    }

    public synchronized int getRequestCount() {
        int c = 0;
        for (String tag : mRequestGroups.keySet()) {
            // Sums pending requests across tags; for example, groups of 3 and 2 give 5.
            c += mRequestGroups.get(tag).size();
        }
        return c;
    }

    @Override
    public void onRequestFinished(boolean success, Request request) {
        Logger.v(LOG_TAG, "onRequestFinished: request=%s", request);
        request.setFinished(true);
        synchronized (this) {
            List<Request> group = mRequestGroups.get(request.getTag());
            // Request does not override equals, so removal matches by identity. A tag is dropped
            // once its list empties, which lowers getRequestCount.
            if (group != null && group.remove(request) && group.isEmpty()) {
                mRequestGroups.remove(request.getTag());
            }
        }
        if (mListener != null) {
            // The listener is called outside the lock, after bookkeeping is updated.
            mListener.onRequestFinished(success, request);
        }
    }

    private boolean runningTasksFinished() {
        // Also returns true when no requests are running.
        for (int i = 0; i < mRunningRequests.size(); i++) {
            if (!mRunningRequests.get(i).isFinished()) {
                return false;
            }
        }
        return true;
    }
}
