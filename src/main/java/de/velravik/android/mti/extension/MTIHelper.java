package de.velravik.android.mti.extension;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import de.velravik.android.mti.enums.ApiError;

/**
 * 
 * This is internal class for sending and receiving messages to MapTripInfo service through Intent broadcast mechanism.
 * Commands are being sent to service with Broadcast Action "de.velravik.MTI.command" and receives of results and callbacks
 * is performed by BroadcastReceiver which is being registered for Broadcast Action "de.velravik.MTI.listener".
 * Both actions contain String with JSON message put as an extra "json". MTIHelper also includes a failsafe
 * "timeout timer" that delivers a TIMEOUT response for init and findServer commands if no answer arrives in time.
 * 
 */
public class MTIHelper {

	public static final String BROADCAST_PREFIX = "de.velravik.MTI.";
	private static Context appContext;
	private static MTIReceiver mtiReceiver;
	private static Handler timeoutHandler;
	private static String json;

	static {
		System.loadLibrary("mti");
	}

	/**
	 * Native method for distributing JSON string to MTI module
	 * @param jsonString data in JSON format
	 */
	protected static native void receiveMTIMessage(String jsonString);

	/**
	 * Sends a broadcast to MTI service.
	 * @param jsonString data in JSON format
	 */
	protected static void sendMTIMessage(String jsonString) {
		if (appContext == null) return;
		
    	try {
	        MTIJsonData requestData = new MTIJsonData(jsonString);
	        String commandId = requestData.getCommandId();
	        String responseId = null;
			if (commandId.equalsIgnoreCase("Api.init")) {
				responseId = "ApiListener.initResult";
			} else if (commandId.equalsIgnoreCase("Api.findServer")) {
				responseId = "ApiListener.findServerResult";
			}
			if (responseId != null) {
		        MTIJsonData response = new MTIJsonData();
		        response.setCommandId(responseId);
		        response.setRequestId(requestData.getRequestId());
		        response.setReturnCode(ApiError.TIMEOUT.getIntVal());
		        json = response.getJSON();
		        startTimeout(5000);
			}
		} catch (Exception e) {
		}

		Intent messageIntent = new Intent();
		messageIntent.setAction("de.velravik.MTI.command");
		messageIntent.putExtra("json", jsonString);
		appContext.sendBroadcast(messageIntent);
	}

	/**
	 * Initializes MTIHelper static class and registers the receiver for messages from MTI.
	 */
	public static void initialize(Context context) {
		if (mtiReceiver != null) {
			appContext.unregisterReceiver(mtiReceiver);
		}
		appContext = context;
		mtiReceiver = new MTIReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("de.velravik.MTI.listener");
        appContext.registerReceiver(mtiReceiver, filter);
	}

	/**
	 * Uninitialize helper class.
	 */
	public static void uninitialize() {
		if (appContext == null) return;
		if (mtiReceiver != null) {
			appContext.unregisterReceiver(mtiReceiver);
			mtiReceiver = null;
		}
		appContext = null;
	}

	/**
	 * Removes the handler from handler queue.
	 */
	static void resetTimeout() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacksAndMessages(null);
		}
	}

	private static void startTimeout(int delay) {
		if (timeoutHandler == null) {
			timeoutHandler = new Handler(Looper.getMainLooper());
		}
		timeoutHandler.removeCallbacksAndMessages(null);
		timeoutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (json != null) {
					receiveMTIMessage(json);
				}
				json = null;
			}
		}, delay);
	}

}
