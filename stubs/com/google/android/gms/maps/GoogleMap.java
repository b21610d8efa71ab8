// Stand-in for the maps library's GoogleMap: no tiles are drawn; it keeps the camera position and
// the markers it is given and writes them as text into the view of its MapView.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final TextView view;
    private CameraUpdate camera;
    private final List<MarkerOptions> markers = new ArrayList<>();

    GoogleMap(TextView view) {
        this.view = view;
    }

    /** Moves the camera at once. */
    public void animateCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    private void show() {
        StringBuilder sb = new StringBuilder();
        if (camera != null) sb.append(camera.target).append(" zoom ").append(camera.zoom);
        for (MarkerOptions m : markers) sb.append('\n').append(m);
        view.setText(sb);
    }
}
