package com.google.android.gms.maps.model;

/** Stands in for the maps library's Tile: two numbers and the encoded image bytes. */
public class Tile {
    public final int x;
    public final int y;
    public final byte[] data;

    public Tile(int x, int y, byte[] data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }
}
