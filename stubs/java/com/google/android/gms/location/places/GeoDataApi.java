// Stand-in for play-services-places' com.google.android.gms.location.places.GeoDataApi (no registry
// serves play-services-places). Looks places up by id.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface GeoDataApi {

    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);
}
