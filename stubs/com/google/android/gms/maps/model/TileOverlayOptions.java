package com.google.android.gms.maps.model;

/** Stands in for the maps library's tile overlay options: the provider and visibility. */
public class TileOverlayOptions {
    e mProvider;
    boolean mVisible = true;

    public TileOverlayOptions a(e provider) {
        mProvider = provider;
        return this;
    }

    public TileOverlayOptions a(boolean visible) {
        mVisible = visible;
        return this;
    }
}
