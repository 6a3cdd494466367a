/*
 * Callbacks for a yes answer, a no answer, or a timeout.
 */
package de.velravik.maptrip;

public interface IYesNoDialogListener {
	void onYesSelected();

	void onNoSelected();

	void onTimeout();
}
