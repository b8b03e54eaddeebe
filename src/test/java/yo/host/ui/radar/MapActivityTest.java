/*
 * Robolectric tests for MapActivity's radar map: the loading scene, tile fetching, the time bar
 * and playback. Tile requests are counted by the server that StandInServer.useAsProxy() returns,
 * always as differences from a count read before acting. waitLoaded() idles the main looper until
 * the loading text is gone, and awaitRadarCount() only sleeps until the server count is reached.
 * tilesInView() turns the visible region's corners into a tile grid at the truncated zoom, so each
 * check ties the fetched requests to the tiles on screen.
 */
package yo.host.ui.radar;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import yo.app.R;
import yo.host.ui.radar.tile.TileOverlayController;
import yo.host.ui.radar.tile.view.RadarControlActionListener;
import yo.host.ui.radar.tile.view.RadarTimeControlBar;
import yo.host.ui.radar.tile.view.SeekBarWithLabel;
import yo.host.ui.radar.tile.utils.TileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private static boolean isLoading(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view under the content whose text contains the loading string, matched
        // the way FIND_VIEWS_WITH_TEXT matches.
        activity.findViewById(R.id.content).findViewsWithText(found, activity.getString(R.string.radar_loading), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Idles the main looper until the loading scene is gone. */
    private static void waitLoaded(Activity activity) throws InterruptedException {
        // The i == 0 clause forces one idle before the first check, and the loop stops after 500
        // rounds of 20 ms, about 10 s.
        for (int i = 0; i < 500 && (i == 0 || isLoading(activity)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background tile fetches time to finish between looper runs.
            Thread.sleep(20);
        }
        // Fails the test if the loading scene is still showing when the loop ends.
        assertTrue(!isLoading(activity));
    }

    /** Waits until the stand-in server has answered the given number of radar requests. */
    private static void awaitRadarCount(StandInServer server, int count) throws InterruptedException {
        // Gives up silently after about 10 s, and callers assert on the count afterwards; the main
        // looper is not idled here.
        for (int i = 0; i < 500 && server.getRadarCount() < count; i++) {
            Thread.sleep(20);
        }
    }

    private static GoogleMap map(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the callback did not run during the idle above.
        return map[0];
    }

    private static int tilesInView(GoogleMap map) {
        VisibleRegion region = map.getProjection().getVisibleRegion();
        // The cast truncates the zoom, so 7.5 becomes tile level 7.
        int zoom = (int) map.getCameraPosition().zoom;
        TileUtils.TileNumber ne = TileUtils.getTileNumber(region.latLngBounds.northeast.latitude, region.latLngBounds.northeast.longitude, zoom);
        TileUtils.TileNumber sw = TileUtils.getTileNumber(region.latLngBounds.southwest.latitude, region.latLngBounds.southwest.longitude, zoom);
        // The grid runs from the south-west x to the north-east x and from the north-east y to the
        // south-west y; ne (10,4) and sw (8,6) give 3 × 3 = 9.
        return (ne.xTile - sw.xTile + 1) * (sw.yTile - ne.yTile + 1);
    }

    @Test
    public void opensOnLoadingAndShowsMainSceneOnceEveryTileIsFetched() throws Exception {
        StandInServer server = StandInServer.useAsProxy();
        // The server's count can already be above zero, so only the rise after this point is
        // compared.
        int before = server.getRadarCount();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = controller.get();
        assertTrue(isLoading(activity));
        waitLoaded(activity);
        GoogleMap map = map(activity);
        int tiles = tilesInView(map);
        assertTrue(tiles > 1);
        // Loading fetches exactly one request per visible tile, one frame's grid.
        assertEquals(tiles, server.getRadarCount() - before);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_bar).getVisibility());
        ViewGroup timeLine = activity.findViewById(R.id.time_line);
        assertEquals(4, timeLine.getChildCount());
        // The time line has four labels, and the last one reads LIVE.
        assertEquals("LIVE", ((TextView) timeLine.getChildAt(3)).getText().toString());
        SeekBar bar = activity.findViewById(R.id.bar);
        // The bar starts at step 6, the newest frame.
        assertEquals(6, bar.getProgress());
        // Another whole zoom level rebuilds the frames and fetches the newest one's grid.
        before = server.getRadarCount();
        // Moving to zoom 7.5 crosses a whole level from the start, so the grid is fetched again.
        map.moveCamera(CameraUpdateFactory.zoomTo(7.5f));
        waitLoaded(activity);
        assertEquals(tilesInView(map), server.getRadarCount() - before);
        // The map's private overlay list is read by reflection and holds seven overlays after the
        // rebuild.
        assertEquals(7, ReflectionHelpers.<List<TileOverlay>>getField(map, "mOverlays").size());
    }

    @Test
    public void timeBarPicksTheNearestStepAndBuildsInCode() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = activity.findViewById(R.id.bar);
        // The x of step one is the left padding plus a sixth of the track; padding 10, width 130
        // and right padding 0 give 30.
        int stepOne = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 6;
        // A touch 2 px past step one snaps to progress 1.
        assertEquals(1, ((SeekBarWithLabel) activity.findViewById(R.id.seek_bar)).getNearestProgress(stepOne + 2));
        RadarTimeControlBar built = new RadarTimeControlBar(activity);
        built.setActionState(RadarControlActionListener.ACTION_PAUSE);
        // A bar built in code stores the action state as the action button's tag.
        assertEquals(RadarControlActionListener.ACTION_PAUSE, built.findViewById(R.id.btn_action).getTag());
    }

    @Test
    public void playWithoutAListenerLoadsEveryFrame() throws Exception {
        StandInServer server = StandInServer.useAsProxy();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        waitLoaded(activity);
        GoogleMap map = map(activity);
        // Playing loads every frame, so seven grids of the visible tiles are expected on top of
        // the current count.
        int expected = server.getRadarCount() + 7 * tilesInView(map);
        // Built with a null listener, which play() must handle while still loading every frame.
        TileOverlayController controller = new TileOverlayController(activity, map, null);
        controller.showOverlays();
        controller.play();
        awaitRadarCount(server, expected);
        assertTrue(server.getRadarCount() >= expected);
        // Stops playback so no fetch keeps running after the test.
        controller.stop();
    }

    @Test
    public void aFramePickedBeforePlayIsLoadedAndShown() throws Exception {
        StandInServer server = StandInServer.useAsProxy();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        waitLoaded(activity);
        GoogleMap map = map(activity);
        int expected = server.getRadarCount() + tilesInView(map);
        // Acts as a user move to step 2 before any playback has started.
        activity.onProgressChanged(activity.findViewById(R.id.bar), 2, true);
        awaitRadarCount(server, expected);
        Thread.sleep(200);
        // The sleep lets fetched tiles be handed over, and the idle runs what they posted to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        List<TileOverlay> shown = new ArrayList<>();
        for (TileOverlay overlay : ReflectionHelpers.<List<TileOverlay>>getField(map, "mOverlays")) {
            if (overlay.isVisible()) shown.add(overlay);
        }
        // Only the picked frame's overlay is visible.
        assertEquals(1, shown.size());
        VisibleRegion region = map.getProjection().getVisibleRegion();
        int zoom = (int) map.getCameraPosition().zoom;
        TileUtils.TileNumber ne = TileUtils.getTileNumber(region.latLngBounds.northeast.latitude, region.latLngBounds.northeast.longitude, zoom);
        // The shown overlay's provider returns a tile for the grid's north-east corner at the
        // current zoom.
        assertNotNull(shown.get(0).provider.getTile(ne.xTile, ne.yTile, zoom));
    }

    @Test
    public void playShowsLoadedFramesInTurnUntilStopped() throws Exception {
        StandInServer server = StandInServer.useAsProxy();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = controller.get();
        waitLoaded(activity);
        // Six more grids are expected, for the frames not fetched while loading.
        int expected = server.getRadarCount() + 6 * tilesInView(map(activity));
        View button = activity.findViewById(R.id.btn_action);
        SeekBar bar = activity.findViewById(R.id.bar);
        // The action button starts playback.
        button.performClick();
        for (int i = 0; i < 500 && server.getRadarCount() < expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(1000);
        // From the newest frame playback wraps to the oldest, then goes on in time order.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, bar.getProgress());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, bar.getProgress());
        // While playing, the button's tag is the pause action.
        assertEquals(RadarControlActionListener.ACTION_PAUSE, button.getTag());
        // Tapping the LIVE label shows the newest frame and stops playback.
        ((ViewGroup) activity.findViewById(R.id.time_line)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the LIVE tap, the bar is back at 6 and the tag is the play action again.
        assertEquals(6, bar.getProgress());
        assertEquals(RadarControlActionListener.ACTION_PLAY, button.getTag());
        // Playback is started again and the activity is paused and stopped; two seconds later
        // nothing has moved.
        button.performClick();
        controller.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(6, bar.getProgress());
        assertEquals(RadarControlActionListener.ACTION_PLAY, button.getTag());
    }
}
