package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

/** Stands in for the maps library's tile overlay, drawn by the map view that holds it. */
public class d_2 {
    public final e provider;
    private boolean mVisible;
    private final List<d_2> mOverlays;
    private final View mMapView;

    public d_2(TileOverlayOptions options, List<d_2> overlays, View mapView) {
        provider = options.mProvider;
        mVisible = options.mVisible;
        mOverlays = overlays;
        mMapView = mapView;
        overlays.add(this);
        mapView.invalidate();
    }

    public void a() {
        mOverlays.remove(this);
        mMapView.invalidate();
    }

    public void a(boolean visible) {
        mVisible = visible;
        mMapView.invalidate();
    }

    /** The map view keeps no decoded tiles, so clearing the cache is a redraw from the provider. */
    public void b() {
        mMapView.invalidate();
    }

    public boolean c() {
        return mVisible;
    }
}
