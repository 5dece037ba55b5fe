// Stand-in for play-services-maps' com.google.android.gms.maps.OnMapReadyCallback (play-services-maps is
// served only from 17.0.0, AndroidX-era).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
