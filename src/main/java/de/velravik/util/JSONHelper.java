/*
 * Reads a double or string field from a JSONObject, returning 0.0 or an empty string instead of
 * throwing whenever org.json raises JSONException, for example for a missing field.
 */
package de.velravik.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper
{
	public static double getJsonDouble(JSONObject jObject, String fieldName)
	{
    	double val;
     	try
     	{
     		val = jObject.getDouble(fieldName);
     	} 
     	catch (JSONException e) 
     	{
     		val = 0.0;
     	}
    	
     	return val;
	}


	public static String getJsonString(JSONObject jObject, String fieldName)
	{
    	String val;
     	try
     	{
     		val = jObject.getString(fieldName);
     	} 
     	catch (JSONException e) 
     	{
     		val = "";
     	}
    	
     	return val;
	}
}
