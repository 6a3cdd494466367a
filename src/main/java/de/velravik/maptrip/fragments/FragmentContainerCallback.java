/*
 * Callbacks a container can forward to its fragment for the options menu, menu selections and key
 * presses.
 */
package de.velravik.maptrip.fragments;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public interface FragmentContainerCallback {
    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
