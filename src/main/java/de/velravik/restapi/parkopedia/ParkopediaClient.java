/*
 * Builds one Retrofit service for the remote API at API_BASE_URL. It uses Gson with a fixed date
 * pattern and an OkHttp client that runs the signing interceptor and then a basic logging
 * interceptor. Credentials passed to the setters go into that shared interceptor, so they apply to
 * every later request made through the object returned by getApi.
 */
package de.velravik.restapi.parkopedia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ParkopediaClient {
    public static final String API_BASE_URL = "https://api.parkopedia.com";

    private OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private ParkopediaInterceptor interceptor;

    private ParkopediaAPI api;

    public ParkopediaClient() {
        Gson gson = new GsonBuilder()
                .setDateFormat("YYYYMMDDHHMM")
                .create();
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(API_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson));
        interceptor = new ParkopediaInterceptor();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Application interceptors run in the order they are added, so the logger sees the request
        // after the sig and cid parameters and any Authorization header have been added.
        httpClient.addInterceptor(interceptor);
        httpClient.addInterceptor(logging);
        builder.client(httpClient.build());
        api = builder.build().create(ParkopediaAPI.class);
    }

    public ParkopediaAPI getApi() {
        return api;
    }

    public void setAuthToken(String authToken) {
        interceptor.setAuthToken(authToken);
    }
    public void setClientIdAndSecret(String cid, String secret) {
        interceptor.setClientIdAndSecret(cid, secret);
    }
}
