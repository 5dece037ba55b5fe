// Stand-in for play-services-places' com.google.android.gms.location.places.Place (no registry serves
// play-services-places; play-services-location 16 lacks it). A place: its address and coordinates.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getAddress();

    LatLng getLatLng();
}
