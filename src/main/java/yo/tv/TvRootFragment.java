package yo.tv;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import yo.app.R;
import yo.host.Host;
import yo.host.ui.location.LocationSearchActivity;
import yo.host.ui.options.SettingsActivity;
import yo.lib.model.location.LocationManager;

/**
 * Holds the stage and, over its left side, the navigation panel. The panel opens on start and on
 * the menu or left key while the stage has the focus.
 */
public class TvRootFragment extends Fragment {
    private static final int REQUEST_LOCATION_SEARCH = 1;
    private TvFragment myTvFragment;
    private NavigationFragment myNavigationFragment;
    private boolean myIsNavigationOpen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tv_root, container, false);
        myTvFragment = (TvFragment) getChildFragmentManager().findFragmentById(R.id.tv_stage_fragment);
        myNavigationFragment = (NavigationFragment) getChildFragmentManager().findFragmentById(R.id.tv_navigation_fragment);

        View stageView = myTvFragment.getView();
        stageView.setFocusable(true);
        stageView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    openNavigation();
                }
                return true;
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        openNavigation();
    }

    public TvFragment getTvFragment() {
        return myTvFragment;
    }

    private void openNavigation() {
        if (!myIsNavigationOpen) {
            setNavigationOpen(true);
        }

        // The row of the selected location takes the focus, so the selection stays as it is.
        LocationManager lm = Host.geti().getModel().getLocationManager();
        VerticalGridView list = myNavigationFragment.getLocationList();
        list.setSelectedPosition(((LocationListAdapter) list.getAdapter()).findIndexForLocationId(lm.resolveId(lm.getSelectedId())));
        list.requestFocus();
    }

    public void closeNavigation() {
        if (!myIsNavigationOpen) {
            return;
        }
        setNavigationOpen(false);
        myTvFragment.getView().requestFocus();
    }

    private void setNavigationOpen(boolean open) {
        myIsNavigationOpen = open;
        myNavigationFragment.onTransitionPrepare(open);
        myNavigationFragment.onTransitionStart();
        myNavigationFragment.setEnabled(open);
        myNavigationFragment.getView().setVisibility(open ? View.VISIBLE : View.GONE);
        // On entering, this records the location that back restores.
        myNavigationFragment.onTransitionEnd(open);
    }

    /**
     * With the panel open, back restores the location selected on opening and closes the panel.
     * Returns false when the panel is closed, so the activity handles back.
     */
    public boolean handleBackPress() {
        if (!myIsNavigationOpen) {
            return false;
        }
        myNavigationFragment.beforeBackClose();
        closeNavigation();
        return true;
    }

    public void openSearchActivity() {
        startActivityForResult(new Intent(getActivity(), LocationSearchActivity.class), REQUEST_LOCATION_SEARCH);
    }

    public void openSettingsActivity() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCATION_SEARCH && resultCode == Activity.RESULT_OK) {
            myNavigationFragment.addLocation(data.getStringExtra(LocationSearchActivity.EXTRA_LOCATION_ID),
                    data.getStringExtra(LocationSearchActivity.EXTRA_LOCATION_NAME));
        }
    }
}
