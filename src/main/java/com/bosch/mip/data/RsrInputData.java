/*
 * Carries one camera frame, the vehicle's motion and its GPS state as public mutable fields that
 * the caller fills in before passing the object on. Each measurement group has a matching boolean
 * flag that says whether those values were set.
 */
package com.bosch.mip.data;

/** Input of BoschMipWrapper.getRoadSigns(RsrInputData), field for field the native arguments. */
public class RsrInputData {
	/**
	 * Raw image bytes, with their size given by the width and height fields that follow.
	 */
	public byte[] m_img;
	public int m_img_width;
	public int m_img_height;
	public float m_camera_exif_brightness;
	public float m_camera_exposure_time;
	public DeviceOrientation m_device_orientation;
	public long m_timestamp;
	public float m_velocity_f32;
	public float m_yawAngle_f32;
	public float m_pitchAngle_f32;
	public float m_rollAngle_f32;
	public float m_cameraHeight;
	public float m_yawRate_f32;
	public float m_pitchRate_f32;
	public float m_rollRate_f32;
	public float m_accelerationX_f32;
	public float m_accelerationY_f32;
	public float m_accelerationZ_f32;
	/**
	 * The five availability flags pair with velocity, angles, camera height, rotation rates and
	 * acceleration, in that order.
	 */
	public boolean m_velocityAvailable_b;
	public boolean m_anglesAvailable_b;
	public boolean m_cameraHeightAvailable_b;
	public boolean m_rotationRatesAvailable_b;
	public boolean m_accelerationAvailable_b;
	public float m_latitude_f32;
	public float m_longitude_f32;
	public float altitude_f32;
	public float heading_f32;
	public int accuracyHorizontal_i;
	public int accuracyVertical_i;
	public boolean update_b;
	public long gpsTimestamp;
}
