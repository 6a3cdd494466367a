/*
 * Carries the address parts already chosen in an ordered search and is the input of the three
 * history use cases. The constructors set country; country, city and ZIP; or all four fields,
 * leaving the rest null.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class GetHistoryParam {

    /**
     * An empty value lifts the country restriction in GetHistoryCityItems.
     */
    @Nullable
    public String mCountry;

    @Nullable
    public String mCity;

    @Nullable
    public String mZIP;

    @Nullable
    public String mStreet;

    public GetHistoryParam(@NonNull String country) {
        mCountry = country;
    }

    public GetHistoryParam(@NonNull String country, @NonNull String city, @NonNull String zip) {
        mCountry = country;
        mCity = city;
        mZIP = zip;
    }

    public GetHistoryParam(@NonNull String country,
                           @NonNull String city,
                           @NonNull String zip,
                           @NonNull String street) {
        mCountry = country;
        mCity = city;
        mZIP = zip;
        mStreet = street;
    }
}
