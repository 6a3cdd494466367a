/*
 * Extends MaptripLicenseSettingsManager, enabling MTI, hiding the status bar and overriding
 * exit/back-key handling; the constructor is protected.
 */
package de.velravik.settings;

import android.content.Context;

public class Way4NetSettingsManager extends MaptripLicenseSettingsManager {
	
	protected Way4NetSettingsManager(Context context) {
		super(context);
	}
	
	@Override
	public boolean isMTIEnabled()
	{
		return true;
	}
	
	@Override
	public boolean isStatusBarVisible()
	{
		return false;
	}
	
	@Override
	public boolean isOverrideAppExitAndBackKey() {
		return true;
	}
}
