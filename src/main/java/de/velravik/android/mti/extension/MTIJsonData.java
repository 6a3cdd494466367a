package de.velravik.android.mti.extension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This is internal class for handling commands from app to MTI and callbacks from MTI to app through service and broadcast.
 * Class is doing parsing of requested commandId, params and returning results from MTI. Theirs are sent by String in JSON format.
 * Commands are being sent to service (MapTripInfo-service) with Intent Action "de.velravik.MTI.command" and receives of results 
 * and callbacks from MTI are performed by BroadcastReceiver which is registered for Intent Action "de.velravik.MTI.listener".
 * 
 */
public class MTIJsonData {

	private static final String COMMAND = "command";
	private static final String RETURN_CODE = "returnCode";
	private static final String PARAMS = "params";
	private static final String REQUEST_ID = "requestId";

	private String commandId = null;
	private Map<String, Boolean> paramsBoolean = null;
	private Map<String, Double> paramsDouble = null;
	private Map<String, Integer> paramsInteger = null;
	private Map<String, Integer[]> paramsIntegerArray = null;
	private Map<String, String> paramsString = null;
	private Integer requestId = null;
	private Integer returnCode = null;
	private String jsonString;

	/**
	 * Used to parse a received result String from MTI.
	 * 
	 * @param jsonString
	 *            result in JSON format from MTI. If null, nothing is parsed.
	 */
	public MTIJsonData(String jsonString) {
		parse(jsonString);
	}

	/**
	 * Used to create a request for MTI.
	 */
	public MTIJsonData() {
	}

	public void parse(String jsonString) {
		if (jsonString == null) return;
		
		this.jsonString = jsonString;
		try {
			JSONObject jsonData = new JSONObject(jsonString);
			commandId = jsonData.getString(COMMAND);
			try {
				requestId = jsonData.getInt(REQUEST_ID);
			} catch (JSONException ignore) {
			}
			try {
				returnCode = jsonData.getInt(RETURN_CODE);
			} catch (JSONException ignore) {
			}
			JSONObject jsonParams = jsonData.getJSONObject(PARAMS);
			paramsString = new HashMap<String, String>();
			paramsDouble = new HashMap<String, Double>();
			paramsInteger = new HashMap<String, Integer>();
			paramsIntegerArray = new HashMap<String, Integer[]>();
			paramsBoolean = new HashMap<String, Boolean>();
			Iterator<String> iterator = jsonParams.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object obj = jsonParams.get(key);				
				if (obj.getClass().equals(String.class)) {
					String param =  jsonParams.getString(key);
					paramsString.put(key, param);
				}
				else if (obj.getClass().equals(Double.class)) {
					double param =  jsonParams.getDouble(key);
					paramsDouble.put(key, param);
				}
				else if (obj.getClass().equals(Integer.class)) {
					int param =  jsonParams.getInt(key);
					paramsInteger.put(key, param);
				}
				else if (obj.getClass().equals(Boolean.class)) {
					boolean param =  jsonParams.getBoolean(key);
					paramsBoolean.put(key, param);
				}
				else if (obj.getClass().equals(JSONArray.class)) {
					JSONArray array = jsonParams.getJSONArray(key);
					Integer[] param = new Integer[array.length()];
					for (int i = 0; i < array.length(); i++) {
						param[i] = array.getInt(i);
					}
					paramsIntegerArray.put(key, param);
				}
			}
		} catch (JSONException ignore) {
		}
	}

	/**
	 * This method formats all fields in this class to a JSON string to be
	 * passed to MTI.
	 * 
	 * @return JSON string, or null if no commandId is set
	 */
	public String getJSON() {
		if (commandId == null) return null;

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put(COMMAND, commandId);
			if (requestId != null) {
				jsonData.put(REQUEST_ID, requestId);
			}
			if (returnCode != null) {
				jsonData.put(RETURN_CODE, returnCode);
			}
			
			JSONObject jsonParams = new JSONObject();
			if (paramsString != null) {
				for (String key : paramsString.keySet()) {
					String param = paramsString.get(key);
					jsonParams.put(key, param);
				}
			}
			if (paramsDouble != null) {
				for (String key : paramsDouble.keySet()) {
					double param = paramsDouble.get(key);
					jsonParams.put(key, param);
				}
			}
			if (paramsInteger != null) {
				for (String key : paramsInteger.keySet()) {
					int param = paramsInteger.get(key);
					jsonParams.put(key, param);
				}
			}
			if (paramsIntegerArray != null) {
				for (String key : paramsIntegerArray.keySet()) {
					JSONArray param = new JSONArray();
					for (Integer value : paramsIntegerArray.get(key)) {
						param.put(value);
					}
					jsonParams.put(key, param);
				}
			}
			if (paramsBoolean != null) {
				for (String key : paramsBoolean.keySet()) {
					boolean param = paramsBoolean.get(key);
					jsonParams.put(key, param);
				}
			}
			jsonData.put(PARAMS, jsonParams);
		} catch (JSONException ignore) {
		}

		return jsonData.toString();
	}

	/**
	 * Returns the JSON string this object was parsed from.
	 * 
	 * @return JSON string passed to parse, or null
	 */
	public String getInitJSON() {
		return jsonString;
	}

	/**
	 * Get the commandId that function requested. 
	 * Usually Api.XXX 
	 * 
	 * @return String
	 */
	public String getCommandId() {
		return commandId;
	}

	/**
	 * Get the method name (commands name without the class name) 
	 * Just the substring behind the first "."
	 * 
	 * @return method name, or null if no commandId is set
	 */
	public String getMethodId() {
		if (commandId == null) return null;
		int pos = commandId.indexOf(".");
		
		return commandId.substring(pos + 1); 
	}

	/**
	 * Get the Id assigned by application and echoed by MTI 
	 * when calling a UI function.
	 * 
	 * @return Integer
	 */
	public Integer getRequestId() {
		return requestId;
	}

	/**
	 * Get the return code that was returned asynchronously
	 * 
	 * @return Integer
	 */
	public Integer getReturnCode() {
		return returnCode;
	}

	/**
	 * Get a parameter value as boolean. 
	 * @param key as String	 
	 * @return boolean value of requested parameter
	 */
	public Boolean getBooleanParam(String key) {
		if (paramsBoolean == null) return null;
		return paramsBoolean.get(key);
	}

	/**
	 * Get a parameter value as double.  
	 * @param key as String	 
	 * @return double value of requested parameter
	 */
	public Double getDoubleParam(String key) {
		if (paramsDouble == null) return null;
		return paramsDouble.get(key);
	}

	/**
	 * Get a parameter value as Integer. 
	 * @param key as String	 
	 * @return integer value of requested parameter
	 */
	public Integer getIntParam(String key) {
		if (paramsInteger == null) return null;
		return paramsInteger.get(key);
	}

	/**
	 * Get a parameter value as Integer array. 
	 * @param key as String	 
	 * @return integer array value of requested parameter
	 */
	public Integer[] getIntArrayParam(String key) {
		if (paramsIntegerArray == null) return null;
		return paramsIntegerArray.get(key);
	}

	/**
	 * Get a parameter value as String. 
	 * @param key as String	 
	 * @return String value of requested parameter
	 */
	public String getStringParam(String key) {
		if (paramsString == null) return null;
		return paramsString.get(key);
	}

	/**
	 * Set the commandId from registered apiListener 
	 * e.g. Api.guideToDestination, MapViewerListener.onMapBackButtonPressed
	 * 
	 * @param commandId as String
	 */
	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	/**
	 * Set an identification set by the application
	 * @param requestId 
	 */
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * Set an result code as callback from MTI to application
	 */
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * Adds a parameter, replacing an existing one with the same key.
	 * @param key as String
	 * @param param as String
	 */
	public void addParam(String key, String param) {
		if (paramsString == null) {
			paramsString = new HashMap<String, String>();
		}
		if (paramsString.containsKey(key)) {
			paramsString.remove(key);
		}
		paramsString.put(key, param);
	}

	/**
	 * Adds a parameter, replacing an existing one with the same key.
	 * @param key as String
	 * @param param as integer
	 */
	public void addParam(String key, int param) {
		if (paramsInteger == null) {
			paramsInteger = new HashMap<String, Integer>();
		}
		if (paramsInteger.containsKey(key)) {
			paramsInteger.remove(key);
		}
		paramsInteger.put(key, param);
	}

	/**
	 * Adds a parameter, replacing an existing one with the same key.
	 * @param key as String
	 * @param param as integer array
	 */
	public void addParam(String key, Integer[] param) {
		if (paramsIntegerArray == null) {
			paramsIntegerArray = new HashMap<String, Integer[]>();
		}
		if (paramsIntegerArray.containsKey(key)) {
			paramsIntegerArray.remove(key);
		}
		paramsIntegerArray.put(key, param);
	}

	/**
	 * Adds a parameter, replacing an existing one with the same key.
	 * @param key as String
	 * @param param as double
	 */
	public void addParam(String key, double param) {
		if (paramsDouble == null) {
			paramsDouble = new HashMap<String, Double>();
		}
		if (paramsDouble.containsKey(key)) {
			paramsDouble.remove(key);
		}
		paramsDouble.put(key, param);
	}

	/**
	 * Adds a parameter, replacing an existing one with the same key.
	 * @param key as String
	 * @param param as boolean
	 */
	public void addParam(String key, boolean param) {
		if (paramsBoolean == null) {
			paramsBoolean = new HashMap<String, Boolean>();
		}
		if (paramsBoolean.containsKey(key)) {
			paramsBoolean.remove(key);
		}
		paramsBoolean.put(key, param);
	}

	private Class getJSONType(String input) {
		if (input.matches("true|false")) {
			return Boolean.class;
		}
		else if (input.matches("[0-9]+\\.[0-9]+")) {
			return Double.class;
		}
		else if (input.matches("[0-9]+")) {
			return Integer.class;
		} else {
			return String.class;
		}
	}
}
