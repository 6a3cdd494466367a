/*
 * Shows the results of a POI search as a list and opens a detail screen for a tapped entry.
 * onCreate reads one or several categories and a search mode from the starting intent, fixes the
 * search centre, shows a progress dialog and calls startSearch. Results come back through
 * taskFinished, which is registered with PoiSearchMultipleTaskListener. It parses per-waypoint XML
 * according to poiType and, while fewer than five hits arrive, starts another search with a larger
 * radius. The periodic fuel station and prepark searches are stopped while a search runs and
 * restarted once results are shown or the activity is destroyed.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.adapter.PoiDetailsItemAdapter;
import de.velravik.maptrip.adapter.PoiItemAdapterFormatListenerBasic;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.PoiListModeEnum;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class PoiListActivity extends AppActivity implements TaskListener
{
	/**
	 * Base radius for point searches, multiplied by the attempt number in startSearch, so
	 * successive attempts use 20000, 40000 and so on up to 100000.
	 */
	private static int SEARCH_RADIUS		= 20000;
	/**
	 * Base corridor width for route searches, scaled the same way from 2000 up to 10000.
	 */
	private static int SEARCH_RADIUS_ROUTE	= 2000;
	
    private SearchPoiEnum 		 			searchMode;
    
    private List<PoiCategory>				searchList;
    
    private PoiType							poiType;
    private Waypoint 			 			searchGpsWpt;
    private ListView 	 					listView;
    /**
     * The search currently awaited; taskFinished ignores every other task, and onDestroy cancels
     * it only while it is non-null.
     */
    private Task<Iterable<Waypoint>> 		poiTask;
    private String 							catName = "";
    
    private ArrayList<Waypoint>				adapterList;
    private PoiDetailsItemAdapter 			adapter;
    
    private Position						nonGPSSearchPos = null;
    private ProgressDialog 					progressDialog = null;
    
    /**
     * Number of searches started for this screen; startSearch increments it before use, so the
     * first search runs with multiplier 1.
     */
    private int retryCnt = 0;
    
    /**
     * Position of the entry whose details were opened, or -1 when there is nothing to restore on
     * return.
     */
    private int selectedItemPosition = -1;

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
        	// The home button returns to the map with CLEAR_TOP, which drops the activities
        	// stacked above it, and still passes the item on to super.
        	Intent intent = new Intent(this, MaptripApplication.getMapActivity());
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume()
    {
		Statistics.Instance().trackActivity("PoiSearchResults_" + catName);
		Statistics.Instance().trackEvent("Clicks", "POI", catName, 0);
    	
      	// Re-applies the last result list when coming back, for example from the detail screen.
      	if (null != adapterList)
    	{
    		adapter.setNewList(adapterList);
    	}
    	if (selectedItemPosition > -1)
    	{
    		listView.setSelection(selectedItemPosition);
    		// Reset so that only the first resume after opening details scrolls back to that
    		// entry.
    		selectedItemPosition = -1;
    	}
        
        super.onResume();
    }

    public void taskFinished(BaseTask task)
    {
    	Log.i("PoiListActivity", "taskFinished " + task);
        // The listener is shared, so tasks started elsewhere, and an earlier attempt replaced by a
        // retry, end up here and are skipped.
        if (task.equals(poiTask))
        {  		
			if (null != adapter)
				adapter.Clear();
            if (null != poiTask)
            {
				Log.i("PoiListActivity", "taskFinished getResult");
				Iterable<Waypoint> it = poiTask.getResult();
				if (null != it)
				{
					Log.i("PoiListActivity", "taskFinished iterate results");
	                adapterList = new ArrayList<Waypoint>();
					int poiCnt = 0;
					for (Waypoint wpt: it)
					{
						poiCnt++;
						boolean bAddToList = true;
	                	String xmlstring = wpt.getUserAttribute("xml");
	                	// Only waypoints carrying XML data are parsed; for poiType values not
	                	// listed below, the waypoint is kept unchanged.
	                	if( !xmlstring.isEmpty() && null != poiType) 
	                	{
		            		switch(poiType)
		        			{
		            			case CLEVER_TANKEN:
		            				// For this type the parser's return value decides whether the
		            				// station is listed; MAR_CLEVER_TANKEN below ignores it and
		            				// always keeps the entry.
		            				bAddToList = WaypointHelper.parseCleverTankenHttpData(xmlstring, wpt);
		            				break;
		            			case MAR_CLEVER_TANKEN:
		            				WaypointHelper.parseCleverTankenHttpData(xmlstring, wpt);
		            				break;
		            			case MAR_ADAC_PARKING:
		            				WaypointHelper.parseADACParkingHttpData(xmlstring, wpt);
		            				break;
		            			case PREPARK:
		            				WaypointHelper.parsePreparkHttpData(xmlstring, wpt);
		            				break;
		        			}
	                	}
	                	if (bAddToList)
	                	{
	                    	adapterList.add(wpt);
	                	}
	                }
					boolean restartSearch = false;
					// poiCnt counts every returned waypoint, including those the parser dropped.
					// Example: 3 hits at radius 20000 start attempt 2 at 40000. After the fifth
					// attempt startSearch returns false, and the last list is shown however short
					// it is.
					if(poiCnt < 5) 	// too few hits: search again with a larger radius
					{
						restartSearch = startSearch();
					}
					if(!restartSearch)
					{
						// Cleared so that onDestroy does not cancel a finished task or restart the
						// periodic searches a second time.
						poiTask = null;
						
						// The list and periodic searches are updated through runOnUiThread, so
						// adapter changes happen on the UI thread whichever thread delivers this
						// callback.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() {														
								adapter.setNewList(adapterList);
								adapter.setShowNoResult(adapterList.isEmpty());
								// Start periodic searches again
								FuelStationSearchManager.Instance().startSearchingPeriodically();
								PreparkSearchManager.Instance().startSearchingPeriodically();
							}
						});
						
						try
						{
							// The dialog is dismissed only here, when no retry follows, so it
							// stays up across all attempts.
							progressDialog.dismiss();
						}
						catch (Exception e)
						{
							// This is fine, e.g. because activity was paused already
						}
					}
				}
            }
        }
    }

    public void taskProgress(BaseTask task)
    {
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // This happens before the ApiHelper check, so the listener is registered even when the
        // activity finishes right away. It is removed again in onDestroy.
        PoiSearchMultipleTaskListener.registerTaskListener(this);

        // Without an API instance no search is possible, so the user is sent to the start activity
        // instead.
        if (ApiHelper.Instance() == null)
        {
    		Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(newIntent);
            finish();
        }
        else
        {
			setContentView(R.layout.list_view);
			Log.i("PoiListActivity", "onCreate");
			setLogo(ActivityName.POI);
			setTitle(R.string.poi_ctx_activity);
			
			// Configure the result list
			listView = (ListView)findViewById(R.id.list);
			listView.setOnKeyListener(new View.OnKeyListener() {
			    @Override
			    public boolean onKey(View v, int keyCode, KeyEvent event)
			    {
			        return KeyHandling.handleLeftRightListNavigation(event, listView, false);
			    }
			});
			initListViewButtons(listView);
		
	        Intent intent = getIntent();
	        
	        // The adapter starts empty and is filled by taskFinished; the GPS position passed here
	        // is read once, at creation.
	        adapter = new PoiDetailsItemAdapter(this, PositionHelper.getCurrentGpsPositionWgsProj(), new ArrayList<Waypoint>());
	        adapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.POI));
	        listView.setAdapter(adapter);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
	            	if(null != adapterList && false == adapterList.isEmpty()) 	// no details for an empty result list
	            	{
	            		showDetails(position);
	            		// Remembered so that onResume can scroll back to this entry after the
	            		// detail screen closes.
	            		selectedItemPosition = position;
	            	}
	            }
	        });
		      
	        searchList = new ArrayList<PoiCategory>();
	        if(intent.hasExtra("poi_categories"))  	// one category
	        {
	        	searchList.add((PoiCategory)intent.getParcelableExtra("poi_categories"));
	        }
	        else  if(intent.hasExtra("poi_categories_list")) 	// more than one category
	        {
	        	// A list extra replaces the empty list created above; the single-category extra
	        	// takes precedence if both are present.
	        	searchList = intent.getParcelableArrayListExtra("poi_categories_list");
	        }
	        if (intent.hasExtra("poi_category_name")) 
	        {
	            catName = intent.getStringExtra("poi_category_name");
	        }
	        // With no categories no search is started; the dialog cannot be cancelled and only
	        // leads back to the category screen.
	        if (searchList.size() == 0)
	        {
	        	AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this); 
	        	builder.setTitle(R.string.notfound_header);
	        	builder.setMessage(R.string.notfound_body);
	        	builder.setCancelable(false);
	        	builder.setNeutralButton(R.string.back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startPreviousActivity();						
					}
				});        	
	        	Dialog dlg = AlertDialogBuilderFactory.createDialog(builder);
	        	try 
	        	{
	        		dlg.show();
	        	}
	        	catch( Exception e)
	        	{
	        		// This is fine, e.g. because activity was paused already
	        	}
	        }
	        else
	        {
	        	PoiCategory poicat = searchList.get(0);
		        // The POI type, which selects the XML parser in taskFinished, comes from the first
		        // category only.
		        poiType = PoiCategoryHelper.getPoiType(poicat);
		        
                if (catName.isEmpty()) 
                {
                    // For PoiCategories without a custom name, fetch one by the category.
                    catName = PoiCategoryHelper.getPoiCategoryName(poicat);
                }
                setTitle(catName);
		        // A missing mode extra falls back to the enum value for 0.
		        searchMode = SearchPoiEnum.getByInt(intent.getIntExtra("poi_search_mode", 0));
		        // The starting point is used only in AROUND_CITY mode.
		        searchGpsWpt = (Waypoint)intent.getExtras().get("poi_starting_point");
		        
		        Log.i("PoiListActivity", "onCreate start search");
		        progressDialog = new ProgressDialog(this);
		        progressDialog.setMessage(getString(R.string.please_wait));
		        progressDialog.setIndeterminate(true);
		        progressDialog.show();
	        
		        retryCnt = 0;

		        // Only city and destination searches use a fixed centre. Own-position searches
		        // read GPS in startSearch on each attempt, and route searches need no point, so
		        // nonGPSSearchPos stays null for them.
		        switch (searchMode) {
				case AROUND_CITY:
					nonGPSSearchPos = searchGpsWpt.getPosition();
					break;
				case AROUND_DESTINATION:
					Waypoint wpt = NavigationController.Instance().getCurrentDestination();
					nonGPSSearchPos = wpt.getPosition();
					break;
				default:
					break;
				}
		        // The format listener receives the same centre, null in GPS and route modes,
		        // together with the mode.
		        adapter.setFormatListener(new PoiItemAdapterFormatListenerBasic(this, nonGPSSearchPos, searchMode));
		        startSearch();
		      }
        }        
    }
    
    protected void onDestroy()
    {
    	super.onDestroy();
    	PoiSearchMultipleTaskListener.removeTaskListener(this);
    	// A task still pending means taskFinished will not restart the periodic searches, so that
    	// is done here.
    	if (poiTask != null)
    	{
    		poiTask.cancel();
    		// Start periodic searches again
    		FuelStationSearchManager.Instance().startSearchingPeriodically();
    		PreparkSearchManager.Instance().startSearchingPeriodically();
    	}
    	if (null != progressDialog)
    	{
    		progressDialog.dismiss();
    	}
    }
    
    @Override
    protected void onStop()
    {
		Statistics.Instance().onStop();

    	super.onStop();
    }
    
    private void showDetails(int position)
    {	
    	Intent intent = new Intent(this, de.velravik.maptrip.poidetail.view.PoiDetailActivity.class);
    	// The adapter item at the tapped position is handed over, together with the display name
    	// used for the title.
    	intent.putExtra("waypoint", adapter.getItem(position));
    	intent.putExtra("poi_category_name", this.catName);
    	startActivity(intent);
    }
    
    private void startActivityBasedOnPoi( Waypoint poi)
    {
    	Intent 	intent;
    	// Global flags pick the target. A pending favorite leads to the save screen and a pending
    	// stopover to the itinerary, both with the POI name. Otherwise the map opens, and each
    	// target receives the waypoint.
    	if(Globals.ADD_NEW_FAVORITE) 
    	{
    		intent = new Intent(this, FavoritesSaveActivity.class);
    		intent.putExtra("name", poi.getName());
    	}
    	else if(Globals.ADD_NEW_STOPOVER) 
    	{
    		intent = new Intent(this, ItineraryActivity.class);
    		intent.putExtra("name", poi.getName());
    	} 
    	else
    	{
    		intent = new Intent(this, MaptripApplication.getMapActivity());
    	}
    	intent.putExtra("waypoint", poi);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    }
    /*
     * This functions starts the previous screen - a search screen. It is being used when no result were found
     */
    private void startPreviousActivity()
    {
    	Intent 	intent;
    	intent = new Intent(this, de.velravik.maptrip.poi.view.PoiCategoryActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	// The category screen is opened in search mode at the top-level category.
    	intent.putExtra("poi_list_mode", PoiListModeEnum.SEARCH.getValue());
    	intent.putExtra("poi_category", PoiCategory.getToplevelCategory());
    	startActivity(intent);
    }
    
    /*
     * This function tries to start the search. In order to find enough hits it searches several times, each time with a larger radius.
     * Returns true, if a search was or is running, false otherwise. 
     */
    private boolean startSearch()
    {
    	boolean canSearch = false;
    	
    	// At most five searches are started per screen; afterwards false tells taskFinished to
    	// show what it has.
    	if (retryCnt > 4)
    	{
    		//Do nothing
    	}
    	else
    	{
    		retryCnt++;
    		
    		// Stop all current searches
    		FuelStationSearchManager.Instance().stopSearchingPeriodically();
    		PreparkSearchManager.Instance().stopSearchingPeriodically();
    		
    		switch(searchMode) 
	    	{
	    		case AROUND_CITY:
	    			// City and destination searches share the centre fixed in onCreate; only the
	    			// radius grows with retryCnt.
	    			poiTask = PoiSearch.searchPoisAroundPoint(nonGPSSearchPos, SEARCH_RADIUS * retryCnt, searchList, "");
	    			break;
	    		case AROUND_DESTINATION:
	    			poiTask = PoiSearch.searchPoisAroundPoint(nonGPSSearchPos, SEARCH_RADIUS * retryCnt, searchList, "");
	    			break;
	    		case ALONG_ROUTE:
	    			// Route searches pass Double.MAX_VALUE as the last argument and scale the
	    			// corridor width by the attempt number.
	    			poiTask = PoiSearch.searchPoisAlongRoute(SEARCH_RADIUS_ROUTE * retryCnt, searchList, "", Double.MAX_VALUE);
	    			break;
	    		case AROUND_OWN_POSITION:
	    			// A fresh GPS waypoint is created on every attempt, so a retry may search
	    			// around a position that has moved.
	    			Waypoint gpsWpt = Waypoint.createCurrentGPSPosWaypoint();
	    			poiTask = PoiSearch.searchPoisAroundPoint(gpsWpt.getPosition(), SEARCH_RADIUS * retryCnt, searchList, "");
					break;
	    	}
    		Log.i("PoiListActivity", "startSearch searchMode " + searchMode + " task " + poiTask);
    		
    		// True even if searchMode matched none of the cases above and poiTask was left
    		// unchanged.
    		canSearch = true;
    	}
    	
    	return canSearch;
    }
}
