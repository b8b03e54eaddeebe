package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

/** Stands in for the maps library's tile overlay, drawn by the map view that holds it. */
public class TileOverlay {
    public final TileProvider provider;
    private boolean mVisible;
    private final List<TileOverlay> mOverlays;
    private final View mMapView;

    public TileOverlay(TileOverlayOptions options, List<TileOverlay> overlays, View mapView) {
        provider = options.mProvider;
        mVisible = options.mVisible;
        mOverlays = overlays;
        mMapView = mapView;
        overlays.add(this);
        mapView.invalidate();
    }

    public void remove() {
        mOverlays.remove(this);
        mMapView.invalidate();
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mMapView.invalidate();
    }

    /** The map view keeps no decoded tiles, so clearing the cache is a redraw from the provider. */
    public void clearTileCache() {
        mMapView.invalidate();
    }

    public boolean isVisible() {
        return mVisible;
    }
}
