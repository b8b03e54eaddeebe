package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stands in for the maps library's camera updates: a new target or a new zoom. */
public class b_2 {
    final LatLng mTarget;
    final float mZoom;

    private b_2(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    public static b_2 a(LatLng target) {
        return new b_2(target, Float.NaN);
    }

    public static b_2 a(float zoom) {
        return new b_2(null, zoom);
    }
}
