/*
 * Exposes three float coordinates through getters only; no Java code shown here assigns them.
 */
package com.bosch.mip.data;

public class S3DPoint {
	private float x, y, z;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}
}
