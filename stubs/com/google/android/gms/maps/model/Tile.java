package com.google.android.gms.maps.model;

/** Stands in for the maps library's Tile: its width, height and the encoded image bytes. */
public class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
