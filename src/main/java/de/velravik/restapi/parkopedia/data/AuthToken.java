/*
 * Gson model for the login response: a status string and a nested result that holds the tokens.
 */
package de.velravik.restapi.parkopedia.data;

import com.google.gson.annotations.SerializedName;

public class AuthToken {
    @SerializedName("status")
    String status;
    @SerializedName("result")
    AuthTokenResult result;
}
