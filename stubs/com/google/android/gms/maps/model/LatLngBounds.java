package com.google.android.gms.maps.model;

/** Stands in for the maps library's LatLngBounds: southwest and northeast corners. */
public class LatLngBounds {
    public final LatLng a;
    public final LatLng b;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        a = southwest;
        b = northeast;
    }
}
