/*
 * Hosts the history list. create builds the launching intent, and onCreate sets a container layout
 * and adds a HistoryFragment with list buttons enabled.
 */
package de.velravik.maptrip.history.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.util.Util;

public class HistoryActivity extends AppActivity {

//////// ctor

    @NonNull
    public static Intent create(@NonNull Context context) {
        return new Intent(context, HistoryActivity.class);
    }


//////// interface AppActivity

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view);

        // If the API check fails, creation stops after the layout is set, and the container stays
        // empty.
        if(!Util.checkApiValid(this))
            return;

        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, HistoryFragment.create(true))
                    .commit();
        }
    }
}
