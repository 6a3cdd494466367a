/*
 * Hosts the search screen. The static builder packs a search provider id into an Intent, and
 * onCreate reads it back to place a SearchFragment in the fragment container. For the offboard and
 * Google Places providers, the builder also sets the with-map extra to false; any other provider
 * leaves it absent, so it is read as true.
 */
package de.velravik.maptrip.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.maptrip.search.SearchProviders;
import de.velravik.util.Util;

public class SearchActivity extends AppActivity {

    private static final String TAG = "SearchActivity";
    public static final String EXTRA_PROVIDER = TAG + "_provider";

    /**
     * The provider id goes under EXTRA_PROVIDER, and onCreate reads it back with -1 as the default
     * when it is missing.
     */
    public static Intent create(@NonNull final Context context, @NonNull final int searchEngine) {
        final Intent intent = new Intent(context,  SearchActivity.class);
        intent.putExtra(EXTRA_PROVIDER, searchEngine);
        // Only these two cases write the map extra; for every other id it stays unset and onCreate
        // falls back to true.
        switch (searchEngine) {
            case SearchProviders.SEARCH_MAPTRIP_OFFBOARD:
            case SearchProviders.SEARCH_GOOGLE_PLACES:
                intent.putExtra("search_with_map", false);
                break;
        }
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view);

        // Check if API is valid after activity creation, but before any fragment is inflated.
        if (!Util.checkApiValid(this))
            return;

        // This runs on a fresh start only; after recreation the fragment manager restores the
        // fragment itself, and replacing it again would throw away its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    SearchFragment.create(getIntent().getIntExtra(EXTRA_PROVIDER, -1),
                            getIntent().getBooleanExtra("search_with_map", true))).commit();
        }
    }

}
