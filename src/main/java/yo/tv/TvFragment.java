/*
 * Creates and starts an App in the TV role when the view is made, and gives the App's stage view
 * as this fragment's view; the App is disposed when the fragment is destroyed.
 */
package yo.tv;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import yo.app.App;

/**
 * Shows the App's stage on TV.
 */
public class TvFragment extends Fragment {
    private App myApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myApp = new App(getActivity(), App.ROLE_TV);
        myApp.start();
        return myApp.getView().getStageView();
    }

    @Override
    public void onDestroy() {
        myApp.dispose();
        super.onDestroy();
    }

    public App getApp() {
        return myApp;
    }
}
