/*
 * Records sensor readings and GPS fixes as semicolon-separated lines in a new timestamped CSV file
 * under the logs folder of the given user data path. start opens the file and registers this
 * object with a new sensor manager and, if one exists, with the shared location manager. Each
 * callback then writes one line: a tag, the values, and the current time in milliseconds, but only
 * while logging is enabled. stop clears that flag, closes the file and unregisters both listeners,
 * and start calls it first when a logger already exists.
 */
package de.velravik.maptrip.apihelper;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateFormat;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwLocationManager;
import de.velravik.android.api.IwSensorManager;
import de.velravik.android.api.IwSensorManagerListener;
import de.velravik.util.FileLogger;

import java.io.File;
import java.util.Date;

public class IwSensorLogger implements IwSensorManagerListener, IwLocationListener {

	private FileLogger mFileLogger = null;
	private IwSensorManager mSensorManager = null;
	/**
	 * Checked by every callback before writing; stop clears it before closing the file so that
	 * late callbacks write nothing.
	 */
	private boolean mFileLoggingEnabled=false;
	private IwLocationManager mIwLocationManager;

	
	public void start(Context context, String userdatapath) {
		if(mFileLogger != null) stop();
		mFileLoggingEnabled=true;
		
		// Each run gets its own file, e.g. sensor_<date>_<hh>_<mm>_<ss>.csv, with underscores
		// instead of colons between the time fields.
		String datestring = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
		String path=userdatapath + "/logs/";
		new File(path).mkdirs();
		String logfile = path + "sensor_"+datestring+".csv";
		mFileLogger = new FileLogger();
		mFileLogger.open(logfile, 3000000);
		mSensorManager = new IwSensorManager(context);
		mSensorManager.setSensorInterval(100);
		mSensorManager.addListener(this);
		mSensorManager.startUpdateAllSensors();
		mIwLocationManager=ApiHelper.Instance().getLocationManager();
		// Without a location manager only sensor lines are logged and no GPS lines appear.
		if(mIwLocationManager!=null){
			mIwLocationManager.addListener(this);
		}
	}	
	
	public void stop() {
		mFileLoggingEnabled=false;
		if(mFileLogger != null) mFileLogger.close();
		if(mIwLocationManager!=null){
			mIwLocationManager.removeListener(this);
		}
		
		if(mSensorManager != null) {
			mSensorManager.stopUpdate();
			mSensorManager.removeListener(this);
		}
	}
	
	@Override
	public void orientationChange(float heading, float pitch, float roll, float accuracy) {
		// A line reads e.g. ORIEN;heading;pitch;roll;accuracy;millis, the same tag-first layout as
		// the other lines.
		if(mFileLoggingEnabled) mFileLogger.writeToFileLn("ORIEN;" + heading + ";" + pitch + ";" + roll + ";" + accuracy + ";"+System.currentTimeMillis());
	}

	@Override
	public void gpsDisabled() {
		
	}

	@Override
	public void gpsEnabled() {
		
	}

	@Override
	public void gpsFix(boolean fix) {
		
	}

	@Override
	public void newGPSLocation(Location loc) {
		if(mFileLoggingEnabled){
			// Fixes from any provider other than "gps" are dropped; the line holds both the fix
			// time from the Location and the time when it was written.
			if(loc.getProvider().equalsIgnoreCase("gps")){
				mFileLogger.writeToFileLn("GPS;"+loc.getLongitude()+";"+loc.getLatitude()+";"+loc.getAccuracy()+";"+loc.getBearing()+";"+loc.getTime()+";"+System.currentTimeMillis());
			}

		}
	}

	@Override
	public void statusChanged(int gpsState, Bundle extras) {
		
	}

	@Override
	public void acceleroMeterChange(float x, float y, float z) {
		if(mFileLoggingEnabled) mFileLogger.writeToFileLn("ACCEL;" + x + ";" + y + ";" + z + ";"+System.currentTimeMillis());
	}

	@Override
	public void magneticFieldChange(float x, float y, float z) {
		if(mFileLoggingEnabled) mFileLogger.writeToFileLn("MAGNET;" + x + ";" + y + ";" + z + ";"+System.currentTimeMillis());
	}

	@Override
	public void rotationChange(float x, float y, float z, float w) {
		if(mFileLoggingEnabled) mFileLogger.writeToFileLn("ROT;" + x + ";" + y + ";" + z + ";" + w + ";"+System.currentTimeMillis());
	}

	@Override
	public void compassChange(double heading, double accuracy) {
		// Nix machen
	}

	@Override
	public void gameRotationChange(float x, float y, float z, float w) {
		if(mFileLoggingEnabled) mFileLogger.writeToFileLn("GROT;" + x + ";" + y + ";" + z + ";" + w + ";"+System.currentTimeMillis());
	}

	@Override
	public void linearAcceleroMeterChange(float x, float y, float z) {
		if(mFileLoggingEnabled) mFileLogger.writeToFileLn("LINACC;" + x + ";" + y + ";" + z + ";"+System.currentTimeMillis());
	}
	
	@Override
	public void gyroScopeChange(float x, float y, float z) {
		if(mFileLoggingEnabled) mFileLogger.writeToFileLn("GYRO;" + x + ";" + y + ";" + z + ";"+System.currentTimeMillis());
	}

}
