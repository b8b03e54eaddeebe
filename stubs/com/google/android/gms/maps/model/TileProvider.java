package com.google.android.gms.maps.model;

/** Stands in for the maps library's tile provider; null means no tile. */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
