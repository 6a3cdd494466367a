/*
 * Shows a small dialog with three choices (arrival time, distance to destination and time to
 * destination) for the value displayed in the upper part of the traffic companion screen. When a
 * choice is clicked, it is saved as an int preference, its selector is marked, and the dialog
 * closes 300 ms later. When the view is created, the saved preference marks the current choice,
 * and the dialog can be placed just below a source view given through setSource.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Constants;
import de.velravik.util.Statistics;

public class CompanionTrafficUpperSettingFragment extends AppDialogFragment {

    private Activity mActivity;
    /**
     * View the dialog is placed under, and also the view used to post the delayed close; it has to
     * be set before the dialog is shown.
     */
    private View source;

    public View getSource() {
        return source;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Maps a clicked view id to a data type, saves it and marks it. An unknown id saves nothing,
     * but the dialog still closes.
     */
    public void onButtonClicked(int buttonId) {
        NavigationDataType type = null;
        if (buttonId == R.id.item_arrival_time) {
            type = NavigationDataType.ARRIVAL_TIME;
        } else if (buttonId == R.id.item_distance_to_destination) {
            type = NavigationDataType.DISTANCE_TO_DESTINATION;
        } else if (buttonId == R.id.item_time_to_destination) {
            type = NavigationDataType.TIME_TO_DESTINATION;
        }
        if (type != null) {
            AppSettingsManager.Instance().setCompanionTrafficUpperPreference(type.getIntVal());
            highlightType(type);
        }
        // The 300 ms delay lets the user see the new selection before the dialog goes away. The
        // delayed close needs source to be non-null.
        source.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 300);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is kept across configuration changes, which is why onDestroyView checks
        // getRetainInstance.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_CustomDialogTransparentNoDim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View contentView = inflater.inflate(R.layout.companiontraffic_upper_setting_view, container, false);
        // Runs before the view is returned, and reads the source view's position on screen at that
        // moment.
        setDialogPosition();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Removes the dismiss listener when the fragment is retained, so the dialog being
        // destroyed together with the view is not passed on as a dismissal.
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("CompTrafficUpperSetting");
        super.onResume();
    }

    @Override
    public void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v.getId());
            }
        };
        findViewById(R.id.item_arrival_time).setOnClickListener(buttonClickListener);
        findViewById(R.id.item_distance_to_destination).setOnClickListener(buttonClickListener);
        findViewById(R.id.item_time_to_destination).setOnClickListener(buttonClickListener);
        // Only the release of the back key closes the dialog, and that event is consumed. The
        // press itself returns false and is not handled here.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
                    CompanionTrafficUpperSettingFragment.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Marks the saved choice as soon as the view exists. The saved int is turned back into a
        // type with getByInt.
        highlightType(NavigationDataType.getByInt(AppSettingsManager.Instance().getCompanionTrafficUpperPreference()));
    }

    public void setSource(View source) {
        this.source = source;
    }

    /**
     * Any exception thrown by dismiss, for example when the delayed close runs after the
     * fragment's state is no longer usable, is caught and ignored.
     */
    private void dismissDialog() {
        try {
            this.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Hides all three selectors and then shows the one for the given type, so at most one is
     * visible. A type other than these three leaves all of them hidden.
     */
    private void highlightType(NavigationDataType type) {
        findViewById(R.id.selector_arrival_time).setVisibility(View.INVISIBLE);
        findViewById(R.id.selector_time_to_destination).setVisibility(View.INVISIBLE);
        findViewById(R.id.selector_distance_to_destination).setVisibility(View.INVISIBLE);

        switch (type) {
            case ARRIVAL_TIME:
                findViewById(R.id.selector_arrival_time).setVisibility(View.VISIBLE);
                break;
            case TIME_TO_DESTINATION:
                findViewById(R.id.selector_time_to_destination).setVisibility(View.VISIBLE);
                break;
            case DISTANCE_TO_DESTINATION:
                findViewById(R.id.selector_distance_to_destination).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Without a source view the dialog keeps its default window position.
     */
    private void setDialogPosition() {
        if (source == null) {
            return;
        }

        final int[] ref = new int[2];
        source.getLocationOnScreen(ref);
        final int x = ref[0];
        final int y = ref[1];

        Window window = getDialog().getWindow();
        // With TOP gravity, params.y is an offset from the top. A source at screen y 100 places
        // the dialog top at 120.
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = y + 20;
        window.setAttributes(params);
    }

    @Override
    public int getDialogId() {
        return Constants.DIALOG_FRAGMENT_COMP_TRAFFIC_UPPER_SETTING;
    }

}
