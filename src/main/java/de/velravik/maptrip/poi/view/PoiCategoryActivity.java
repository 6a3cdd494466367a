/*
 * Hosts a PoiCategoryFragment in R.id.fragment_container and builds that fragment from the extras
 * of the launching Intent. onCreate sets the layout first, then stops if Util.checkApiValid fails.
 * Otherwise it sets the logo and title and builds a fragment only on a fresh start. onNewIntent
 * sends each later Intent through the same handleIntent path, which replaces the fragment shown.
 */
package de.velravik.maptrip.poi.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.util.Util;

/**
 * {@link de.velravik.maptrip.AppActivity Activity} to select a PoiCategory.
 */
public class PoiCategoryActivity extends AppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_view);

        // When the check fails, the method returns after the layout is set, so the screen keeps an
        // empty container, no title and no fragment.
        if (!Util.checkApiValid(this)) {
            return;
        }
        setLogo(ActivityName.POI);
        setTitle(R.string.poi_ctx_activity_cat);

        // After recreation the fragment manager restores the previous fragment, so a new one is
        // built only when there is no saved state.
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

        Bundle args = intent.getExtras();
        PoiCategoryFragment.validatePayload(args);

        PoiCategoryFragment fragment = PoiCategoryFragment.create(args);
        // Added to the back stack when a fragment is already shown, so Back returns to the
        // fragment shown before this Intent.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            transaction.addToBackStack(null);
        }
        // The transaction runs after this call returns, so the new fragment is not in the
        // container right away.
        transaction.commit();
    }
}
