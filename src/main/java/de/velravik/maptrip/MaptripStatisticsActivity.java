/*
 * Shows the statistics held by the injected MaptripStatisticsManager in a list and offers a reset
 * button. Setup runs only when the API helper instance exists; otherwise the user is sent to the
 * start activity.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.maptrip.adapter.MaptripStatisticsItemAdapter;
import de.velravik.maptrip.statistics.MaptripStatistics;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;

import java.util.List;

import javax.inject.Inject;

public class MaptripStatisticsActivity extends AppActivity {
    @Inject
    protected MaptripStatisticsManager mMaptripStatisticsManager;

    private ListView listView = null;
    private MaptripStatisticsItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first, so the statistics manager field is set before anything later in
        // this method reads it.
        getOldActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maptripstatistics_view);

        // The layout is already set at this point, but the list and the reset listener are never
        // wired when this branch finishes the activity.
        if (ApiHelper.Instance() == null) {
            startActivity(new Intent(this, MaptripApplication.getStartActivity()));
            finish();
            return;
        }

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The click can only arrive after onCreate has returned, so the adapter has been
                // assigned by then.
                mMaptripStatisticsManager.resetAll();
                adapter.notifyDataSetChanged();
            }
        });

        listView = (ListView) findViewById(de.mapandroute.android.vnavi.R.id.list);

        List<MaptripStatistics> vMaptripStatistics = mMaptripStatisticsManager.getStatistics();
        // The adapter is given the list from getStatistics once, at creation, and is not handed a
        // new list after a reset.
        adapter = new MaptripStatisticsItemAdapter(this, vMaptripStatistics);

        listView.setAdapter(adapter);


        setTitle("Maptrip Statistics");

    }
}
