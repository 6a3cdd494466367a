/*
 * Callbacks telling whether a camera report was confirmed or rejected.
 */
package de.velravik.maptrip;

public interface ICameraReportConfirmListener {
	void onCameraReportConfirmed();

	void onCameraReportRejected();
}
