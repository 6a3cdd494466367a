/*
 * Callback pair: the configuration changed, or it needs changing; each call gets a Context.
 */
package de.velravik.bluetooth;

import android.content.Context;

public interface IBluetoothReconfigureListener {
	void onBluetoothConfigurationChanged(Context context);

	void onBluetoothConfigurationNeedsChange(Context context);
}
