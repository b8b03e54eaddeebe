/*
 * Activity with one checkbox bound to LocationManager's geolocation flag, which starts from the
 * stored value. Each change stores the flag and calls apply(), so that listeners get onChange. It
 * then writes Options to disk. Checking the box also requests the fine location permission when it
 * is not granted yet.
 */
package yo.host.ui.options;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.model.location.LocationManager;

/** The geolocation option; turning it on asks for the location permission when not granted. */
public class SettingsActivity extends Activity {
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Host.geti().init(this);
        setContentView(R.layout.host_settings);

        final LocationManager lm = Host.geti().getModel().getLocationManager();
        CheckBox geoLocation = (CheckBox) findViewById(R.id.host_geolocation);
        geoLocation.setChecked(lm.isGeoLocationEnabled());
        geoLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The flag is stored and saved before any permission prompt, whatever the user
                // later answers.
                lm.setGeoLocationEnabled(isChecked);
                lm.apply();
                Options.geti().invalidate();
                // Only turning the option on asks; checkSelfPermission() and requestPermissions()
                // are Activity methods from API level 23.
                if (isChecked && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                }
            }
        });
    }

    /** The header reads the permission again on LocationManager.onChange. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs whether the permission was granted or denied, dispatching onChange again so
        // listeners read the state afresh.
        Host.geti().getModel().getLocationManager().apply();
    }
}
