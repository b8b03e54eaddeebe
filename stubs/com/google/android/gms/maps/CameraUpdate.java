package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stands in for the maps library's camera update: a new target or a new zoom. */
public class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
