package com.a.d;

import android.graphics.Bitmap;

import com.a.c.a_2;

/** Stands in for the networking library's bitmap listener. */
public interface b_2 {
    void onResponse(Bitmap bitmap);

    void onError(a_2 error);
}
