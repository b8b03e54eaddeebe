package com.google.android.gms.maps.model;

/** Stands in for the maps library's tile overlay options: the provider and visibility. */
public class TileOverlayOptions {
    TileProvider mProvider;
    boolean mVisible = true;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        mProvider = provider;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }
}
