/*
 * Process-wide singleton of shipped locations keyed by id. It keeps file order because it uses a
 * LinkedHashMap, and it is loaded from the asset on each Host.load().
 */
package yo.lib.model.location;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The locations shipped in assets/locations.txt, one "id<TAB>name" per line; the first line is
 * the default location.
 */
public class LocationInfoCollection {
    private static final LocationInfoCollection ourInstance = new LocationInfoCollection();

    public static LocationInfoCollection geti() {
        return ourInstance;
    }

    private final LinkedHashMap<String, LocationInfo> myInfos = new LinkedHashMap<String, LocationInfo>();

    public void load(Context context) {
        // Cleared first, so a reload drops earlier entries together with any names set on them.
        // LocationManager's constructor then sets the stored names again.
        myInfos.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("locations.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                // Lines without exactly one tab are skipped. A repeated id replaces the earlier
                // info but keeps the position where that id first appeared.
                if (parts.length == 2) {
                    myInfos.put(parts[0], new LocationInfo(parts[0], parts[1]));
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset throws, so the start fails instead of running without
            // locations.
            throw new RuntimeException(e);
        }
    }

    /** Null for an unknown id. */
    public LocationInfo get(String id) {
        return myInfos.get(id);
    }

    public List<LocationInfo> getAll() {
        // A new list on each call, so callers cannot change the map through it.
        return new ArrayList<LocationInfo>(myInfos.values());
    }
}
