/*
 * Retrofit service interface for two remote endpoints: a GET search that sends latitude and
 * longitude as query parameters and returns a list of results, and a POST that sends login data as
 * the JSON body and returns a token.
 */
package de.velravik.restapi.parkopedia;

import de.velravik.restapi.parkopedia.data.AuthToken;
import de.velravik.restapi.parkopedia.data.LoginData;
import de.velravik.restapi.parkopedia.data.Spaces;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ParkopediaAPI {
    @GET("/api/search/")
    Call<List<Spaces>> searchAroundPos(@Query("lat") double lat, @Query("lng") double lon);

    @POST("/api/tokens/")
    Call<AuthToken> login(@Body LoginData loginData);
}
