/*
 * Suggests a break during long route guidance. The constructor registers the instance as a
 * navigation listener, and destination info keeps the remaining time up to date. When navigation
 * starts, the last-break time is back-dated and run schedules one check on the main looper. That
 * check notifies the listener only while guidance is active and more than an hour remains.
 * Stopping navigation cancels pending checks, and stop also unregisters the listener.
 */
package de.velravik.takebreak;

import android.os.Handler;
import android.os.Looper;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TakeABreakSuggestor implements NavigationStateListener, Serializable
{
	private NavigationController mNavigationController = null;
	private ITakeABreakListener listener = null;
	public final int BREAK_SUGGESTION_DURATION_MILLI_SECONDS = 2 * 60 * 1000;
	/**
	 * Sixty times the two-minute suggestion duration, so 7,200,000 ms, or two hours between
	 * suggestions.
	 */
	private final int BREAK_INTERVALL_MILLI_SECONDS = 60 * BREAK_SUGGESTION_DURATION_MILLI_SECONDS;
	private final String TAG = "TakeABreakSuggestor";
	private long msecToDest = -1;
	/**
	 * Static, so the last-break time is shared by every instance; -1 means no time has been
	 * recorded yet.
	 */
	private static long timeAtLastBreakMsec = -1;
	Handler pauseSuggestionHandler;

	public interface ITakeABreakListener
	{
		public void onBreakSuggestion();
	}
	
	public TakeABreakSuggestor(ITakeABreakListener listener, NavigationController pNavigationController)
	{
		this.listener  = listener;
		this.mNavigationController = pNavigationController;
		this.mNavigationController.addListener(this);
	}
	
	@Override
	public void destinationInfoReceived(double durationSeconds, double l, double m) {
		// The remaining seconds are kept as milliseconds for the one-hour test, e.g. 5400.5 s
		// becomes 5,400,500 ms.
		this.msecToDest = (long) (durationSeconds * 1000);
	}

	@Override
	public void navigationStarted() {
		Calendar progCal = GregorianCalendar.getInstance();
		// Back-dating by the two-minute duration puts the first check about two hours minus two
		// minutes away. In run the difference is then about 120,000 ms, which is not below the
		// duration, so the delay is 7,200,000 - 120,000 = 7,080,000 ms.
		TakeABreakSuggestor.timeAtLastBreakMsec = progCal.getTimeInMillis() - BREAK_SUGGESTION_DURATION_MILLI_SECONDS;
		run();
	}

	@Override
	public void onNavigationStopped() {
		if (pauseSuggestionHandler != null)
			pauseSuggestionHandler.removeCallbacksAndMessages(null);
		}

	public void run() 
	{
		if (mNavigationController.isRouteGuidanceActive() == true)
		{
			Runnable suggestRunnable = new Runnable() 
			{
				@Override
				public void run()
				{
					TakeABreakSuggestor.this.suggestBreakIfNeeded();
				}
			};

			// A main-looper handler, so the listener is called on the UI thread; each call stores
			// a new handler in the field that the cancel paths use.
			pauseSuggestionHandler = new Handler(Looper.getMainLooper());
			long delayMsec = 0;
			Calendar progCal = GregorianCalendar.getInstance();
			long currentMeasuredTimeMsec = progCal.getTimeInMillis();
			long diffSinceLastMeasureMsec = currentMeasuredTimeMsec - timeAtLastBreakMsec;
			// Within two minutes of the last break the check runs at once. Otherwise it waits for
			// the rest of the two-hour interval, and a negative rest, once the interval has
			// passed, also runs at once.
			if(timeAtLastBreakMsec > 0 && diffSinceLastMeasureMsec < BREAK_SUGGESTION_DURATION_MILLI_SECONDS)
			{
				delayMsec = 0;
			}
			else
			{
				delayMsec = BREAK_INTERVALL_MILLI_SECONDS - diffSinceLastMeasureMsec;
			}
			pauseSuggestionHandler.postDelayed(suggestRunnable, delayMsec);	
			
		}
	}

	public void stop()
	{
		// Unlike onNavigationStopped, this also unregisters, so later navigation events no longer
		// reach this instance.
		mNavigationController.removeListener(this);
		if(pauseSuggestionHandler != null)
		{
			pauseSuggestionHandler.removeCallbacksAndMessages(null);
		}
	}

	private void suggestBreakIfNeeded()
	{
		// Guidance may have ended while the callback was pending.
		if (mNavigationController.isRouteGuidanceActive() == false)
			return;

		// Only routes with more than 3,600,000 ms (one hour) left trigger a suggestion; msecToDest
		// stays -1 until destination info arrives, which blocks any suggestion before then.
		if (msecToDest > 60 * 60 * 1000 && listener != null)
		{
			Calendar progCal = GregorianCalendar.getInstance();
			// Recording the time before notifying lets a later run call measure the next interval
			// from this suggestion.
			TakeABreakSuggestor.timeAtLastBreakMsec = progCal.getTimeInMillis();
			listener.onBreakSuggestion();
		}
	}

	
}
