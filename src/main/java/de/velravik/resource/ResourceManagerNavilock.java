/*
 * Resource manager variant that shortens the splash timeout and takes its logo from a drawable
 * named "logo".
 */
package de.velravik.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceManagerNavilock extends ResourceManagerMaptrip {

	private Drawable splashDrawable = null;
	
	public ResourceManagerNavilock(Context appContext) {
		super(appContext, de.velravik.feature.FeatureManager.Instance());
		// This is set after super so that it replaces whatever timeout the parent constructor
		// assigned.
		splashScreenTimeout = 1000;
	}

	@Override
	public Drawable getLogoDrawable() {
		return appContext.getResources().getDrawable(
				getResourceIdByName("drawable", "logo"));
	}

}
