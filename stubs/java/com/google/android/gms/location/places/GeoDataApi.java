// Stands in for the Places SDK's GeoDataApi (not served by a registry): the Google service is not reachable from
// the host, so every request finishes at once with a failed status and no results.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;

public class GeoDataApi {
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return PendingResults.immediatePendingResult(
                new PlaceBuffer(new Status(CommonStatusCodes.API_NOT_CONNECTED), Collections.<Place>emptyList()));
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                 LatLngBounds bounds, AutocompleteFilter filter) {
        return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(
                new Status(CommonStatusCodes.API_NOT_CONNECTED), Collections.<AutocompletePrediction>emptyList()));
    }
}
