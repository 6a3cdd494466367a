/*
 * Holds a camera setup that is fixed once at construction: focal length, opening, maximum
 * horizontal resolution and one of the two PixelType values.
 */
package com.bosch.mip.data;

public class CameraConfiguration {
	private final float focalLength;
	private final float opening;
	private final int maxResolutionX;
	private final PixelType pixelType;

	public CameraConfiguration(float focalLength, float opening, int maxResolutionX, PixelType pixelType) {
		this.focalLength = focalLength;
		this.opening = opening;
		this.maxResolutionX = maxResolutionX;
		this.pixelType = pixelType;
	}
}
