// Stand-in for play-services-maps' com.google.android.gms.maps.model.Marker (play-services-maps is served
// only from 17.0.0, AndroidX-era). A marker on a GoogleMap, made from MarkerOptions.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;

    /** A marker from options, kept in map's list of markers. */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    /** Takes the marker off its map. */
    public void remove() {
        synchronized (map) {
            map.remove(this);
        }
    }

    /** Shows the marker's info window (its title). */
    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
