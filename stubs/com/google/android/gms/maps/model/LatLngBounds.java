package com.google.android.gms.maps.model;

/** Stands in for the maps library's LatLngBounds: southwest and northeast corners. */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
