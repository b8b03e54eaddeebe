package com.google.android.gms.maps.model;

/** Stands in for the maps library's VisibleRegion: the bounds of what the map view shows. */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds bounds) {
        latLngBounds = bounds;
    }
}
