/*
 * Gson model with an address and a distance, both read as strings.
 */
package de.velravik.restapi.parkopedia.data;

import com.google.gson.annotations.SerializedName;

public class Space {
    @SerializedName("address")
    String address;
    @SerializedName("distance")
    String distance;
}
