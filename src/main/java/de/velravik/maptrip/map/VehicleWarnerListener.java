/*
 * Callback contract for VehicleWarner: visual show, hide or cancel steps carrying the warning, and
 * requests to play a sound.
 */
package de.velravik.maptrip.map;

import android.content.res.AssetFileDescriptor;

import de.velravik.android.api.enums.VehicleWarningType;

public interface VehicleWarnerListener {
	void onVehicleWarning(boolean showWarning, boolean cancel,
						  VehicleWarningType vehicleWarningType, double value);

	void onVehicleWarningAcoustic(boolean playSound, AssetFileDescriptor afd);

}
