package com.bosch.mip.utilities.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;
import android.view.WindowManager;

import com.bosch.mip.utilities.BoschLogFactory;

/**
 * Listens to rotation vector, gyroscope and accelerometer. It keeps the latest readings converted
 * to DIN 70000 axes, with the mapping chosen by the current display rotation.
 */
public class SensorProviderService extends Service implements SensorEventListener {

    private IBinder binder;
    private SensorManager sensorManager;
    // Setting rotation vector and gyroscope data to DIN70000
    private float[] rotation_din70000;
    private float[] acceleration_raw;
    private float[] rotation_raw;
    private float[] acceleration_din70000;
    private float[] orientation_din70000;
    /**
     * Converts rad/s to deg/s. For example, 1 rad/s becomes about 57.3 deg/s.
     */
    private double rad2Deg = 180 / Math.PI;
    private WindowManager window;
    private static final BoschLogFactory logger = BoschLogFactory.getLogger(SensorProviderService.class);

    private Config config;

    @Override
    public void onCreate() {
	super.onCreate();
	logger.logSensorService("Called onCreate().");

	// Config must exist before initSensors, which reads the sampling rates from it.
	config = new Config();
	binder = new LocalBinderMotionService();
	// Listeners registered without a handler deliver on the main thread. So no event is handled
	// before onCreate returns and window and rotation_raw are set.
	initSensors();

	// get the display of this device
	window = (WindowManager) getSystemService(WINDOW_SERVICE);
	rotation_raw = new float[3];

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Removes this listener from all three sensors at once.
	sensorManager.unregisterListener(this);
    }

    @SuppressWarnings("deprecation")
	private void initSensors() {
	sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	// Rates are either a period in microseconds or a SensorManager delay constant. Both forms are
	// accepted.
	sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
		config.SAMPLING_RATE_ORIENTATION);
	sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
		config.SAMPLING_RATE_GYROSCOPE);
	sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		config.SAMPLING_RATE_ACCELEROMETER_GRAVITY);
	logger.logSensorService("The following sensor are initialized: TYPE_ROTATION_VECTOR - TYPE_GYROSCOPE - TYPE_ACCELEROMETER");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	logger.logSensorService("Sensor accuracy changed to: " + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

	if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
	    processOrientation(event);
	}

	if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
	    // Raw gyroscope values in device axes, converted to deg/s. The DIN 70000 values from
	    // processGyroscope stay in the sensor's units.
	    rotation_raw[0] = (float) (event.values[0] * rad2Deg);
	    rotation_raw[1] = (float) (event.values[1] * rad2Deg);
	    rotation_raw[2] = (float) (event.values[2] * rad2Deg);
	    processGyroscope(event);
	}

	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	    acceleration_raw = event.values;
	    processAccelerometer(event);
	}
    }

    /*
     * processes the data from the gyroscope and converts it to the DIN 70000 coordinate system
     */
    private void processGyroscope(SensorEvent event) {
	float[] values = event.values;

	// A new array on every event means an array returned earlier by a getter is never changed
	// afterwards.
	rotation_din70000 = new float[3];
	// here we set our coordinate system from the mobile phone coordinate system (where x is pointing to the
	// right side, y upwards and z to the front) to the coordinate system
	// specified by DIN ISO 70000 norm (Where x is pointing to the back, y to the right side and z to the floor)
	int rotation = window.getDefaultDisplay().getRotation();
	// The x axis is always -values[2]; y and z swap and change sign by rotation. At ROTATION_0,
	// device values (1, 2, 3) become (-3, -1, 2).
	if (rotation == Surface.ROTATION_0) {
	    rotation_din70000[0] = -values[2]; // x axis
	    rotation_din70000[1] = -values[0]; // y axis
	    rotation_din70000[2] = values[1]; // z axis
	} else
	if (rotation == Surface.ROTATION_270)
	{
	    rotation_din70000[0] = -values[2]; // x axis
	    rotation_din70000[1] = -values[1]; // y axis
	    rotation_din70000[2] = -values[0]; // z axis
	} else
	if (rotation == Surface.ROTATION_90) {
	    rotation_din70000[0] = -values[2]; // x axis
	    rotation_din70000[1] = values[1]; // y axis
	    rotation_din70000[2] = values[0]; // z axis

	} else
	{
	    // This branch covers ROTATION_180.
	    rotation_din70000[0] = -values[2]; // x axis
	    rotation_din70000[1] = values[0]; // y axis
	    rotation_din70000[2] = -values[1]; // z axis
	}

    }

    /*
     * processes the orientation data and converts it to the DIN 70000 coordinate system
     */
    private void processOrientation(SensorEvent event) {
	float[] values = event.values;
	// A 4x4 matrix is used, which getRotationMatrixFromVector, remapCoordinateSystem and
	// getOrientation all accept.
	float[] rotationMatrix = new float[16];
	orientation_din70000 = new float[3];
	SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
	int rotation = window.getDefaultDisplay().getRotation();
	if (rotation == Surface.ROTATION_0) {
	    // here we make the coordinate system compatible to DIN ISO 70000
	    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_Z,
		    rotationMatrix);
	    SensorManager.getOrientation(rotationMatrix, orientation_din70000);
	} else if (rotation == Surface.ROTATION_270) {

	    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_MINUS_Y,
		    rotationMatrix);
	    SensorManager.getOrientation(rotationMatrix, orientation_din70000);
	} else if (rotation == Surface.ROTATION_90) {

	    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_Y,
		    rotationMatrix);
	    SensorManager.getOrientation(rotationMatrix, orientation_din70000);
	} else {
	    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z,
		    rotationMatrix);
	    SensorManager.getOrientation(rotationMatrix, orientation_din70000);
	}

	// reorder and negate the angles to match the DIN 70000 axes
	float tmpZ = -orientation_din70000[0];
	float tmpX = -orientation_din70000[1];
	float tmpY = orientation_din70000[2];
	// The result order is x = -pitch, y = roll and z = -azimuth, all in radians.
	orientation_din70000[0] = tmpX;
	orientation_din70000[1] = tmpY;
	orientation_din70000[2] = tmpZ;
    }

    /*
     * processes the acceleration data and converts it to the DIN 70000 coordinate system
     */
    private void processAccelerometer(SensorEvent event) {
	float[] values = event.values;

	// A fresh array is used each time so that arrays already handed out keep their values.
	acceleration_din70000 = new float[3];
	// here we set our coordinate system from the mobile phone coordinate system (where x is pointing to the
	// right side, y upwards and z to the front) to the coordinate system
	// specified by DIN ISO 70000 norm (Where x is pointing to the back, y to the right side and z to the floor)
	int rotation = window.getDefaultDisplay().getRotation();
	if (rotation == Surface.ROTATION_0) {
	    // The same axis mapping as processGyroscope. At ROTATION_0, device (0, 9.81, 0) becomes
	    // (0, 0, 9.81).
	    acceleration_din70000[0] = -values[2]; // x axis
	    acceleration_din70000[1] = -values[0]; // y axis
	    acceleration_din70000[2] = values[1]; // z axis
	} else if (rotation == Surface.ROTATION_270) {
	    acceleration_din70000[0] = -values[2]; // x axis
	    acceleration_din70000[1] = -values[1]; // y axis
	    acceleration_din70000[2] = -values[0]; // z axis
	} else if (rotation == Surface.ROTATION_90) {

	    acceleration_din70000[0] = -values[2]; // x axis
	    acceleration_din70000[1] = values[1]; // y axis
	    acceleration_din70000[2] = values[0]; // z axis

	} else {
	    acceleration_din70000[0] = -values[2]; // x axis
	    acceleration_din70000[1] = values[0]; // y axis
	    acceleration_din70000[2] = -values[1]; // z axis
	}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	super.onStartCommand(intent, flags, startId);
	return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
	return binder;
    }

    public class LocalBinderMotionService extends Binder {

	public SensorProviderService getService() {
	    return SensorProviderService.this;
	}
    }

    /**
     * True only once each of the three sensors has delivered at least one event. The arrays are
     * always created with length 3.
     */
    public boolean isSensorDataValid() {
	if (rotation_din70000 != null && acceleration_din70000 != null && orientation_din70000 != null
		&& rotation_din70000.length >= 3 && acceleration_din70000.length >= 3
		&& orientation_din70000.length >= 3) {
	    return true;
	}
	return false;
    }

    /*
     * returns the last calculated values from the acceleration vector.
     */
    public float[] getAccelerationValues() {
	return acceleration_din70000;
    }

    /*
     * returns the last calculated values from the gyroscope.
     */
    public float[] getGyroscopeValues() {
	return rotation_din70000;
    }

    /*
     * returns the last calculated values from the orientation vector
     */
    public float[] getOrientationValues() {
	return orientation_din70000;
    }

    public float[] getAcceleration_raw() {
	return acceleration_raw;
    }

    public float[] getRotation_raw() {
	return rotation_raw;
    }
    
    
    /*
     * This class contains configuration parameters for this SensorProviderService.
     */
    public class Config {

	/**
	 * A period of 33333 microseconds is 1,000,000 / 33333, about 30 events per second.
	 */
	private int SAMPLING_RATE_ORIENTATION = 33333; // 30Hz
	private int SAMPLING_RATE_GYROSCOPE = 33333;
	/**
	 * This is a SensorManager delay constant, not a period in microseconds.
	 */
	private int SAMPLING_RATE_ACCELEROMETER_GRAVITY = SensorManager.SENSOR_DELAY_GAME;

	public Config() {
	}

	public Config(int SAMPLING_RATE_ORIENTATION, int SAMPLING_RATE_GYROSCOPE,
		int SAMPLING_RATE_ACCELEROMETER_GRAVITY) {
	    this.SAMPLING_RATE_ORIENTATION = SAMPLING_RATE_ORIENTATION;
	    this.SAMPLING_RATE_GYROSCOPE = SAMPLING_RATE_GYROSCOPE;
	    this.SAMPLING_RATE_ACCELEROMETER_GRAVITY = SAMPLING_RATE_ACCELEROMETER_GRAVITY;

	}

	public int getSAMPLING_RATE_ORIENTATION() {
	    return SAMPLING_RATE_ORIENTATION;
	}

	public void setSAMPLING_RATE_ORIENTATION(int sAMPLING_RATE_ORIENTATION) {
	    SAMPLING_RATE_ORIENTATION = sAMPLING_RATE_ORIENTATION;
	}

	public int getSAMPLING_RATE_GYROSCOPE() {
	    return SAMPLING_RATE_GYROSCOPE;
	}

	public void setSAMPLING_RATE_GYROSCOPE(int sAMPLING_RATE_GYROSCOPE) {
	    SAMPLING_RATE_GYROSCOPE = sAMPLING_RATE_GYROSCOPE;
	}

	public int getSAMPLING_RATE_ACCELEROMETER_GRAVITY() {
	    return SAMPLING_RATE_ACCELEROMETER_GRAVITY;
	}

	public void setSAMPLING_RATE_ACCELEROMETER_GRAVITY(int sAMPLING_RATE_ACCELEROMETER_GRAVITY) {
	    SAMPLING_RATE_ACCELEROMETER_GRAVITY = sAMPLING_RATE_ACCELEROMETER_GRAVITY;
	}
    }

    public Config getConfig() {
	return config;
    }

    /**
     * Sampling rates are read only in initSensors during onCreate, so a new config does not change
     * the registered rates.
     */
    public void setConfig(Config config) {
	this.config = config;
    }

}
