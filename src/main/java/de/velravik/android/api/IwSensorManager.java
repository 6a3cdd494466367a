/*
 * Wraps the Android SensorManager for one app: start methods look up default sensors, and
 * resumeReadingSensors registers this object as their listener. onSensorChanged passes each sample
 * to the registered IwSensorManagerListener objects. It also derives orientation from the latest
 * accelerometer and magnetometer values. In heading mode it turns those into a smoothed compass
 * azimuth, sent to listeners and NativeHelper with an accuracy taken from the magnetometer's
 * reported accuracy; in matching mode it forwards game rotation samples to Api.sensorData.
 * stopUpdate and uninit undo this, and after uninit the listener list is gone and addListener does
 * nothing.
 */
package de.velravik.android.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"unused"})
public final class IwSensorManager implements SensorEventListener {
    private static final String TAG = "IwSensorManager";

    private Context appContext;
    private SensorManager sensorManager;
    private List<IwSensorManagerListener> listener;
    // Latest accelerometer sample; holds the event's own values array, not a copy, and stays null
    // until the first accelerometer event.
    private float[] accelero = null;
    private Sensor accelerometer = null;
    // Last raw azimuth in radians, kept only to skip recomputation when getOrientation returns the
    // same value.
    private float azimuth = 0;
    // Smoothed heading in degrees, 0 up to 360, written by filterAzimuth and reported by
    // notifyListener.
    private float azimuthDegree = 0;
    private Sensor gameRotation = null;
    private float[] gameRotationData = null;
    private float[] geomagnetic = null;
    private Sensor gyroscope = null;
    // Set by startUpdateHeading and cleared by stopUpdate; gates the heading computation in
    // onSensorChanged.
    private boolean isNotifyHeadingAPI = false;
    // Set by startUpdateMatchingSensors and cleared by stopUpdate; gates forwarding of game
    // rotation samples.
    private boolean isNotifyMatchingAPI = false;
    private Sensor linearAccelerometer = null;
    private Sensor magnetometer = null;
    private Sensor rotation = null;
    // Width of the heading uncertainty sector; notifyListener reports half of it, so the starting
    // 170 gives an accuracy of 85.
    private float sectorDegree = 170f;
    // Read only when resumeReadingSensors registers sensors, so a new value needs another resume
    // to apply.
    private int sensorInterval = SensorManager.SENSOR_DELAY_UI;

    // Recent heading samples in arrival order, created on first use by filterAzimuth.
    private Vector<HeadingData> headings;

    // One heading in degrees with its System.currentTimeMillis timestamp.
    private static class HeadingData {
        private float heading;
        private long dateTS;

        public long getDateTS() {
            return dateTS;
        }

        public float getHeading() {
            return heading;
        }

        public void setDateTS(long dateTS) {
            this.dateTS = dateTS;
        }

        public void setHeading(float heading) {
            this.heading = heading;
        }
    }

    /**
     * Sensor errors.
     */
    public enum SensorError {
        /**
         * Everything goes fine.
         */
        Ok,
        /**
         * Sensors have not been started yet.
         */
        NotStarted,
        /**
         * No sensor available.
         */
        NoSensor
    }

    public IwSensorManager(Context context) {
        // getSystemService can return null, which is why every method checks sensorManager before
        // use.
        appContext = context.getApplicationContext();
        // The list is copy-on-write so that add and remove calls from other threads neither corrupt
        // it nor disturb an iteration in progress.
        listener = new CopyOnWriteArrayList<IwSensorManagerListener>();
        sensorManager = (SensorManager)appContext.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Adds a sensor listener to the listener list.
     *
     * @param sensorListener Sensor listener class to call back.
     */
    public void addListener(IwSensorManagerListener sensorListener) {
        // Ignored after uninit has nulled the list; adding the same listener twice makes it
        // receive every callback twice.
        if(listener != null) {
            listener.add(sensorListener);
        }
    }

    /*
     * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only magnetometer accuracy changes the sector: high 20, medium 45, low 90, anything else
        // 170; medium thus reports an accuracy of 22.5.
        if(sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float tempDegree = sectorDegree;

            switch(accuracy) {
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                    sectorDegree = 20f;
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    sectorDegree = 45f;
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    sectorDegree = 90f;
                    break;
                case SensorManager.SENSOR_STATUS_UNRELIABLE:
                    sectorDegree = 170f;
                    break;
                default:
                    sectorDegree = 170f;
                    break;
            }

            // Listeners hear of an accuracy change only when the sector really changes, and they
            // get it with the current azimuthDegree.
            if(sectorDegree != tempDegree) {
                notifyListener();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        final float [] values = event.values;

        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                for (IwSensorManagerListener targetObject : listener) {
                    targetObject.acceleroMeterChange(values[0], values[1], values[2]);
                }

                // Stores the reference; the heading path below clones it before filtering.
                accelero = values;
                break;

            case Sensor.TYPE_LINEAR_ACCELERATION:
                for (IwSensorManagerListener targetObject : listener) {
                    targetObject.linearAcceleroMeterChange(values[0], values[1], values[2]);
                }

                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                for (IwSensorManagerListener targetObject : listener) {
                    targetObject.magneticFieldChange(values[0], values[1], values[2]);
                }

                geomagnetic = values;

                final float[] R = new float[9];
                final float[] I = new float[9];

                // A rotation matrix needs gravity, so orientation is reported only once an
                // accelerometer sample has arrived.
                if(accelero != null) {
                    SensorManager.getRotationMatrix(R, I, accelero, geomagnetic);

                    final float[] orientation = new float[4];

                    // getOrientation fills only the first three entries, so the fourth value
                    // passed to orientationChange is always 0.
                    SensorManager.getOrientation(R, orientation);

                    for (IwSensorManagerListener targetObject : listener) {
                        targetObject.orientationChange(orientation[0], orientation[1], orientation[2], orientation[3]);
                    }
                }

                break;

            case Sensor.TYPE_GYROSCOPE:
                for (IwSensorManagerListener targetObject : listener) {
                    targetObject.gyroScopeChange(values[0], values[1], values[2]);
                }

                break;

            case Sensor.TYPE_ROTATION_VECTOR:
                for (IwSensorManagerListener targetObject : listener) {
                    targetObject.rotationChange(values[0], values[1], values[2], values[3]);
                }

                break;

            case Sensor.TYPE_GAME_ROTATION_VECTOR:
                for (IwSensorManagerListener targetObject : listener) {
                    targetObject.gameRotationChange(values[0], values[1], values[2], values[3]);
                }

                // Cloned, so each sample has its own array for the asynchronous call below to
                // read.
                gameRotationData = values.clone();
                break;
        }

        // This runs only after game rotation events. Each new sample is sent once, stamped with the
        // current time.
        if (isNotifyMatchingAPI && sensorType == Sensor.TYPE_GAME_ROTATION_VECTOR && gameRotationData != null) {
            // The anonymous Callable needs an effectively final local; because each event stores a
            // fresh clone, this array is not touched by later events.
            final float[] gameRotationDataFinal = gameRotationData;
            ApiCallHelper<Void> apiCallHelper = new ApiCallHelper<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Api.sensorData(de.velravik.android.api.enums.Sensor.GROT, System.currentTimeMillis(), gameRotationDataFinal[0], gameRotationDataFinal[1], gameRotationDataFinal[2], gameRotationDataFinal[3]);

                    return null;
                }
            }, false, true);

            apiCallHelper.execute();
        }

        // Runs after events of every sensor type, including accelerometer events, once both arrays
        // exist.
        if(isNotifyHeadingAPI && accelero != null && geomagnetic != null) {
            float[] accelerometerData = new float[3];
            float[] magnetometerData = new float[3];

            lowPass(accelero.clone(),accelerometerData);
            lowPass(geomagnetic.clone(),magnetometerData);

            float R[] = new float[9];
            float I[] = new float[9];

            boolean success = SensorManager.getRotationMatrix(R, I, accelerometerData, magnetometerData);

            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, R);

            // When getRotationMatrix fails, no orientation is read and listeners are not notified.
            if (success) {
                float orientation[] = new float[3];

                SensorManager.getOrientation(R, orientation);

                // Example: an azimuth of -pi/2 gives -90 degrees, which the step below turns into
                // 270.
                if(azimuth != orientation[0]) {
                    azimuth = orientation[0];
                    azimuthDegree = (float)Math.toDegrees(azimuth);

                    if(azimuthDegree < 0.0f) {
                        azimuthDegree += 360.0f;
                    }

                    // Replaces azimuthDegree with the average over the last second before anyone
                    // is notified.
                    filterAzimuth();

                    notifyListener();
                }
            }
        }
    }

    /**
     * Disables sensors and stops listening to sensors.
     */
    public void pauseReadingSensors() {
        if (sensorManager != null) {
            // Unregisters every sensor for this listener but keeps the sensor references and
            // flags, so resumeReadingSensors restarts the same set.
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Removes the sensor listener from the listener list.
     *
     * @param sensorListener Sensor listener class to call back from list.
     */
    public void removeListener(IwSensorManagerListener sensorListener) {
        if(listener != null) {
            listener.remove(sensorListener);
        }
    }

    /**
     * Enables sensors that already registered.
     *
     * @return Ok if the accelerometer or the magnetometer is available, NotStarted if neither is,
     * NoSensor if there is no sensor manager.
     */
    public SensorError resumeReadingSensors() {
        // Returns before registering anything, so all sensors stay silent.
        if(sensorManager == null) {
            return SensorError.NoSensor;
        }

        // Each field is null if it was never looked up or if the device lacks that sensor, and
        // such sensors are skipped.
        if(accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, sensorInterval);
        }

        if(linearAccelerometer != null) {
            sensorManager.registerListener(this, linearAccelerometer, sensorInterval);
        }

        if(magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, sensorInterval);
        }

        if(gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, sensorInterval);
        }

        if(rotation != null) {
            sensorManager.registerListener(this, rotation, sensorInterval);
        }

        if(gameRotation != null) {
            sensorManager.registerListener(this, gameRotation, sensorInterval);
        }

        // Only the accelerometer and magnetometer decide the result, so a game rotation sensor
        // alone still yields NotStarted.
        return ((magnetometer != null) || (accelerometer != null)) ? SensorError.Ok : SensorError.NotStarted;
    }

    /**
     * Sets the delay between sensor updates.
     *
     * @param newSensorInterval New delay.
     *
     * @see SensorManager See SensorManager for valid values.
     */
    public void setSensorInterval(int newSensorInterval) {
        sensorInterval = newSensorInterval;
    }

    /**
     * Starts reading values from all sensors.
     */
    public void startUpdateAllSensors() {
        if(sensorManager != null) {
            // Get relevant sensors:
            if(accelerometer == null) {
                // Lookups only fill fields that are still null, so repeated start calls keep
                // sensors already found.
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            if(linearAccelerometer == null) {
                linearAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }

            if(magnetometer == null) {
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }

            if(gyroscope == null) {
                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }

            if(rotation == null) {
                rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            }

            if(gameRotation == null) {
                gameRotation = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            }
        }

        // Called even without a sensor manager; its result is discarded here.
        resumeReadingSensors();
    }

    /**
     * Starts reading values from heading sensors and enables compass updates.
     */
    public void startUpdateHeading() {
        if(sensorManager != null) {
            // Get relevant sensors:
            if(accelerometer == null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            if(magnetometer == null) {
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
        }

        // Set even if neither sensor exists; heading then never updates because accelero and
        // geomagnetic stay null.
        isNotifyHeadingAPI = true;

        resumeReadingSensors();
    }

    /**
     * Starts reading values from the game rotation sensor and passes them to the API.
     */
    public void startUpdateMatchingSensors() {
        if(sensorManager != null) {
            if(gameRotation == null) {
                gameRotation = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            }
        }

        isNotifyMatchingAPI = true;

        resumeReadingSensors();
    }

    /**
     * Stops reading all sensors and releases the sensor references.
     */
    public void stopUpdate() {
        // Unregistering first stops events before the references and flags are cleared; a later
        // start call looks the sensors up again.
        pauseReadingSensors();

        accelerometer = null;
        magnetometer = null;
        linearAccelerometer = null;
        gyroscope = null;
        gameRotation = null;
        rotation = null;
        isNotifyHeadingAPI = false;
        isNotifyMatchingAPI = false;
    }

    /**
     * Stops all sensors and destroys the listener list.
     */
    public void uninit() {
        stopUpdate();

        if(listener != null) {
            // Clearing and nulling the list makes later addListener, removeListener and
            // notifyListener calls do nothing.
            listener.clear();
            listener = null;
        }
    }

    // This keeps the headings from the last 1000 ms and averages them, unwrapping the 0/360
    // boundary. For example, 350 and 10 become 350 and 370, with an average of 360. The result is
    // wrapped back into 0 to 360, so this average becomes 0.
    private void filterAzimuth() {
        if(headings == null) {
            headings = new Vector<HeadingData>();
        }

        HeadingData newHeading = new HeadingData();

        newHeading.setHeading(azimuthDegree);
        newHeading.setDateTS(System.currentTimeMillis());
        headings.add(newHeading);

        //Remove old headings
        while(headings.size() > 1) {
            // Samples are appended in time order, so trimming stops at the first one inside the
            // window and always keeps the newest; with timestamps 0, 600 and 1200 only 0 is
            // dropped.
            HeadingData oldHeading = headings.get(0);

            if(oldHeading.getDateTS() < (newHeading.getDateTS() - 1000)) {
                headings.remove(0);
            } else {
                break;
            }
        }

        // With a single sample the loop's sum is unused and the new heading is returned as it
        // stands.
        double degree = azimuthDegree;
        double headingSum = 0d;
        double lastHeading = 0d;

        for(int i = 0; i < headings.size(); i++) {
            double heading = headings.get(i).getHeading();

            if(i > 0) {
                //Prevent big jumps in table.
                if(Math.abs(heading - lastHeading) > 270) {
                    if(lastHeading > heading) {
                        heading += 360;
                    } else {
                        heading -= 360;
                    }
                }

                headingSum += heading;
                lastHeading = heading;

            } else {
                headingSum = lastHeading = heading;
            }
        }

        if(headings.size() > 1) {
            degree = headingSum / headings.size();
            // Java's % keeps the sign of the dividend, so -5 % 360 is -5; adding 360 and taking %
            // again gives 355.
            degree = ((degree % 360d) + 360d) % 360d;
        }

        azimuthDegree = (float)degree;
    }

    // Moves each output element 15 percent of the way toward the input and returns output; an
    // output of 0 with an input of 10 becomes 1.5. With a null output the input is returned
    // unchanged.
    private float[] lowPass(final float[] input, final float[] output) {
        if(output == null) {
            return input;
        }

        for(int i = 0; i < input.length; i++) {
            output[i] += (input[i] - output[i]) * 0.15f;
        }

        return output;
    }

    private void notifyListener() {
        if(listener != null) {
            // Half the sector width: 20 gives 10, 170 gives 85.
            final double accuracy = sectorDegree / 2.0f;

            for(IwSensorManagerListener targetObject : listener) {
                // Listener callbacks run on whatever thread delivered the sensor or accuracy
                // event.
                targetObject.compassChange(azimuthDegree, accuracy);
            }

            ApiCallHelper<Void> apiCallHelper = new ApiCallHelper<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // azimuthDegree is read from the field when call runs, while accuracy was
                    // fixed at the time the helper was created.
                    NativeHelper.compassUpdate(azimuthDegree, accuracy);
                    return null;
                }
            });

            apiCallHelper.execute();
        }
    }
}
