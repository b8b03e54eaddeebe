package yo.lib.model.location;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.util.RsUtil;
import yo.host.Host;
import yo.host.model.options.Options;

/**
 * The location list, home and selected ids and the geolocation option. Read from Options when
 * made; apply() stores them (with the names of the kept locations) back and dispatches onChange.
 */
public class LocationManager {
    public Signal onChange = new Signal();

    private final ArrayList<String> myIds = new ArrayList<String>();
    private String myHomeId;
    private String mySelectedId;
    private boolean myGeoLocationEnabled;

    public LocationManager() {
        JSONObject json = Options.geti().getJson();
        JSONArray ids = json.optJSONArray("ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            myIds.add(ids.optString(i));
        }
        myHomeId = json.optString("homeId", null);
        mySelectedId = json.optString("selectedId", Location.ID_HOME);
        myGeoLocationEnabled = json.optBoolean("geoLocationEnabled", true);

        JSONObject names = json.optJSONObject("names");
        if (names != null) {
            Iterator<String> keys = names.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                LocationInfo info = LocationInfoCollection.geti().get(id);
                if (info != null) {
                    info.setName(names.optString(id));
                }
            }
        }
    }

    public ArrayList<String> getIds() {
        return myIds;
    }

    /** An id already kept, in the list or as home, is not added again. */
    public void add(String id) {
        if (!myIds.contains(id) && !id.equals(myHomeId)) myIds.add(id);
    }

    /** Empties the list and the home, so that a reorder can store any id again. */
    public void clear() {
        myIds.clear();
        myHomeId = null;
    }

    public String getHomeId() {
        return myHomeId;
    }

    public void setHomeId(String id) {
        myHomeId = id;
    }

    public String getSelectedId() {
        return mySelectedId;
    }

    public void setSelectedId(String id) {
        mySelectedId = id;
    }

    /**
     * ID_HOME gives the home id or, while no home is set, the default location so that a name can
     * always be shown. Other ids (and null) are returned as they are.
     */
    public String resolveId(String id) {
        if (!Location.ID_HOME.equals(id)) {
            return id;
        }
        if (myHomeId != null) {
            return myHomeId;
        }
        return LocationInfoCollection.geti().getAll().get(0).getId();
    }

    public boolean isGeoLocationEnabled() {
        return myGeoLocationEnabled;
    }

    public void setGeoLocationEnabled(boolean b) {
        myGeoLocationEnabled = b;
    }

    /** True when a platform location provider (gps or network) is on. */
    public boolean isAndroidGeoLocationEnabled() {
        android.location.LocationManager lm = (android.location.LocationManager) Host.geti().getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Stores the state into Options (saved by Options.invalidate()) and dispatches onChange. A
     * selected id that is neither ID_HOME, home nor listed becomes ID_HOME.
     */
    public void apply() {
        if (!Location.ID_HOME.equals(mySelectedId) && !RsUtil.equal(mySelectedId, myHomeId) && !myIds.contains(mySelectedId)) {
            mySelectedId = Location.ID_HOME;
        }
        HashMap<String, String> names = new HashMap<String, String>();
        ArrayList<String> kept = new ArrayList<String>(myIds);
        kept.add(myHomeId);
        kept.add(resolveId(mySelectedId));
        for (String id : kept) {
            LocationInfo info = LocationInfoCollection.geti().get(id);
            if (info != null) {
                names.put(id, info.getName());
            }
        }
        Options options = Options.geti();
        options.put("ids", new JSONArray(myIds));
        options.put("homeId", myHomeId);
        options.put("selectedId", mySelectedId);
        options.put("geoLocationEnabled", myGeoLocationEnabled);
        options.put("names", new JSONObject(names));
        onChange.dispatch(new Event("change"));
    }
}
