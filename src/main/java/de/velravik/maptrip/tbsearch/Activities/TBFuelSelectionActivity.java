/*
 * Lists every fuel type from Constants so the user can pick one, and stores each pick in
 * TBSettings at once. The done menu item is enabled only once a fuel type is stored. Choosing any
 * menu item returns RESULT_OK, while Back returns RESULT_CANCELED. Both hand back the starting
 * intent and play a slide-out animation.
 */
package de.velravik.maptrip.tbsearch.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.tbsearch.Helpers.TBSettings;
import de.velravik.maptrip.tbsearch.TBSearch.Adapters.TBFuelAdapter;
import de.velravik.util.Constants;

import java.util.List;

import timber.log.Timber;

public class TBFuelSelectionActivity extends AppCompatActivity {

	private TBFuelAdapter mAdapter;
	private List<String> mFuels;
	private Menu mMenu;
	private ListView mListView;

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED, getIntent());
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_anim, R.anim.slide_out_left_anim);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tb_fuel_menu, menu);
		mMenu = menu;
		// Done starts enabled only when a fuel type was already stored earlier.
		mMenu.findItem(R.id.action_done).setEnabled(TBSettings.getFuelType(getApplicationContext()) != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item acts as done; the pick is already saved, so only the result code is
		// reported.
		setResult(Activity.RESULT_OK, getIntent());
		// super.onBackPressed is called directly to skip this class's override, which would
		// replace the result with RESULT_CANCELED.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_anim, R.anim.slide_out_left_anim);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tbfuel_selection);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		try {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		} catch (Exception ex) {
			Timber.e("TB", ex.getMessage());
		}

		mListView = (ListView) findViewById(R.id.fuelTypeList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fuelWasSelected(position);
			}
		});

		mFuels = Constants.getAllFuelTypes();
		mAdapter = new TBFuelAdapter(this, mFuels);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Relies on onCreateOptionsMenu having already set mMenu. notifyDataSetChanged makes the list
	 * redraw against the newly stored type.
	 */
	private void fuelWasSelected(int index) {
		String fuel = mFuels.get(index);
		TBSettings.setFuelType(fuel, getApplicationContext());
		mAdapter.notifyDataSetChanged();
		mMenu.findItem(R.id.action_done).setEnabled(fuel != null);
	}
}
