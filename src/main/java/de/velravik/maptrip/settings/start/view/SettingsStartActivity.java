/*
 * Sets the shared fragment_view layout and fills its container once, after the API check passes.
 */
package de.velravik.maptrip.settings.start.view;

import android.os.Bundle;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.util.Util;

/**
 * Activity that only hosts SettingsStartFragment in its fragment container.
 */
public class SettingsStartActivity extends AppActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view);

        if (!Util.checkApiValid(this))
            return;

        // On recreation the saved fragment is restored, so it is added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, SettingsStartFragment.Companion.newInstance())
                    .commit();
        }
    }
}
