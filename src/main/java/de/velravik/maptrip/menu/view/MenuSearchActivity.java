/*
 * Hosts a SubMenuFragment created for QuickMenuGroupConsts.SEARCH_MENU under the search title, and
 * passes key events to it first with the same Back routing as MenuActivity. Unlike MenuActivity,
 * it performs no API check, so the fragment is always added on a fresh start.
 */
package de.velravik.maptrip.menu.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.maptrip.menu.view.sub.SubMenuFragment;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

/**
 * Activity that hosts the search sub menu.
 */

public class MenuSearchActivity extends AppActivity {

    @Nullable
    private SubMenuFragment mMenuFragment;

    /**
     * Same routing as MenuActivity: a Back key the fragment doesn't handle ends in onBackPressed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(mMenuFragment != null) {
            if(mMenuFragment.dispatchKeyEvent(event)) {
                return true;
            } else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                return super.dispatchKeyEvent(event);
            } else {
                onBackPressed();
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view);
        setTitle(R.string.search_title);

        // Only a fresh start creates and adds the fragment; after recreation the fragment manager
        // has already restored it, so it is only looked up to keep key dispatch working.
        if (savedInstanceState == null) {
            mMenuFragment = SubMenuFragment.create(QuickMenuGroupConsts.SEARCH_MENU);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, mMenuFragment)
                    .commit();
        } else {
            mMenuFragment = (SubMenuFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
    }
}
