package com.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.a.d.b_2;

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
public class a_2 {
    private static final Set<a_2> sPending = ConcurrentHashMap.newKeySet();

    private final String mUrl;
    private final Executor mExecutor;
    private volatile boolean mCancelled;

    private a_2(String url, Executor executor) {
        mUrl = url;
        mExecutor = executor;
    }

    public static Builder a(String url) {
        return new Builder(url);
    }

    /** Cancels every request that has not started yet. */
    public static void a() {
        for (a_2 request : sPending) {
            request.mCancelled = true;
        }
        sPending.clear();
    }

    public void a(final b_2 listener) {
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
                    listener.onError(new com.a.c.a_2("not an image: " + mUrl));
                } else {
                    listener.onResponse(bitmap);
                }
            } catch (IOException e) {
                listener.onError(new com.a.c.a_2(e.toString()));
            }
        });
    }

    public static class Builder {
        private final String mUrl;
        private Executor mExecutor;

        Builder(String url) {
            mUrl = url;
        }

        public Builder a(Executor executor) {
            mExecutor = executor;
            return this;
        }

        public a_2 a() {
            return new a_2(mUrl, mExecutor);
        }
    }
}
