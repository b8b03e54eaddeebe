/*
 * Tests Host and the LocationManager it holds: how the ID_HOME alias resolves, how apply()
 * corrects the selection and what survives a new init or load. setUp() sets up the host with the
 * application context before each test. Each scenario changes the manager through setters and then
 * calls apply(), after which its state and change events are checked.
 */
package yo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    private Context myContext;

    @Before
    public void setUp() {
        myContext = RuntimeEnvironment.getApplication();
        // Runs before each test, so every test starts from an initialised host model.
        Host.geti().init(myContext);
    }

    @Test
    public void resolveIdFallsBackToDefaultUntilHomeIsSet() {
        LocationManager lm = Host.geti().getModel().getLocationManager();
        // A one-element array lets the anonymous listener count events, because captured locals
        // must be effectively final.
        final int[] changes = {0};
        lm.onChange.add(new EventListener() {
            @Override
            public void onEvent(Event e) {
                changes[0]++;
            }
        });
        assertEquals(Location.ID_HOME, lm.getSelectedId());
        // A fresh host selects the ID_HOME alias and has no home id.
        assertNull(lm.getHomeId());
        String defaultId = LocationInfoCollection.geti().getAll().get(0).getId();
        // With no home set, ID_HOME resolves to the id of the first entry in
        // LocationInfoCollection.
        assertEquals(defaultId, lm.resolveId(Location.ID_HOME));
        assertEquals("1005", lm.resolveId("1005"));
        // Concrete ids resolve to themselves, and null resolves to null.
        assertNull(lm.resolveId(null));

        lm.setHomeId("1003");
        lm.apply();
        assertEquals("1003", lm.resolveId(Location.ID_HOME));
        // setHomeId and apply together send exactly one change event.
        assertEquals(1, changes[0]);
    }

    @Test
    public void aSelectionNeitherHomeNorListedBecomesHome() {
        LocationManager lm = Host.geti().getModel().getLocationManager();
        lm.setHomeId("1003");
        lm.add("1004");
        lm.setSelectedId("1003");
        lm.apply();
        // The home id is a valid selection.
        assertEquals("1003", lm.getSelectedId());
        lm.setSelectedId("1004");
        lm.apply();
        // An id added to the list is a valid selection too.
        assertEquals("1004", lm.getSelectedId());
        lm.setSelectedId("1005");
        lm.apply();
        // An id that is neither home nor in the list is turned into the ID_HOME alias on apply().
        assertEquals(Location.ID_HOME, lm.getSelectedId());
    }

    @Test
    public void optionsAreKeptAcrossStart() {
        LocationManager lm = Host.geti().getModel().getLocationManager();
        int launches = OptionsGeneral.getLaunchCount();
        assertFalse(OptionsGeneral.isRateClickedExpired());
        // A second init with the application context leaves the launch count unchanged, unlike the
        // load() call below.
        Host.geti().init(myContext.getApplicationContext());
        assertEquals(launches, OptionsGeneral.getLaunchCount());

        lm.setHomeId("1003");
        lm.add("1004");
        lm.add("1007");
        lm.setSelectedId("1007");
        lm.setGeoLocationEnabled(false);
        LocationInfoCollection.geti().get("1007").setName("Harbour");
        lm.apply();
        Options.geti().invalidate();
        OptionsGeneral.setTutorialComplete(true);
        OptionsGeneral.setRateClickedGmt();

        // A new start reads everything back from storage.
        Host.geti().load(myContext);
        // The manager is fetched again, so the checks read the state load() produced.
        lm = Host.geti().getModel().getLocationManager();
        assertEquals("1003", lm.getHomeId());
        assertEquals(Arrays.asList("1004", "1007"), lm.getIds());
        assertEquals("1007", lm.getSelectedId());
        assertFalse(lm.isGeoLocationEnabled());
        // A custom location name is read back from storage with everything else.
        assertEquals("Harbour", LocationInfoCollection.geti().get("1007").getName());
        assertTrue(OptionsGeneral.isTutorialComplete());
        // After setRateClickedGmt(), the rate click reads as expired once load() has run.
        assertTrue(OptionsGeneral.isRateClickedExpired());
        // load() counts one more launch than the first init recorded.
        assertEquals(launches + 1, OptionsGeneral.getLaunchCount());
    }
}
