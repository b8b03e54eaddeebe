package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for the maps library's map fragment: a platform Fragment whose view is the stand-in
 * map view.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMap = new GoogleMap(inflater.getContext());
        return mMap.getView();
    }

    /** Calls back on the main looper; a view not yet attached runs it after its first layout. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        getView().post(() -> callback.onMapReady(mMap));
    }
}
