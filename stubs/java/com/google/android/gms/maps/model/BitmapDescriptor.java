// Stand-in for play-services-maps' com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps
// is served only from 17.0.0, AndroidX-era). The image a marker is drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /** The marker image: "default" for the standard pin. */
    final String image;

    BitmapDescriptor(String image) {
        this.image = image;
    }
}
