/*
 * Holds one MTI message in memory and converts it to and from JSON text with the keys command,
 * requestId, returnCode and params. Incoming text goes through parse, which sorts each param into
 * a per-type map by the Java class org.json gives its value; outgoing replies are built with the
 * setters and addParam and turned back into text by getJSON. Each typed getter reads only its own
 * map, so a value is found only when asked for with the type it was parsed or added as. addParam
 * creates a map on first use, parse creates all five at once, and a getter returns null while its
 * map is absent.
 */
package de.velravik.mti;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTIJsonData {
    private static final String COMMAND = "command";
    private static final String PARAMS = "params";
    private static final String REQUEST_ID = "requestId";
    private static final String RETURN_CODE = "returnCode";

    /**
     * Full dotted command such as "VehicleProfile.getVehicleProfile"; its prefix routes the
     * message and its tail is the method id.
     */
    private String commandId = null;
    /**
     * One map per value type; the same key may sit in several maps, and getJSON then writes them
     * into one params object where the map written last wins, e.g. a key in both the string and
     * the integer map comes out as the integer.
     */
    private Map<String, String> paramsString = null;
    private Map<String, Double> paramsDouble = null;
    private Map<String, Integer> paramsInteger = null;
    private Map<String, Integer[]> paramsIntegerArray = null;
    private Map<String, Boolean> paramsBoolean = null;
    /**
     * Boxed so that null can mean absent; getJSON then leaves the key out.
     */
    private Integer requestId = null;
    private Integer returnCode = null;
    /**
     * Raw text given to parse, kept unchanged for getInitJSON; stays null for messages built with
     * setters.
     */
    private String jsonString;

    /**
     * contructor
     */
    public MTIJsonData() {
    }

    /**
     * contructor
     * @param json json
     */
    public MTIJsonData(final String json) {
        // parse catches its own JSON errors, so this constructor does not throw on malformed text;
        // the message simply ends up with fewer fields set, and null text leaves every field null.
        parse(json);
    }

    /**
     * add param
     * @param key key
     * @param val val
     */
    public void addParam(final String key, final String val) {
        if (paramsString == null) {
            paramsString = new HashMap<>();
        }

        // A later value for the same key replaces the earlier one.
        if(paramsString.containsKey(key)) {
            paramsString.remove(key);
        }

        paramsString.put(key, val);
    }

    /**
     * add param
     * @param key key
     * @param val val
     */
    public void addParam(final String key, int val) {
        if (paramsInteger == null) {
            paramsInteger = new HashMap<>();
        }

        if(paramsInteger.containsKey(key)) {
            paramsInteger.remove(key);
        }

        paramsInteger.put(key, val);
    }

    /**
     * add param
     * @param key key
     * @param val val
     */
    public void addParam(final String key, final Integer[] val) {
        // The array is stored by reference, so later changes to it show up in getJSON.
        if (paramsIntegerArray == null) {
            paramsIntegerArray = new HashMap<>();
        }

        if(paramsIntegerArray.containsKey(key)) {
            paramsIntegerArray.remove(key);
        }

        paramsIntegerArray.put(key, val);
    }

    /**
     * add param
     * @param key key
     * @param val val
     */
    public void addParam(final String key, double val) {
        // A float or long argument also widens to this overload, so it is stored and serialized as
        // a double.
        if (paramsDouble == null) {
            paramsDouble = new HashMap<>();
        }

        if(paramsDouble.containsKey(key)) {
            paramsDouble.remove(key);
        }

        paramsDouble.put(key, val);
    }

    /**
     * add param
     * @param key key
     * @param val val
     */
    public void addParam(final String key, boolean val) {
        if (paramsBoolean == null) {
            paramsBoolean = new HashMap<>();
        }

        if(paramsBoolean.containsKey(key)) {
            paramsBoolean.remove(key);
        }

        paramsBoolean.put(key, val);
    }

    /**
     * get boolean param
     * @param key key
     * @return value
     */
    public Boolean getBooleanParam(final String key) {
        // Null both when no boolean was ever stored and when the key is absent, so callers can't
        // tell the two apart.
        if (paramsBoolean == null) {
            return null;
        }
        return paramsBoolean.get(key);
    }

    /**
     * get command id
     * @return command id
     */
    public String getCommandId() {
        return commandId;
    }

    /**
     * get double param
     * @param key key
     * @return value
     */
    public Double getDoubleParam(final String key) {
        if (paramsDouble == null) {
            return null;
        }
        return paramsDouble.get(key);
    }

    /**
     * get initial json string
     * @return json string
     */
    public String getInitJSON() {
        return jsonString;
    }

    /**
     * get int array
     * @param key key
     * @return value
     */
    public Integer[] getIntArrayParam(final String key) {
        if (paramsIntegerArray == null) {
            return null;
        }
        return paramsIntegerArray.get(key);
    }

    /**
     * get int param
     * @param key key
     * @return value
     */
    public Integer getIntParam(final String key) {
        if (paramsInteger == null) {
            return null;
        }
        // Returns the boxed value; callers that assign it to an int, as MTIHandlerVehicleProfile
        // does, need the key to be present, or unboxing throws NullPointerException.
        return paramsInteger.get(key);
    }

    /**
     * get json string
     * @return json string
     */
    public String getJSON() {

        // A message without a command id serializes to null rather than to JSON; requestId and
        // returnCode are optional.
        if (commandId == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(COMMAND, commandId);
            if (requestId != null) {
                json.put(REQUEST_ID, requestId);
            }

            if (returnCode != null) {
                json.put(RETURN_CODE, returnCode);
            }

            // params is written even when no param was added, then as an empty object.
            JSONObject jsonParams = new JSONObject();
            if (paramsString != null) {
                for (String key : paramsString.keySet()) {
                    jsonParams.put(key, paramsString.get(key));
                }
            }

            if (paramsDouble != null) {
                for (String key : paramsDouble.keySet()) {
                    jsonParams.put(key, paramsDouble.get(key));
                }
            }

            if (paramsInteger != null) {
                for (String key : paramsInteger.keySet()) {
                    jsonParams.put(key, paramsInteger.get(key));
                }
            }

            if (paramsBoolean != null) {
                for (String key : paramsBoolean.keySet()) {
                    jsonParams.put(key, paramsBoolean.get(key));
                }
            }

            if (paramsIntegerArray != null) {
                for (String key : paramsIntegerArray.keySet()) {
                    // Integer arrays become JSON arrays, the only nested value this method writes.
                    jsonParams.put(key, new JSONArray(Arrays.asList(paramsIntegerArray.get(key))));
                }
            }

            json.put(PARAMS, jsonParams);
        } catch (JSONException e) {
            // ignore
        }

        // If a put throws part way, whatever was added before it is still returned, e.g. a NaN
        // double makes put throw, and params, added last, is then missing from the text.
        return json.toString();
    }
    /**
     * get method id
     * @return method id
     */
    public String getMethodId() {
        if (commandId == null) {
            return null;
        }

        // Everything after the first dot; with no dot, indexOf gives -1 and the whole id is
        // returned, e.g. "Api.init" gives "init" while "init" stays "init".
        return commandId.substring(commandId.indexOf(".") + 1);
    }

    /**
     * get request id
     * @return request id
     */
    public Integer getRequestId() {
        return requestId;
    }

    /**
     * get return code
     * @return return code
     */
    public Integer getReturnCode() {
        return returnCode;
    }

    /**
     * get string param
     * @param key key
     * @return value
     */
    public String getStringParam(final String key) {
        if (paramsString == null) {
            return null;
        }
        return paramsString.get(key);
    }

    /**
     * parse json
     * @param json json
     */
    public void parse(final String json) {
        if (json == null) {
            return;
        }

        // Stored before parsing, so getInitJSON returns the text even when it turns out not to be
        // valid JSON.
        jsonString = json;

        try {
            JSONObject jsonObj = new JSONObject(json);
            // command is required: if it is missing, getString throws, the outer catch skips
            // everything after it, and commandId and all params stay null.
            commandId = jsonObj.getString(COMMAND);
            // requestId and returnCode are optional; each has its own try so a missing one does
            // not stop the rest of the parse.
            try {
                requestId = jsonObj.getInt(REQUEST_ID);
            } catch (JSONException e) {
                // ignore, if not available
            }
            try {
                returnCode = jsonObj.getInt(RETURN_CODE);
            } catch (JSONException e) {
                // ignore, if not available
            }

            // If params is missing, the exception skips the map creation below, so every typed
            // getter returns null; replies without params end here.
            JSONObject jsonParams = jsonObj.getJSONObject(PARAMS);

            // New maps replace any earlier ones, so calling parse again drops params from an
            // earlier parse or addParam.
            paramsString = new HashMap<>();
            paramsDouble = new HashMap<>();
            paramsInteger = new HashMap<>();
            paramsIntegerArray = new HashMap<>();
            paramsBoolean = new HashMap<>();

            for (Iterator<String> iterator = jsonParams.keys(); iterator.hasNext();) {
                String paramKey = iterator.next();
                // Dispatch is by the class org.json chose when reading the text: 5 becomes
                // Integer, 5.0 Double, "5" String; values of other classes, such as nested
                // objects, numbers beyond the int range or JSON null, are dropped.
                Class<?> paramClass = jsonParams.get(paramKey).getClass();
                if (paramClass.equals(String.class)) {
                    String paramStringValue = jsonParams.getString(paramKey);
                    paramsString.put(paramKey, paramStringValue);
                } else if (paramClass.equals(Double.class)) {
                    double paramDoubleValue = jsonParams.getDouble(paramKey);
                    paramsDouble.put(paramKey, paramDoubleValue);
                } else if (paramClass.equals(Integer.class)) {
                    int paramIntegerValue = jsonParams.getInt(paramKey);
                    paramsInteger.put(paramKey, paramIntegerValue);
                } else if (paramClass.equals(Boolean.class)) {
                    boolean paramBooleanValue = jsonParams.getBoolean(paramKey);
                    paramsBoolean.put(paramKey, paramBooleanValue);
                } else if (paramClass.equals(JSONArray.class)) {
                    // Elements are read with getInt, which converts numbers and numeric strings,
                    // e.g. [1, 2.7] gives {1, 2}; an element it can't convert throws, and this
                    // array and any params not yet reached are left out.
                    JSONArray paramArray = jsonParams.getJSONArray(paramKey);
                    Integer[] paramArrayValue = new Integer[paramArray.length()];
                    for (int i = 0; i < paramArray.length(); i++) {
                        paramArrayValue[i] = paramArray.getInt(i);
                    }
                    paramsIntegerArray.put(paramKey, paramArrayValue);
                }
            }
        } catch (JSONException e) {
            // ignore, if not present (e.g. in response without parameters)
        }
    }

    /**
     * set command id
     * @param commandId command id
     */
    public void setCommandId(final String commandId) {
        this.commandId = commandId;
    }

    /**
     * set request id
     * @param id request id
     */
    public void setRequestId(final int id) {
        this.requestId = id;
    }

    /**
     * set return code
     * @param code return code
     */
    public void setReturnCode(final int code) {
        this.returnCode = code;
    }

    private Class<?> getJSONType(String paramValue) {
        if (paramValue.matches("true|false")) {
            return Boolean.class;
        } else if (paramValue.matches("[0-9]+\\.[0-9]+")) {
            return Double.class;
        } else if (paramValue.matches("[0-9]+")) {
            return Integer.class;
        } else {
            return String.class;
        }
    }
}
