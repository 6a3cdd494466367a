/*
 * Gson model for the token pair inside the login response: the access token and the refresh token.
 */
package de.velravik.restapi.parkopedia.data;

import com.google.gson.annotations.SerializedName;

public class AuthTokenResult {
    @SerializedName("token")
    String token;
    @SerializedName("refreshToken")
    String refreshToken;
}
