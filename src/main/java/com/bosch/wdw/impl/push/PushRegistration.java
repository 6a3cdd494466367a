package com.bosch.wdw.impl.push;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.bosch.wdw.PushConfig;
import com.bosch.wdw.impl.log.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PushRegistration class establishes the connection to the push server.
 */
public class PushRegistration {

	private static final Logger log = Logger.getInstance();
	private static final String TAG = PushRegistration.class.getSimpleName();

    /**
     * Register a device to the push server.
     *
     * @param token       The token is necessary to send push messages to the correct device
     * @param pushConfig  The pushConfig has all variant information that are necessary to send push messages.
     * @throws IOException Exception for various IO possibilities.
     * @throws JSONException Exception for the JSON compilation.
     */
	static void register(String token, PushConfig pushConfig) throws IOException, JSONException {
		// Declared outside the try so finally can close whatever was opened.
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		BufferedWriter writer = null;

		try {
			JSONObject deviceJson = new JSONObject();
			deviceJson.put("deviceType", "ANDROID");
			deviceJson.put("deviceToken", token);
			deviceJson.put("alias", "");
			deviceJson.put("operatingSystem", "android");
			deviceJson.put("osVersion", Build.VERSION.RELEASE);

			if (log.getLevel() <= Log.INFO)
				log.info(TAG, "Object for registration: " + deviceJson.toString());

			// The endpoint is the server URL plus "/rest/registry/device", so a trailing slash on
			// the server URL gives a double slash.
			urlConnection = (HttpURLConnection) new URL(pushConfig.getPushServerURL().toString() + "/rest/registry/device").openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // Basic auth built from the variant id and variant secret.
            urlConnection.setRequestProperty("Authorization", basicAuth(pushConfig.getVariantID(), pushConfig.getVariantSecret()));
            urlConnection.setRequestMethod("POST");
			// Only the connect timeout is set, to 30 s; reading the response uses the connection
			// default.
			urlConnection.setConnectTimeout(30000);
            urlConnection.connect();

			out = urlConnection.getOutputStream();

			writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			writer.write(deviceJson.toString());
			writer.flush();
			
			if (log.getLevel() <= Log.INFO)
				log.info(TAG, "Registration response: " + urlConnection.getResponseCode());

			// Only 200 counts as success; any other code becomes an IOException with no message.
			if (urlConnection.getResponseCode() != 200) {
				throw new IOException();
			}
		} catch (JSONException | IOException e) {
			log.errorWithCause(TAG, "Push registration error", e);
			// Logged here and then rethrown, so the caller still gets the original exception.
			throw e;
		} finally {
			if (writer != null) {
				writer.close();
			}

			if (out != null) {
				out.close();
			}
			
			// closeConnection opens and closes the input stream, then disconnects.
			closeConnection(urlConnection);
		}
	}

    /**
     * Call this to unregister the device from the push server.
     *
     * @param token       Token of the device
     * @param pushConfig  The pushConfig has all variant information that are necessary to send push messages.
     * @throws IOException Exception for various IO possibilities.
     */
	static void unregister(String token, PushConfig pushConfig) throws IOException {
		HttpURLConnection urlConnection = null;

		try {
            // The token is appended as the last path segment exactly as given, with no URL
            // encoding.
            urlConnection = (HttpURLConnection) new URL(pushConfig.getPushServerURL().toString() + "/rest/registry/device/" + token).openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Authorization", basicAuth(pushConfig.getVariantID(), pushConfig.getVariantSecret()));
            urlConnection.setRequestMethod("DELETE");
			urlConnection.setConnectTimeout(30000);
            urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();

			if (log.getLevel() <= Log.INFO)
				log.info(TAG, "Deregistration response code: " + responseCode);

			// Deregistration counts as successful only on 204 No Content.
			if (responseCode != 204) {
				log.error(TAG, "Device deregistration failed: " + responseCode);
				throw new IOException("Response code: " + responseCode);
			} else {
				if (log.getLevel() <= Log.INFO) 
					log.info(TAG, "Device deregisterd: ResponseCode " + urlConnection.getResponseCode() + " ResponseMessage: " + urlConnection.getResponseMessage());
			}
		} finally {
			closeConnection(urlConnection);
		}
	}
	
	/**
	 * Opens and closes the response stream before disconnecting; getInputStream throws IOException
	 * for an error response, and that is ignored here.
	 */
	private static void closeConnection(HttpURLConnection connection) throws IOException {
		if (connection != null) {
			try {
				InputStream in = connection.getInputStream();
				in.close();
			} catch (IOException e) {
				// No readable response body for an error response.
			} finally {
				connection.disconnect();
			}
		}
	}

	/**
	 * Example: "id" and "pw" give "Basic aWQ6cHc="; NO_WRAP keeps the header value on a single
	 * line.
	 */
	private static String basicAuth(String username, String password) {
		final String credentials = username + ":" + password;
		final byte[] credentialBytes = credentials.getBytes(Charset.forName("UTF-8"));
		return "Basic " + Base64.encodeToString(credentialBytes, Base64.NO_WRAP);
	}
}
