/*
 * Hosts the POI detail fragment. It reads a category name, a waypoint and a show-all flag from the
 * launching intent, and sets the title and logo from the category. It adds a PoiDetailFragment to
 * the container only on first creation. The home button returns to the map activity.
 */
package de.velravik.maptrip.poidetail.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.util.Util;

public class PoiDetailActivity extends AppActivity {
	private Fragment activeFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the API check fails, onCreate returns before any layout is set.
		if (!Util.checkApiValid(this))
			return;
		
		setContentView(R.layout.fragment_view);

		setLogo(ActivityName.POI);

		String category = "";
		Waypoint waypoint = null;

		Intent i = getIntent();
		
		if (i.hasExtra("poi_category_name")) {
			category = i.getStringExtra("poi_category_name");
		}
		
		if (i.hasExtra("waypoint")) {
			waypoint = (Waypoint) i.getExtras().getParcelable("waypoint");
			if (waypoint != null) {
				PoiCategory poiCategory = waypoint.getPoiCategory();
				// An explicit poi_category_name extra wins; the waypoint's category name is used
				// only when that extra is absent or empty.
				if (category.isEmpty()) {
					category = PoiCategoryHelper.getPoiCategoryName(poiCategory);
				}
			}
		}
		
		boolean show_button_show_all = false;
		
		if (i.hasExtra("show_button_showall")) {
			show_button_show_all = i.getExtras().getBoolean("show_button_showall");
		}

		setTitle(category);

		// The logo switches from POI to FUEL only when the title equals the clever_tanken_name
		// string resource exactly.
		if (category.equals(getString(R.string.clever_tanken_name)))
			setLogo(ActivityName.FUEL);

		if (findViewById(R.id.fragment_container) != null) {
			if (waypoint != null) {
				// The fragment is added only when there is a waypoint and no saved state. After
				// recreation the fragment manager restores the existing fragment, and
				// activeFragment stays null.
				if (savedInstanceState == null) {
					activeFragment = PoiDetailFragment.create(waypoint, show_button_show_all);
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).commit();
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// CLEAR_TOP returns to an existing map activity by finishing the activities above it.
			// super still runs afterwards, and its result is returned.
			Intent intent = new Intent(this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item); 
	}
}
