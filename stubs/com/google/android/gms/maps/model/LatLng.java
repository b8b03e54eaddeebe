package com.google.android.gms.maps.model;

/** Stands in for the maps library's LatLng: a latitude and longitude in degrees. */
public class LatLng {
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }
}
