/*
 * Hosts the itinerary screen. It sets a layout with a fragment container and stops early when
 * `Util.checkApiValid` fails. Only on a fresh start does it put an `ItineraryFragment`, built from
 * the intent's "show_mode" extra, into that container.
 */
package de.velravik.maptrip.itinerary.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.util.Util;

public class ItineraryActivity extends AppActivity {

    private static final String FRAGMENT_TAG = "ItineraryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_view);

        if (!Util.checkApiValid(this)) {
            return;
        }

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            // The mode is -1 when the intent lacks the extra.
            fm.beginTransaction().replace(R.id.fragment_container, ItineraryFragment.create(getIntent().getIntExtra("show_mode", -1)),
                    FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
