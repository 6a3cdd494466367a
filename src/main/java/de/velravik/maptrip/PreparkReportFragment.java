/*
 * Shows a dialog in which the user reports how full a parking lot is, then posts that report to
 * the prepark server. The lot arrives as a Waypoint through the constructor. onViewCreated wires
 * the four report buttons, the back key and an inactivity timeout, and each of these paths ends by
 * closing the dialog. A button press goes through onButtonClicked, which maps the view id to a
 * PreparkSituation, counts the report, calls sendReport and then dismisses the dialog.
 */
package de.velravik.maptrip;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Waypoint;
import de.velravik.http.DownloadTask;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.enums.PreparkSituation;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.mapandroute.android.vnavi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PreparkReportFragment extends DialogFragment {

	/**
	 * Milliseconds without input, 20000 being 20 s, before the dialog closes by itself without
	 * sending anything.
	 */
	private final int TIMEOUT_BEFORE_DEFAULT_ACTION = 20000;
	private Waypoint passedWaypoint;
	// timeout handler
	private TimeoutHandler delayBeforeDefaultActionTimeout = null;

	/**
	 * The framework re-creates fragments through this constructor, which leaves passedWaypoint
	 * null, so onViewCreated then closes the dialog at once.
	 */
	public PreparkReportFragment() {
	}

	public PreparkReportFragment(Waypoint wpt) {
		passedWaypoint = wpt;
	}

	/**
	 * this sends the report if a button was clicked
	 * 
	 * @param id
	 */
	public void onButtonClicked(int id) {
		// Any id not matched below is reported as UNKNOWN.
		PreparkSituation ps = PreparkSituation.UNKNOWN;
		if (id == R.id.prepark_report_btn_free) {
			ps = PreparkSituation.FREE;
		} else if (id == R.id.prepark_report_btn_filling) {
			ps = PreparkSituation.FILLING;
		} else if (id == R.id.prepark_report_btn_official) {
			ps = PreparkSituation.OFFICIAL_PLACES_OCCUPIED;
		} else if (id == R.id.prepark_report_btn_full) {
			ps = PreparkSituation.FULL;
		}

		// increment preparkReportCounter
		MaptripStatisticsManager.Instance().inc(MaptripStatsType.PREPARK_REPORT, 1);
		// sendReport calls getString, which needs the fragment attached, so it runs before the
		// dismissal.
		sendReport(ps);
		dismissDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps passedWaypoint across configuration changes, because no
		// saved-state path stores it.
		setRetainInstance(true);
		setStyle(DialogFragment.STYLE_NO_TITLE,
		      R.style.AppTheme_CustomDialogTransparent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		return inflater.inflate(R.layout.preparkreport_view, container, false);
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null) {
			// For a retained instance the dismiss listener is cleared first, so tearing down the
			// dialog on a configuration change does not reach the fragment's dismiss handling.
			if (getRetainInstance()) {
				getDialog().setOnDismissListener(null);
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("PreparkReport");
		super.onResume();
	}

	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (passedWaypoint == null) {
			// Re-created without a waypoint, so there is no lot to show or report.
			dismissDialog();
			return;
		}

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(v.getId());
			}
		};

		findViewById(R.id.prepark_report_btn_free).setOnClickListener(clickListener);
		findViewById(R.id.prepark_report_btn_filling).setOnClickListener(
		      clickListener);
		findViewById(R.id.prepark_report_btn_official).setOnClickListener(
		      clickListener);
		findViewById(R.id.prepark_report_btn_full).setOnClickListener(clickListener);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				// The key-down event is let through and only the key-up closes the dialog, so one
				// back press dismisses it once. Keys other than back are not consumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					return false;
				}
				dismiss();
				return true;
			}
		});

		// timeout because of inactivity
		delayBeforeDefaultActionTimeout = new TimeoutHandler(
		      new TimeoutHandlerListener() {

			      public void timeout() {
				      dismissDialog();
			      }

		      });

		if (delayBeforeDefaultActionTimeout != null) {
			delayBeforeDefaultActionTimeout.start(TIMEOUT_BEFORE_DEFAULT_ACTION);
		}

		TextView dialogTitle = (TextView)findViewById(android.support.v4.R.id.title);
		if (dialogTitle != null) {
			dialogTitle.setText(dialogTitle.getText());
		}

		TextView parkingLotName = (TextView)findViewById(R.id.parking_lot_name);
		if (parkingLotName != null) {
			parkingLotName.setText(passedWaypoint.getName());
		}
	}

	private void dismissDialog() {
		// Any exception from dismiss() is caught and ignored, so a late dismissal, such as one
		// from the timeout, ends quietly.
		try {
			dismiss();
		} catch (Exception e) {
		}
	}

	private View findViewById(int id) {
		// Valid only while the view exists, because getView() is null before onCreateView returns
		// and after onDestroyView.
		return getView().findViewById(id);
	}

	/**
	 * this method sends the report about the current parking situation to the
	 * server
	 * 
	 * @param ps
	 *           the situation
	 */
	private void sendReport(PreparkSituation ps) {
		// The lot id comes from the waypoint's ID user attribute and is used both in the JSON body
		// and in the URL.
		String parkingId = UserAttributeHelper.getString(passedWaypoint, "ID");
		JSONObject userReport = new JSONObject();
		// A JSONException stops filling the object at that key, and whatever was added up to that
		// point is still sent.
		try {
			userReport.put("parkingId", parkingId);
			userReport.put("parkingSituation", ps.toString());
			userReport.put("clientId", "<CLIENT_ID>");
			// get the device id from the ApiHelper
			userReport.put("reporterId", ApiHelper.Instance().getDeviceId());
			Location l = NavigationData.getLocation();
			JSONObject loc = new JSONObject();
			loc.put("longitude", l.getLongitude());
			loc.put("latitude", l.getLatitude());
			userReport.put("location", loc);
		} catch (JSONException e2) {
			// not needed here
		}

		StringBuffer buf = new StringBuffer();
		buf.append(getString(R.string.server_prepark));
		// parkingId is joined to the server_prepark string with & rather than ?, as an additional
		// query parameter.
		buf.append("&parkingId=" + parkingId);
		String userReportString = userReport.toString();

		// create new download task without callback
		DownloadTask downloadTask = new DownloadTask(null);
		downloadTask.addHeader("api_key", "<API_KEY>");
		// The body is the JSON text encoded in the platform default charset, posted raw with the
		// api_key header.
		downloadTask.sendPostRaw(null, buf.toString(), userReportString.getBytes());
	}

}
