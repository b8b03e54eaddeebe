package com.google.android.gms.maps.model;

/** Stands in for the maps library's CameraPosition: target and zoom. */
public class CameraPosition {
    public final LatLng a;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b = zoom;
    }
}
