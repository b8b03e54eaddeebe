package com.google.android.gms.maps.model;

/** Stands in for the maps library's CameraPosition: target and zoom. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
