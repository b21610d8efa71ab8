// Stand-in for the maps library's SupportMapFragment: a support-v4 Fragment showing a stand-in
// MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext(), null);
        return mapView;
    }

    /** null until the fragment's view exists. */
    public GoogleMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }
}
