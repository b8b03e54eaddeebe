/*
 * Drives TvActivity with a home location and two more, checking that the location menu's buttons
 * change LocationManager and how focus selects a location. Rows follow the manager's order with
 * home first; the menu acts on the focused row. Selection follows focus only after a delay, which
 * the tests step through by moving the main looper's clock. Back restores the selection and closes
 * the navigation panel, and a second back finishes the activity.
 */
package yo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rs.lib.DeviceProfile;
import yo.app.R;
import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;

@RunWith(RobolectricTestRunner.class)
public class TvActivityTest {
    private LocationManager myLm;
    private ActivityController<TvActivity> myController;
    private TvActivity myActivity;
    private VerticalGridView myList;

    @Before
    public void setUp() {
        // Host must be initialised before its model and location manager are read.
        Host.geti().init(RuntimeEnvironment.getApplication());
        myLm = Host.geti().getModel().getLocationManager();
        myLm.setHomeId("1001");
        myLm.add("1002");
        myLm.add("1003");
        // Home 1001 is row 0, then 1002 and 1003 as rows 1 and 2.
        myLm.apply();
        // Runs the activity through create, start and resume, so the list is laid out before the
        // tests read its rows.
        myController = Robolectric.buildActivity(TvActivity.class).setup();
        myActivity = myController.get();
        myList = (VerticalGridView) myActivity.findViewById(R.id.location_list);
    }

    @After
    public void tearDown() {
        // Its App drops weather loads still on their way.
        myController.pause().stop().destroy();
        // TvActivity sets this static flag; other tests run as a phone.
        DeviceProfile.isTv = false;
    }

    private void idle(int ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void moveAndDeleteReachLocationManager() {
        assertEquals("London", ((TextView) myList.getChildAt(0)).getText().toString());
        assertTrue(myList.getChildAt(2).requestFocus());
        LocationMenuView menu = (LocationMenuView) myActivity.findViewById(R.id.navigation_location_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Row 2 is the last, so there is no down button.
        assertEquals(View.GONE, menu.downButton.getVisibility());

        menu.upButton.performClick();
        // Moving 1003 up puts it ahead of 1002.
        assertEquals(Arrays.asList("1003", "1002"), myLm.getIds());

        menu.deleteBetaButton.performClick();
        assertEquals(Arrays.asList("1002"), myLm.getIds());
        // Deleting removes the focused 1003 and leaves home alone.
        assertEquals("1001", myLm.getHomeId());

        myList.getChildAt(1).performClick();
        assertEquals(View.GONE, myActivity.findViewById(R.id.tv_navigation_fragment).getVisibility());
    }

    @Test
    public void movingARowToTheTopKeepsEveryLocation() {
        assertTrue(myList.getChildAt(1).requestFocus());
        ((LocationMenuView) myActivity.findViewById(R.id.navigation_location_menu)).upButton.performClick();
        // Moving row 1 above home makes 1002 the home, and the old home 1001 comes first among the
        // other ids.
        assertEquals("1002", myLm.getHomeId());
        assertEquals(Arrays.asList("1001", "1003"), myLm.getIds());
    }

    @Test
    public void delayedSelectionAndRestoreOnBack() {
        myList.getChildAt(1).requestFocus();
        idle(500);
        myList.getChildAt(2).requestFocus();
        idle(999);
        // Focus went to row 1 at 0 ms and to row 2 at 500 ms; at 1499 ms nothing is selected yet,
        // so the first focus never selects.
        assertEquals(Location.ID_HOME, myLm.getSelectedId());
        idle(1);
        // At 1500 ms, 1000 ms after the last focus change, row 2's 1003 becomes selected.
        assertEquals("1003", myLm.getSelectedId());

        myActivity.onBackPressed();
        // Back returns the selection to 1001 and hides the navigation panel; only a second back
        // finishes the activity.
        assertEquals("1001", myLm.getSelectedId());
        assertEquals(View.GONE, myActivity.findViewById(R.id.tv_navigation_fragment).getVisibility());
        myActivity.onBackPressed();
        assertTrue(myActivity.isFinishing());
    }
}
