/*
 * Gson model for one search result item, with address and distance both kept as strings.
 */
package de.velravik.restapi.parkopedia.data;

import com.google.gson.annotations.SerializedName;

public class Spaces {
    @SerializedName("address")
    String address;
    @SerializedName("distance")
    String distance;
}
