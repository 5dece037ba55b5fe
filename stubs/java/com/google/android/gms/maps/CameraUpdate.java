// Stand-in for play-services-maps' com.google.android.gms.maps.CameraUpdate (play-services-maps is served
// only from 17.0.0, AndroidX-era). A move of the camera: a new target, a new zoom, or both.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** The new target; null keeps the current one. */
    final LatLng target;
    /** The new zoom; NaN keeps the current one. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
