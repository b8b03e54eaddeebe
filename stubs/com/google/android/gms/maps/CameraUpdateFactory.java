package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stands in for the maps library's camera update factory. */
public class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
