package com.androidnetworking.interfaces;

import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;

/** Stands in for the networking library's bitmap listener. */
public interface BitmapRequestListener {
    void onResponse(Bitmap bitmap);

    void onError(ANError error);
}
