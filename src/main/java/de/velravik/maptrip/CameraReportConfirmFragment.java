/*
 * Dialog asking the driver to confirm or reject a reported camera or hazard. Callers set the id,
 * type, speed limit and street through the setters. onViewCreated builds the question text, wires
 * both buttons and the back key, and starts a timeout. A button press notifies every listener and,
 * when an id is set, sends a status report to the server. Back and the timeout only close the
 * dialog.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.http.DownloadTask;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Constants;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.Vector;

import javax.inject.Inject;

public class CameraReportConfirmFragment extends AppDialogFragment {

    @Inject
    protected MaptripStatisticsManager mMaptripStatisticsManager;

    /**
     * Passed to TimeoutHandler.start in onViewCreated; when it expires the dialog just closes,
     * with no listener call and no report.
     */
    private final int TIMEOUT_BEFORE_DEFAULT_ACTION = 20000;

    private String blitzerId = "";
    private BlitzerType selectedBlitzerType = BlitzerType.CAMERA_MOBILE;
    private int selectedSpeedlimit = 70;
    private String blitzerStreet = "";
    /**
     * Read by sendReport for the status parameter, so each button branch sets it before sendReport
     * runs.
     */
    private boolean bBlitzerIsConfirmed;

    private TimeoutHandler delayBeforeDefaultActionTimeout = null;
    private Location reportLocation;
    private Activity mActivity;

    private Vector<ICameraReportConfirmListener> listeners = null;

    public CameraReportConfirmFragment() {
        super();

        listeners = new Vector<ICameraReportConfirmListener>();
    }

    /**
     * Null and already-registered listeners are ignored, so a listener is notified at most once
     * per press.
     */
    public void addListener(ICameraReportConfirmListener newFinishedListener) {
        if (newFinishedListener == null) {
            return;
        }
        if (listeners.contains(newFinishedListener)) {
            return;
        }

        listeners.add(newFinishedListener);
    }

    /**
     * Replaces only the first "%1" in the localized question; without it the text is returned
     * unchanged. Example: CAMERA_MOBILE, 70 and "Main St" give "Main St, " plus the mobile-camera
     * label and ", 70 km/h", all in double quotes. ICE_HAZARD gets no speed, and other types get
     * an empty label.
     */
    public String buildDescriptionString(BlitzerType blitzerType, int iSpeedlimit,
                                         String normalizedStreetname) {
        String text = getResources().getString(R.string.camera_passed_confirm_question);

        StringBuilder nttString = new StringBuilder(text);
        int nIdx;
        nIdx = nttString.indexOf("%1");
        if (nIdx >= 0) {
            String szType = "";
            Integer oSpeedlimit = iSpeedlimit;
            String szSpeedlimit = "";

            switch (blitzerType) {
                case CAMERA_FIXED:
                    szType = getResources().getString(R.string.poi_SPEED_CAMERA_FIXED);
                    szSpeedlimit = oSpeedlimit.toString();
                    break;
                case CAMERA_MOBILE:
                    szType = getResources().getString(R.string.poi_SPEED_CAMERA_MOBILE);
                    szSpeedlimit = oSpeedlimit.toString();
                    break;
                case ICE_HAZARD:
                    szType = getResources().getString(R.string.poi_ICE_HAZARD);
                    break;

                default:
                    break;
            }

            StringBuilder neuerText = new StringBuilder();
            neuerText.append("\"");
            if (!normalizedStreetname.isEmpty()) {
                neuerText.append(normalizedStreetname);
                neuerText.append(", ");
            }
            neuerText.append(szType);
            if (!szSpeedlimit.isEmpty()) {
                neuerText.append(", ");
                neuerText.append(szSpeedlimit);
                neuerText.append(" km/h");
            }
            neuerText.append("\"");
            nttString.replace(nIdx, nIdx + 2, neuerText.toString());

            text = nttString.toString();
        }

        return text;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public void onButtonClicked(int buttonId) {
        // Counted on every call, including button ids other than yes and no.
        mMaptripStatisticsManager.inc(MaptripStatsType.BLITZER_CONFIRM, 1);

        // Yes notifies listeners before setting the flag, No sets the flag first; sendReport runs
        // after the flag in both cases. An empty id skips the server report but still closes the
        // dialog.
        if (buttonId == R.id.button_yes) {
            for (ICameraReportConfirmListener listenerListener : listeners) {
                listenerListener.onCameraReportConfirmed();
            }
            bBlitzerIsConfirmed = true;
            if (!blitzerId.isEmpty()) {
                sendReport();
            }
            dismissDialog();
        } else if (buttonId == R.id.button_no) {
            bBlitzerIsConfirmed = false;
            for (ICameraReportConfirmListener listenerListener : listeners) {
                listenerListener.onCameraReportRejected();
            }
            if (!blitzerId.isEmpty()) {
                sendReport();
            }
            dismissDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first, so mMaptripStatisticsManager is set before any button can call
        // onButtonClicked.
        getOldActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setStyle(
                STYLE_NO_TITLE,
                R.style.AppTheme_CameraReportConfirm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.camerareport_confirm_view, container,
                false);
    }

    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("CameraReportConfirm");
        super.onResume();
    }

    @Override
    public void onStop() {
        Statistics.Instance().onStop();
        // Clearing the id means the dialog sends no report after it stops, until setBlitzerId is
        // called again.
        blitzerId = "";
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overwrites any location passed to setLocationInfo before the view existed, so that
        // setter only lasts if called after this point.
        reportLocation = NavigationData.getLocation();

        // set resource colour
        final int iColourId = ResourceManager.Instance()
                .getActivityBackgroundColorRes();
        View centeredView = findViewById(R.id.centered_view);
        // -1 stands for no colour for the activity background, and the default background is kept.
        if (iColourId != -1 && centeredView != null) {
            centeredView.setBackgroundColor(getResources().getColor(iColourId));
        }

        updateButtons();

        View buttonNo = findViewById(R.id.button_no);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(R.id.button_no);
            }
        });

        View buttonYes = findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(R.id.button_yes);
            }
        });

        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back is consumed and closes the dialog on any non-down event, such as key-up;
                // the down event is passed on. This path calls no listener and sends no report.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        CameraReportConfirmFragment.this.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // Started at the end of setup, so the countdown begins once the view is ready.
        delayBeforeDefaultActionTimeout = new TimeoutHandler(new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                dismissDialog();
            }
        });
        delayBeforeDefaultActionTimeout.start(TIMEOUT_BEFORE_DEFAULT_ACTION);

    }

    public void removeListener(ICameraReportConfirmListener newFinishedListener) {
        if (newFinishedListener == null) {
            return;
        }

        listeners.remove(newFinishedListener);
    }

    public void setBlitzerId(String szBlitzerId) {
        blitzerId = szBlitzerId;
    }

    public void setBlitzerStreetname(String szUtf8Streetname) {
        blitzerStreet = szUtf8Streetname;
    }

    public void setBlitzertypInfo(BlitzerType blitzerType) {
        selectedBlitzerType = blitzerType;
    }

    public void setLocationInfo(double newLatitude, double newLongitude) {
        // Builds a fresh Location with an empty provider name, holding only latitude and
        // longitude.
        reportLocation = new Location("");
        reportLocation.reset();
        reportLocation.setLatitude(newLatitude);
        reportLocation.setLongitude(newLongitude);
    }

    public void setSpeedInfo(int iSpeedlimit) {
        selectedSpeedlimit = iSpeedlimit;
    }

    private void dismissDialog() {
        // Any exception from dismiss is dropped, so the timeout and button paths never pass it on.
        try {
            this.dismiss();
        } catch (Exception e) {
        }
    }

    private void sendReport() {
        // Example: id "42" confirmed gives the server resource string followed by
        // "&id=42&status=1&imei=" and the device id; the values are appended without URL encoding.
        StringBuffer param = new StringBuffer()
                .append(getString(R.string.server_blitzer_confirm))
                .append("&id=" + blitzerId)
                .append("&status=" + (bBlitzerIsConfirmed ? "1" : "0"))
                .append("&imei=" + ApiHelper.Instance().getDeviceId());

        // Fire-and-forget: no listener is passed, and the result is never read.
        DownloadTask dlTask = new DownloadTask(null);
        dlTask.startDownload(null, param.toString());
    }

    private void updateButtons() {
        TextView info = (TextView) findViewById(R.id.textView2);
         if (info == null) {
             // fall back to the title view
             info = (TextView) findViewById(com.facebook.R.id.title);
         }

        // If neither view exists, the question text is simply not set.
        if (null != info) {
            info.setText(buildDescriptionString(selectedBlitzerType,
                    selectedSpeedlimit, blitzerStreet));
        }
    }

    @Override
    public int getDialogId() {
        return Constants.DIALOG_FRAGMENT_CAMERA_CONFIRM;
    }

}
