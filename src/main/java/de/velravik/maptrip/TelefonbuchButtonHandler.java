/*
 * Opens a phone-book search either in this app or through an external calling app. If the licensed
 * calling-app name contains "telefonbuch" or the connected calling app matches one fixed package
 * name, TBSearchActivity is started. Otherwise the launch intent of the registered "telefonbuch"
 * calling app is used.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.content.Intent;

import de.velravik.license.LicenseManager;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.tbsearch.Activities.TBSearchActivity;
import de.velravik.settings.AppSettingsManager;

public class TelefonbuchButtonHandler {
	/**
	 * 
	 * handle telefonbuch button
	 * 
	 * @param activity  activity where we should start the telefonbuch from
	 * 
	 */
	public void doTelefonbuchAction(final Activity activity) {
		
		boolean useTBSeachActivity = false;
		// Both values must be non-null: contains and equals are called on them directly.
		if (   LicenseManager.Instance().getCallingApp().contains("telefonbuch")
			|| AppSettingsManager.Instance().getConnectedCallingApp().equals("de.dastelefonbuch.android"))
		{
			useTBSeachActivity = true;
		}
		
		if (useTBSeachActivity) {
			Intent intentTBSearch = new Intent(activity, TBSearchActivity.class);
			activity.startActivity(intentTBSearch);
		}
		else {
			final CallingApp tb = CallingAppManager.Instance().findCallingApp("telefonbuch");
			// If no such app is registered or it has no launch intent, the call does nothing.
			if (tb != null) {
				Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(tb.getPackageName());
				if (launchIntent != null) {
					activity.startActivity(launchIntent);
				}
			}
		}
	} 
}
