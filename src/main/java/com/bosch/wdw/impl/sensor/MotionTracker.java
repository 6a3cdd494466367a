/*
 * Samples gyroscope and accelerometer readings and delivers them to a MotionConsumer at a fixed
 * 250 ms rate. start registers this listener for both sensors on a fresh HandlerThread, where
 * onSensorChanged keeps only the latest values in two fields. start also schedules processMotion
 * on a single-thread executor shared by all instances. Each tick wraps the most recent readings in
 * Vector3 objects, so the consumer gets at most one sample per tick, not every sensor event. stop
 * unregisters the listener, quits the thread and cancels the tick.
 */
package com.bosch.wdw.impl.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.bosch.wdw.impl.core.sensor.math.Vector3;
import com.bosch.wdw.impl.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MotionTracker  implements SensorEventListener {

	private static final Logger log = Logger.getInstance();

	private static final String TAG = MotionTracker.class.getSimpleName();

	/**
	 * Static, so the ticks of every MotionTracker run on the same single worker thread.
	 */
	private static final ScheduledExecutorService executor = Executors
			.newScheduledThreadPool(1);

	private final SensorManager sensorManager;

	private final Sensor accelerometer;

	private final Sensor gyroscope;

	private final MotionConsumer consumer;

	private ScheduledFuture<?> scheduledTask;

	private final Runnable tickRunnable;

	/**
	 * Holds the last accelerometer event's values array itself, not a copy, and stays null until
	 * the first accelerometer event, so processMotion skips ticks until then.
	 */
	private float[] accelerometerValues;

	private float[] gyroscopeValues;

	private HandlerThread sensorThread = new HandlerThread("WDW-"
			+ SystemClock.uptimeMillis());

	MotionTracker(Context context, MotionConsumer consumer) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		if (gyroscope == null)
			log.warn(TAG, "No gyroscope available on device");

		if (accelerometer == null)
			log.warn(TAG, "No accelerometer available on device");
		
		this.consumer = consumer;
		
		this.tickRunnable = new Runnable() {
			@Override
			public final void run() {
				processMotion();
			}
		};
	}

	public final void start() {
		sensorThread = new HandlerThread("WDW-" + SystemClock.uptimeMillis());
		sensorThread.start();
		
		//Register sensor and listener
		Handler sensorHandler = new Handler(sensorThread.getLooper());
		// 250 ms becomes 250000 microseconds as the sampling period. Both registrations share one
		// handler, so sensor callbacks arrive on sensorThread.
		sensorManager.registerListener(this, gyroscope,(int) TimeUnit.MILLISECONDS.toMicros(250L), sensorHandler);
		sensorManager.registerListener(this, accelerometer, (int) TimeUnit.MILLISECONDS.toMicros(250L), sensorHandler);

		// Allocated at start, so gyroscope events can be written into it in place. Until one
		// arrives, processMotion sends a zero rotation once acceleration is present.
		gyroscopeValues = new float[3];

		scheduleTick();
	}

	public final void stop() {
		sensorManager.unregisterListener(this);
		sensorThread.quit();
		if (scheduledTask != null)
			scheduledTask.cancel(true);
	}

	final void cancelTick() {
		// Cancelling with true interrupts a tick that is running; scheduleTick can later start a
		// new fixed-rate task.
		scheduledTask.cancel(true);
	}

	final void scheduleTick() {
		// The first run comes after 250 ms and then every 250 ms. The future is kept so stop and
		// cancelTick can cancel it.
		scheduledTask = executor.scheduleAtFixedRate(tickRunnable,
				250L,
				250L, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		try{
		if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			// Converts radians per second to degrees per second; for example, 1.0 rad/s becomes
			// about 57.3.
			gyroscopeValues[0] = (float) (sensorEvent.values[0] * (180 / Math.PI));
			gyroscopeValues[1] = (float) (sensorEvent.values[1] * (180 / Math.PI));
			gyroscopeValues[2] = (float) (sensorEvent.values[2] * (180 / Math.PI));
		}

		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Gyroscope values are copied into the existing array, while accelerometer values are
			// kept by reference.
			accelerometerValues = sensorEvent.values;
		}
		}catch (Exception e) {
			log.error(TAG, "Sensor changing failed");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	protected final void processMotion() {
		if (accelerometerValues == null) {
			log.warn(TAG, "No acceleration values available");
			return;
		}
		if (gyroscopeValues == null) {
			log.warn(TAG, "No rotation values available");
			return;
		}
		try{
		//Create vector objects
		Vector3 acceleration = new Vector3(accelerometerValues[0], accelerometerValues[1], accelerometerValues[2]);
		Vector3 rotation = new Vector3(gyroscopeValues[0], gyroscopeValues[1], gyroscopeValues[2]);
		
        consumer.onMotion(acceleration, rotation);
		}catch (Exception e) {
			log.error(TAG, "Processing motion data not possible");
		}
	}
}
