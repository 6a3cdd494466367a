/*
 * Process-wide mutable flags, all false at startup, that any code can set and read; nothing here
 * resets or synchronizes them.
 */
package de.velravik.util;

public class Globals 
{    	
	public static boolean ADD_NEW_FAVORITE	= false;
    public static boolean NAVIGATE_TO_NEW_FAVORITE = false;
    public static boolean SET_HOME_ADDRESS 	= false;
    public static boolean SET_WORK_ADDRESS 	= false;
    public static boolean SET_EXPRESSFAV1_ADDRESS 	= false;
    public static boolean SET_EXPRESSFAV2_ADDRESS 	= false;
    public static boolean ADD_NEW_STOPOVER = false;
    
}
