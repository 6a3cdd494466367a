/*
 * Hosts one SettingsFragment that shows a single settings page chosen by an intent extra. onCreate
 * first checks the API and redirects to the start activity if it is not valid. It then picks the
 * page and title, passes the page name to the fragment as a boolean argument set to true, and
 * installs the fragment. Key events go to the fragment before the activity, and onResume reapplies
 * the color theme when the alternative-theme flag has changed since it was last read.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.gui.GUIHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Statistics;
import de.velravik.util.Util;

public class SettingsActivity extends AppActivity {
    /**
     * Assigned only on the normal onCreate path.
     */
    private SettingsFragment settingsFragment;
    /**
     * The theme flag as last read, compared on resume to detect a change.
     */
    private boolean useAlternativeColor = false;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment gets each key first; only keys it does not handle reach the activity.
        if ( settingsFragment.dispatchKeyEvent(event) ) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate still runs, with null state, and the activity finishes after starting the
        // start activity.
        if ( !Util.checkApiValid(this) ) {
            super.onCreate(null);
            startActivity( new Intent(this, MaptripApplication.getStartActivity() ));
            this.finish();
            return;
        }
        // Injection, the content view and the background color are set up before super.onCreate.
        getApplicationComponent().inject(this);

        setContentView(R.layout.fragment_view);
        String prefName = "pref_routing";
        String activityTitle = this.getString(R.string.settings);
        int bgColor = ResourceManager.Instance().getActivityBackgroundColorRes();
        // -1 means there is no background color resource, and the window keeps its default.
        if ( bgColor != -1) {
            this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(bgColor));
        }

        super.onCreate(savedInstanceState);

        Intent inCall = getIntent();

        // Extras are checked in this order and the first one present wins, so an intent carrying
        // several shows only that page.
        if (inCall.hasExtra("pref_routing")) {
            prefName = "pref_routing";
            activityTitle = this.getString(R.string.routing);
        } else if (inCall.hasExtra("pref_map")) {
            prefName = "pref_map";
            activityTitle = this.getString(R.string.map);
        } else if (inCall.hasExtra("pref_warning")) {
            prefName = "pref_warning";
            activityTitle = this.getString(R.string.warning);
        } else if (inCall.hasExtra("pref_general")) {
            prefName = "pref_general";
            activityTitle = this.getString(R.string.general_settings);
        } else if (inCall.hasExtra("pref_companion_traffic")) {
            prefName = "pref_companion_traffic";
            activityTitle = this.getString(R.string.companion_traffic);
        } else if (inCall.hasExtra("pref_info")) {
            prefName = "pref_info";
            activityTitle = this.getString(R.string.info);
        } else if (inCall.hasExtra("pref_dev")) {
            prefName = "pref_dev";
            activityTitle = "Dev Options";
        } else if (inCall.hasExtra("pref_test")) {
            prefName = "pref_test";
            activityTitle = "Tests";
        } else if (inCall.hasExtra("pref_support")) {
            prefName = "pref_support";
            activityTitle = "Support";
        } else if (inCall.hasExtra("pref_update")) {
            prefName = "pref_update";
            activityTitle = "Update";
        } else {
            // With no known extra, the page name is empty and the title stays the generic settings
            // string.
            prefName = "";
        }

        Bundle args = new Bundle();
        // The fragment receives the page name as a key mapped to true.
        args.putBoolean(prefName, true);

        settingsFragment = new SettingsFragment();
        settingsFragment.setArguments(args);

        // replace removes any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, settingsFragment)
                .commit();

        setTitle(activityTitle);
        setLogo( ResourceManager.Instance().getActionBarLogo(ActivityName.SETTINGS),
        		 ResourceManager.Instance().getActionBarLogoAlt(ActivityName.SETTINGS));

        // Recorded after setup so that onResume can compare against it.
        useAlternativeColor = GUIHelper.isUseAlternativeColorTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Counted on every resume, not only on the first display.
        Statistics.Instance().trackActivity("Settings");
        if (ApiHelper.Instance().isApiInitialized()) {
            // Night mode follows the active day/night status. The third argument is true only when
            // the theme flag differs from the stored one.
            GUIHelper.useAlternativeColorTheme(this, (Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE),
                    useAlternativeColor != GUIHelper.isUseAlternativeColorTheme());

            useAlternativeColor = GUIHelper.isUseAlternativeColorTheme();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

}
