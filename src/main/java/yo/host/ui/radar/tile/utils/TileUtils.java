/*
 * Converts between slippy-map tile numbers and latitude/longitude in Web Mercator. It gives the
 * geographic box of a tile and the tile containing a point (clamped to the grid), plus helpers for
 * grid size and zoom.
 */
package yo.host.ui.radar.tile.utils;

public class TileUtils {

	public static class BoundingBox {
        public double north;
		double south;
		double east;
		double west;
	}

	public static BoundingBox tile2boundingBox (final int x, final int y, final int zoom) {
		BoundingBox bb = new BoundingBox();
		bb.north = tile2lat(y, zoom);
		// Tile rows grow southward, so row y+1 gives this tile's southern edge.
		bb.south = tile2lat(y + 1, zoom);
		bb.west = tile2lon(x, zoom);
		bb.east = tile2lon(x + 1, zoom);
		return bb;
	}

	static double tile2lon (int x, int z) {
		// Example: x=1 at z=1 gives 1/2*360-180 = 0 degrees.
		return x / Math.pow(2.0, z) * 360.0 - 180;
	}

	static double tile2lat (int y, int z) {
		// Inverse Mercator; y=0 gives about 85.0511 degrees, the grid's northern limit.
		double n = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, z);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	public static class TileNumber {
		public int xTile;
		public int yTile;
		public int zoom;

		public TileNumber(final int x, final int y, final int z) {
			this.xTile = x;
			this.yTile = y;
			this.zoom = z;
		}
	}

	public static TileNumber getTileNumber(final double lat, final double lon, final int zoom) {
		int xtile = (int)Math.floor( (lon + 180) / 360 * (1<<zoom) ) ;
		int ytile = (int)Math.floor( (1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * (1<<zoom) ) ;
		// Points outside the grid, such as longitude 180 or latitudes beyond about ±85.05, are
		// clamped into 0..2^zoom-1.
		if (xtile < 0) xtile = 0;
		if (xtile >= (1<<zoom)) xtile = ((1<<zoom) - 1);
		if (ytile < 0) ytile = 0;
		if (ytile >= (1<<zoom)) ytile = ((1<<zoom) - 1);
		return(new TileNumber(xtile, ytile, zoom));
	}

	public static int getTileOverlaySize(final int zoom) {
		// Tiles per axis at a zoom; zoom 3 gives 8.
		return (int) Math.round(Math.pow(2, zoom));
	}

	public static int roundedZoom(final float zoom) {
		// The cast truncates toward zero, so 7.9 becomes 7.
		return (int) zoom;
	}
}
