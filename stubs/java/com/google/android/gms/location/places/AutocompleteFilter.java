// Stand-in for play-services-places' com.google.android.gms.location.places.AutocompleteFilter (no
// registry serves play-services-places). The code only declares a field of this type.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
