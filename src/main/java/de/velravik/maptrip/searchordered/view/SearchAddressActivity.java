/*
 * Hosts the ordered address search as a stack of fragments, starting with the city result
 * fragment.
 */
package de.velravik.maptrip.searchordered.view;

import android.os.Bundle;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.maptrip.searchordered.view.results.city.SearchAddressCityResultFragment;
import de.velravik.util.Util;

/**
 * Create the city fragment as the first one in this activity
 */
public class SearchAddressActivity extends AppActivity {

    /**
     * Tag under which the first fragment is registered with the fragment manager.
     */
    private static final String FRAGMENT_TAG = "SearchAddressFragment";

    @Override
    public void onBackPressed() {
        // Back first unwinds fragments pushed onto the back stack; only when the stack is empty
        // does the activity handle back itself.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view);

        // When the API check fails, onCreate stops here, leaving the content view set but with no
        // fragment added.
        if (!Util.checkApiValid(this)) {
            return;
        }

        // The waypoint stays null when the intent has no extras or no "mti_waypoint" entry.
        Waypoint waypoint = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            waypoint = bundle.getParcelable("mti_waypoint");
        }

        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would discard that state.
        if (savedInstanceState == null) {
            // A missing "search_provider" extra reaches the city fragment as -1.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.fragment_container,
                            SearchAddressCityResultFragment.Companion
                                    .create(getIntent().getIntExtra("search_provider", -1), waypoint),
                            FRAGMENT_TAG
                    )
                    .commit();
        }
    }
}
