/*
 * TV entry activity: it sets the device profile to TV on construction, shows the TV layout and
 * gives the root fragment the first chance to handle back presses.
 */
package yo.tv;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

import rs.lib.DeviceProfile;

import yo.app.R;

public class TvActivity extends Activity {

    public TvActivity() {
        // Set in the constructor, before onCreate inflates any layout.
        DeviceProfile.isTv = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.tv_activity);

        // Volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
        TvRootFragment rootFragment = (TvRootFragment) getFragmentManager().findFragmentById(R.id.tv_root_fragment);

        // Default back handling runs only when the root fragment returns false.
        if (!rootFragment.handleBackPress()) {
            // not handled by the root fragment
            super.onBackPressed();
        }
    }
}
