package de.velravik.maptrip.favorites.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Single;

/**
 * Builds "City, Street HouseNo". Falls back to the formatted position when nothing remains.
 */
public class FormatAddressFavoriteSave implements UseCase<Waypoint, Single<String>> {

    @Override
    public Single<String> execute(@NonNull Waypoint waypoint) {
        return Single.fromCallable(() -> formatAddress(waypoint));
    }

    private String formatAddress(Waypoint wp) {
        if (wp == null) {
            return "";
        }
        // Example: city "Bonn", street "Markt", house "3" gives "Bonn, Markt 3". With no city,
        // "Markt 3" is the result, since the separator follows only a city.
        final StringBuffer address = new StringBuffer();
        if (wp.getCity() != null) {
            address.append(wp.getCity());
        }
        final String street = wp.getStreet();
        if (street != null && !street.isEmpty()) {
            if (address.length() > 0) {
                address.append(", ");
            }
            address.append(street);
        }

        final String houseNumber = wp.getHouseNo();
        // a house number of "0" is treated as missing
        if (houseNumber != null && !houseNumber.isEmpty()
            && !houseNumber.equals("0")) {
            address.append(" ").append(houseNumber);
        }
        String addressString = address.toString()
                                      .trim();
        // Reached when city, street and house number are all missing or empty.
        if (addressString.length() == 0) {
            addressString = WaypointHelper.formatPosition(wp);
        }
        return addressString;
    }
}
