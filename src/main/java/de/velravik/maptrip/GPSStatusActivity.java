/*
 * Diagnostic screen that shows whether GPS has a fix and the last reported location. In onCreate
 * it registers itself with the location manager from ApiHelper, and it unregisters in onDestroy. A
 * one-second timer keeps calling updateInfo by rearming itself after each run. Without ApiHelper
 * it opens the start activity and finishes instead.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwLocationManager;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

public class GPSStatusActivity extends AppActivity implements IwLocationListener {

	@Nullable
	@BindView(R.id.gpsfix)
	TextView gpsFixView;

	@Nullable
	@BindView(R.id.lastpos)
	TextView lastPosition;

	private TimeoutHandler timeout;
	private IwLocationManager locManager;

	@Override
	public void gpsDisabled() {
	}

	@Override
	public void gpsEnabled() {

	}

	@Override
	public void gpsFix(boolean fix) {
		gpsFixView.setText("gpsfix " + fix);
	}

	@Override
	public void newGPSLocation(Location location) {
		// Null locations are ignored, so the last shown position stays on screen.
		if (location == null)
			return;
		lastPosition.setText(location.toString());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gpsstatus_view);
		ButterKnife.bind(this);

		if (ApiHelper.Instance() == null) {
			Intent i = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(i);
			finish();
			return;
		}

		setTitle("GPS Status");
		setLogo(ActivityName.SETTINGS);

		locManager = ApiHelper.Instance().getLocationManager();
		locManager.addListener(this);

		updateInfo();
		timeout = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				updateInfo();
				// Rearming inside the callback makes the timer periodic; the reset and null
				// assignment in onDestroy end the cycle.
				timeout.start(1000);
			}
		});
		timeout.start(1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (timeout != null) {
			timeout.reset();
			timeout = null;
		}

		// ApiHelper.Instance() may be null here just as in onCreate, where the early exit skips
		// registering the listener.
		if (ApiHelper.Instance() != null) {
			ApiHelper.Instance().getLocationManager().removeListener(this);
		}
	}

	private void updateInfo() {
	}

	@Override
	public void statusChanged(int status, Bundle extras) {
	}
}
