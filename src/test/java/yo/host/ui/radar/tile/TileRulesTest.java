/*
 * Checks the radar tile rules: how a point maps to a clamped tile at a zoom, and how TileManager
 * batches a region's tiles. TileManager reports progress per batch, fetches only tiles it lacks,
 * and ends a batch even when its period is cleared or its fetches fail. RequestManager runs queued
 * requests one at a time and drops each from its count once its listener is called. Each batch
 * waits on a semaphore that onLoadingFinished releases.
 */
package yo.host.ui.radar.tile;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import yo.host.ui.radar.tile.request.Request;
import yo.host.ui.radar.tile.request.RequestManager;
import yo.host.ui.radar.tile.utils.TileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TileRulesTest {

    /**
     * Builds a visible region from its south-west and north-east corners.
     */
    private static VisibleRegion region(double south, double west, double north, double east) {
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    @Test
    public void tileNumbersAreClampedToTheGrid() {
        // At zoom 1 the grid is 2 by 2, and the point at latitude 0, longitude 0 is expected in
        // column 1, row 1.
        TileUtils.TileNumber centre = TileUtils.getTileNumber(0, 0, 1);
        assertEquals(1, centre.xTile);
        assertEquals(1, centre.yTile);
        // Longitude 180 lies on the east edge, so the test expects the last of the 8 columns at
        // zoom 3, column 7, and the top row for latitude 89.9 rather than a value off the grid.
        TileUtils.TileNumber northEast = TileUtils.getTileNumber(89.9, 180, 3);
        assertEquals(7, northEast.xTile);
        assertEquals(0, northEast.yTile);
        TileUtils.TileNumber southWest = TileUtils.getTileNumber(-89.9, -180, 3);
        assertEquals(0, southWest.xTile);
        assertEquals(7, southWest.yTile);
    }

    @Test
    public void tileManagerFinishesAfterEveryTileAndFetchesOnlyMissingOnes() throws Exception {
        // Fetches go through this proxy server until it is stopped further down, which makes later
        // fetches fail.
        StandInServer server = StandInServer.useAsProxy();
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        final List<TimePeriod> loaded = new CopyOnWriteArrayList<>();
        // Each onLoadingFinished adds one permit, so every tryAcquire below waits for exactly one
        // finished batch.
        final Semaphore finished = new Semaphore(0);
        TileManager manager = new TileManager();
        manager.setListener(new TileManager.TileManagerListener() {
            public void onLoadingFinished() {
                finished.release();
            }

            public void onLoadingProgress(int percent) {
                progress.add(percent);
            }

            public void onLoadedForTimePeriod(TimePeriod timePeriod) {
                loaded.add(timePeriod);
            }
        });
        manager.configureTileCache(2);
        TimePeriod period = new TimePeriod(1700000000000L);
        // Before any load there is no grid for the period, so a lookup gives null rather than an
        // empty tile.
        assertNull("no grid before load", manager.getTile(new TileParams(1, 2, 2, period)));
        // Tiles x 0..1, y 1..2 at zoom 2.
        manager.load(period, region(-10, -100, 10, -80));
        assertTrue(finished.tryAcquire(10, TimeUnit.SECONDS));
        // The region covers 2 by 2 = 4 tiles, so each finished tile adds 100 / 4 = 25 percent.
        assertEquals(Arrays.asList(25, 50, 75, 100), progress);
        assertEquals(Arrays.asList(period), loaded);
        assertNotNull(manager.getTile(new TileParams(1, 2, 2, period)));

        // A pan adds column 2: only its two tiles are fetched.
        progress.clear();
        // Moving the east edge to 10 adds column 2; only its 2 tiles are new, so progress counts
        // against 2 and steps 50, 100.
        manager.load(period, region(-10, -100, 10, 10));
        // The load runs asynchronously, so right after the call the new tiles are still pending.
        assertFalse(manager.isLoaded(period));
        assertTrue(finished.tryAcquire(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(50, 100), progress);
        assertTrue(manager.isLoaded(period));

        // A period cleared while its tiles are pending still ends the batch.
        TimePeriod cleared = new TimePeriod(1700001200000L);
        manager.load(cleared, region(-10, -100, 10, -80));
        // Clearing the period before its fetches end must still finish the batch, or this
        // tryAcquire would time out after 10 seconds.
        manager.clear(cleared);
        assertTrue(finished.tryAcquire(10, TimeUnit.SECONDS));

        // With the server down, failed tiles count as loaded and are not fetched again.
        server.stop();
        TimePeriod failing = new TimePeriod(1700000600000L);
        manager.load(failing, region(-10, -100, 10, -80));
        assertTrue(finished.tryAcquire(10, TimeUnit.SECONDS));
        // With the server down every fetch fails, yet the period is reported as loaded.
        assertTrue(manager.isLoaded(failing));
        manager.load(failing, region(-10, -100, 10, -80));
        // Checked with no wait: the failed tiles are not fetched again, so the period stays
        // loaded.
        assertTrue(manager.isLoaded(failing));
    }

    @Test
    public void requestManagerCountsEachRequestUntilItFinishes() throws Exception {
        StandInServer.useAsProxy();
        final RequestManager manager = new RequestManager();
        // The latch holds the first callback until all three groups are queued, so the counts it
        // reads include every request.
        final CountDownLatch sent = new CountDownLatch(1);
        final List<Integer> pending = new CopyOnWriteArrayList<>();
        final Semaphore done = new Semaphore(0);
        Request.RequestListener listener = new Request.RequestListener() {
            public void onRequestFinished(boolean success, Request request) {
                try {
                    sent.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // Read inside the callback, so the count leaves out the request that is finishing:
                // with 4 requests the first callback sees 3.
                pending.add(manager.getRequestCount());
                done.release();
            }
        };
        // Requests run one at a time; the first answer waits until all groups are sent.
        manager.sendRequestGroup(requests("a", 0, 2, listener));
        manager.sendRequestGroup(requests("b", 0, 1, listener));
        // A second group under tag a, queued behind group b.
        manager.sendRequestGroup(requests("a", 2, 1, listener));
        sent.countDown();
        assertTrue(done.tryAcquire(4, 10, TimeUnit.SECONDS));
        // One request leaves the count per callback, giving 3, 2, 1, 0 for the 4 requests.
        assertEquals(Arrays.asList(3, 2, 1, 0), pending);
    }

    /**
     * Makes count requests with x rising from firstX and the other constructor arguments fixed;
     * for example, requests("a", 2, 1, listener) gives a single request at x 2.
     */
    private static List<Request> requests(String tag, int firstX, int count, Request.RequestListener listener) {
        List<Request> requests = new ArrayList<>();
        for (int x = firstX; x < firstX + count; x++) {
            Request request = new Request(x, 0, 2, 0, 0);
            request.setTag(tag);
            request.setListener(listener);
            requests.add(request);
        }
        return requests;
    }
}
