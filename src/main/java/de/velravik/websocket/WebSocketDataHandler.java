/*
 * Receives server pushes for this device over a shared WebSocketManager connection and reports
 * back on them. It is a singleton that registers itself as the manager's listener when first
 * created. init must run before messages can be matched, since it stores the device id and
 * listener used by parse. Each text message is cut to its outermost JSON object, HTML-unescaped
 * and parsed. The listener is notified when the message carries an "olr" value and lists this
 * device's id. sendOLRInfo reports the outcome, and uninit drops the connection and references.
 */
package de.velravik.websocket;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import de.velravik.android.api.ApiHelper;
import de.velravik.util.Log;
import de.mapandroute.android.vnavi.R;
import de.tavendo.autobahn.WebSocketHandler;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketDataHandler extends WebSocketHandler {

	private static WebSocketDataHandler instance;
	private Context context;
	private String deviceId;
	private WebSocketDataHandlerListener listener;
	private WebSocketManager webSocketManager = WebSocketManager.Instance();

	private WebSocketDataHandler() {
		super();
		// Auto-reconnect is configured before the listener is attached, so closes seen later
		// schedule a reconnect.
		webSocketManager.setAutoReconnectInterval(5000);
		webSocketManager.setListener(this);
	}

	public static WebSocketDataHandler Instance() {
		if (instance == null) 
			instance = new WebSocketDataHandler();
		return instance;
	}



	/**
	 * The connect URL is the server_websocket string resource plus id and URL-encoded model name
	 * query parameters.
	 */
	public void init(Context iContext, WebSocketDataHandlerListener iListener) {
		context = iContext; 
		deviceId = ApiHelper.Instance().getDeviceId();
		listener = iListener;
		String modelName = URLEncoder.encode(Build.MODEL);
		// This is set again because uninit calls disconnect, which resets the interval to 0.
		// Without it, a reconnect after uninit would not auto-reconnect.
		webSocketManager.setAutoReconnectInterval(5000);
		boolean startNext = webSocketManager.connect(context.getString(R.string.server_websocket) + "?id=" + deviceId + "&name=" +modelName);
		Log.i("WebSocketDataHandler", "init connected " + startNext); 
	}

	@Override
	public void onOpen() {
		Log.i("WebSocketDataHandler", "onOpen"); 
	}


	@Override
	public void onTextMessage(String payload) {
		Log.i("WebSocketDataHandler", "onTextMessage" + payload);
		parse(payload);
	}


	public void parse(String data) {


		if (data == null) return;

		// Text outside the first "{" and the last "}" is discarded. For example, "x{\"a\":1}y"
		// becomes "{\"a\":1}".
		int startpos = data.indexOf("{");
		if (startpos == -1) return;

		int endpos = data.lastIndexOf("}");
		if (endpos == -1) return;

		data = data.substring(startpos, endpos + 1);

		// Html.fromHtml turns HTML entities such as &quot; back into characters before JSON
		// parsing.
		Spanned spannedText = Html.fromHtml(data);

		data = spannedText.toString();

		JSONObject mainObject;
		try {
			mainObject = new JSONObject(data); 
			String olrBase64 = null;
			try {
				// A missing "olr" key leaves olrBase64 null, so the message is ignored.
				olrBase64 = mainObject.getString("olr");
			} catch (JSONException jsone) {}
			if (olrBase64 != null && listener != null) {
				// A missing or non-array "id" throws, and the outer catch ignores the whole
				// message. Only the first matching id notifies the listener.
				JSONArray ids = mainObject.getJSONArray("id");
				for (int i = 0; i < ids.length(); i++) {
					if (deviceId.equals(ids.getString(i))) {
						listener.newOLRAvailable(olrBase64);
						break;
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Sends {"device":{"id":..,"name":..},"status":"olr_ok"} on success, or "olr_error" otherwise.
	 */
	public void sendOLRInfo(boolean success) {
		JSONObject jsonToSend = new JSONObject();
		try {

			JSONObject device = new JSONObject();
			device.put("id", deviceId); 
			device.put("name", Build.MODEL);
			jsonToSend.put("device", device);
			jsonToSend.put("status", success ? "olr_ok" : "olr_error"); 
		} catch (JSONException e) {
			return;
		}
		webSocketManager.sendMessage(jsonToSend.toString());

	}

	public void uninit() {
		webSocketManager.disconnect();
		context = null;
		listener = null;
	}
}
