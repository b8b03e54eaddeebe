package yo.host.ui.options;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.model.location.LocationManager;

/** The geolocation option. */
public class SettingsActivity extends Activity {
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
                lm.setGeoLocationEnabled(isChecked);
                lm.apply();
                Options.geti().invalidate();
            }
        });
    }
}
