package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Stands in for the support library's fragment activity: a platform Activity whose fragment
 * lookup hands on to the platform FragmentManager.
 */
public class FragmentActivity extends Activity {

    public SupportFragmentManager getSupportFragmentManager() {
        return new SupportFragmentManager(getFragmentManager());
    }

    public static class SupportFragmentManager {
        private final FragmentManager mManager;

        SupportFragmentManager(FragmentManager manager) {
            mManager = manager;
        }

        public Fragment findFragmentById(int id) {
            return mManager.findFragmentById(id);
        }
    }
}
