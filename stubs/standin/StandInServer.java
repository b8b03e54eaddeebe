package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stands in for the radar image server that WSUtils names and for the weather server. Runs and
 * tests make it the JVM's HTTP proxy, so the app's own URLs reach it unchanged (as absolute-form
 * request lines). Every answer is computed from the request: a radar PNG from the bbox and time,
 * weather JSON from the location id and the time's hour; anything else is 404.
 */
public class StandInServer {
    private static final String[] SKIES = {"clear", "partly cloudy", "overcast", "rain", "snow"};
    private static StandInServer sProxy;

    private final HttpServer mServer;
    private final AtomicInteger mRadarCount = new AtomicInteger();

    private StandInServer(HttpServer server) {
        mServer = server;
    }

    /** Starts a server on a free local port. */
    public static StandInServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            StandInServer standIn = new StandInServer(server);
            server.createContext("/", standIn::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts one if none is running and makes it the JVM's HTTP proxy. */
    public static synchronized StandInServer useAsProxy() {
        if (sProxy == null) {
            sProxy = start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(sProxy.getPort()));
        return sProxy;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** Radar images served so far. */
    public int getRadarCount() {
        return mRadarCount.get();
    }

    public void stop() {
        mServer.stop(0);
        synchronized (StandInServer.class) {
            if (sProxy == this) {
                sProxy = null;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body;
        if (path.endsWith("/MapServer/export") && query.containsKey("bbox") && query.containsKey("time")) {
            body = radarPng(query.get("bbox"), query.get("time"));
            mRadarCount.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else if (path.equals("/weather") && query.containsKey("location") && query.containsKey("time")) {
            body = weatherJson(query.get("location"), Long.parseLong(query.get("time"))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * 256x256 translucent rain bands over the bbox (Web Mercator metres, minX,minY,maxX,maxY);
     * they drift east 3 km a minute, so neighbouring tiles join up and frames differ.
     */
    static byte[] radarPng(String bbox, String time) throws IOException {
        String[] b = bbox.split(",");
        double minX = Double.parseDouble(b[0]);
        double minY = Double.parseDouble(b[1]);
        double maxX = Double.parseDouble(b[2]);
        double maxY = Double.parseDouble(b[3]);
        double drift = Long.parseLong(time.split(",")[0]) / 60000 * 3000.0;
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < 256; py++) {
            double my = maxY - (py + 0.5) * (maxY - minY) / 256;
            for (int px = 0; px < 256; px++) {
                double mx = minX + (px + 0.5) * (maxX - minX) / 256;
                double v = Math.sin((mx + my * 0.5 - drift) / 150000.0) * Math.cos(my / 400000.0);
                if (v > 0.3) {
                    int rgb = v > 0.85 ? 0xE53935 : v > 0.6 ? 0xFDD835 : 0x43A047;
                    image.setRGB(px, py, 0x99000000 | rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Weather for the location id at the time's hour, varying with the id's hash and the hour. */
    static String weatherJson(String id, long time) {
        long hour = time / 3600000;
        int hash = id.hashCode();
        int temperature = Math.floorMod(hash, 35) - 10 + (int) Math.round(4 * Math.sin(hour % 24 * Math.PI / 12));
        String sky = SKIES[(int) Math.floorMod(hash + hour, (long) SKIES.length)];
        return String.format(Locale.US, "{\"location\":\"%s\",\"temperature\":%d,\"sky\":\"%s\",\"time\":%d}",
                id.replace("\\", "\\\\").replace("\"", "\\\""), temperature, sky, hour * 3600000);
    }
}
