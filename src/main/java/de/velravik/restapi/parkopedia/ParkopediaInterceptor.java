/*
 * Signs each outgoing request. The query parameters, the client id and the URL path are collected
 * into a sorted map, and the secret followed by each key and value in key order is concatenated.
 * The uppercase hex MD5 of that string is then appended as a sig parameter together with cid. A
 * bearer Authorization header is added only when an auth token has been set. Credentials are plain
 * fields, set through ParkopediaClient and read on every call.
 */
package de.velravik.restapi.parkopedia;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class ParkopediaInterceptor implements Interceptor {
    private String authToken;
    private String secret;
    private String cid;

    public ParkopediaInterceptor() {}

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // A TreeMap keeps keys in natural String order, so the signed string does not depend on
        // the order in which the URL lists its parameters.
        TreeMap tmap = new TreeMap();
        HttpUrl url = originalRequest.url();
        Set<String> queryParameterNames = url.queryParameterNames();
        if (queryParameterNames != null) {
            for (String key : queryParameterNames) {
                String value = url.queryParameter(key);
                // A value longer than 32 characters is signed through its own 32-character MD5 hex
                // digest instead of its raw text.
                if (value.length() > 32) {
                    value = md5(value);
                }
                tmap.put(key, value);
            }
        }
        // Putting cid after the loop replaces any query parameter that is also named cid.
        tmap.put("cid", cid);
        String path = url.encodedPath();
        // A single trailing slash is removed, so "/api/search/" is signed as "/api/search".
        if (path.endsWith("/") == true) {
            path = path.substring(0, path.length()-1);
        }
        tmap.put("_path", path);
        // Example: secret "s", lat=1.0, lng=2.0, cid "c" and path "/api/search" sort as _path,
        // cid, lat, lng, because '_' comes before lowercase letters. They give
        // "s_path/api/searchcidclat1.0lng2.0", which is then hashed.
        String str = secret;
        for (Object key : tmap.keySet()) {
            str += "" + (String)key + (String) tmap.get(key);
        }
        String sig = md5(str);
        // sig and cid are appended to the original URL, and the existing query parameters are kept
        // as they are.
        Request.Builder requestBuilder = originalRequest.newBuilder().url(originalRequest.url().newBuilder().addQueryParameter("sig", sig).addQueryParameter("cid", cid).build());
        if (authToken != null) {
            requestBuilder.header("Authorization", "bearer " + authToken);
        }

        return chain.proceed(requestBuilder.build());
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setClientIdAndSecret(String cid, String secret) {
        this.secret = secret;
        this.cid = cid;
    }

    private static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // "%02X" writes each byte as two uppercase hex digits, so a 16-byte digest becomes 32
            // characters.
            for (byte entry : digest.digest(s.getBytes()))
                sb.append(String.format("%02X", entry));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

}
