/*
 * Shows the prepark results of the shared PreparkSearchManager, swapping a list pager fragment and
 * a waypoint detail fragment inside fragment_container. onCreate registers the activity as a
 * listener of that manager and onDestroy removes it; each search callback moves to the UI thread
 * to swap the refresh button for a progress indicator. A static reference to the live instance is
 * set in onCreate and cleared in onDestroy. The options menu starts a search, toggles the prepark
 * warner setting or returns to the map activity.
 */
package de.velravik.maptrip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.gui.iwMenuItem;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.List;

public class CameraPreparkActivity extends AppActivity implements PoiSearcherManagerListener, PreparkListFragment.OnPreparkItemClicked {
	
	/**
	 * Set only once onCreate passes the API check, and reset to null in onDestroy, so callers of
	 * Instance() must handle null.
	 */
	private static CameraPreparkActivity mInstance;
	/**
	 * Tracks the fragment most recently chosen for the container.
	 */
	private Fragment activeFragment = null;

	public static CameraPreparkActivity Instance() {
		return mInstance;
	}

	public void onButtonShowAllClicked(View view) {
		activeFragment = new PreparkListViewPagerFragment();
		// Added to the back stack so Back returns to the fragment shown before, such as a waypoint
		// detail.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).addToBackStack(null).commit();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the API check fails, no layout is set, no listener is registered and mInstance
		// stays unset.
		if(Util.checkApiValid(this)) {
			setContentView(R.layout.camera_prepark_view);		
			
			setLogo(ActivityName.RANKING);
			String title = getString(R.string.poi_prepark);
			setTitle(title);
			
			// Only on a fresh start, because after recreation the fragment manager restores the
			// previous fragment itself and replacing it again would discard that state.
			if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
				Waypoint waypoint_selected = null;
				
				// A "waypoint" parcelable extra opens the detail view for that waypoint instead of
				// the list.
				if(getIntent().hasExtra("waypoint")) {
					waypoint_selected = (Waypoint)getIntent().getExtras().getParcelable("waypoint");
				}
				if(waypoint_selected != null) {
					activeFragment = PoiDetailDlgFragment.Instance(waypoint_selected);
					// The first fragment is not put on the back stack, so Back leaves the activity
					// rather than showing an empty container.
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).commit();
					
					((PoiDetailDlgFragment)activeFragment).showButtonShowAll();
				}
				else {
					activeFragment = new PreparkListViewPagerFragment();
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).commit();
				}
			}
			
			// Registered before any search is started, so the started and finished callbacks reach
			// this activity.
			PreparkSearchManager.Instance().addListener(this);
			
			mInstance = this;
			
			// A new search runs only when the manager holds no waypoints; otherwise its earlier
			// results are shown as they are.
			if(PreparkSearchManager.Instance().getAllWaypoints().isEmpty()) {
				searchPrepark();
			}
			else if(savedInstanceState != null && getIntent().hasExtra("waypoint")) {
				Waypoint waypoint_selected = (Waypoint)getIntent().getExtras().getParcelable("waypoint");
				activeFragment = PoiDetailDlgFragment.Instance(waypoint_selected);
				((PoiDetailDlgFragment)activeFragment).showButtonShowAll();
			}
		}
	}

	@SuppressLint("RestrictedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated into a separate MenuBuilder and handed to inflateToolbarMenu, so
		// the items appear in the custom toolbar.
		MenuBuilder menuBuilder = new MenuBuilder(getApplicationContext()); 
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(ResourceManager.Instance().getMenu(ActivityName.PREPARK), menuBuilder);
		MenuItem item = menuBuilder.findItem(R.id.menu_warner);
		if(item != null){
			
			// The checkbox icon mirrors the stored warner setting each time the menu is built.
			if(AppSettingsManager.Instance().isPreparkStationWarner()) {
				item.setIcon(R.drawable.ic_settings_checkbox_on);
			}
			else {
				item.setIcon(R.drawable.ic_settings_checkbox_off);
			}
		}
		inflateToolbarMenu(menuBuilder);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: resume periodic searching if a manual search was active
		if (keyCode == KeyEvent.KEYCODE_BACK && PreparkSearchManager.Instance().wasManualSearchActive())
			PreparkSearchManager.Instance().startSearchingPeriodically(); 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
		if(getIntent().hasExtra("waypoint")) {
			Waypoint waypoint_selected = (Waypoint)getIntent().getExtras().getParcelable("waypoint");
			activeFragment = PoiDetailDlgFragment.Instance(waypoint_selected);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).commit();
		}
		else {
			activeFragment = new PreparkListViewPagerFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).addToBackStack(null).commit();
		}
	}
	
	@Override
	public void onNewPois(boolean alongRoute, PoiCategory cat) {
		Log.i("CameraPreparkActivity", "onNewPrepark isSearching "+FuelStationSearchManager.Instance().isSearching());
		// View changes must run on the main thread, so the icon update is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateRefreshIcon();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_update) {
			searchPrepark();
		}
		else if (item.getItemId() == R.id.menu_warner) {
			// Inverts the stored flag; it is written to the settings and to the manager so the
			// saved and the live state agree.
			boolean warnerEnabled = AppSettingsManager.Instance().isPreparkStationWarner() == true? false : true;
			AppSettingsManager.Instance().setPreparkStationWarner(warnerEnabled);
			PreparkSearchManager.Instance().setWarnerEnabled(warnerEnabled);
			// The icon is changed on the toolbar's own item, found by the same id, and then
			// redrawn via updateMenuIcon.
			iwMenuItem mi = getMenuItem(item.getItemId());
			if(warnerEnabled){
				mi.menuItem.setIcon(R.drawable.ic_settings_checkbox_on);
			}
			else {
				mi.menuItem.setIcon(R.drawable.ic_settings_checkbox_off);
			}
			updateMenuIcon(mi);
		}
		else if (item.getItemId() == android.R.id.home) {
			// Start map 
			if(PreparkSearchManager.Instance().wasManualSearchActive())
				PreparkSearchManager.Instance().startSearchingPeriodically();
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing map activity in the task is brought back
			// and the activities above it are finished, instead of a new copy being stacked.
			Intent intent = new Intent(this, MaptripApplication.getMapActivity());
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Every item is reported as handled, including ids not matched above.
		return true;
	}
	
	@Override
	public void onPassedPois(List<Waypoint> passedWaypoints) {
		// NOOP
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPoiSearchError(ApiError retVal) {
		Log.i("CameraPreparkActivity", "onPreparkSearchError isSearching "+PreparkSearchManager.Instance().isSearching());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateRefreshIcon();
			}
		});
	}
	
	@Override
	public void onPoiSearchStarted() {
		Log.i("CameraPreparkActivity", "onPreparkSearchStarted isSearching "+PreparkSearchManager.Instance().isSearching());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateRefreshIcon();
			}
		});
	}
	
	@Override
	public void onPreparkItemClicked(Waypoint waypoint) {
		activeFragment = PoiDetailDlgFragment.Instance(waypoint);
		// Put on the back stack so Back returns from the detail to the list.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).addToBackStack(null).commit();
	}
	
	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("Coordinate");
		super.onResume();
	}

	/**
	 * Starts an activity, using an activity animation on API level 16 and later.
	 * 
	 * @param intent An intent that contains all necessary data to start an activity
	 */
	@Override
	public void startActivity(Intent intent) {
		// Below API level 16 the plain platform start is used, without the animation.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			Util.startActivityAnimation(this, intent);
		} else {
			super.startActivity(intent);
		}
	}


	@Override
	protected void onDestroy() {
		// Clearing the reference and the listener keeps the manager from calling into a destroyed
		// activity.
		mInstance = null;
		PreparkSearchManager.Instance().removeListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}

	private void searchPrepark() {
		PreparkSearchManager.Instance().searchNow();
		// Called right after searchNow so the progress indicator appears as soon as the search
		// begins.
		updateRefreshIcon();
	}
	
	private void updateRefreshIcon() {
		// The toolbar item can be null before the toolbar menu exists, hence the null checks
		// below.
		iwMenuItem item = getMenuItem(R.id.menu_update);
		Log.i("CameraPreparkActivity", "updateRefreshIcon isSearching "+FuelStationSearchManager.Instance().isSearching());
		// While searching, the progress indicator is shown and the refresh button hidden;
		// otherwise the reverse.
		if (PreparkSearchManager.Instance().isSearching()) {
			setMenuItemProgressVisible(true);
			if(item != null) {
				item.view.setVisibility(View.GONE);
			}
		}
		else {
			setMenuItemProgressVisible(false);
			if(item != null) {
				item.view.setVisibility(View.VISIBLE);
			}
		}

	}
}
