/*
 * Hosts ItineraryManagerFragment in the container of the fragment_view layout. When
 * Util.checkApiValid fails, onCreate returns after setting the layout and adds no fragment.
 */
package de.velravik.maptrip.itinerary.view;

import android.os.Bundle;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.util.Util;

/*
 * Provides a fragment to present an itinerary manager view within an activity.
 */
public class ItineraryManagerActivity extends AppActivity {

    private static final String FRAGMENT_TAG = ItineraryManagerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_view);

        if (!Util.checkApiValid(this)) {
            return;
        }
        // Only on the first creation: after a recreation the fragment manager restores the
        // fragment itself, and replacing it again would discard the restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ItineraryManagerFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }
}
