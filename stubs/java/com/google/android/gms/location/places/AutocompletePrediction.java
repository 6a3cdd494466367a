// Stands in for the Places SDK's AutocompletePrediction (not served by a registry): the members the app calls.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
    CharSequence getFullText(CharacterStyle matchStyle);

    String getPlaceId();

    String getDescription();
}
