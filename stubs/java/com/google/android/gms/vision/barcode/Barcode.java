// Stand-in for play-services-vision's com.google.android.gms.vision.barcode.Barcode (the served 19.0.0 is
// AndroidX-era and not on the class path). The code only makes Barcode.GeoPoint values.
package com.google.android.gms.vision.barcode;

public class Barcode {

    /** A geographic point, as a barcode's GEO content carries it. */
    public static class GeoPoint {

        public double lat;
        public double lng;

        public GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }
}
