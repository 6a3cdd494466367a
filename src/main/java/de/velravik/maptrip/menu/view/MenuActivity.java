/*
 * Hosts a MenuFragment in R.id.fragment_container and routes key events, activity results and new
 * intents to it. Key presses go to the fragment first; if the fragment declines a Back press,
 * onBackPressed runs, and any other declined key goes to the default handling. If FacebookHelper
 * accepts an activity result, the share handler set through setShareDestingationHandler runs and
 * the activity closes.
 */
package de.velravik.maptrip.menu.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import de.velravik.facebook.FacebookHelper;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;
import de.velravik.maptrip.menu.presentation.clickhandler.ShareDestinationHandler;
import de.velravik.util.Util;

public class MenuActivity extends AppActivity {

    @Nullable
    private MenuFragment mMenuFragment;
    private ShareDestinationHandler mShareDestingationHandler;

    /**
     * Once the fragment exists, a Back key the fragment doesn't handle ends in onBackPressed; other
     * keys it doesn't handle reach the default handling.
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

        // When Util.checkApiValid fails, no fragment is attached and mMenuFragment stays null, so
        // dispatchKeyEvent and onNewIntent fall back to the default handling.
        if (Util.checkApiValid(this)) {
            if (savedInstanceState == null) {
                mMenuFragment = new MenuFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, mMenuFragment)
                        .commit();
            } else {
                // After recreation the fragment manager has already restored the fragment, so it
                // is only looked up here; replacing it again would discard the restored one.
                mMenuFragment = (MenuFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_container);
            }

            FacebookHelper.initialize(getApplicationContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHelper helper = FacebookHelper.Instance();

        // All three conditions must hold: a FacebookHelper exists, it reports the result as
        // handled, and a share handler was set; otherwise the activity stays open.
        if (helper != null && helper.onActivityResult(requestCode, resultCode, data) && mShareDestingationHandler != null) {
            mShareDestingationHandler.shareDestination();
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent.hasExtra("leave_glympse_menu") && mMenuFragment != null) {
            mMenuFragment.leaveGlympseMenu();
        } else {
            super.onNewIntent(intent);
        }
    }

    public void setShareDestingationHandler(ShareDestinationHandler shareDestinationHandler) {
        mShareDestingationHandler = shareDestinationHandler;
    }
}
