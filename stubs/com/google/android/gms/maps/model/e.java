package com.google.android.gms.maps.model;

/** Stands in for the maps library's tile provider; null means no tile. */
public interface e {
    Tile getTile(int x, int y, int zoom);
}
