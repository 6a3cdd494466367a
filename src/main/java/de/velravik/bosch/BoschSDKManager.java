/*
 * Feeds camera frames, the latest GPS fix and motion-sensor readings into the road-sign
 * recognition wrapper, and turns its results into listener callbacks and sender-storage records.
 * The constructor configures the wrapper once from the display rotation, the device model and
 * back-camera data, and builds a 250 ms poll that stores rotation and acceleration samples.
 * updateLocation hands fixes across threads through a mutex-guarded field, which evaluateFrame
 * copies at the start of each call. Sensor values reach either path only after bindToMotionService
 * has connected the service, and unbindFromMotionService stops the poll and releases the binding.
 */
package de.velravik.bosch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.bosch.mip.BoschMipWrapper;
import com.bosch.mip.data.CameraConfiguration;
import com.bosch.mip.data.CompleteRoadSign;
import com.bosch.mip.data.CountryCode;
import com.bosch.mip.data.DeviceOrientation;
import com.bosch.mip.data.DeviceType;
import com.bosch.mip.data.PixelType;
import com.bosch.mip.data.RSRResult;
import com.bosch.mip.data.SDKLocation;
import com.bosch.mip.utilities.service.SensorProviderService;

import de.velravik.bosch.sender.BoschSenderStorage;
import de.velravik.bosch.sender.model.CarLocationType;
import de.velravik.bosch.sender.model.RoadSign;
import de.velravik.config.BuildConfig;
import de.velravik.util.Log;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.nio.ByteBuffer;
import java.util.List;

public class BoschSDKManager {

	private static final String TAG = "BoschSDKManager";
	/**
	 * Distance in meters, compared against Location.distanceTo, that a fix must exceed before
	 * update_b is set and the fix is stored; for example, a fix 4 m from the last stored one is
	 * not stored.
	 */
	private static int CONST_DIST_THRESH = 5; // minimum distance between 2 location updates
	
	/**
	 * Guards newLocation, which updateLocation writes and evaluateFrame reads, so a fix is never
	 * read while it is being replaced.
	 */
	private final Object mutex = new Object();

	/**
	 * Accuracy of the last fix in meters, truncated into accuracyHorizontal_i for the wrapper.
	 */
	float positionAccuracy = 0f;

	private int accuracyHorizontal_i = 0;
	/**
	 * -1 is passed to getRoadSigns as "no vertical accuracy"; evaluateFrame resets it to -1 for
	 * each fix.
	 */
	private int accuracyVertical_i = -1; 

	private float altitude_f32 = 0;
	private BoschMipWrapper boschMipWrapper = new BoschMipWrapper();
	/**
	 * Overwritten on the first evaluateFrame call, because lastBrightnessCheck starts at 0 and any
	 * current time is more than 30 s past it.
	 */
	private float brightness = 5;
	private Camera camera;
	private Context context;

	private float heading_f32 = 0;
	private boolean isVehicleMoving = false;
	private BoschSDKManagerListener listener;
	private long lastBrightnessCheck = 0;
	private long lastBrightnessCheckThreshold = 0;
	/**
	 * Last fix handed to sender storage; the distance threshold is measured from it.
	 */
	private Location lastCalledUserLocation = null;
	private long lastUpdateTime = 0;

	private int locationCounter = 0;
	private float m_latitude_f32 = 0;
	private float m_longitude_f32 = 0;
	private float m_velocity_f32 = 0;
	private DeviceOrientation m_device_orientation;
	/**
	 * Set only by the connection callback; sensor reads in evaluateFrame and in the poll check it
	 * for null.
	 */
	private SensorProviderService motService = null;

	private boolean motServiceBound = false;
	/**
	 * Takes the service instance from its local binder. On disconnect only motService is cleared,
	 * so the null checks on motService, not motServiceBound, decide whether sensors are read.
	 */
	private ServiceConnection mConnectionMotionService = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			SensorProviderService.LocalBinderMotionService binder = (SensorProviderService.LocalBinderMotionService) service;
			motService = binder.getService();
			motServiceBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			motService = null;
		}
	};
	
	/**
	 * Latest fix from updateLocation. It is never reset to null, so once set, every later frame
	 * sees a fix.
	 */
	private Location newLocation = null;
	private TimeoutHandler sensorUpdateHandler = null;
	/**
	 * GPS time of the last fix, passed as the final getRoadSigns argument, separate from the
	 * wall-clock frame time.
	 */
	private long timestamp = 0;
	/**
	 * True only on a frame whose fix lies more than CONST_DIST_THRESH from the last stored one.
	 */
	private boolean update_b = false;

	/**
	 * Runs init at once, which opens and releases the back camera and configures the wrapper, so
	 * the camera must be openable at construction.
	 */
	public BoschSDKManager(Context c) {
		context = c;
		init();
	}

	/**
	 * Requests binding with BIND_AUTO_CREATE and starts the 250 ms poll immediately; until
	 * onServiceConnected runs, poll ticks and frames read no sensor values.
	 */
	public void bindToMotionService(Context _context) {

		Intent intent = new Intent(_context, SensorProviderService.class);
		motServiceBound = _context.bindService(intent, mConnectionMotionService,
				Context.BIND_AUTO_CREATE);
		sensorUpdateHandler.start(250);
	}

	/**
	 * Handles one frame on the calling thread. It refreshes brightness at most every 30 s, takes
	 * the latest fix, reads sensors, and returns early when speed is not positive. Otherwise it
	 * calls getRoadSigns and dispatches partial and complete signs. Exceptions after the speed
	 * check are logged and not rethrown.
	 */
	public void evaluateFrame(byte coloredData[], int imgWidth, int imgHeight) {

		long currentTime = System.currentTimeMillis();

		// calculate image brightness, if => 30s since last check
		lastBrightnessCheckThreshold = 30000;
		// Example: with lastBrightnessCheck 100000, a frame at 125000 keeps the old value and one
		// at 130001 recomputes it.
		if (currentTime > lastBrightnessCheck + lastBrightnessCheckThreshold) {
			lastBrightnessCheck = currentTime;
			brightness = boschMipWrapper.calculateBrightness(coloredData,
					imgWidth, imgHeight);
		}
		
		Location userLocation = null;
		// Copies the fix under the lock, so a concurrent updateLocation cannot change it between
		// the reads below.
		synchronized(mutex){
			if (newLocation != null) {
				userLocation = new Location(newLocation);
			}
		}
		// Without any fix yet, position, speed and the update flag keep their previous values and
		// are passed on unchanged.
		if (userLocation != null) {
			//evaluate location
			m_latitude_f32 = (float) userLocation.getLatitude();
			m_longitude_f32 = (float) userLocation.getLongitude();
			altitude_f32 = (float) userLocation.getAltitude();
			heading_f32 = userLocation.getBearing();
			m_velocity_f32 = userLocation.getSpeed();

			// Horizontal accuracy becomes whole meters; for example, 7.9 m is sent as 7.
			positionAccuracy = userLocation.getAccuracy();
			accuracyVertical_i = -1; // not defined yet (-1 means no info is
										// available)
			accuracyHorizontal_i = (int) positionAccuracy;


			// update last called location value
			if (lastCalledUserLocation == null || lastCalledUserLocation.distanceTo(userLocation) > CONST_DIST_THRESH) {
				// Reached when no fix was stored yet or the new one lies more than 5 m away. Later
				// frames reuse that same fix at distance 0 and take the else branch until a
				// farther fix arrives.
				update_b = true;
				lastCalledUserLocation = new Location(userLocation);
				BoschSenderStorage.Instance().addLocation(userLocation);
			} else {
				update_b = false;
			}
			
			timestamp = userLocation.getTime();

		}

		// Uses the last known speed, so frames before any fix have speed 0 and return early below.
		isVehicleMoving = m_velocity_f32 > 0;
		// Sensor inputs default to 0 and stay 0 when the service is absent or returns fewer than
		// three values.
		float m_yawAngle_f32 = 0.0f;
		float m_pitchAngle_f32 = 0.0f;
		float m_rollAngle_f32 = 0.0f;

		float m_yawRate_f32 = 0.0f;
		float m_pitchRate_f32 = 0.0f;
		float m_rollRate_f32 = 0.0f;

		float m_accelerationX_f32 = 0.0f;
		float m_accelerationY_f32 = 0.0f;
		float m_accelerationZ_f32 = 0.0f;

		
		// get sensor values
		if ((motService != null) && (motServiceBound)) {
			float[] orient = motService.getOrientationValues();
			if (orient != null && orient.length >= 3) {
				
				// Orientation and gyro arrays are read in reverse, with index 2 as yaw, 1 as pitch
				// and 0 as roll; acceleration keeps x, y, z order.
				m_yawAngle_f32 = orient[2];
				m_pitchAngle_f32 = orient[1];
				m_rollAngle_f32 = orient[0];
			}
			
			float[] gyro = motService.getGyroscopeValues();
			if (gyro != null && gyro.length >= 3) {
				m_yawRate_f32 = gyro[2];
				m_pitchRate_f32 = gyro[1];
				m_rollRate_f32 = gyro[0];
			}

			float[] accel = motService.getAccelerationValues();
			if (accel != null && accel.length >= 3) {
				m_accelerationX_f32 = accel[0];
				m_accelerationY_f32 = accel[1];
				m_accelerationZ_f32 = accel[2];
			}
		}

		// Stationary frames stop here, after brightness, location and the sensor locals are
		// updated but before any detection.
		if (!isVehicleMoving) {
			return;
		}

		try {

			float m_camera_exif_brightness = brightness;
			float m_cameraHeight = 1.2f; // Installed camera height in meters
			float m_camera_exposure_time = 20;
			int m_img_width = imgWidth;
			int m_img_height = imgHeight;
			// The orientation is fixed at construction. In portrait, width and height are swapped,
			// so a 1280x720 buffer is reported as 720x1280.
			if (m_device_orientation == DeviceOrientation.DEVICE_ORIENTATION_PORTRAIT) {
				m_img_width  = imgHeight;
				m_img_height = imgWidth;
			}
			
			// increase brightness by factor 10
			m_camera_exif_brightness *= 10;

			// Wall-clock time at this call; the fix time goes separately in the last argument.
			long m_timestamp = System.currentTimeMillis();

			// The parameter dump is built only in debug builds.
			if(BuildConfig.isDebug()){
				StringBuffer buf = new StringBuffer();
				buf.append("width: " +m_img_width);
				buf.append(", height: " +m_img_height);
				buf.append(", brightness: " +m_camera_exif_brightness);
				buf.append(", extime: " +m_camera_exposure_time);
				buf.append(", orientation: " +m_device_orientation);
				buf.append(", angle: " +m_yawAngle_f32 +" " + m_pitchAngle_f32 + " " + m_rollAngle_f32);
				buf.append(", rate: " +m_yawRate_f32 +" " + m_pitchRate_f32 + " " + m_rollRate_f32);
				buf.append(", accel: " +m_accelerationX_f32 +" " + m_accelerationY_f32 + " " + m_accelerationZ_f32);
				buf.append(", location: " +m_latitude_f32+" " + m_longitude_f32 + " " + accuracyHorizontal_i);
				Log.v(TAG, "getRoadSigns " + buf.toString());
			}
			
			
			/*
			 * getRoadSigns
			 * 
			 * Passes the camera frame together with brightness, exposure time,
			 * device orientation, vehicle speed, orientation angles and rates,
			 * acceleration, camera height and the current GPS position to the SDK.
			 * timestamp - GPS timestamp - in format of epoch time in milliseconds.
			 * 
			 * Returns: See data type RSRResult.
			 * 
			 */
			
			RSRResult detectionResults = boschMipWrapper.getRoadSigns(
					coloredData, 
					m_img_width,
					m_img_height, 
					m_camera_exif_brightness,
					m_camera_exposure_time, 
					m_device_orientation, 
					m_timestamp,
					m_velocity_f32, 
					m_yawAngle_f32,
					m_pitchAngle_f32,
					m_rollAngle_f32,
					m_cameraHeight,
					m_yawRate_f32,
					m_pitchRate_f32,
					m_rollRate_f32, 
					m_accelerationX_f32,
					m_accelerationY_f32,
					m_accelerationZ_f32, 
					true, 
					true, 
					true, 
					true, 
					true,
					m_latitude_f32,
					m_longitude_f32,
					altitude_f32,
					heading_f32,
					accuracyHorizontal_i,
					accuracyVertical_i,
					update_b,
					timestamp
					);

			// the first error value means no error
			if (detectionResults.getMipError().ordinal() != 0) {
				// An error is only logged; whatever partial and complete results came back are
				// still processed below.
				Log.i(TAG, "Error: Call to getRoadSign() returned "
						+ detectionResults.getMipError().toString());
			}

			RoadSign senderRoadSign = null;

			int partialRoadSignCount = detectionResults.getPartialRoadSigns().length;
			if (partialRoadSignCount > 0) {
				// Per-sign slots: ids 33 and 36 fill the overtaking slot, and any other id fills
				// the speed-limit slot. All slots are cleared at the end of each iteration, so
				// each sign with a nonzero id fires exactly one callback, and id 0 fires none.
				int speedLimitType_rsrId = 0;
				int speedLimitType_additionalSignId = 0;
				int overTakingLimitType_rsrId = 0;
				int overTakingLimitType_additionalSignId = 0;
				
				// Traverse each partial road sign and notify the listener.
				for (int roadSignCounter = 0; roadSignCounter < detectionResults
						.getPartialRoadSigns().length; ++roadSignCounter) {
					com.bosch.mip.data.RoadSign dRoadSign = detectionResults
							.getPartialRoadSigns()[roadSignCounter];
					
					
					
					if (dRoadSign.getRsrId() == 33
							|| dRoadSign.getRsrId() == 36) {
						if (overTakingLimitType_rsrId == 0) {
							overTakingLimitType_rsrId = dRoadSign.getRsrId();
							overTakingLimitType_additionalSignId = dRoadSign.getAdditionalSignId();
						}
					} else {
						if (speedLimitType_rsrId == 0) {
							speedLimitType_rsrId = dRoadSign.getRsrId();
							speedLimitType_additionalSignId = dRoadSign.getAdditionalSignId();
						}
					}
					
					// TODO preprocess incoming image snippet (with variable width and height plus image format) --> for example unique tile size of 50x50
					
					byte[] snippet = dRoadSign.getImageSnippet();
					Bitmap bSnippet = null;
					// An empty snippet leaves bSnippet null, and the listener receives null.
					if (snippet.length > 0){
						int snippetWidth = dRoadSign.getImageSnippetWidth();
						int snippetHeight = dRoadSign.getImageSnippetHeight();
						ByteBuffer buffer = ByteBuffer.wrap(snippet); // wrap byte[]
	
						bSnippet =Bitmap.createBitmap(
								snippetWidth,snippetHeight,
								Bitmap.Config.ARGB_8888);
						
						int x = 0;
						int y = 0;
						// Each byte becomes one gray pixel, filled left to right and wrapping to
						// the next row at snippetWidth; with width 3, byte index 3 lands at (0,1).
						while(buffer.remaining() > 0){
							byte b = buffer.get();
							int toAdd=(b < 0 ? b + 256 : b); // byte are signed in java
							// The same value in R, G and B with full alpha gives opaque gray; for
							// example, byte -1 becomes 255, which is white.
							int color= Color.argb(
									0XFF, // 255
									toAdd, 
									toAdd, 
									toAdd);
							bSnippet.setPixel(x,y,color);
							x++;
							if (x == snippetWidth) {
								x = 0;
								y++;
							}
						}
						
						
					}
					
					if (overTakingLimitType_rsrId != 0) {

						Log.i(TAG,
								"overtakingLimitFound "
										+ dRoadSign.getMainSignValue());

						// The flag tells the listener whether this sign carried a nonzero
						// additional-sign id.
						boolean showAdditionalSign = overTakingLimitType_additionalSignId != 0;
						
						if (listener != null) {
							listener.detectedOverTakingSign(bSnippet, dRoadSign, showAdditionalSign);
						}
						
					}
					if (speedLimitType_rsrId != 0) {

						Log.i(TAG,
								"speedLimitFound "
										+ dRoadSign.getMainSignValue());

						boolean showAdditionalSign = speedLimitType_additionalSignId != 0;
						
						if (listener != null) {
							listener.detectedSpeedlimitSign(bSnippet, dRoadSign, showAdditionalSign);
						}

					}
					
					
					
					// reset, so every partial road sign is evaluated on its own
					speedLimitType_rsrId = 0;
					speedLimitType_additionalSignId = 0;
					overTakingLimitType_rsrId = 0;
					overTakingLimitType_additionalSignId = 0;

				}
			}

			/******************************* Read Complete Road Signs **********************************/
			CompleteRoadSign completeroadsign = detectionResults.getCompleteRoadSign();
			// Id 0 means no complete sign this frame, and the whole block is skipped.
			if (completeroadsign.getRsrId() != 0) {
				// The detailed log line appears only when the reported acceleration is nonzero.
				if (completeroadsign.getAcceleration() != 0) {
					String message = "Completed road sign detected: id: "
							+ detectionResults.getCompleteRoadSign().getRsrId()
							+ ", addSignId: "
							+ completeroadsign.getAdditionalSignId() + ", type: "
							+ completeroadsign.getMainSignType().toString()
							+ ", value: " + completeroadsign.getMainSignValue()
							+ ", <"
							+ completeroadsign.getLocation().getLatitude() + ","
							+ completeroadsign.getLocation().getLongitude() + ","
							+ completeroadsign.getLocation().getHeading() + ">"
							+ ", inst: 0, driveId: UNKNOWN"
							+ ", cameraConfidence: "
							+ completeroadsign.getConfidenceCamera()
							+ ", addSignConfidence: "
							+ completeroadsign.getAdditionalSignConfidence()
							+ ", timestamp: "
							+ completeroadsign.getTimeStamp();

					Log.i(TAG, message);
				}

				byte[] snippet = completeroadsign.getImageSnippet();
				
				int additionlSignID = completeroadsign.getAdditionalSignId();
				if (0 != additionlSignID) {
					Log.i(TAG, "Additional Sign: " + additionlSignID);
				}

				// A sender record is built only while storage is enabled. senderRoadSign is still
				// null here, so each complete sign gets a fresh record.
				if (BoschSenderStorage.Instance().isEnabled()) {
					if (senderRoadSign == null) {
						senderRoadSign = getSenderRoadSign(completeroadsign);
					}

					// This is the tenfold brightness sent to the wrapper, truncated; 4.37 becomes
					// 43.
					senderRoadSign.roadSignImage.brightness = (int) m_camera_exif_brightness;
					senderRoadSign.roadSignImage.exposureTime = (int) m_camera_exposure_time;
					senderRoadSign.roadSignImage.height = completeroadsign.getImageSnippetHeight();
					senderRoadSign.roadSignImage.width = completeroadsign.getImageSnippetWidth();
					senderRoadSign.roadSignImage.tile = snippet;

					senderRoadSign.rsrDataBlob = completeroadsign.getRsrData();

					senderRoadSign.setRoadSignType(completeroadsign.getMainSignType(),
							completeroadsign.getMainSignValue());

					// Camera confidence is scaled by 100 and truncated; 0.876 becomes 87.
					senderRoadSign.confidence = (int) (completeroadsign
							.getConfidenceCamera() * 100);

					// Without an offset, the record's x, y and z keep the values RoadSign starts
					// with.
					if (completeroadsign.getLocationDistanceOffset() != null) {
						senderRoadSign.roadSignLocation.x = completeroadsign
								.getLocationDistanceOffset().getX();

						senderRoadSign.roadSignLocation.y = completeroadsign
								.getLocationDistanceOffset().getY();

						senderRoadSign.roadSignLocation.z = completeroadsign
								.getLocationDistanceOffset().getZ();
					}

					senderRoadSign.carLocation.accelerationAtRoadSign = completeroadsign
							.getAcceleration();

					senderRoadSign.carLocation.speedAfterRoadSign = completeroadsign
							.getSpeedAfterRoadSign();

					senderRoadSign.carLocation.speedBeforeRoadSign = completeroadsign
							.getSpeedBeforeRoadSign();

					// Replaces the LAST_GPS type set by getSenderRoadSign; any location type other
					// than car or last GPS maps to UNKNOWN.
					switch (completeroadsign.getLocationType()) {
					case ROAD_SIGN_LOCATION_CAR:
						senderRoadSign.carLocation.locationType = CarLocationType.CAR;
						break;
					case ROAD_SIGN_LOCATION_LASTGPS:
						senderRoadSign.carLocation.locationType = CarLocationType.LAST_GPS;
						break;
					default:
						senderRoadSign.carLocation.locationType = CarLocationType.UNKNOWN;
						break;
					}

				}

				
				// Same gray decoding as for partial signs, done whether or not a sender record was
				// built.
				Bitmap bSnippet = null;
				if (snippet.length > 0){
					int snippetWidth = completeroadsign.getImageSnippetWidth();
					int snippetHeight = completeroadsign.getImageSnippetHeight();
					ByteBuffer buffer = ByteBuffer.wrap(snippet); // wrap byte[]

					bSnippet =Bitmap.createBitmap(
							snippetWidth,snippetHeight,
							Bitmap.Config.ARGB_8888);
					
					int x = 0;
					int y = 0;
					while(buffer.remaining() > 0){
						byte b = buffer.get();
						int toAdd=(b < 0 ? b + 256 : b); // byte are signed in java
						int color= Color.argb(
								0XFF, // 255
								toAdd, 
								toAdd, 
								toAdd);
						bSnippet.setPixel(x,y,color);
						x++;
						if (x == snippetWidth) {
							x = 0;
							y++;
						}
					}
					
					
				}

				
				
				// The listener gets the bitmap, the main sign type and the value, but not the
				// additional sign or the location.
				if (listener != null) {
					listener.detectedCompleteSign(
						bSnippet, 
						detectionResults.getCompleteRoadSign().getMainSignType(), 
						completeroadsign.getMainSignValue()
					);
				}
				
				
			}

			// Non-null only when a complete sign was found while storage was enabled.
			if (senderRoadSign != null) {
				BoschSenderStorage.Instance().addRoadSign(senderRoadSign);
			}

		} catch (Exception e) {
			// Any exception from the wrapper, bitmap creation or storage ends this frame with one
			// log line; the frame is not retried.
			Log.e(TAG, "Error: " + e.getLocalizedMessage());
		}
	}

	/**
	 * May be null; every callback site checks for it.
	 */
	public void setListener(BoschSDKManagerListener l) {
		listener = l;
	}

	/**
	 * Stops the poll first, then unbinds only if binding was reported; motService itself is left
	 * as it is.
	 */
	public void unbindFromMotionService(Context _context) {
		sensorUpdateHandler.stop();
		if (motServiceBound) {
			_context.unbindService(mConnectionMotionService);
			motServiceBound = false;
		}
	}

	/**
	 * Stores only the reference; evaluateFrame copies it under the same lock before use.
	 */
	public void updateLocation(Location loc) {
		locationCounter++;
		
		synchronized(mutex){
			newLocation = loc;
		}
	}

	/**
	 * Builds a sender record from the sign's confidence, location and type. Altitude and heading
	 * are truncated to int, and a null location leaves carLocation at its starting values.
	 */
	private RoadSign getSenderRoadSign(com.bosch.mip.data.RoadSign rs) {
		RoadSign senderRoadSign = new RoadSign();

		senderRoadSign.confidence = (int) (rs.getConfidenceCamera() * 100);

		SDKLocation loc = rs.getLocation();
		if (loc != null) {
			senderRoadSign.carLocation.altitude = (int) loc.getAltitude();
			senderRoadSign.carLocation.heading = (int) loc.getHeading();
			senderRoadSign.carLocation.horizontalAccuracy = loc.getAccuracyHorizontal();
			senderRoadSign.carLocation.verticalAccuracy = loc.getAccuracyVertical();
			senderRoadSign.carLocation.latitude = loc.getLatitude();
			senderRoadSign.carLocation.longitude = loc.getLongitude();
			senderRoadSign.carLocation.locationType = CarLocationType.LAST_GPS;
		}

		senderRoadSign.setRoadSignType(rs.getMainSignType(),
				rs.getMainSignValue());

		return senderRoadSign;
	}

	/**
	 * Order matters here: orientation and camera data feed setConfiguration, which must come
	 * before wdwInit, and the poll handler is created last but is only started by
	 * bindToMotionService.
	 */
	@SuppressWarnings("deprecation")
	private void init() {

		updateOrientation();

		// Set device type, see Java Docs com.bosch.mip.data.DeviceType
		DeviceType deviceType = null ;
		// Only exact Build.MODEL matches pick a listed DeviceType; every other model gets
		// DEVICE_UNKNOWN.
		if ( android.os.Build.MODEL.equals("HTC One")) {
			deviceType = DeviceType.DEVICE_HTC_ONE; 
		} else if (android.os.Build.MODEL.equals("GT-I9300") ) {
			deviceType = DeviceType.DEVICE_SAMSUNG_GALAXY_S3;
		} else if (android.os.Build.MODEL.equals("GT-I8190")) {
			deviceType	 = DeviceType.DEVICE_SAMSUNG_GALAXY_S3_MINI;
		} else if (android.os.Build.MODEL.equals("GT-I9505")  ) {
			deviceType	 = DeviceType.DEVICE_SAMSUNG_GALAXY_S4;
		} else if (android.os.Build.MODEL.equals("Nexus 5") ) {
			deviceType	 = DeviceType.DEVICE_LG_NEXUS_5;
		} else if (android.os.Build.MODEL.equals("Nexus 4")) {
			deviceType	 = DeviceType.DEVICE_LG_NEXUS_4;
		} else if (android.os.Build.MODEL.equals("SM-G900F")) {
			deviceType	 = DeviceType.DEVICE_SAMSUNG_GALAXY_S5;
		} 
		if (deviceType == null) {
			deviceType = DeviceType.DEVICE_UNKNOWN;
		}
		

		// Set physical camera data for anlalysing, see Java Docs
		// com.bosch.mip.data.CameraConfiguration
		// As F-Number cannot be queried from Android API, we set it to 0
		// to indicate has not been filled in correctly
		float focalLengthX = 0f;
		List<Camera.Size> availablePictureSizes = null;
		
		// The back camera is opened only to read the focal length and supported picture sizes,
		// then released at once.
		camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
		
		if (camera != null){
			android.hardware.Camera.Parameters cameraparams = camera
					.getParameters();
			focalLengthX = cameraparams.getFocalLength();
			
			availablePictureSizes = cameraparams
					.getSupportedPictureSizes();
			camera.release();
		}
		
		int maxPhotoResolutionX;
		int maxPhotoResolutionY;
		
		// Compares both ends of the size list and takes whichever has the larger width; with a
		// first entry of 640x480 and a last of 3264x2448, the last is used.
		if (availablePictureSizes.get(0).width < availablePictureSizes.get(availablePictureSizes.size()-1).width) {
			maxPhotoResolutionX = availablePictureSizes.get(availablePictureSizes.size()-1).width;
			maxPhotoResolutionY = availablePictureSizes.get(availablePictureSizes.size()-1).height;
		} else {
			maxPhotoResolutionX = availablePictureSizes.get(0).width;
			maxPhotoResolutionY = availablePictureSizes.get(0).height;
		}
		// 3264x2448 gives 7990272 pixels, about 7.99 MP; 2688x1520 gives 4085760, about 4.09 MP.
		float camResolutionMegaPixels = (float)(maxPhotoResolutionX*maxPhotoResolutionY)/ (1000.0f * 1000.0f);

		// On API 16 or later, 4.09 MP becomes ULTRAPIXEL, while 7.99 MP stays STANDARD.
		PixelType pixelType = PixelType.STANDARD;
		// Camera is treated as ultra pixel, if API level 16 or higher and
		// resolution at most 4.5 MegaPixels
		if (Build.VERSION.SDK_INT >= 16 && camResolutionMegaPixels <= 4.5f) {
			pixelType = PixelType.ULTRAPIXEL;
		}

		// Only the maximum width is passed as resolution; the height is used just for the
		// megapixel figure above.
		CameraConfiguration camConf = new CameraConfiguration(focalLengthX,
				0f, // opening 0 if not defined,
				maxPhotoResolutionX,
				
				pixelType
				);

		float imgTileSizeFactorY_f32 = 0;
		float imgTileSizeFactorX_f32 = 0;

		String countryCodeStr = "Germany";
		CountryCode countryCode = CountryCode.getCountryCode(countryCodeStr);

		// Both flags go unchanged into setConfiguration, together with GPS availability fixed to
		// true.
		boolean asyncOperation = false;
		boolean holdImage = true;
		
		boschMipWrapper.setConfiguration(deviceType, camConf, countryCode,
				imgTileSizeFactorX_f32, imgTileSizeFactorY_f32, 
				asyncOperation,
				holdImage, 
				true //isGPSAvailable
				);

		// Has to be called once after the configuration is set
		boschMipWrapper.wdwInit();

		
		// NOTE: Do not execute getRoadSigns in the UI-Thread

		// polls the motion sensors every 250 ms while the service is available
		sensorUpdateHandler = new TimeoutHandler(new TimeoutHandlerListener() {

			// Rotation is stored in array order 0, 1, 2, unlike evaluateFrame, which reads index 2
			// as yaw.
			@Override
			public void timeout() {

				// The poll re-arms itself on every tick until unbindFromMotionService stops it. A
				// tick without a service stores nothing.
				if (motService != null) {
					
					float[] orient = motService
							.getOrientationValues();

					if (orient != null && orient.length >= 3) {
						BoschSenderStorage.Instance().addRotation(
								orient[0],
								orient[1],
								orient[2]);
					}

					float[] accel = motService
							.getAccelerationValues();
					if (accel != null && accel.length >= 3) {
						BoschSenderStorage.Instance().addAcceleration(
								accel[0],
								accel[1],
								accel[2]);
					}
				}
				sensorUpdateHandler.start(250);
			}

		});

	}


	/**
	 * Called only from init, so a later screen rotation does not change the width and height swap.
	 * 0° is portrait, 90° is landscape left, 270° is landscape right, and 180° or any other value
	 * is unknown.
	 */
	private void updateOrientation() {
		  Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		  switch (display.getRotation()) {
		      case Surface.ROTATION_0: // This is display orientation
		            m_device_orientation = DeviceOrientation.DEVICE_ORIENTATION_PORTRAIT;
		            break;

		      case Surface.ROTATION_90:
		            m_device_orientation = DeviceOrientation.DEVICE_ORIENTATION_LANDSCAPELEFT;
		            break;

		      case Surface.ROTATION_180:
		    	  m_device_orientation = DeviceOrientation.DEVICE_ORIENTATION_UNKNOWN;
	            break;

		      case Surface.ROTATION_270:
		        m_device_orientation = DeviceOrientation.DEVICE_ORIENTATION_LANDSCAPERIGHT;
		        break;
		      default:
		        m_device_orientation = DeviceOrientation.DEVICE_ORIENTATION_UNKNOWN;
		    }
		}
	
}
