/*
 * Lists the POI sources whose names end in "_download" through a PoiDownloadItemAdapter. It sends
 * the user back to the start activity when the API is not initialized, records statistics on start
 * and stop, and returns to the map from the home item.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.PoiSource;
import de.velravik.maptrip.adapter.PoiDownloadItemAdapter;
import de.velravik.util.Statistics;

import java.util.ArrayList;
import java.util.List;

public class PoiDownloadActivity  extends AppActivity {

    private ListView listView = null;
    private PoiDownloadItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the API check, so it is inflated even when the activity
        // finishes right away.
        this.setContentView(R.layout.list_view);

        if (ApiHelper.Instance() == null) {
            this.startActivity(new Intent(this, MaptripApplication.getStartActivity()));
            this.finish();
            return;
        }

        listView = (ListView)this.findViewById(de.mapandroute.android.vnavi.R.id.list);
        List<PoiSource> allPoiSource = new ArrayList<PoiSource>();
        Iterable<PoiSource> poiSources = PoiSource.getPoiSources();
        // When no sources are returned, the adapter gets an empty list.
        if(poiSources != null) {
	        for(PoiSource src: poiSources) {
	        	// Only sources whose name has the "_download" suffix are offered here.
	        	if(src.getName().endsWith("_download")) {
	        		allPoiSource.add(src);
	        	}
	        }
        }
        adapter = new PoiDownloadItemAdapter(this, allPoiSource);
        listView.setAdapter(adapter);
        setTitle("POI Download");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home ) {
            // The map activity starts first, and the item is then still passed to the superclass.
            startMapActivity();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    public void onStart() {
    	// The screen is tracked before the superclass starts it, and the statistics stop in onStop
    	// is matched with this.
    	Statistics.Instance().trackActivity("PoiDownload");
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	Statistics.Instance().onStop();
    	super.onStop();
    }
    
    /**
     * start the map activity
     */
    private void startMapActivity() {
        Intent i = new Intent(this, MaptripApplication.getMapActivity());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
