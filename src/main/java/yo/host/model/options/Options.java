package yo.host.model.options;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import rs.lib.D;

/**
 * The options, kept as a small JSON file in the app's private storage: location ids, home and
 * selected ids, geolocation flag (LocationManager), tutorial complete, launch count, rate-click
 * time (OptionsGeneral) and the names of the kept locations.
 */
public class Options {
    private static final Options ourInstance = new Options();

    public static Options geti() {
        return ourInstance;
    }

    private File myFile;
    private JSONObject myJson = new JSONObject();

    public void load(Context context) {
        myFile = new File(context.getFilesDir(), "options.json");
        myJson = new JSONObject();
        if (!myFile.exists()) {
            return;
        }
        try {
            myJson = new JSONObject(new String(Files.readAllBytes(myFile.toPath()), "UTF-8"));
        } catch (IOException | JSONException e) {
            D.severeStackTrace("options not read: " + e);
        }
    }

    public JSONObject getJson() {
        return myJson;
    }

    /** A null value removes the key. */
    public void put(String key, Object value) {
        try {
            myJson.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Saves the options. */
    public void invalidate() {
        try (FileOutputStream out = new FileOutputStream(myFile)) {
            out.write(myJson.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            D.severeStackTrace("options not saved: " + e);
        }
    }

    @Override
    public String toString() {
        return myJson.toString();
    }
}
