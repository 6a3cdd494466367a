/*
 * Unchecked exception that carries an integer error code; the presenter's save pipeline throws it
 * with ERROR_INVALID for out-of-range coordinates.
 */
package de.velravik.maptrip.coordinate.presentation;

/**
 * Data class for processing error states.
 */
public class CoordinateException extends RuntimeException {

	public static final int ERROR_INVALID = 1;
	public static final int ERROR_NO_REVERSE_GEOCODE = 2;

	private int mErrorCode = ERROR_INVALID;

	public CoordinateException(int errorCode) {
		mErrorCode = errorCode;
	}


	public int getErrorCode() {
		return mErrorCode;
	}
}
