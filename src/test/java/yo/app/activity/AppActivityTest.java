/*
 * Robolectric tests drive AppActivity through its overflow menu, the menu key, configuration
 * changes, permission callbacks and the location button drawn on its stage. Each test calls
 * start() first, which sets up the host and builds the activity, and destroy() tears it down after
 * the test. The menu helpers open the popup with the menu button, read the adapter's item ids and
 * click an item by id, so assertions never depend on positions. pick() taps the stage button with
 * synthetic motion events, drives the LocationSearchActivity it starts and hands that screen's
 * result back to the main activity. Screens opened from the menu are rebuilt from the next started
 * intent by startedScreen().
 */
package yo.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rs.lib.D;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.display.DisplayUtil;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Stage;

import yo.app.R;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.ui.location.LocationPropertiesActivity;
import yo.host.ui.location.LocationSearchActivity;
import yo.host.ui.options.SettingsActivity;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;

import static yo.app.activity.OverflowMenuController.*;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The application from the Robolectric runtime; it is used for host setup, popup lookup,
     * permission grants and the content resolver.
     */
    private final Application myContext = RuntimeEnvironment.getApplication();
    /**
     * Stays null until start() runs, and destroy() skips teardown while it is null.
     */
    private ActivityController<AppActivity> myController;
    private AppActivity myActivity;

    private void start() {
        // The host singleton is set up with the application context before the option below is
        // written and before the activity is built.
        Host.geti().init(myContext);
        // Written before setup(), so the activity already sees this option when it is created.
        OptionsGeneral.setTutorialComplete(true);
        // setup() takes the activity through create, start, post-create, resume and visible in one
        // call.
        myController = Robolectric.buildActivity(AppActivity.class).setup();
        myActivity = myController.get();
        // Runs the main-looper tasks posted during setup, so the tests see a settled screen.
        idle();
    }

    /** Weather loads still on their way are dropped, not shown in a later test. */
    @After
    public void destroy() {
        // Follows the lifecycle order pause, stop and then destroy.
        if (myController != null) myController.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task that is currently due on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PopupWindow popup() {
        // After openMenu() this is the overflow menu's popup, because the menu button has just
        // created it.
        return shadowOf(myContext).getLatestPopupWindow();
    }

    private ListView openMenu() {
        myActivity.findViewById(R.id.menu_button).performClick();
        // The list is looked up inside the popup's content view, not the activity, because the
        // popup has its own window.
        return (ListView)popup().getContentView().findViewById(R.id.overflow_menu_list);
    }

    private static List<Long> ids(ListView list) {
        ArrayList<Long> ids = new ArrayList<Long>();
        // Collects the adapter's item ids in display order, so tests can compare whole menus as
        // lists of ids.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(list.getAdapter().getItemId(i));
        return ids;
    }

    private void click(int id) {
        ListView list = openMenu();
        // The position comes from the id; if that id is not in the menu, indexOf gives -1 and that
        // position is clicked.
        list.performItemClick(null, ids(list).indexOf((long)id), id);
    }

    private <T extends Activity> T startedScreen(Class<T> type) {
        // Takes the next started intent off the shadow's queue and checks that it targets the
        // expected class.
        Intent intent = shadowOf(myActivity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the same intent, so any extras the main activity put on it
        // reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private RsControl button() {
        // Walks from the app view through the screen header to the view of the location button
        // controller.
        return myActivity.getApp().getView().screen.getHeader().getLocationButtonController().getView();
    }

    /** The button's icon, text and search icon. */
    private List<DisplayObject> buttonContent() {
        // The settings test checks the visibility of child 0, and buttonText() reads child 1.
        return ((DisplayObjectContainer)((RsSkinnedContainer)button()).getContent()).children;
    }

    private String buttonText() {
        return ((TextField)buttonContent().get(1)).getText();
    }

    private void touch(int action, Point p) {
        Stage stage = myActivity.getApp().getView().getStage();
        // Builds an RsMotionEvent at stage coordinates and hands it straight to the stage, with no
        // Android view in between.
        stage.dispatchMotion(new RsMotionEvent(action, p.x, p.y));
    }

    /** Taps the header button, picks the first location matching text in the search screen. */
    private void pick(String text) {
        RsControl button = button();
        // The button's centre in its parent's coordinates; for example x 10 and width 100 give 60.
        Point p = new Point(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
        // Converts the point in place into global stage coordinates, because the stage hit-tests
        // global points.
        DisplayUtil.localToGlobal(button.parent, p, p);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        // The down and up pair on the button starts the search screen for a result, and this
        // records the request to answer.
        ShadowActivity.IntentForResult started = shadowOf(myActivity).getNextStartedActivityForResult();
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class, started.intent).setup().get();
        ((EditText)search.findViewById(R.id.host_search_text)).setText(text);
        ((ListView)search.findViewById(R.id.host_search_list)).performItemClick(null, 0, 0);
        // Returns the search screen's result code and intent to the main activity, then idles so
        // it applies the pick.
        shadowOf(myActivity).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    @Test
    public void shareItemSharesTheStageImageAndClosesTheMenu() throws Exception {
        start();
        // The permission is granted up front, so sharing goes ahead without a permission request.
        shadowOf(myContext).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(ID_SHARE);
        assertFalse(popup().isShowing());
        // The started intent carries the ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = shadowOf(myActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared PNG is read back through the content resolver, and its width must match the
        // stage width.
        Bitmap bitmap = BitmapFactory.decodeStream(myContext.getContentResolver().openInputStream(uri));
        assertEquals(myActivity.getApp().getView().getStage().getWidth(), bitmap.getWidth());
        List<?> hits = Host.geti().getTracker().hits;
        // The newest tracker hit must mention the share.
        assertTrue(hits.get(hits.size() - 1).toString().contains("share"));
    }

    @Test
    public void menuKeyOpensAndOnlyAnOrientationChangeCloses() {
        start();
        // Calls onKeyUp directly with a menu key event instead of sending the key through the
        // window.
        myActivity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(popup().isShowing());
        // The current configuration is copied, so each call below differs from the last only in
        // the field it sets.
        Configuration config = new Configuration(myActivity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        myActivity.onConfigurationChanged(config);
        assertFalse(popup().isShowing());
        openMenu();
        // A font scale change alone leaves the popup open, because orientation is still landscape.
        config.fontScale = 2;
        myActivity.onConfigurationChanged(config);
        assertTrue(popup().isShowing());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Going back to portrait counts as an orientation change, so it closes the popup.
        myActivity.onConfigurationChanged(config);
        assertFalse(popup().isShowing());
    }

    @Test
    public void itemsShowByPickerLaunchCountRateClickStoreLinkingAndDebug() {
        start();
        // A launch count of 29 is one below the 30 set later; with no wallpaper picker and no
        // debug flag, the menu shows these five ids.
        Options.geti().put("launchCount", 29);
        assertEquals(Arrays.asList(4L, 7L, 1L, 2L, 11L), ids(openMenu()));
        popup().dismiss();

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        // Registers a resolver for ACTION_CHANGE_LIVE_WALLPAPER, so the package manager reports a
        // picker for that intent.
        shadowOf(myContext.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), picker);
        Options.geti().put("launchCount", 30);
        D.debug = true;
        // With store linking avoided, the rate item stays hidden even at a launch count of 30.
        HostModel.AVOID_STORE_LINKING = true;
        assertFalse(ids(openMenu()).contains((long)ID_RATE));
        popup().dismiss();
        HostModel.AVOID_STORE_LINKING = false;
        // 12 and 13: radar and sky eraser
        assertEquals(Arrays.asList(4L, 7L, 1L, 2L, 5L, 10L, 11L, 102L, 12L, 13L), ids(openMenu()));
        popup().dismiss();

        // Clicking rate closes the menu and opens the store link, and the item is gone the next
        // time the menu opens.
        click(ID_RATE);
        assertFalse(popup().isShowing());
        assertEquals("market://details?id=yo.app", shadowOf(myActivity).getNextStartedActivity().getDataString());
        assertFalse(ids(openMenu()).contains((long)ID_RATE));
    }

    @Test
    public void testItemSavesTheStageAfterPermission() {
        start();
        D.debug = true;
        // The screenshot is expected under the library's external storage path as ap1.png.
        File file = new File(Environment.getExternalStorageDirectory(), YoLibrary.yowindowExternalStoragePath + "/ap1.png");
        click(ID_TEST);
        ShadowActivity.PermissionsRequest request = shadowOf(myActivity).getLastRequestedPermission();
        // Answers the permission request as denied, which must lead only to the toast below.
        myActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("You need to grant permission before taking screenshots", ShadowToast.getTextOfLatestToast());

        shadowOf(myContext).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(ID_TEST);
        // With the permission granted, a dialog shows while the stage is saved, and it is gone
        // once the looper has run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertTrue(file.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void locationButtonPicksHomeThenAddsAndSelects() {
        start();
        assertEquals("Tap to search for a location", buttonText());
        RsControl button = button();
        // A point 5 px inside the button's top-left corner, converted to stage coordinates the
        // same way pick() does.
        Point p = new Point(button.getX() + 5, button.getY() + 5);
        DisplayUtil.localToGlobal(button.parent, p, p);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_MOVE, new Point(p.x, p.y + 400));
        // The finger goes down on the button, moves 400 px down and lifts off the button, so no
        // screen may start.
        touch(MotionEvent.ACTION_UP, new Point(p.x, p.y + 400));
        assertNull("released off the button", shadowOf(myActivity).getNextStartedActivity());

        LocationManager lm = Host.geti().getModel().getLocationManager();
        pick("paris");
        // The first pick becomes home, while the selection stays the ID_HOME alias, not the
        // concrete id.
        assertEquals("1003", lm.getHomeId());
        assertEquals(Location.ID_HOME, lm.getSelectedId());
        assertEquals("Paris", buttonText());
        pick("tokyo");
        // A later pick leaves home alone and selects the new id.
        assertEquals("1003", lm.getHomeId());
        assertEquals("1005", lm.getSelectedId());
        assertEquals("Tokyo", buttonText());
        // A kept location picked again is only selected.
        pick("paris");
        pick("tokyo");
        // Each id is kept once and home is never listed: after four picks the list holds only the
        // second location.
        assertEquals(Arrays.asList("1005"), lm.getIds());
        assertEquals("1005", lm.getSelectedId());
    }

    @Test
    public void settingsAskForTheLocationPermissionAndTheArrowFollows() {
        start();
        pick("paris");
        LocationManager lm = Host.geti().getModel().getLocationManager();
        click(ID_SETTINGS);
        SettingsActivity settings = startedScreen(SettingsActivity.class);
        CheckBox geoLocation = (CheckBox)settings.findViewById(R.id.host_geolocation);
        // Unchecking sends no permission request, and neither does the check state set before the
        // test.
        geoLocation.setChecked(false);
        assertNull(shadowOf(settings).getLastRequestedPermission());
        geoLocation.setChecked(true);
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        // Geolocation counts as enabled as soon as the box is checked, yet the button's icon stays
        // hidden until permission is granted.
        assertTrue(lm.isGeoLocationEnabled());
        assertFalse(buttonContent().get(0).isVisible());
        shadowOf(myContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is recorded on the shadow and also delivered to the settings screen; idle then
        // lets the button show the icon.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(buttonContent().get(0).isVisible());
    }

    @Test
    public void propertiesRenameTheSelectedLocation() {
        start();
        pick("berlin");
        click(ID_LOCATION_PROPERTIES);
        LocationPropertiesActivity properties = startedScreen(LocationPropertiesActivity.class);
        EditText name = (EditText)properties.findViewById(R.id.host_location_name);
        // The name field opens filled with the name of the selected location.
        assertEquals("Berlin", name.getText().toString());
        name.setText("Home town");
        properties.findViewById(R.id.host_save).performClick();
        // After saving, idle lets the main screen pick up the new name before the button text is
        // read.
        idle();
        assertEquals("Home town", buttonText());
    }
}
