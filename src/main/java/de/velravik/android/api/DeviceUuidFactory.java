/*
 * Produces a per-device UUID that persists across restarts, along with the device id reported by
 * TelephonyManager. The UUID is held in a static field and is computed at most once per process,
 * under a lock on the class. On the first run it is derived from hardware identifiers and written
 * to a SharedPreferences file. Later runs read it back from that file. getInstance keeps one
 * cached instance, and the getters only read state that the constructor has already set.
 */
package de.velravik.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

class DeviceUuidFactory {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Shared by all instances. It stays null until the first constructor run finishes, and every
     * later construction reuses it.
     */
    protected static UUID uuid;
    
    /**
     * Stays the empty string if a telephony lookup throws, because each lookup catches the
     * exception and leaves the field unchanged.
     */
    private String mIMEI = "";
    
    private Context mContext;
    private static DeviceUuidFactory instance = null;

    /**
     * Checks uuid once before taking the class lock and again inside it. A second thread that
     * waits on the lock then sees the value the first thread stored and does not derive a new one.
     */
    private DeviceUuidFactory(Context context) {
    	mContext = context;
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                	// One hard-coded package name keeps the shared file "device_id.xml". Any other
                	// package gets its own file, so a package "a.b" reads "device_id_a.b.xml".
                	SharedPreferences prefs = mContext.getSharedPreferences( PREFS_FILE, 0);
                	if(!mContext.getPackageName().equals("de.mapandroute.android.vnavi")){
                		prefs = mContext.getSharedPreferences( "device_id_" + mContext.getPackageName() + ".xml", 0);
                	}
                    final String id = prefs.getString(PREFS_DEVICE_ID, null );
                    // A stored id is reused as it is. UUID.fromString throws
                    // IllegalArgumentException for a malformed string, and that exception escapes
                    // the constructor.
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);

                        try {
                        	TelephonyManager tm = (TelephonyManager) mContext
                    				.getSystemService(Context.TELEPHONY_SERVICE);
                        	mIMEI = tm.getDeviceId();
                        } catch (Exception e) {

                        }
                        
                    } else {
                        // id scheme of the vnavi package
                    	if(mContext.getPackageName().equals("de.mapandroute.android.vnavi")){
		                	// For the hard-coded package, the first available of these is used:
		                	// the WiFi MAC, then ANDROID_ID (with a telephony fallback for one
		                	// specific value), then a random UUID.
		                	String macAddress = null;
		                    try {
		                        WifiManager wifiMan = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		                        WifiInfo wifiInfo = wifiMan.getConnectionInfo(); 
		                        macAddress = wifiInfo.getMacAddress();
		                        // A null MAC makes equals throw a NullPointerException. The catch
		                        // below handles it the same way as the sentinel value: no MAC.
		                        if (macAddress.equals("02:00:00:00:00:00")) {
		                        	macAddress = null;
		                        }
		                    } catch (Exception e) {
		                    	macAddress = null;
		                    }
		                	
		                    String ANDROID_ID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		                    try {
		                        
		                        if(macAddress != null) {
		                            // nameUUIDFromBytes is name-based, so the same MAC always
		                            // yields the same UUID.
		                            uuid = UUID.nameUUIDFromBytes(macAddress.getBytes("utf8"));
		                        }
		                        else {
		                            if ( ANDROID_ID == null ) {
		                                // A random UUID cannot be derived again. It stays stable
		                                // only because it is written to the prefs file below.
		                                uuid = UUID.randomUUID();
		                            }
		                            else {
		                            	if("9774d56d682e549c".equals(ANDROID_ID))
		                            	{
		                            		// ANDROID_ID shared by many devices, use the device id instead
		                            		TelephonyManager tm = (TelephonyManager) mContext
		                    				.getSystemService(Context.TELEPHONY_SERVICE);

		                            		String simSERIAL = null;
		                            		try {
		                            			// Only SecurityException is caught here, so any
		                            			// other failure of getDeviceId escapes the
		                            			// constructor.
		                            			simSERIAL = tm.getDeviceId();
		                            		} catch (SecurityException e) {
		                            		}

		                            		if(simSERIAL != null)
		                            			uuid = UUID.nameUUIDFromBytes(simSERIAL.getBytes("utf8"));
		                            		else
		                            			uuid = UUID.randomUUID();
		                            	}
		                            	else
		                            		uuid = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes("utf8"));
		                            }
		                        }
		                    } catch (UnsupportedEncodingException e) {
		                        throw new RuntimeException(e);
		                    }
                    	}
                    	else {
                    		// For every other package, all available identifiers are concatenated
                    		// into one string before hashing.
                    		String macAddress = null;
		                    String deviceIDString = "";
		                    
		                    
		                    try {
		                        WifiManager wifiMan = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		                        WifiInfo wifiInfo = wifiMan.getConnectionInfo(); 
		                        macAddress = wifiInfo.getMacAddress();
		                        
		                        if (macAddress.equals("02:00:00:00:00:00")) {
		                        	macAddress = null;
		                        }
		                        
		                    } catch (Exception e) {
		                    	macAddress = null;
		                    }
		                    String simID = null;
		                    
		                    try {

		                    	TelephonyManager tm = (TelephonyManager) mContext
		                				.getSystemService(Context.TELEPHONY_SERVICE);

		                    	simID = tm.getDeviceId();
		                    	mIMEI = simID;

		                    } catch (Exception e) {
		                    }
		                    
		                    String ANDROID_ID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		                    
		                    try {
		                    
			                    // The order is MAC, ANDROID_ID, Build.SERIAL, then the device id,
			                    // so "m" + "a" + "s" + "d" gives "masd". The package name is
			                    // appended last, so the same hardware yields a different UUID for
			                    // each package.
			                    if(macAddress != null)
			                    	deviceIDString += macAddress;
			                    if(ANDROID_ID != null)
			                    	deviceIDString += ANDROID_ID;
			                    
			                    if(Build.SERIAL != null)  {
			                    	deviceIDString += Build.SERIAL;
			                    }
			                    if(simID != null)
			                    	deviceIDString += simID;
			                    // When no identifier is found, a random UUID string is used as the
			                    // base. The result is then not reproducible without the prefs
			                    // file.
			                    if(deviceIDString.isEmpty())
			                    	deviceIDString = UUID.randomUUID().toString();
			                    
			                    deviceIDString += mContext.getPackageName();
			                    // An unsupported charset name is wrapped in a RuntimeException,
			                    // which fails construction.
			                    uuid = UUID.nameUUIDFromBytes(deviceIDString.getBytes("utf8"));
		                    
			                } catch (UnsupportedEncodingException e) {
			                    throw new RuntimeException(e);
		                    }
                    	}
                        // Write the value out to the prefs file
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString() ).apply();
                    }
                } else {
                	// Another thread set uuid while this one waited for the lock, so only the IMEI
                	// is read here.
                	try {
                    	TelephonyManager tm = (TelephonyManager) mContext
                				.getSystemService(Context.TELEPHONY_SERVICE);

                    	mIMEI = tm.getDeviceId();

                    } catch (Exception e) {
                    }
                }
            }
        } else {
        	// Later constructions still refresh the IMEI, since it is an instance field and is not
        	// shared.
        	try {
            	TelephonyManager tm = (TelephonyManager) mContext
        				.getSystemService(Context.TELEPHONY_SERVICE);

            	mIMEI = tm.getDeviceId();

            } catch (Exception e) {
            }
        }
    }

    public String getDeviceIdString() {
    	return uuid.toString();
    }
    public UUID getDeviceUuid() {
        return uuid;
    }
    
    public String getIMEI(){
    	return mIMEI;
    }
    

    /**
     * Only the context passed on the first call is kept. Contexts passed on later calls are
     * ignored.
     */
    public static DeviceUuidFactory getInstance(Context context){
    	if(instance == null){
    		instance = new DeviceUuidFactory(context);
    	}
    	return instance;
    }
    
}
