/*
 * Fetches a URL's body in one blocking call on the calling thread.
 */
package yo.host.ui.radar.tile.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * Returns the response body, or null when the fetch fails.
     */
    public static byte[] getTileImage(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            // Any IOException gives null, including an HTTP error status, because getInputStream()
            // throws on one.
            return null;
        }
    }
}
