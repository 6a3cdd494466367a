/*
 * Click handler that starts a stored intent unless it is null or CallingAppData reports a website.
 * Before starting, it counts a banner click keyed by the intent's package, or by its data URI when
 * no package is set.
 */
package de.velravik.maptrip;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.velravik.maptrip.callingapp.CallingAppData;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;

public class LaunchCallingApp implements View.OnClickListener {

	private Intent launchIntent;
	private Context mContext;
	
	public LaunchCallingApp(Intent aLaunchIntent, Context aContext) {
		launchIntent = aLaunchIntent;
		mContext = aContext;
	}
	
	@Override
	public void onClick(View view) {
		if (launchIntent != null && !CallingAppData.isWebsite()) {
			if (launchIntent.getPackage() != null) {
				Statistics.Instance().trackButton("BannerClick_" + launchIntent.getPackage(), 1);
			} else if(launchIntent.getData() != null) {
				Statistics.Instance().trackButton("BannerClick_" + launchIntent.getData(), 1);
				// Only in the data-URI case is a "PACKAGE" extra saved in settings as the package
				// for a Play Store redirect.
				if(launchIntent.hasExtra("PACKAGE")) {
					AppSettingsManager.Instance().setRedirectToPlaystorePackage(launchIntent.getStringExtra("PACKAGE"));		
				}
			}
			
			// An intent with neither package nor data is still started, just without a click
			// statistic.
			mContext.startActivity(launchIntent);
		}
	}

}
