// Stand-in for play-services-maps' com.google.android.gms.maps.model.BitmapDescriptorFactory
// (play-services-maps is served only from 17.0.0, AndroidX-era).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The standard marker pin. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor("default");
    }
}
