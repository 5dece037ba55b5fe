// Stand-in for play-services-places' com.google.android.gms.location.places.PlaceBuffer (no registry
// serves play-services-places). The answer to a place lookup: its status and the places found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer implements Result {

    private final Status status;
    private final List<Place> places;
    private final CharSequence attributions;

    PlaceBuffer(Status status, List<Place> places, CharSequence attributions) {
        this.status = status;
        this.places = places;
        this.attributions = attributions;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Place get(int index) {
        return places.get(index);
    }

    /** The third-party attributions to show with the places (null when there are none). */
    public CharSequence getAttributions() {
        return attributions;
    }
}
