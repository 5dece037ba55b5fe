// Stand-in for play-services-places' com.google.android.gms.location.places.Places (no registry serves
// play-services-places, and Google has shut down the service it called). No place service is reachable
// here, so the stand-in knows no place ids: every lookup answers, through the PendingResult's callback
// on the main thread, with a PlaceBuffer whose status is "not found" and which holds no place.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;
import java.util.Collections;

public class Places {

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            Status notFound = new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + Arrays.toString(placeIds));
            return PendingResults.immediatePendingResult(
                    new PlaceBuffer(notFound, Collections.<Place>emptyList(), null));
        }
    };

    private Places() {
    }
}
