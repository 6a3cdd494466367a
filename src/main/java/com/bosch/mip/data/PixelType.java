/*
 * Lists the two pixel types that a CameraConfiguration can carry.
 */
package com.bosch.mip.data;

public enum PixelType {
	STANDARD,
	ULTRAPIXEL
}
