/*
 * Hosts the prepark screen. An Intent with a "waypoint" extra is passed on to the POI detail
 * screen and this activity finishes; any other Intent puts a PreparkFragment into the fragment
 * container. The activity keeps a reference to that fragment so key events can be offered to it
 * first. The reference is set when the fragment is created, and looked up again from the fragment
 * manager after a restore. New Intents delivered to a running instance go through the same
 * handling.
 */
package de.velravik.maptrip.prepark.view;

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

public class PreparkActivity extends AppActivity {

    /**
     * Set only on the non-waypoint path or on restore. While it is null, dispatchKeyEvent skips
     * the fragment entirely.
     */
    private PreparkFragment mPreparkFragment = null;

    /**
     * Builds a plain Intent with no extras, so handleIntent takes the prepark path.
     */
    @NonNull
    public static Intent create(@NonNull Context context) {
        Preconditions.checkNotNull(context, "Context is required to create an Intent");

        return new Intent(context, PreparkActivity.class);
    }

    /**
     * The bundle's entries are copied into the Intent as extras. A "waypoint" entry among them
     * makes the activity forward to the detail screen instead.
     */
    @NonNull
    public static Intent create(@NonNull Context context, @NonNull Bundle bundle) {
        Preconditions.checkNotNull(context, "Context is required to create an Intent");
        Preconditions.checkNotNull(bundle, "Bundle is required to create the Intent");

        final Intent intent = new Intent(context, PreparkActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the fragment reference is set, every key event goes to the fragment first. Keys it
        // leaves unhandled, other than back, reach the default handling below.
        if (mPreparkFragment != null) {
            // fragment already added, intercept as needed
            if (mPreparkFragment.dispatchKeyEvent(event))
                return true;
            // Back gets here only on release, because the fragment consumes the down event. By
            // then the fragment has already published its back event, and onBackPressed runs after
            // it.
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
                return super.dispatchKeyEvent(event);
            onBackPressed();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An Intent without a waypoint replaces the current fragment with a fresh one on a running
        // instance.
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view);

        setLogo(ActivityName.PREPARK);
        setTitle(getString(R.string.poi_prepark));

        // On a restore the system recreates the fragment itself, so handleIntent is skipped to
        // avoid adding a second one. Only the reference is looked up again, which keeps key
        // interception working after a configuration change.
        if (savedInstanceState == null)
            handleIntent(getIntent());
        else {
            mPreparkFragment = (PreparkFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @MainThread
    private void handleIntent(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent, "Cannot handle null Intent");

        if (intent.hasExtra("waypoint")) {
            final Waypoint waypoint = intent.getExtras().getParcelable("waypoint");

            // a waypoint was passed -> display the poi detail view instead
            final Intent poiDetailIntent = new Intent(this, PoiDetailActivity.class);
            poiDetailIntent.putExtra("waypoint", waypoint);
            poiDetailIntent.putExtra("show_button_showall", true);
            startActivity(poiDetailIntent);
            // Finishing removes this activity, so going back from the detail screen does not land
            // on a container that holds no fragment.
            finish();

        } else {
            // no data -> prepark view
            mPreparkFragment = new PreparkFragment();

            // Uses replace rather than add, so a repeated call from onNewIntent still leaves a
            // single fragment in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mPreparkFragment)
                    .commit();
        }
    }

}
