/*
 * Lists every available POI source in a PoiSourceItemAdapter, with no filtering. It sends the user
 * back to the start activity when the API is not initialized, and uses the action bar's up button
 * to return to the map.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.PoiSource;
import de.velravik.maptrip.adapter.PoiSourceItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class PoiSourceActivity extends AppActivity {

    private ListView listView = null;
    private PoiSourceItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_view);

        if (ApiHelper.Instance() == null) {
            this.startActivity(new Intent(this, MaptripApplication.getStartActivity()));
            this.finish();
            return;
        }

        listView = (ListView)this.findViewById(de.mapandroute.android.vnavi.R.id.list);
        List<PoiSource> allPoiSource = new ArrayList<PoiSource>();
        Iterable<PoiSource> poiSources = PoiSource.getPoiSources();
        // A null source iterable leaves the adapter with an empty list.
        if(poiSources != null) {
	        for(PoiSource src: poiSources) {
	        	allPoiSource.add(src);
	        }
        }
        adapter = new PoiSourceItemAdapter(this, allPoiSource);
        listView.setAdapter(adapter);
        setTitle("POISOURCE");
        // Showing the up arrow makes taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home ) {
            startMapActivity();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    /**
     * start the map activity
     */
    private void startMapActivity() {
        Intent i = new Intent(this, MaptripApplication.getMapActivity());
        // CLEAR_TOP reuses a map activity already in the task and removes the screens above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
