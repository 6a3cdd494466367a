// Stands in for the Places SDK's PlaceBuffer (not served by a registry): a request's status and places.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer implements Result, Releasable {
    private final Status mStatus;
    private final List<Place> mPlaces;

    public PlaceBuffer(Status status, List<Place> places) {
        mStatus = status;
        mPlaces = places;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public Place get(int index) {
        return mPlaces.get(index);
    }

    @Override
    public void release() {
    }
}
