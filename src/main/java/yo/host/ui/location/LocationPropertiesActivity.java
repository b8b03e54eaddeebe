/*
 * Activity that shows, in an editable field, the name of the location the selected id resolves to.
 * On save it sets that name on the shared LocationInfo and writes the options to disk.
 */
package yo.host.ui.location;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import yo.app.R;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

/** Renames the selected location. */
public class LocationPropertiesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getModel(), because Host.load() is what creates the model.
        Host.geti().init(this);
        setContentView(R.layout.host_location_properties);

        final LocationManager lm = Host.geti().getModel().getLocationManager();
        // The selected id may be ID_HOME, which has no entry in the collection, so it is resolved
        // before the lookup.
        final LocationInfo info = LocationInfoCollection.geti().get(lm.resolveId(lm.getSelectedId()));
        final EditText name = (EditText) findViewById(R.id.host_location_name);
        name.setText(info.getName());

        findViewById(R.id.host_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setName(name.getText().toString());
                // apply() keeps the name in Options and tells the header.
                lm.apply();
                // apply() only puts values into the Options JSON; this call writes the file.
                Options.geti().invalidate();
                finish();
            }
        });
    }
}
