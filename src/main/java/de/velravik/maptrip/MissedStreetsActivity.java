/*
 * Lists the streets that the follow-me controller has kept as missed, and offers a next button
 * that leaves for the map activity. Injection uses a companion component built from the
 * application component and an ActivityModule for this activity. This happens before
 * super.onCreate, so the controller is set before the list is built. Pressing next drops the
 * preserved streets and starts the map activity with an extra that marks this hand-off. onResume
 * and onStop report to Statistics.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.adapter.MissedStreetAdapter;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Statistics;
import de.velravik.util.Util;

import java.util.Vector;

import javax.inject.Inject;

import timber.log.Timber;

public class MissedStreetsActivity extends AppActivity {

    @Inject
    protected FollowMeController mFollowMeController;

    private boolean isDnd = false;

    private int otherColorSet = -1;
    private MissedStreetAdapter adapter;

    /**
     * This empty vector is only a default; onCreate replaces it with the controller's preserved
     * list.
     */
    private Vector<Waypoint> vecMissedStreets = new Vector<Waypoint>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A new component is built on every onCreate, so the controller instance comes from
        // whatever scope the application component gives it.
        DaggerCompanionComponent.builder().applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(this)).build().inject(this);
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        // When the API is not valid, setup stops before any layout or list is created.
        if (!Util.checkApiValid(this)) {

            return;
        }
        setContentView(R.layout.missedstreet_view);


        vecMissedStreets = mFollowMeController
                .getPreservedMissedFollowMeStreets();


        setLogo(ActivityName.TOUR);
        setTitle(R.string.fmr_missed_streets_title);


        adapter = new MissedStreetAdapter(MissedStreetsActivity.this,
                vecMissedStreets);
        // The list background uses the TOUR colour set, the same activity name that is passed to
        // setLogo.
        adapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.TOUR));
        ((ListView) findViewById(de.mapandroute.android.vnavi.R.id.list)).setAdapter(adapter);


        ((Button) findViewById(R.id.next)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passing null clears the preserved streets before leaving, so the next read of
                // them does not return this list.
                mFollowMeController
                        .preserveMissedFollowMeStreets(null);

                Intent distributeIntent = new Intent(
                        MissedStreetsActivity.this, MaptripApplication.getMapActivity());
                // If the map activity is already in the task, the activities above it, this one
                // included, are finished and it is brought to the front.
                distributeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Sets after_missed_streets to true for the map activity to read.
                distributeIntent.putExtra("after_missed_streets", true);
                startActivity(distributeIntent);
            }
        });

    }


    @Override
    public void onResume() {
        // The tracking name is reported before the base class resumes.
        Statistics.Instance().trackActivity("Missed_Streets");
        super.onResume();
    }


    @Override
    public void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }


}
