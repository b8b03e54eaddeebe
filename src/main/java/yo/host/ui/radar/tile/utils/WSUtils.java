/*
 * Builds the URL for one radar image tile. Tile x/y/zoom are turned into Web Mercator metre
 * bounds, and a remote ArcGIS MapServer export is asked for a 256x256 transparent PNG covering
 * that box for a time range. Only the two static methods take part in this; the instance fields
 * play no role in it.
 */
package yo.host.ui.radar.tile.utils;

import android.graphics.Paint;
import android.renderscript.RenderScript;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WSUtils {

    static int defaultZoom = 7;
    private static final String BB_SEPARATOR = ",";
    /**
     * Minimum and maximum projected coordinate in metres, shared by both axes of the square world.
     */
    private static final double[] mercatorExtent = new double[]{-20037508.34789244,
            20037508.34789244};
    static int counter = 0;
    Date date;
    double latitude = 0;
    double longitude = 0;
    SimpleDateFormat dateFormat;
    RenderScript renderScript = null;
    WeatherTimeLineUtils.Layer layer = WeatherTimeLineUtils.Layer.RAIN;
    WeatherTimeLineUtils.LocationCategory locationCategory = WeatherTimeLineUtils.LocationCategory.OTHER;
    private Paint paint = new Paint();
    private static ArrayList itemList = new ArrayList();
    private long timestamp;
    private int index;

    protected static float[] getBounds(int x, int y, int z) {
        // The constant is the full extent width, twice 20037508.34789244. Dividing it by 2^z gives
        // one tile's width; at z=1 that is 20037508.34 m.
        float res = (float) (4.007501669578488E7D / Math.pow(2.0D, z));
        // Returns minX, maxX, minY, maxY. Rows count down from the top, so row y spans from
        // top-(y+1)*res to top-y*res. For example, z=1, x=0, y=0 gives [-20037508.34, 0, 0,
        // 20037508.34].
        return new float[]{(float) (mercatorExtent[0] + x * res),
                (float) (mercatorExtent[0] + (x + 1) * res),
                (float) (mercatorExtent[1] - (y + 1) * res),
                (float) (mercatorExtent[1] - y * res)};
    }

    public static String buildUrlString(int x, int y, int zoom, long fromTime, long toTime) {
        float[] bounds = getBounds(x, y, zoom);
        // Reorders the bounds into minX, minY, maxX, maxY, the order the bbox parameter takes.
        String bbox = Float.toString(bounds[0]) + BB_SEPARATOR +
                Float.toString(bounds[2]) + BB_SEPARATOR +
                Float.toString(bounds[1]) + BB_SEPARATOR +
                Float.toString(bounds[3]);

        // %2C is an encoded comma, so time becomes "from,to" and size becomes "256,256", matching
        // the tile size.
        return
                "http://nowcoast.noaa.gov/arcgis/rest/services/" +
                        "nowcoast/radar_meteo_imagery_nexrad_time/MapServer/export?"
                        + "dpi=96" + "&"
                        + "transparent=true" + "&"
                        + "format=png32" + "&"
                        + "bbox=" + bbox + "&"
                        + "bboxSR=102100" + "&"
                        + "imageSR=102100" + "&"
                        + "size=256%2C256" + "&"
                        + "layers=show%3A3" + "&"
                        + "f=image" + "&"
                        + "time=" + fromTime + "%2C" + toTime;
    }

}
