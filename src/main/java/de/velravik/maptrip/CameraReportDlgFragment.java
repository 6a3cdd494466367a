/*
 * Dialog that lets the driver report a speed camera (mobile or fixed) or a road hazard (end of
 * traffic jam, accident, ice) at the position captured when its view is created. Every click goes
 * through onButtonClicked, which changes the selected type or speed limit and then calls
 * updateButtons to redraw the icons, colours and visible panel. The report button, or the confirm
 * callback, calls sendReport, which builds a query URL from the captured location, type and limit
 * and hands it to a DownloadTask. Type and limit survive recreation through the saved-instance
 * bundle, and the statistics manager must be injected in onCreate before any report is sent.
 */
package de.velravik.maptrip;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.velravik.android.api.ApiHelper;
import de.velravik.http.DownloadTask;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.resource.ResourceManager;
import de.velravik.util.ApiTest;
import de.velravik.util.Statistics;

import javax.inject.Inject;

public class CameraReportDlgFragment extends AppDialogFragment implements ICameraReportConfirmListener {
	/**
	 * Stored by setCurrentSpeed; in the code shown it is read only inside that method.
	 */
	private double currentSpeed = 0;

	/**
	 * Captured once in onViewCreated, so a report uses the position from when the dialog opened,
	 * not from when it was sent.
	 */
	private Location reportLocation;

	private BlitzerType selectedBlitzerType = BlitzerType.CAMERA_MOBILE;

	/**
	 * Kept in steps of 10 by the plus and minus buttons; starts at 70 and is sent even for hazard
	 * reports.
	 */
	private int selectedSpeedlimit = 70;

	/**
	 * Plus is applied only below 140 and minus only above 10, so button presses keep the limit in
	 * 10..140; e.g. 140 plus leaves it at 140, 20 minus gives 10.
	 */
	public void onButtonClicked(final int id) {
		if (id == R.id.button_plus && selectedSpeedlimit < 140) {
			selectedSpeedlimit += 10;
			updateButtons();
		} else if (id == R.id.button_minus && selectedSpeedlimit > 10) {
			selectedSpeedlimit -= 10;
			updateButtons();
		} else if (id == R.id.button_report) {
			// The toast and dismiss run whatever sendReport returns, including when it sends
			// nothing.
			sendReport();

			final Resources res = getResources();

			final String text = res.getString(R.string.report_mobile_blitzer_sent);
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

			dismiss();
		} else if (id == R.id.button_mobile) {
			findViewById(R.id.layout_hazard1).setVisibility(View.GONE);
			findViewById(R.id.layout_limit).setVisibility(View.VISIBLE);
			selectedBlitzerType = BlitzerType.CAMERA_MOBILE;
			updateButtons();
		} else if (id == R.id.button_fixed) {
			findViewById(R.id.layout_hazard1).setVisibility(View.GONE);
			findViewById(R.id.layout_limit).setVisibility(View.VISIBLE);
			selectedBlitzerType = BlitzerType.CAMERA_FIXED;
			updateButtons();
		} else if (id == R.id.button_hazard) {
			findViewById(R.id.layout_hazard1).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_limit).setVisibility(View.GONE);
			// Re-entering the hazard panel keeps an accident or ice choice; any camera choice
			// falls back to end of traffic jam.
			if (selectedBlitzerType != BlitzerType.ACCIDENT_HAZARD && selectedBlitzerType != BlitzerType.ICE_HAZARD) {
				selectedBlitzerType = BlitzerType.END_OF_TRAFFIC_JAM_HAZARD;
			}

			updateButtons();
		} else if (id == R.id.button_accident) {
			selectedBlitzerType = BlitzerType.ACCIDENT_HAZARD;
			updateButtons();
		} else if (id == R.id.button_ice) {
			selectedBlitzerType = BlitzerType.ICE_HAZARD;
			updateButtons();
		} else if (id == R.id.button_congestion) {
			selectedBlitzerType = BlitzerType.END_OF_TRAFFIC_JAM_HAZARD;
			updateButtons();
		}
	}

	@Override
	public int getDialogId() {
		return -1;
	}

	@Override
	public void onCameraReportConfirmed() {
		sendReport();
		dismiss();
	}

	@Override
	public void onCameraReportRejected() {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Injects the statistics manager field.
		getOldActivityComponent().inject(this);

		// The field is injected before super.onCreate, so it is set before the rest of the
		// fragment lifecycle runs.
		super.onCreate(savedInstanceState);
		// Dialog without a title bar
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar);
		// Only a recreated dialog restores its state; a new one starts as a mobile camera at 70.
		if (savedInstanceState != null) {
			onRestoreInstanceState_reimplemented(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.camerareport_view, container, false);
	}

	/**
	 * Finds the type whose ordinal matches the saved int; with no match the current type stays. A
	 * missing key reads as 0, which selects ordinal 0 and sets the limit to 0. Reordering
	 * BlitzerType changes which type an old bundle restores.
	 */
	public void onRestoreInstanceState_reimplemented(final Bundle savedInstanceState) {
		final int category = savedInstanceState.getInt("currentcategory");
		for (final BlitzerType bt : BlitzerType.values()) {
			if (bt.ordinal() == category) {
				selectedBlitzerType = bt;
			}
		}
		selectedSpeedlimit = savedInstanceState.getInt("currentlimit");
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("CameraReport");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the ordinal and limit under the keys that onRestoreInstanceState_reimplemented
		// reads back.
		outState.putInt("currentcategory", selectedBlitzerType.ordinal());
		outState.putInt("currentlimit", selectedSpeedlimit);
		this.setUserVisibleHint(true);
	}

	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without a ResourceManager instance the method returns before any listener is set, so no
		// button in the dialog reacts.
		if (ResourceManager.Instance() == null) {
			return;
		}

		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);

		reportLocation = NavigationData.getLocation();

		{
			final int activityColorRes = ResourceManager.Instance().getActivityBackgroundColorRes();
			// A value of -1 means no activity colour is set, and the layout's own background is
			// kept.
			if (activityColorRes != -1) {
				getView().setBackgroundColor(getResources().getColor(activityColorRes));
			}
		}

		// Draws the initial state, including one restored from a bundle, before any click has
		// happened.
		updateButtons();

		// Each listener only forwards its own id to onButtonClicked, so all click logic stays in
		// that one method.
		findViewById(R.id.button_fixed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_fixed);
			}
		});
		findViewById(R.id.button_mobile).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_mobile);
			}
		});
		findViewById(R.id.button_hazard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_hazard);
			}
		});
		findViewById(R.id.button_congestion).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_congestion);
			}
		});
		findViewById(R.id.button_accident).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_accident);
			}
		});
		findViewById(R.id.button_ice).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_ice);
			}
		});
		findViewById(R.id.button_minus).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_minus);
			}
		});
		findViewById(R.id.button_plus).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_plus);
			}
		});
		findViewById(R.id.button_report).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onButtonClicked(R.id.button_report);
			}
		});

		// Closes the dialog when the back key is released
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
				// Returning false on ACTION_DOWN leaves the press to other handlers; only the
				// release closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					dismiss();
					return true; // I have consumed the event
				}
				return false; // do not consume the event
			}
		});
	}

	/**
	 * Rounds up to the next multiple of 10 strictly above the truncated speed, capped at 130: 57.8
	 * gives 57 + 3 = 60, 60 gives 70, 134 gives 140 then 130. A speed of 0 or less leaves the
	 * limit unchanged.
	 */
	public void setCurrentSpeed(final double currentSpeed) {
		this.currentSpeed = currentSpeed;
		if (this.currentSpeed > 0) {
			this.selectedSpeedlimit = (int) this.currentSpeed;
			this.selectedSpeedlimit += (10 - this.selectedSpeedlimit % 10);
			if (this.selectedSpeedlimit > 130)
				this.selectedSpeedlimit = 130;
		}
	}

	/**
	 * Replaces the first "%1" in the localized question with a quoted type label, adding ",
	 * <limit> km/h" for cameras only; e.g. a fixed camera at 80 yields the label followed by ", 80
	 * km/h" in quotes. End of traffic jam falls to default and inserts a pair of empty quotes.
	 * Returns "" when the string has no "%1".
	 */
	String buildDescriptionString(final BlitzerType blitzerType, final int speedlimit) {
		final String address = getResources().getString(R.string.camera_report_confirm_question);
		final StringBuilder addr = new StringBuilder(address);
		final int pos = addr.indexOf("%1");
		String strData = "";
		String strSpeedLimit = "";
		final String strTemp = "\"";
		int id_text = 0;
		if (pos >= 0) {
			switch (blitzerType) {
			case CAMERA_FIXED:
				id_text = R.string.poi_SPEED_CAMERA_FIXED;
				strData = getResources().getString(id_text);
				strSpeedLimit = Integer.toString(speedlimit);
				break;
			case CAMERA_MOBILE:
				id_text = R.string.poi_SPEED_CAMERA_MOBILE;
				strData = getResources().getString(id_text);
				strSpeedLimit = Integer.toString(speedlimit);
				break;
			case ACCIDENT_HAZARD:
				id_text = R.string.poi_ACCIDENT_HAZARD;
				strData = getResources().getString(id_text);
				strSpeedLimit = "";
				break;
			case ICE_HAZARD:
				id_text = R.string.poi_ICE_HAZARD;
				strData = getResources().getString(id_text);
				strSpeedLimit = "";
				break;
			default:
				strData = "";
				strSpeedLimit = "";
				break;
			}

			final StringBuilder temp = new StringBuilder();

			temp.append(strTemp);
			temp.append(strData);
			if (!strSpeedLimit.isEmpty()) {
				temp.append(", ");
				temp.append(strSpeedLimit);
				temp.append(" km/h");
			}
			temp.append(strTemp);
			addr.replace(pos, pos + 2, temp.toString());
			return addr.toString();
		}
		return "";
	}

	/**
	 * Returns false without sending when the live speed from NavigationData is under 10 km/h, when
	 * no location was captured, or when ApiTest is active. Returns true once the URL has been
	 * handed to the download task.
	 */
	private boolean sendReport() {
		final double kmh = NavigationData.getSpeedKmh();
		if (kmh < 10) {
			return false;
		}

		if (reportLocation == null) {
			return false;
		}

		if (ApiTest.isActive()) {
			return false;
		}

		// Counted before the type switch, so an end-of-traffic-jam selection is counted even
		// though the default branch then returns false.
		mMaptripStatisticsManager.inc(MaptripStatsType.BLITZER_REPORT, 1);

		final StringBuffer sb = new StringBuffer();
		final int art;
		final int type;

		// Each reportable type maps to a fixed pair of server codes, art and type; only these four
		// types produce a request.
		switch (selectedBlitzerType) {
		case CAMERA_FIXED: {
			sb.append(getString(R.string.server_blitzer_report)).append("&key=YOUR_API_KEY");
			type = 7;
			art = 1;
			break;
		}
		case CAMERA_MOBILE: {
			sb.append(getString(R.string.server_blitzer_report)).append("&key=YOUR_API_KEY");
			type = 1;
			art = 0;
			break;
		}
		case ACCIDENT_HAZARD: {
			sb.append(getString(R.string.server_blitzer_report)).append("&key=YOUR_API_KEY");
			art = 2;
			type = 21;
			break;
		}
		case ICE_HAZARD: {
			sb.append(getString(R.string.server_blitzer_report)).append("&key=YOUR_API_KEY");
			art = 2;
			type = 24;
			break;
		}
		default: {
			return false;
		}
		}

		sb.append("&requesttype=0");
		sb.append("&lat=" + reportLocation.getLatitude());
		sb.append("&lon=" + reportLocation.getLongitude());
		sb.append("&direction=" + reportLocation.getBearing());
		// Location speed is in m/s, so 10 m/s is sent as 36.0. This is the speed from the captured
		// location, not the live value checked above.
		sb.append("&cspeed=" + (reportLocation.getSpeed() * 3.6)); // m/s in km/h
		sb.append("&session=" + ApiHelper.Instance().getDeviceId());
		// The selected limit is sent for every type, including hazards, where the UI hides it.
		sb.append("&speed=" + selectedSpeedlimit);
		sb.append("&ver=1.1");
		sb.append("&art=" + art);
		sb.append("&type=" + type);

		// Sending the report
		final DownloadTask downloadTask = new DownloadTask(null);

		// No result is read back; the outcome of the request does not reach this dialog.
		downloadTask.startDownload(null, sb.toString());
		return true;
	}

	/**
	 * Repaints the dialog from selectedBlitzerType and selectedSpeedlimit. Only the two camera
	 * types set enable, which turns on plus and minus, shows the speed panel and hides the hazard
	 * panel; any hazard does the reverse. It also sets the selected state of the three hazard
	 * buttons.
	 */
	private void updateButtons() {
		final String limitText = String.format("%d", selectedSpeedlimit);
		final int col_active = getResources().getColor(R.color.purple);
		final int col_inactive = getResources().getColor(R.color.purple_sel2);
		boolean enable = false;
		((TextView) findViewById(R.id.text_limit)).setText(limitText);

		// TODO: Clean up! The following could/should be done by style/styleselector at XML
		if (selectedBlitzerType == BlitzerType.CAMERA_MOBILE) {
			((ImageView) findViewById(R.id.button_mobile_view)).setImageResource(R.drawable.ic_camerareport_mobile_active);
			((ImageView) findViewById(R.id.button_fixed_view)).setImageResource(R.drawable.ic_camerareport_fixed);
			((ImageView) findViewById(R.id.button_hazard_view)).setImageResource(R.drawable.ic_camerareport_danger);
			((TextView) findViewById(R.id.button_mobile_text)).setTextColor(col_active);
			((TextView) findViewById(R.id.button_fixed_text)).setTextColor(col_inactive);
			((TextView) findViewById(R.id.button_hazard_text)).setTextColor(col_inactive);
			enable = true;
		} else if (selectedBlitzerType == BlitzerType.CAMERA_FIXED) {
			((ImageView) findViewById(R.id.button_fixed_view)).setImageResource(R.drawable.ic_camerareport_fixed_active);
			((ImageView) findViewById(R.id.button_mobile_view)).setImageResource(R.drawable.ic_camerareport_mobile);
			((ImageView) findViewById(R.id.button_hazard_view)).setImageResource(R.drawable.ic_camerareport_danger);
			((TextView) findViewById(R.id.button_mobile_text)).setTextColor(col_inactive);
			((TextView) findViewById(R.id.button_fixed_text)).setTextColor(col_active);
			((TextView) findViewById(R.id.button_hazard_text)).setTextColor(col_inactive);
			enable = true;
		} else {
			((ImageView) findViewById(R.id.button_hazard_view)).setImageResource(R.drawable.ic_camerareport_danger_active);
			((ImageView) findViewById(R.id.button_fixed_view)).setImageResource(R.drawable.ic_camerareport_fixed);
			((ImageView) findViewById(R.id.button_mobile_view)).setImageResource(R.drawable.ic_camerareport_mobile);
			((TextView) findViewById(R.id.button_mobile_text)).setTextColor(col_inactive);
			((TextView) findViewById(R.id.button_fixed_text)).setTextColor(col_inactive);
			((TextView) findViewById(R.id.button_hazard_text)).setTextColor(col_active);
			enable = false;
		}

		final ImageView btn_plus = (ImageView) findViewById(R.id.button_plus);
		btn_plus.setEnabled(enable);
		final ImageView btn_minus = (ImageView) findViewById(R.id.button_minus);
		btn_minus.setEnabled(enable);

		if (enable)
			((ImageView) findViewById(R.id.image_limit)).setImageResource(R.drawable.ic_camerareport_speed);
		else
			((ImageView) findViewById(R.id.image_limit)).setImageResource(R.drawable.geschwindigkeitswarnung_greyed);

		// Panel visibility is set here as well as in onButtonClicked, so a state restored from a
		// bundle also shows the right panel.
		View v = findViewById(R.id.layout_limit);
		if (v != null) {
			if (enable)
				v.setVisibility(View.VISIBLE);
			else
				v.setVisibility(View.GONE);
		}

		v = findViewById(R.id.layout_hazard1);
		if (v != null) {
			if (enable)
				v.setVisibility(View.GONE);
			else
				v.setVisibility(View.VISIBLE);
		}
		// Exactly one of the three hazard buttons is selected for a hazard type; for a camera type
		// none is.
		v = findViewById(R.id.button_congestion);
		if (selectedBlitzerType == BlitzerType.END_OF_TRAFFIC_JAM_HAZARD)
			v.setSelected(true);
		else
			v.setSelected(false);
		v = findViewById(R.id.button_ice);
		if (selectedBlitzerType == BlitzerType.ICE_HAZARD)
			v.setSelected(true);
		else
			v.setSelected(false);
		v = findViewById(R.id.button_accident);
		if (selectedBlitzerType == BlitzerType.ACCIDENT_HAZARD)
			v.setSelected(true);
		else
			v.setSelected(false);
	}

	/**
	 * Set by the component in onCreate and used in sendReport to count each report that gets past
	 * the early checks.
	 */
	@Inject
	protected MaptripStatisticsManager mMaptripStatisticsManager;
}
