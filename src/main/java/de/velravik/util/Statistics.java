/*
 * Process-wide singleton that sends screen views, events and timings to Google Analytics when the
 * setting allows it, and keeps the last 25 action names with timestamps in memory. Until start()
 * reads the setting, isAnalyticsEnabled is false and tracker is null, so tracking calls only
 * record actions. After each screen view, repeatHandler schedules a resend of the last item five
 * minutes later through trackActivity(lastTrackedItem, true), which restarts the timer again.
 */
package de.velravik.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class Statistics {
	private static Statistics instance = null;
	private Tracker tracker;
	private boolean isAnalyticsEnabled = false;

	private List<String> lastActionsList = new ArrayList<>();
	private static final int MAX_LAST_ACTION_CNT = 25;

	private String lastTrackedItem;

	/**
	 * 5 * 60 * 1000 = 300,000 ms.
	 */
	private static final int REPEAT_DELAY = 5 * 60 * 1000;

	/**
	 * Passes isRefresh true so the duplicate check in trackActivity does not suppress the resend.
	 */
	private TimeoutHandler repeatHandler = new TimeoutHandler(new TimeoutHandlerListener() {		
		public void timeout() {
			trackActivity(lastTrackedItem, true);
		}
	});
	
	private Statistics() {
	}

	public static Statistics Instance() {
		if (instance == null) {
			instance = new Statistics();
		}
		return instance;
	}

	public void exitApplication() {
		Timber.d("exitApplication");
		Instance().trackActivity("exitApplication");
	}

	public void onDestroy() {
		Timber.d("onDestroy");
	}

	public void onStop() {
	}

	public void setCustomVarVisitor(int slot, String name, String value) {

	}

	public void setReferrer(String referrer) {

	}

	public void start(Context ctx) {
		// Once enabled, later calls return early; while disabled, each call re-reads the setting,
		// so a later start() can still create the tracker.
		if (isAnalyticsEnabled) {
			return;
		}

		isAnalyticsEnabled = AppSettingsManager.Instance().isAnalyticsEnabled();
		if (isAnalyticsEnabled) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
			// The tracker is configured from the R.xml.analytics resource.
			tracker = analytics.newTracker(R.xml.analytics);
		}
	}
	
	public void trackActivity(String clazz) {
		trackActivity(clazz, false);
	}
	
	public void trackActivity(String clazz, boolean isRefresh) {
		// The same item is only tracked again by the periodic refresh
		this.addToLastActionList(clazz);
		// Returning here means that with analytics off the action list still records every call,
		// but nothing is sent and the repeat timer is not started.
		if (!isAnalyticsEnabled) {
			return;
		}

		// Example: trackActivity("Map") twice sends one view; the timer's refresh with "Map" sends
		// it again.
		if (clazz.equals(lastTrackedItem) && !isRefresh) {
			return;
		}
		lastTrackedItem = clazz;

		if (isAnalyticsEnabled) {

            tracker.setScreenName(clazz);
            tracker.setTitle(clazz);

            // Send a screen view.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		
		// start() cancels any pending timeout first, so each sent view restarts the five-minute
		// countdown.
		repeatHandler.start(REPEAT_DELAY);
	}
	
	public void trackButton(String key, int screenID) {		
		this.trackEvent("Clicks", "Button", key, screenID);
	}
	
	public void trackEvent(String category, String action, String key, int value) {
		if (isAnalyticsEnabled) {
			Tracker t = tracker;
			t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(key).setValue(value).build());
		}
	}
	
	public void trackItinerary(String key, int screenID) {
		this.trackEvent("Clicks", "Itinerary", key, screenID);
	}
		
	public void trackNavigation(boolean isAlternative, int forcedVariance) {
        if (!isAnalyticsEnabled)
			return;
		
		String positioningMode;
		try {
			// Any exception from this lookup ends the call without sending a timing.
			ComputationSite onboard = ApiHelper.Instance().getInitParameters().navigation;

            if (onboard == ComputationSite.ONBOARD) {
                //noinspection StringBufferReplaceableByString
                StringBuilder result = new StringBuilder();
                result.append("Navigation");
                result.append("_onboard");
                // Together with the suffix below this yields labels such as
                // "Navigation_offboard_alternative".
                positioningMode = result.toString();
            } else {
                //noinspection StringBufferReplaceableByString
                StringBuilder result = new StringBuilder();
                result.append("Navigation");
                result.append("_offboard");
                positioningMode = result.toString();
            }
		} catch (Exception e) {
			return;
		}

		if (isAlternative) {
			positioningMode += "_alternative";
		}

		// forcedVariance is sent as the timing value in milliseconds.
		trackTiming("Navigation", "start", positioningMode, forcedVariance);
	}
	
	public void trackRouteLength(boolean isOnboard, int length) {
		// Example: isOnboard true, length 1200 gives label "Route_onboard_1200" with value 1200;
		// trackEvent then applies the enabled check.
		String routeMode = isOnboard ? "Route_onboard_" : "Route_offboard_";
        this.trackEvent("Navigation", "length", routeMode + length, length);
	}
	
	public void trackTiming(String categoryName, String timingName, String timingLabel, int timingIntervalInMilliseconds) {
		if (isAnalyticsEnabled) {
			Tracker t = tracker;
			t.send(new HitBuilders.TimingBuilder().setCategory(categoryName).setVariable(timingName).setLabel(timingLabel).setValue(timingIntervalInMilliseconds).build());
		}
	}

	private void addToLastActionList(String clazz) {
		if (clazz == null) {
			return;
		}

		try {
			// Uses the default locale's date-time format.
			DateFormat dateFormat = DateFormat.getDateTimeInstance();
			String dateString = dateFormat.format(Calendar.getInstance().getTime());
			lastActionsList.add(clazz + " (" + dateString + ")");

			// Dropping index 0 removes the oldest entry and keeps at most 25 entries.
			if (lastActionsList.size() > MAX_LAST_ACTION_CNT) {
				lastActionsList.remove(0);
			}
		} catch (Exception e) {
		}
	}

	public List<String> getLastActionList() {
		// Returns the field itself, so callers see later additions and any change they make alters
		// it.
		return this.lastActionsList;
	}
}
