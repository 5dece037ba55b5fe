// Stand-in for play-services-maps' com.google.android.gms.maps.MapFragment (play-services-maps is served
// only from 17.0.0, AndroidX-era). A framework Fragment; the code only declares fields of this type.
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {
}
