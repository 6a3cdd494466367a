/*
 * Variant of the calling-app list whose row text distinguishes only installed apps ("connect
 * name") from missing ones ("name install"), ignoring stand-alone and connected state. It keeps
 * its own SystemManager reference, because the parent's field is private.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;

import de.velravik.maptrip.R;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.settings.SystemManager;

import java.util.List;

public class ConnectionToInstalledAppItemAdapter extends CallingAppItemAdapter{

	private SystemManager mSystemManager;

	public ConnectionToInstalledAppItemAdapter(Activity context, List<CallingApp> list, SystemManager system) {
		super(context, list,system);
		mSystemManager=system;
	}
	
	@Override
	protected String getItemText(final CallingApp app) {
		String text;
		if(app.isInstalled(mSystemManager)) {
			text = context.getResources().getString(R.string.callingapp_connect_app) + " " + app.getName();
		} else {
			text = app.getName() + " " + context.getResources().getString(R.string.callingapp_install);
		}
		return text;
	}

}
