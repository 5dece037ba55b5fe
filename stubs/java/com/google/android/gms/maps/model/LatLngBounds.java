// Stand-in for play-services-maps' com.google.android.gms.maps.model.LatLngBounds (play-services-maps is
// served only from 17.0.0, AndroidX-era). The code only declares a field of this type (set to null).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    private LatLngBounds() {
    }
}
