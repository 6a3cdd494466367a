/*
 * Developer screen for HTTP traffic statistics. Two checkboxes store the logging and file-logging
 * settings and push them to HttpStatisticsManager; an export button writes a summary. A header
 * shows the time since logging started and the app data figure, and the list shows the recorded
 * entries, largest data counter first. The home button returns to the map activity.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.HttpStatistics;
import de.velravik.android.api.HttpStatisticsManager;
import de.velravik.maptrip.adapter.HttpStatisticsItemAdapter;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class HttpStatisticsActivity extends AppActivity {

	@Inject
	protected AppSettingsManager mAppSettingsManager;
	
	private HttpStatisticsItemAdapter adapter;

	private ListView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		getOldActivityComponent().inject(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.httpstatistics_view);

		// Without an initialised ApiHelper, the activity redirects to the start activity and
		// returns before touching any views.
		if (ApiHelper.Instance() == null) {
			startActivity(new Intent(this, MaptripApplication.getStartActivity()));
			finish();
			return;
		}
		
		int colorResResult = ResourceManager.Instance().getActivityBackgroundColorRes();
		
		// -1 means no background colour resource is configured, so the theme background stays.
		if (colorResResult != -1) {
			getWindow().getDecorView().setBackgroundColor(getResources().getColor(colorResResult));
		}
		
		//get checkbox and set listener
		CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_http);

		checkbox.setChecked(mAppSettingsManager.isDevHttpStatistics());

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton aView, boolean aChecked) {
				mAppSettingsManager.setDevHttpStatistics(aChecked);
				HttpStatisticsManager.setLogging(aChecked);
			}
		});

		//get checkbox and set listener
		checkbox = (CheckBox) findViewById(R.id.checkbox_http_file);

		checkbox.setChecked(mAppSettingsManager.isDevHttpStatisticsFileLog());

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton aView, boolean aChecked) {
				mAppSettingsManager.setDevHttpStatisticsFileLog(aChecked);
				// Toggling file logging also sets the manager's general logging to the same value,
				// so turning file logging on turns logging on too.
				HttpStatisticsManager.setLogging(aChecked);
				HttpStatisticsManager.setFileLogging(aChecked);
			}
		});


		//get export button and set listener
		findViewById(R.id.export).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Export errors are reported to the user with a short message.
				boolean exported = false;
				try {
					// An exception counts as a failed export and shows the same toast.
					exported = HttpStatisticsManager.exportSummary();
				} catch (Exception e) {
				}
				if (!exported) {
					Toast.makeText(HttpStatisticsActivity.this, "Export failed", Toast.LENGTH_LONG).show();
				}
			}
		});

		listView = (ListView) findViewById(de.mapandroute.android.vnavi.R.id.list);

		long time = System.currentTimeMillis() - HttpStatisticsManager.getLoggingStartedTime();

		// Seconds are the remainder after whole minutes: for 125000 ms, toMinutes gives 2 and
		// toSeconds 125, minus 120 gives "2 min, 5 sec".
		String timeString = String.format("%d min, %d sec",
				TimeUnit.MILLISECONDS.toMinutes(time),
				TimeUnit.MILLISECONDS.toSeconds(time) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));

		double appStartData = HttpStatisticsManager.getAppDataStatsStart();
		TextView info = (TextView) findViewById(R.id.info);
		// Dividing by 1,000,000 gives the MB figure, so 2500000 shows as 2.5 MB.
		info.setText("Laufzeit: " + timeString + "\n" + "App Stats: " + (appStartData / 1000000) + " MB");
		
		List<HttpStatistics>items = HttpStatisticsManager.getList();
		// Sorts the list returned by getList itself.
		Collections.sort(items, new CompareHttpStatisticsByData());
		
		// A list with exactly one entry is replaced by an empty one, so nothing is listed; two or
		// more entries are shown in full.
		if (items.size() == 1) {
			items = new ArrayList<HttpStatistics>();
		}

		adapter = new HttpStatisticsItemAdapter(this, items);

		listView.setAdapter(adapter);

		this.setTitle("HTTP Statistics");
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After opening the map activity the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			startMapActivity();
		}

		return super.onOptionsItemSelected(item);
	}

	private void startMapActivity() {
		Intent intent = new Intent(this, MaptripApplication.getMapActivity());
		// If the map activity is already on the back stack, the activities above it are finished
		// instead of a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Orders null entries first, then by dataCounter descending: counters 10, 50 and null sort as
	 * null, 50, 10.
	 */
	private static class CompareHttpStatisticsByData implements Comparator<HttpStatistics> {	
		@Override
		public int compare(HttpStatistics aL, HttpStatistics aR) {
			if(aL == null && aR == null) {
				return 0;
			} else if(aL == null) {
				return -1;
			} else if(aR == null) {
				return 1;
			} else if(aL.dataCounter > aR.dataCounter) {
				return -1;
			} else if(aL.dataCounter < aR.dataCounter) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
