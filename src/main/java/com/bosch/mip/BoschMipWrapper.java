/*
 * Bridges Java callers to a set of native libraries through JNI. Constructing an instance loads
 * those libraries, and the native methods then pass configuration, camera frames with sensor
 * readings, and communication requests straight into native code, which returns result, state or
 * error objects. A getRoadSigns overload flattens an RsrInputData object into the long positional
 * native call. calculateBrightness runs entirely in Java and turns an NV21 camera frame into a
 * mean luma between 0 and 1. Road sign arrays passed to the static pushFetchedRoadSigns are
 * relayed to one static receiver shared by all instances.
 */
package com.bosch.mip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.bosch.mip.data.AccelerationSet;
import com.bosch.mip.data.AppInformation;
import com.bosch.mip.data.CameraConfiguration;
import com.bosch.mip.data.ComDriveId;
import com.bosch.mip.data.ComError;
import com.bosch.mip.data.ComState;
import com.bosch.mip.data.ComWDWError;
import com.bosch.mip.data.CompleteRoadSign;
import com.bosch.mip.data.CountryCode;
import com.bosch.mip.data.DeviceInformation;
import com.bosch.mip.data.DeviceOrientation;
import com.bosch.mip.data.DeviceType;
import com.bosch.mip.data.DisplayLogicConfiguration;
import com.bosch.mip.data.FetchRoadSignReceiver;
import com.bosch.mip.data.MipError;
import com.bosch.mip.data.NetworkState;
import com.bosch.mip.data.RSRResult;
import com.bosch.mip.data.RoadSign;
import com.bosch.mip.data.RoadSignDisplayResponse;
import com.bosch.mip.data.RotationSet;
import com.bosch.mip.data.RsrInputData;
import com.bosch.mip.data.SDKLocation;
import com.bosch.mip.data.SrbWDWState;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Has no instance fields; the static receiver and TYPE are shared by every instance and are not
 * written when an instance is serialized.
 */
public class BoschMipWrapper implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable across recompiles; changing it
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -561610187693376586L;

	// communication stack specific data
	public static int TYPE = 0;

	// ******** SRB SDK ********
	// fetchroadsignreceiver
	private static FetchRoadSignReceiver fetchRoadSignReceiver;

	// INFO: Always load argument libraries first, then load the one that
	// depends on these libs.

	public BoschMipWrapper() {
		// Every constructor call repeats these loads, but the runtime ignores repeated loads of an
		// already loaded library name. A missing library throws UnsatisfiedLinkError out of the
		// constructor, so no instance exists to make native calls on.
		System.loadLibrary("thrift");
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("comstack");
		System.loadLibrary("bosch_mip_sdk");
		System.loadLibrary("bosch_mip_sdk_wrapper");
	}

	/*
	 * === Start Section: MIP SDK related methods === This section comprises the
	 * public API's for interacting with the Bosch MIP SDK
	 */

	public native MipError setConfiguration(DeviceType m_device_type, CameraConfiguration m_camera_configuration,
	                                        CountryCode m_country_code, float m_height, float m_pitch,
	                                        boolean m_useGps, boolean m_useCompass, boolean m_useAccelerometer);

	/**
	 * The parameter list forms the JNI signature, so any change in order, count or type must be
	 * matched on the native side.
	 */
	public native RSRResult getRoadSigns(byte[] img, int img_width,
	                                     int img_height, float camera_exif_brightness, float camera_exposure_time,
	                                     DeviceOrientation deviceOrientation, long timestamp, float velocity_f32,
	                                     float yawAngle_f32, float pitchAngle_f32, float rollAngle_f32,
	                                     float cameraHeight, float yawRate_f32, float pitchRate_f32, float rollRate_f32,
	                                     float accelerationX_f32, float accelerationY_f32,
	                                     float accelerationZ_f32, boolean velocityAvailable_b,
	                                     boolean anglesAvailable_b, boolean cameraHeightAvailable_b,
	                                     boolean rotationRatesAvailable_b, boolean accelerationAvailable_b,
	                                     float latitude_f32, float longitude_f32, float altitude_f32,
	                                     float heading_f32, int accuracyHorizontal_i, int accuracyVertical_i,
	                                     boolean update_b, long gpsTimestamp);

	public native void setCountry(CountryCode countryCode);

	public RSRResult getRoadSigns(RsrInputData p_input) {
		// Fields are passed by position in the native signature's order, so a field added to
		// RsrInputData or to the native method has to be inserted here at the same position. A
		// null p_input throws NullPointerException on the first field read.
		return getRoadSigns(p_input.m_img, p_input.m_img_width,
				p_input.m_img_height, p_input.m_camera_exif_brightness, p_input.m_camera_exposure_time,
				p_input.m_device_orientation, p_input.m_timestamp, p_input.m_velocity_f32, p_input.m_yawAngle_f32,
				p_input.m_pitchAngle_f32, p_input.m_rollAngle_f32, p_input.m_cameraHeight, p_input.m_yawRate_f32,
				p_input.m_pitchRate_f32, p_input.m_rollRate_f32, p_input.m_accelerationX_f32,
				p_input.m_accelerationY_f32, p_input.m_accelerationZ_f32, p_input.m_velocityAvailable_b,
				p_input.m_anglesAvailable_b, p_input.m_cameraHeightAvailable_b, p_input.m_rotationRatesAvailable_b,
				p_input.m_accelerationAvailable_b, p_input.m_latitude_f32, p_input.m_longitude_f32,
				p_input.altitude_f32, p_input.heading_f32, p_input.accuracyHorizontal_i,
				p_input.accuracyVertical_i, p_input.update_b, p_input.gpsTimestamp);
	}

	/*
	 * === End Section: MIP SDK related methods ===
	 */

	/*
	 * === Start Section: Com SDK related methods === This section comprises the
	 * public API's for interacting with the Bosch Com SDK
	 */

	public native ComError setComConfiguration(String hostname, int port, String apiKey, int connectionType,
	                                           AppInformation appInformation, DeviceInformation deviceInformation,
	                                           DisplayLogicConfiguration displayLogicConfiguration, NetworkState networkState,
	                                           int console_log_level);

	public native ComError storeData();

	public native ComError sendData(byte[] data, int byteCount, String customType, int timeout, long messageExpiry);

	public native ComError forceSending();

	/**
	 * The receiver is typed as Object, so the compiler does not check what kind of object is
	 * passed.
	 */
	public native ComError receiveRoadSignsInBoundryBox(SDKLocation swSDKLoc, SDKLocation neSDKLoc,
	                                                    Object receiver, String customType);

	public native ComError receiveRoadSignsInCircle(SDKLocation center, float radius);

	public native ComError setNetworkState(NetworkState networkstate);

	public native ComError communicationStop();

	public native ComError communicationRestart();

	public native ComState getComInformation();

	public native void comReset();

	public native ComDriveId getDriveId();

	public native ComError newDrive(int driveId);

	public native ComError sendRoadSign(CompleteRoadSign roadSign);

	public native RoadSignDisplayResponse getRoadSignsToDisplay(SDKLocation location, SDKLocation location2,
	                                                            RoadSign[] roadSigns1, SDKLocation location3,
	                                                            RoadSign[] roadSigns2);

	public native ComError sendMotionData(AccelerationSet currentAcceleration, RotationSet currentRotation,
	                                      SDKLocation location);

	public native ComWDWError wdwInit();

	public native SrbWDWState getWDWRelevance(SDKLocation location);

	/*
	 * === End Section: Com SDK related methods ===
	 */

	/**
	 * Calculates the brightness of an image from given byte array
	 */

	public float calculateBrightness(byte[] pBytes, int pWidth, int pHeight) {

		// Accumulates per-pixel luma and is later divided by the pixel count and by 255.
		float brightnessSum = 0;

		// first convert byte array to bitmap
		YuvImage yuvimage = new YuvImage(pBytes, ImageFormat.NV21, pWidth,
				pHeight, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The frame is compressed to JPEG at quality 100 only so that BitmapFactory can decode it
		// into packed ARGB pixels. JPEG is lossy even at 100, so pixel values can differ slightly
		// from a direct YUV-to-RGB conversion.
		yuvimage.compressToJpeg(new Rect(0, 0, pWidth, pHeight), 100, baos);
		byte[] jdata = baos.toByteArray();
		// decodeByteArray returns null when the data cannot be decoded, and the getHeight call
		// below then throws NullPointerException.
		Bitmap bitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);

		int height;
		int width;
		height = bitmap.getHeight();
		width = bitmap.getWidth();

		int pixelCounter = width * height;
		int[] pixels = new int[width * height];
		// A stride equal to the width packs the rows into the array with no gaps.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int pixel : pixels) {
			// The masks drop the alpha byte, so transparency does not affect the result.
			int R = (pixel & 0xff0000) >> 16;
			int G = (pixel & 0xff00) >> 8;
			int B = (pixel & 0xff);
			// Uses the 0.299/0.587/0.114 luma weights. For R=200, G=100, B=50 this adds 59.8 +
			// 58.7 + 5.7 = 124.2, and a white pixel adds 255. The compound += narrows the double
			// sum back to float on each step.
			brightnessSum += (0.299 * R + 0.587 * G + 0.114 * B);
		}
		// Turns the sum into mean luma, then scales it from 0..255 down to 0..1. A mean of 124.2
		// gives about 0.487.
		brightnessSum = brightnessSum / pixelCounter;
		brightnessSum = (float) (brightnessSum / 255.0);

		return brightnessSum;

	}

	/**
	 * Static, so it can be called without an instance. If no receiver is set, the array is dropped
	 * without notice.
	 */
	public static void pushFetchedRoadSigns(RoadSign[] pRoadSigns) {
		if (BoschMipWrapper.fetchRoadSignReceiver != null) {
			BoschMipWrapper.fetchRoadSignReceiver.onRoadSignsReceived(pRoadSigns);
		}
	}
}
