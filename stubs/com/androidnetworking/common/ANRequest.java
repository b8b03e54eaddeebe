/*
 * Runs each GET on the executor it was built with, decodes the body as a Bitmap and calls the
 * listener there; cancelAll only stops requests their executor has not yet started.
 */
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Stands in for the networking library's request: a GET fetched as a Bitmap over real HTTP on
 * the executor it was built with, the answer delivered there.
 */
public class ANRequest {
    private static final Set<ANRequest> sPending = ConcurrentHashMap.newKeySet();

    private final String mUrl;
    private final Executor mExecutor;
    private volatile boolean mCancelled;

    private ANRequest(String url, Executor executor) {
        mUrl = url;
        mExecutor = executor;
    }

    /** Cancels every request that has not started yet. */
    public static void cancelAll() {
        for (ANRequest request : sPending) {
            request.mCancelled = true;
        }
        sPending.clear();
    }

    public void getAsBitmap(final BitmapRequestListener listener) {
        sPending.add(this);
        mExecutor.execute(() -> {
            sPending.remove(this);
            if (mCancelled) {
                return;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                Bitmap bitmap;
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    listener.onError(new ANError("not an image: " + mUrl));
                } else {
                    listener.onResponse(bitmap);
                }
            } catch (IOException e) {
                listener.onError(new ANError(e.toString()));
            }
        });
    }

    public static class GetRequestBuilder {
        private final String mUrl;
        private Executor mExecutor;

        public GetRequestBuilder(String url) {
            mUrl = url;
        }

        public GetRequestBuilder setExecutor(Executor executor) {
            mExecutor = executor;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(mUrl, mExecutor);
        }
    }
}
