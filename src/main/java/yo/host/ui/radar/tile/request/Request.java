/*
 * Represents one tile fetch for an x/y/zoom position and a time window. When run, it builds its
 * URL through WSUtils and downloads the image bytes through NetworkUtils. It stores those bytes
 * and then tells its listener whether the result is non-null. The tag groups requests together,
 * and the finished flag is set from outside by RequestManager.
 */
package yo.host.ui.radar.tile.request;

import yo.host.ui.radar.tile.utils.NetworkUtils;
import yo.host.ui.radar.tile.utils.WSUtils;

public class Request implements Runnable {

    /**
     * RequestManager files a whole batch under the first request's tag but removes each request by
     * its own tag. Requests sent together should therefore carry the same tag.
     */
    private String mTag;
    final private int mX;
    final private int mY;
    final private int mZoom;
    final private long mFromTime;
    final private long mToTime;
    private byte[] mResult;
    private RequestListener mListener;

    private boolean mFinished;

    public Request(final int x, final int y, final int zoom, final long fromTime, final long toTime) {
        mX = x;
        mY = y;
        mZoom = zoom;
        mFromTime = fromTime;
        mToTime = toTime;
    }

    public boolean isFinished() {
        return mFinished;
    }


    public String toString() {
        return String.format("tag=%s, x=%d, y=%d", mTag, mX, mY);
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public int getZoom() {
        return mZoom;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public int getY() {
        return mY;
    }

    public int getX() {
        return mX;
    }

    public byte[] getResult() {
        return mResult;
    }

    public void setResult(byte[] mResult) {
        this.mResult = mResult;
    }

    @Override
    public void run() {
        // A null result counts as failure, so the listener receives success=false. The listener is
        // skipped when none is set.
        mResult = NetworkUtils.getTileImage(getUrl());
        if (mListener != null) {
            mListener.onRequestFinished(mResult != null, this);
        }
    }

    public String getUrl() {
        // The URL depends only on the final fields, so repeated calls give the same string.
        return WSUtils.buildUrlString(mX, mY, mZoom, mFromTime, mToTime);
    }

    public RequestListener getListener() {
        return mListener;
    }

    public void setListener(final RequestListener listener) {
        this.mListener = listener;
    }

    public interface RequestListener {

        void onRequestFinished(boolean success, Request request);
    }
}
