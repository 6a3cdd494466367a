/*
 * Receives the begin and end Time of the start-work and end-work windows.
 */
package de.velravik.maptrip;

import android.text.format.Time;

public interface IChangeDispatcherConfig {
	void onChangeDispatcherConfig(Time StartWorkBegin, Time StartWorkEnd, Time EndWorkBegin, Time EndWorkEnd);
}
