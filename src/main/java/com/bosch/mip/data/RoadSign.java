package com.bosch.mip.data;

/**
 * Base type for road signs. Its fields are protected so that subclasses assign them directly. No
 * constructor or setter checks ranges, so the documented 0..100 confidence range is not enforced.
 */
public class RoadSign {

	/** Unique number assigned by SDK */
	protected int uniqueId;
	/** Server road sign ID */
	protected long serverSignId;
	/**
	 * Mobile SDK specific counter, unique for each recognized road sign
	 */
	protected int rsrId;
	/** Source of Road sign. Refer {@link com.bosch.mip.data.RoadSignOrigin} */
	protected RoadSignOrigin origin;
	/**
	 * Refer {@link com.bosch.mip.data.RoadSignType} for different types of road
	 * sign supported
	 */
	protected RoadSignType mainSignType;
	/**
	 * Value of the main road sign. (Example: Max speed sign type, where the
	 * value of main sign will be the maximum speed value 50, 60, 70 km/h etc.)
	 */
	protected int mainSignValue;
	/** Camera confidence of recognized traffic sign. (Range: 0 to 100) */
	protected float confidenceCamera;
	/** Additional traffic sign ID. */
	protected int additionalSignId;
	/** Confidence of additional traffic sign. */
	protected float additionalSignConfidence;
	/** Main road sign location (latitude, longitude, and heading) */
	protected SDKLocation location;
	/** Image data of this particular sign */
	protected byte[] imageSnippet;
	/** Image width and height of this particular sign */
	protected int imageSnippetWidth, imageSnippetHeight;

	/**
	 * Leaves every field at its default: null references and zero numbers.
	 */
	public RoadSign() {
	}

	public RoadSign(int uniqueId, long serverSignId, int rsrId,
	                RoadSignOrigin origin, RoadSignType mainSignType, int mainSignValue,
	                float confidenceCamera, int additionalSignId,
	                float additionalSignConfidence, SDKLocation location,
	                byte[] imageSnippet, int imageSnippetWidth, int imageSnippetHeight) {
		this.uniqueId = uniqueId;
		this.serverSignId = serverSignId;
		this.rsrId = rsrId;
		this.origin = origin;
		this.mainSignType = mainSignType;
		this.mainSignValue = mainSignValue;
		this.confidenceCamera = confidenceCamera;
		this.additionalSignId = additionalSignId;
		this.additionalSignConfidence = additionalSignConfidence;
		this.location = location;
		// The image array is kept by reference, not copied.
		this.imageSnippet = imageSnippet;
		this.imageSnippetWidth = imageSnippetWidth;
		this.imageSnippetHeight = imageSnippetHeight;
	}

	/**
	 * The image snippet stays null and both its sizes stay 0.
	 */
	public RoadSign(int uniqueId, long serverSignId, int rsrId,
	                RoadSignOrigin origin, RoadSignType mainSignType, int mainSignValue,
	                float confidenceCamera, int additionalSignId,
	                float additionalSignConfidence, SDKLocation location) {
		this.uniqueId = uniqueId;
		this.serverSignId = serverSignId;
		this.rsrId = rsrId;
		this.origin = origin;
		this.mainSignType = mainSignType;
		this.mainSignValue = mainSignValue;
		this.confidenceCamera = confidenceCamera;
		this.additionalSignId = additionalSignId;
		this.additionalSignConfidence = additionalSignConfidence;
		this.location = location;
	}

	/**
	 * location also stays null, which getLogRoadSignString dereferences.
	 */
	public RoadSign(int uniqueId, long serverSignId, int rsrId,
	                RoadSignOrigin origin, RoadSignType mainSignType, int mainSignValue,
	                float confidenceCamera, int additionalSignId,
	                float additionalSignConfidence) {
		this.uniqueId = uniqueId;
		this.serverSignId = serverSignId;
		this.rsrId = rsrId;
		this.origin = origin;
		this.mainSignType = mainSignType;
		this.mainSignValue = mainSignValue;
		this.confidenceCamera = confidenceCamera;
		this.additionalSignId = additionalSignId;
		this.additionalSignConfidence = additionalSignConfidence;
	}

	/**
	 * Getter for main road sign value
	 *
	 * @return Main road sign value
	 */
	public int getMainSignValue() {
		return mainSignValue;
	}

	/**
	 * Setter for main road sign value
	 *
	 * @param mainSignValue
	 *            Main road sign value
	 */
	public void setMainSignValue(int mainSignValue) {
		this.mainSignValue = mainSignValue;
	}

	/**
	 * Retrieves confidence road sign at additional road sign position. Range of
	 * confidence is 0% - 100 %.
	 *
	 * @return Confidence of additional traffic sign
	 *
	 */
	public float getAdditionalSignConfidence() {
		return additionalSignConfidence;
	}

	/**
	 * setter for additionalSignConfidence
	 *
	 * @param additionalSignConfidence
	 *            Confidence of additional traffic sign, range 0 - 100
	 */
	public void setAdditionalSignConfidence(float additionalSignConfidence) {
		this.additionalSignConfidence = additionalSignConfidence;
	}

	/**
	 * Getter for RSR ID
	 *
	 * @return RSR ID
	 */
	public int getRsrId() {
		return rsrId;
	}

	/**
	 * Setter for RSR ID
	 *
	 * @param rsrId
	 *            RSR ID
	 */
	public void setRsrId(int rsrId) {
		this.rsrId = rsrId;
	}

	/**
	 * Getter for origin of road sign provided by SDK
	 *
	 * @return Instance of RoadSignOrigin Enum
	 */
	public RoadSignOrigin getOrigin() {
		return origin;
	}

	/**
	 * Setter for origin of road sign provided by SDK
	 *
	 * @param origin
	 *            Instance of RoadSignOrigin Enum
	 */
	public void setOrigin(RoadSignOrigin origin) {
		this.origin = origin;
	}

	/**
	 * Getter for road sign camera confidence. Range of confidence is 0% - 100
	 * %.
	 *
	 * @return Confidence of sign captured by camera.
	 */
	public float getConfidenceCamera() {
		return confidenceCamera;
	}

	/**
	 * Setter for road sign camera confidence. Range of confidence is 0% - 100
	 * %.
	 *
	 * @param confidenceCamera
	 *            Confidence value
	 */
	public void setConfidenceCamera(float confidenceCamera) {
		// Stored without any range check.
		this.confidenceCamera = confidenceCamera;
	}

	/**
	 * Retrieve Additional sign identifier, map information independent of the
	 * product. Applies only if additionalSignConfidence is different from 0.
	 *
	 * @return Additional sign identifier
	 */
	public int getAdditionalSignId() {
		return additionalSignId;
	}

	/**
	 * Set Additional sign identifier, map information independent of the
	 * product. Applies only if additionalSignConfidence != 0.
	 *
	 * @param additionalSignId
	 *            Additional sign identifier
	 */
	public void setAdditionalSignId(int additionalSignId) {
		this.additionalSignId = additionalSignId;
	}

	/**
	 * Getter for main road sign type. Refer
	 * {@link com.bosch.mip.data.RoadSignType} for different types of road sign
	 * supported.
	 *
	 * @return Road sign type
	 */
	public RoadSignType getMainSignType() {
		return mainSignType;
	}

	/**
	 * Setter for main road sign type. Refer
	 * {@link com.bosch.mip.data.RoadSignType} for different types of road sign
	 * supported.
	 *
	 * @param mainSignType
	 *            Type of road sign
	 */
	public void setMainSignType(RoadSignType mainSignType) {
		this.mainSignType = mainSignType;
	}

	/**
	 * Getter for location information of the road sign. Refer
	 * {@link com.bosch.mip.data.SDKLocation} for location related information.
	 *
	 * @return Location info of road sign
	 */
	public SDKLocation getLocation() {
		return location;
	}

	/**
	 * Setter for location of the road sign. Refer
	 * {@link com.bosch.mip.data.SDKLocation} for location related information
	 * and units.
	 *
	 * @param location
	 *            {@link com.bosch.mip.data.SDKLocation} location of road sign
	 */
	public void setLocation(SDKLocation location) {
		this.location = location;
	}

	/**
	 * Getter for server road sign ID. Server sign ID will be generated based on
	 * the position offset of road sign from the server. Valid only in Connected
	 * Mode
	 *
	 * @return Server-sign-ID
	 */
	public long getServerSignId() {
		return serverSignId;
	}

	/**
	 * Setter for server road sign ID. Server sign ID will be generated based on
	 * the position offset of road sign from the server. Valid only in Connected
	 * Mode
	 *
	 * @param serverSignId
	 *            Server sign ID
	 */
	public void setServerSignId(long serverSignId) {
		this.serverSignId = serverSignId;
	}

	/**
	 * Getter for Unique Id
	 *
	 * @return Unique Id
	 */
	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * Setter for Unique id
	 *
	 * @param uniqueId
	 *            Unique Id
	 */
	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

    /**
     * Retrieves image data of this particular sign
     *
     * @return Image data
     */
	public byte[] getImageSnippet() {
		// Returns the internal array, not a copy.
		return imageSnippet;
	}

    /**
     * Setter for image data of this particular sign
     *
     * @param imageSnippet Image data
     */
	public void setImageSnippet(byte[] imageSnippet) {
		// Width and height are not updated here. Keep them consistent with the new data.
		this.imageSnippet = imageSnippet;
	}

    /**
     * Retrieves image width of this particular sign
     *
     * @return Image width
     */
	public int getImageSnippetWidth() {
		return imageSnippetWidth;
	}

    /**
     * Setter for image width of this particular sign
     *
     * @param imageSnippetWidth Image width
     */
	public void setImageSnippetWidth(int imageSnippetWidth) {
		this.imageSnippetWidth = imageSnippetWidth;
	}

    /**
     * Retrieves image height of this particular sign
     *
     * @return Image height
     */
	public int getImageSnippetHeight() {
		return imageSnippetHeight;
	}

    /**
     * Setter for image height of this particular sign
     *
     * @param imageSnippetHeight Image height
     */
	public void setImageSnippetHeight(int imageSnippetHeight) {
		this.imageSnippetHeight = imageSnippetHeight;
	}

	public String getLogRoadSignString() {
		// Requires origin, mainSignType and location to be non-null. The timestamp is the current
		// wall-clock time, not the sign's own time.
		return getOrigin().toString() + ", id: " + getRsrId()
				+ ", addSignId: " + getAdditionalSignId() + ", type: "
				+ getMainSignType().toString() + ", value: "
				+ getMainSignValue() + ", at <" + getLocation().getLatitude()
				+ "," + getLocation().getLongitude() + ","
				+ getLocation().getHeading() + ">" + ", camConf: "
				+ getConfidenceCamera() + ", addSignConf: "
				+ getAdditionalSignConfidence() + ", timestamp: "
				+ System.currentTimeMillis();
	}
}
