/*
 * Hosts the fuel screen, switching on the launch intent. Without a "waypoint" extra it puts a
 * FuelFragment into the fragment container. With one, it forwards the Waypoint to
 * PoiDetailActivity and closes itself. onCreate (first creation only) and onNewIntent both go
 * through handleIntent. After recreation the fragment reference is recovered from the container
 * instead, and dispatchKeyEvent uses that reference to offer keys to the fragment before the
 * default dispatch.
 */
package de.velravik.maptrip.fuel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.poidetail.view.PoiDetailActivity;
import de.velravik.util.Util;

public class FuelActivity extends AppActivity
{
    /**
     * Set by handleIntent or recovered in onCreate. Stays null when the intent carried a waypoint
     * or the API check failed, and dispatchKeyEvent then skips the fragment entirely.
     */
    private FuelFragment mFuelFragment = null;
    
    //==============================================================
    // Static creation methods
    //==============================================================

    @NonNull
    public static Intent create(@NonNull Context context)
    {
        // No extras, so handleIntent takes its fragment branch and shows the fuel list.
        return new Intent(context, FuelActivity.class);
    }

    @NonNull
    public static Intent create(@NonNull Context context, @NonNull Waypoint selectedStation)
    {
        // The station goes under "waypoint", the key handleIntent tests for. The started activity
        // therefore opens the detail page straight away instead of the fuel list.
        Bundle result = new Bundle();
        result.putParcelable("waypoint", selectedStation);

        Intent finishWithResult = new Intent(context, FuelActivity.class);
        finishWithResult.putExtras(result);
        return finishWithResult;
    }

    //==============================================================
    // Overridden super class methods
    //==============================================================

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // While the fragment exists it sees every key first. A back key it does not consume is
        // handled as a back press; other keys reach the default dispatch.
        if (mFuelFragment != null)
        {
            if (mFuelFragment.dispatchKeyEvent(event))
            {
                return true;
            }
            else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
            {
                return super.dispatchKeyEvent(event);
            }
            else
            {
                onBackPressed();
                return true;
            }
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public void onNewIntent(Intent intent)
    {
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_view);

        // On a failed API check onCreate stops right after setting the layout, so no fragment is
        // added and mFuelFragment stays null.
        if (!Util.checkApiValid(this))
        {
            return;
        }

        setLogo(ActivityName.FUEL);
        setTitle(getString((R.string.clever_tanken_name)));

        // Only a fresh start reads the intent. On recreation the framework restores the committed
        // fragment into the container, so it is only looked up, and the detail page is not
        // relaunched.
        if (savedInstanceState == null)
        {
            handleIntent(getIntent());
        }
        else
        {
            mFuelFragment = (FuelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    //==============================================================
    // Own methods
    //==============================================================

    @MainThread
    private void handleIntent(@NonNull Intent intent)
    {
        Preconditions.checkNotNull(intent, "Cannot handle null Intent");

        // With a waypoint this activity only passes through. The detail page opens with
        // "show_button_showall" set, and finish() keeps this activity from staying under it in the
        // task.
        if (intent.hasExtra("waypoint"))
        {
            Bundle bundle = intent.getExtras();
            Waypoint waypoint = bundle.getParcelable("waypoint");

            Intent detailPageIntent = new Intent(this, PoiDetailActivity.class);
            detailPageIntent.putExtra("waypoint", waypoint);
            detailPageIntent.putExtra("show_button_showall", true);

            startActivity(detailPageIntent);
            finish();
        }
        else
        {
            // replace swaps out whatever is in the container. A later onNewIntent without a
            // waypoint therefore shows a fresh FuelFragment and updates the held reference.
            mFuelFragment = new FuelFragment();
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mFuelFragment)
                .commit();
        }
    }

}
