// Stand-in for play-services-maps' com.google.android.gms.maps.GoogleMap (play-services-maps is served
// only from 17.0.0, AndroidX-era). The map of a SupportMapFragment, drawn nowhere: it keeps its map type,
// its markers, its camera (target and zoom) and its click listeners.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    /** Removes all markers. */
    public void clear() {
        synchronized (markers) {
            markers.clear();
        }
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** Nothing is drawn, so the animation ends where it starts: at the new camera. */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private synchronized void apply(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = Math.max(2.0f, Math.min(21.0f, update.zoom));
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }
}
