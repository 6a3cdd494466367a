package com.bosch.mip.data;

/**
 * This class is a container class for most relevant information of a RoadSign.
 */
public class CompleteRoadSign extends RoadSign {
	// ------- ATTRIBUTES ---------

	/**
	 * Free running timestamp (Unit: millisecond)
	 */
	private long timeStamp;

	/**
	 * 3D distance offset from the position of road sign (Unit: meter).
	 */
	private S3DPoint locationDistanceOffset;

	/**
	 * Location type of road sign. Refer
	 * {@link com.bosch.mip.data.RoadSignLocationTypes} for different types
	 */
	private RoadSignLocationTypes locationType;
	/** Speed before road sign (Unit: meter/sec) */
	private float speedBeforeRoadSign;
	/** Speed after road sign (Unit: meter/sec) */
	private float speedAfterRoadSign;
	/** Acceleration of vehicle at the time of road sign capture (Unit: m/s^2) */
	private float acceleration;
	/**
	 * Supported image width. Refer
	 * {@link com.bosch.mip.data.SupportedImageWidth} for different types
	 */
	private SupportedImageWidth imageWidth;
	/** It is relative brightness value */
	private float brightnessValue;
	/**
	 * Camera exposure time at capture, stored as given.
	 */
	private float exposureTime;
	private DeviceOrientation deviceOrientation;

	/**
	 * Reference timestamp, only ever stored and returned. Neither log string includes it.
	 */
	private long referenceTimeStamp;

	/**
	 * Road sign data, kept by reference and not copied.
	 */
	private byte[] rsrData;

	// ------- CONSTRUCTORS ------

	/**
	 * Constructor for {@link CompleteRoadSign} class.
	 * 
	 * @param rsrId
	 *            Unique identifier mobile SDK.
	 * @param imageSnippet
	 *            Image data.
	 * @param imageSnippetWidth
	 *            Width of image.
	 * @param imageSnippetHeight
	 *            Height of image.
	 * @param rsrData
	 *            Road sign data
	 */

	public CompleteRoadSign(int rsrId, byte[] imageSnippet,
	                        int imageSnippetWidth, int imageSnippetHeight, byte[] rsrData) {
		// Only these five fields are set. Everything else keeps its default (null objects, zero
		// numbers) until a setter is called. The inherited fields are protected and assigned
		// directly.
		this.rsrId = rsrId;
		this.imageSnippet = imageSnippet;
		this.imageSnippetWidth = imageSnippetWidth;
		this.imageSnippetHeight = imageSnippetHeight;
		this.rsrData = rsrData;
	}

	/**
	 * Constructor for {@link CompleteRoadSign} class.
	 * 
	 * @param uniqueId
	 *            Unique identifier mobile SDK.
	 * @param serverSignId
	 *            Server sign ID will be generated based on the position offset
	 *            of road sign from the server.
	 * @param rsrId
	 *            Unique identifier mobile SDK.
	 * @param origin
	 *            Origin of the road sign. Refer
	 *            {@link com.bosch.mip.data.RoadSignOrigin} for all possible
	 *            origin
	 * @param mainSignType
	 *            Main type of the road sign. Refer
	 *            {@link com.bosch.mip.data.RoadSignType} for different types.
	 * @param mainSignValue
	 *            Value of the main road sign.
	 * @param confidenceCamera
	 *            Camera confidence.
	 * @param additionalSignId
	 *            Additional sign ID.
	 * @param additionalSignConfidence
	 *            Additional sign confidence.
	 * @param timeStamp
	 *            Free running timestamp (Unit: milliseconds)
	 * @param location
	 *            {@link com.bosch.mip.data.SDKLocation} location of road sign.
	 * @param locationDistanceOffset
	 *            Distance offset from the position of road sign. Refer
	 *            {@link com.bosch.mip.data.S3DPoint}
	 * @param locationType
	 *            Location type of the road sign. Refer
	 *            {@link RoadSignLocationTypes} for different types
	 * @param speedBeforeRoadSign
	 *            Speed variation before road sign (Unit:meter/sec)
	 * @param speedAfterRoadSign
	 *            Road speed variation after road sign (Unit:meter/sec)
	 * @param acceleration
	 *            Acceleration of vehicle at the time of road sign capture (Unit:
	 *            m/s2)
	 * @param imageWidth
	 *            Supported image width. Refer
	 *            {@link com.bosch.mip.data.SupportedImageWidth} for different
	 *            types
	 * @param imageSnippet
	 *            Image data.
	 * @param imageSnippetWidth
	 *            Width of image.
	 * @param imageSnippetHeight
	 *            Height of image.
	 * @param brightnessValue
	 *            Brightness value
	 * @param exposureTime
	 *            Exposure time of the camera when the sign was taken
	 * @param deviceOrientation
	 *            Device orientation
	 * @param rsrData
	 *            Road sign data
	 * @param referenceTimeStamp
	 *            Reference time
	 */

	public CompleteRoadSign(int uniqueId, long serverSignId, int rsrId,
	                        RoadSignOrigin origin, RoadSignType mainSignType, int mainSignValue,
	                        float confidenceCamera, int additionalSignId,
	                        float additionalSignConfidence, long timeStamp, SDKLocation location,
	                        S3DPoint locationDistanceOffset, RoadSignLocationTypes locationType,
	                        float speedBeforeRoadSign, float speedAfterRoadSign, float acceleration,
	                        SupportedImageWidth imageWidth, byte[] imageSnippet,
	                        int imageSnippetWidth, int imageSnippetHeight, float brightnessValue,
	                        float exposureTime, DeviceOrientation deviceOrientation, byte[] rsrData,
	                        long referenceTimeStamp) {

		// RoadSign() sets nothing, so every field is assigned below.
		super();
		this.uniqueId = uniqueId;
		this.serverSignId = serverSignId;
		this.rsrId = rsrId;
		this.origin = origin;
		this.mainSignType = mainSignType;
		this.mainSignValue = mainSignValue;
		this.confidenceCamera = confidenceCamera;
		this.additionalSignId = additionalSignId;
		this.additionalSignConfidence = additionalSignConfidence;
		this.timeStamp = timeStamp;
		this.location = location;
		this.locationDistanceOffset = locationDistanceOffset;
		this.locationType = locationType;
		this.speedBeforeRoadSign = speedBeforeRoadSign;
		this.speedAfterRoadSign = speedAfterRoadSign;
		this.acceleration = acceleration;
		this.imageWidth = imageWidth;
		// Arrays and objects are kept by reference, so later changes by the caller show through
		// this object.
		this.imageSnippet = imageSnippet;
		this.imageSnippetWidth = imageSnippetWidth;
		this.imageSnippetHeight = imageSnippetHeight;
		this.brightnessValue = brightnessValue;
		this.exposureTime = exposureTime;
		this.deviceOrientation = deviceOrientation;
		this.rsrData = rsrData;
		this.referenceTimeStamp = referenceTimeStamp;
	}

	/**
	 * All reference fields start as null and all numbers as zero. Set them before calling toString
	 * or the log method, both of which dereference them.
	 */
	public CompleteRoadSign() {
		super();
	}

	// ------- METHODS -----------

	@Override
	public String toString() {
		// Requires location, locationType and imageSnippet to be non-null, otherwise this throws
		// NullPointerException.
		return "ID: "
				+ rsrId
				+ " TimeStamp: "
				+ timeStamp
				+ " Location: "
				+ location.getLatitude()
				+ " - "
				+ location.getLongitude()
				+ "Confidence: "
				+ confidenceCamera
				+ "LocationType: "
				+ locationType.name()
				+ " LocationReferenceString: "
				+ " Acceleration: " + acceleration + " ImageSnippetLength: "
				+ imageSnippet.length;
	}

	/*
	 * Getter & Setter
	 */

	/**
	 * Retrieves the free timestamp of the road sign. Free running timestamp
	 * (Unit: milliseconds).
	 * 
	 * @return Time stamp of road sign
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Setter for timestamp of road sign
	 * 
	 * @param timeStamp
	 *            Free running timestamp (Unit: milliseconds)
	 */
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Retrieves 3D distance offset from the position of road sign in vehicle
	 * coordinates. {@link com.bosch.mip.data.S3DPoint} contains the three
	 * dimension data. Units for the values of 3D points are in meters.
	 * 
	 * @return Vehicle coordinates (X, Y, and Z) with units in meters.
	 */
	public S3DPoint getLocationDistanceOffset() {
		return locationDistanceOffset;
	}

	/**
	 * Setter for distance offset from the position of road sign.
	 * 
	 * @param locationDistanceOffset
	 *            Relative position of the road sign wrt vehicle using X,Y and Z
	 *            coordinates.
	 */
	public void setLocationDistanceOffset(
			S3DPoint locationDistanceOffset) {
		this.locationDistanceOffset = locationDistanceOffset;
	}

	/**
	 * Getter for location type of road sign. Refer
	 * {@link com.bosch.mip.data.RoadSignLocationTypes} for different types of
	 * Location Types.
	 * 
	 * @return {@link com.bosch.mip.data.RoadSignLocationTypes} for different
	 *         types.
	 */
	public RoadSignLocationTypes getLocationType() {
		return locationType;
	}

	/**
	 * Setter for location type of road sign. Refer
	 * {@link com.bosch.mip.data.RoadSignLocationTypes} for different types of
	 * Location Types.
	 * 
	 * @param locationType
	 *            Location type of road sign.
	 */
	public void setLocationType(RoadSignLocationTypes locationType) {
		this.locationType = locationType;
	}

	/**
	 * Getter for SpeedBeforeRoadSign.
	 * 
	 * @return Speed variation before road sign (Unit:meter/sec)
	 */
	public float getSpeedBeforeRoadSign() {
		return speedBeforeRoadSign;
	}

	/**
	 * Setter for SpeedBeforeRoadSign.
	 * 
	 * @param speedBeforeRoadSign
	 *            Speed variation before road sign (Unit:meter/sec)
	 */
	public void setSpeedBeforeRoadSign(float speedBeforeRoadSign) {
		this.speedBeforeRoadSign = speedBeforeRoadSign;
	}

	/**
	 * Getter for SpeedAfterRoadSign.
	 * 
	 * @return Road speed variation after road sign (Unit:meter/sec)
	 */
	public float getSpeedAfterRoadSign() {
		return speedAfterRoadSign;
	}

	/**
	 * Setter for SpeedAfterRoadSign.
	 * 
	 * @param speedAfterRoadSign
	 *            Road speed variation after road sign (Unit:meter/sec)
	 */
	public void setSpeedAfterRoadSign(float speedAfterRoadSign) {
		this.speedAfterRoadSign = speedAfterRoadSign;
	}

	/**
	 * Getter for acceleration of vehicle at the time of road sign capture. Unit
	 * of acceleration is meter/sec^2.
	 * 
	 * @return Acceleration of vehicle at the time of road sign capture.
	 */
	public float getAcceleration() {
		return acceleration;
	}

	/**
	 * Setter for acceleration of vehicle at the time of road sign capture. Unit
	 * of acceleration is meter/sec^2.
	 * 
	 * @param acceleration
	 *            Acceleration of vehicle at the time of road sign capture.
	 */
	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	/**
	 * Getter for supported image width.
	 * 
	 * @return Supported image width
	 */
	public SupportedImageWidth getImageWidth() {
		return imageWidth;
	}

	/**
	 * Setter for supported image width.
	 * 
	 * @param imageWidth
	 *            Supported image width. Refer
	 *            {@link com.bosch.mip.data.SupportedImageWidth} for detailed
	 *            description of enum values
	 */
	public void setImageWidth(SupportedImageWidth imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * Getter for brightnessValue
	 * 
	 * @return Brightness value
	 */
	public float getBrightnessValue() {
		return brightnessValue;
	}

	/**
	 * Setter for brightnessValue
	 * 
	 * @param brightnessValue
	 *            Brightness value
	 */
	public void setBrightnessValue(float brightnessValue) {
		this.brightnessValue = brightnessValue;
	}

	/**
	 * Getter for exposure time
	 * 
	 * @return Exposure time of the camera when the sign was taken
	 */
	public float getExposureTime() {
		return exposureTime;
	}

	/**
	 * Setter for Exposure time.
	 * 
	 * @param exposureTime
	 *            Exposure time of the camera when the sign was taken
	 */
	public void setExposureTime(float exposureTime) {
		this.exposureTime = exposureTime;
	}

	/**
	 * Getter for device orientation
	 * 
	 * @return Device orientation
	 */
	public DeviceOrientation getDeviceOrientation() {
		return deviceOrientation;
	}

	/**
	 * Setter for device orientation.
	 * 
	 * @param deviceOrientation
	 *            {@code com.bosch.mip.data.DeviceOrientation}
	 */
	public void setDeviceOrientation(DeviceOrientation deviceOrientation) {
		this.deviceOrientation = deviceOrientation;
	}

	/**
	 * Reference timestamp as stored; nothing here derives it.
	 */
	public long getReferenceTimeStamp() {
		return referenceTimeStamp;
	}

	public void setReferenceTimeStamp(long referenceTimeStamp) {
		this.referenceTimeStamp = referenceTimeStamp;
	}

	/**
	 * Returns the internal array itself. Changes made through it change this object.
	 */
	public byte[] getRsrData() {
		return rsrData;
	}

	/**
	 * Keeps the given array by reference.
	 */
	public void setRsrData(byte[] rsrData) {
		this.rsrData = rsrData;
	}

	public String getLogCompleteRoadSignString() {
		// Requires mainSignType, location, locationType and locationDistanceOffset to be non-null.
		// The speeds are printed as stored, in m/s.
		return getRsrId() + ", additionalSignId: " + getAdditionalSignId()
				+ ", type: " + getMainSignType().toString() + ", value: "
				+ getMainSignValue() + ", SIGN position: <"
				+ getLocation().getLatitude() + ","
				+ getLocation().getLongitude() + ","
				+ getLocation().getHeading() + ">, locationType: "
				+ getLocationType().toString() + ", 3D pos: <"
				+ getLocationDistanceOffset().getX() + ","
				+ getLocationDistanceOffset().getY() + ","
				+ getLocationDistanceOffset().getZ() + ">, cameraConfidence: "
				+ getConfidenceCamera() + ", addSignConfidence: "
				+ getAdditionalSignConfidence() + ", timestamp: "
				+ getTimeStamp() + ", speedBefore: "
				+ getSpeedBeforeRoadSign()
				+ ", speedAfter: " + getSpeedAfterRoadSign()
				+ ", imageTile: " + getImageSnippetWidth() + "x"
				+ getImageSnippetHeight();
	}
}
