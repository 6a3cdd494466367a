// Stands in for the Places SDK's Place (not served by a registry): the members the app calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();

    CharSequence getAddress();
}
