/*
 * Shows the favorites screen. It sets a layout that holds a fragment container and puts a
 * FavoritesFragment into it. If Util.checkApiValid fails, onCreate returns early and the container
 * stays empty.
 */
package de.velravik.maptrip.favorites.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.util.Util;

public class FavoritesActivity extends AppActivity {

    @NonNull
    public static Intent create(@NonNull final Context context) {
        return new Intent(context, FavoritesActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_view);

        if(!Util.checkApiValid(this)){
            return;
        }

        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, FavoritesFragment.create())
                    .commit();
        }
    }
}
