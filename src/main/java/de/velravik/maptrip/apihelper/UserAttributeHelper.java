/*
 * Typed accessors for waypoint user attributes, which are stored as strings: booleans as "1" or
 * "0", numbers in their Java toString form, and Serializable objects as Java serialization encoded
 * with Android Base64. Each getter parses what the matching setter wrote.
 */
package de.velravik.maptrip.apihelper;

import android.util.Base64;

import de.velravik.android.api.Waypoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserAttributeHelper 
{
    
    /**
     * Only the exact string "1" reads as true; "0", "true" or any other text reads as false.
     */
    public static boolean getBoolean( Waypoint waypoint, String name ) 
    {
    	String val = waypoint.getUserAttribute( name );

    	if( val.equals("1") == true ) return true;
    	else return false;
    }
    public static void setBoolean( Waypoint waypoint, String name, boolean value ) 
    {
    	String val = "0";
    	
    	if(value) val = "1";
    	waypoint.setUserAttribute( name, val );
    }
    
    /**
     * Returns -1 when the attribute cannot be parsed or the read throws, so a stored -1 and a
     * missing value look the same; getInt and getLong follow the same rule.
     */
    public static double getDouble( Waypoint waypoint, String name ) 
    {
    	double result = -1; 
    	try
    	{
    		result =  Double.parseDouble( waypoint.getUserAttribute( name ) ); 
    	}catch(Exception ex){};
    	
    	return result;
    }
    public static void setDouble( Waypoint waypoint, String name, double value ) 
    {
    	waypoint.setUserAttribute( name, Double.toString( value ) );
    }    
    
    public static int getInt( Waypoint waypoint, String name ) 
    {
    	int result = -1; 
    	try
    	{
    		result =  Integer.parseInt( waypoint.getUserAttribute( name ) ); 
    	}catch(Exception ex){};
    	
    	return result;
    }
    public static void setInt( Waypoint waypoint, String name, int value ) 
    {
    	waypoint.setUserAttribute( name, Integer.toString( value ) );
    }
    
	public static long getLong( Waypoint waypoint, String name ) 
	{
    	long result = -1; 
    	try
    	{
    		result =  Long.parseLong( waypoint.getUserAttribute( name ) ); 
    	}catch(Exception ex){};
    	
    	return result;
	}
    public static void setLong( Waypoint waypoint, String name, long value ) 
    {
    	waypoint.setUserAttribute( name, Long.toString( value ) );
    }
    	
    	
	/**
	 * A null waypoint yields an empty string instead of a lookup.
	 */
	public static String getString( Waypoint waypoint, String name ) 
	{
		if( waypoint == null ) return ""; 
		
		return waypoint.getUserAttribute( name );
	}
    public static void setString( Waypoint waypoint, String name, String value ) 
    {
    	// A null value leaves any earlier attribute in place rather than overwriting it.
    	if( value == null ) return;
    	
    	waypoint.setUserAttribute( name, value );
    }
    
	/**
	 * Any decoding or class-loading failure is printed and turns into a null result, while
	 * setSerializedObject passes IOException on to the caller.
	 */
	public static Object getSerializedObject( Waypoint waypoint, String name ) 
	{
		Object object = null; 
		try 
		{
			object = fromSerializedString( waypoint.getUserAttribute( name ) );
		}
		catch (Exception e) 
		{  
			e.printStackTrace();  
		}

		return object;
	}

    public static void setSerializedObject( Waypoint waypoint, String name, Serializable object ) throws IOException 
    {
        waypoint.setUserAttribute( name, toSerializedString( object ) );
    }
    
    /**
     * Reverses toSerializedString: Base64 text back to bytes, then one object read from them.
     */
    private static Object fromSerializedString( String s ) throws IOException, ClassNotFoundException
    {
        byte[] data = Base64.decode( s, Base64.DEFAULT );
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        
        return o;
    }

    private static String toSerializedString( Serializable object ) throws IOException 
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.close();
        
        return new String( Base64.encode( baos.toByteArray(), Base64.DEFAULT ) );
    }
	
   
}
