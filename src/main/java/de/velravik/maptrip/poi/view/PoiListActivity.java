/*
 * Shows a PoiListFragment built from the extras of the starting intent, and replaces it with a
 * fresh one for each new intent delivered to the running activity.
 */
package de.velravik.maptrip.poi.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.util.Util;

/**
 * {@link de.velravik.maptrip.AppActivity Activity} hosting the {@link PoiListFragment}; the intent
 * extras are the fragment's payload.
 */
public class PoiListActivity extends AppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_view);

        // When the API check fails, the container stays empty and no fragment is added.
        if (!Util.checkApiValid(this)) {
            return;
        }
        setLogo(ActivityName.POI);

        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would duplicate it.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!Util.checkApiValid(this)) {
            return;
        }
        handleIntent(intent);
    }

    private void handleIntent(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent, "Cannot handle null Intent");

        // Replacing under PoiListFragment.TAG removes whatever the container held, leaving one
        // list fragment.
        PoiListFragment fragment = PoiListFragment.create(intent.getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, PoiListFragment.TAG)
                .commit();
    }
}
