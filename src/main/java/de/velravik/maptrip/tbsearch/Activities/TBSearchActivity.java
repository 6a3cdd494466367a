/*
 * Runs the search start screen, where the user sets a location and then starts a keyword or menu
 * search whose results open in TBResultActivity. The location is either a city or keyword picked
 * in TBSelectionActivity or the current GPS position reverse-geocoded through Geocoder. A search
 * either goes to TBWebService or to TBPoiSearchHelper for a POI category; when the typed location
 * has no GPS waypoint behind it, it is first forward-geocoded. Search state lives in the
 * TBSearchManager singleton, which both this screen and the result screen read. mGeocodeType, set
 * before each geocoder task, decides what taskFinished does with the returned address.
 */
package de.velravik.maptrip.tbsearch.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.gui.FontTextView;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.tbsearch.Helpers.Connectivity;
import de.velravik.maptrip.tbsearch.Helpers.TBSettings;
import de.velravik.maptrip.tbsearch.TBSearch.Adapters.TBMenuAdapter;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBCityItem;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBKeyword;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBMenuItem;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBOpeningTime;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResult;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResultItem;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBSuggest;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBMenuManager;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBPoiSearchHelper;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBSearchManager;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBWebService;
import de.velravik.util.Constants;

import java.util.HashMap;
import java.util.List;

/**
 * Receives three kinds of callbacks: web service results, geocoder task completion and POI search
 * results. All of them hide or replace the progress overlay.
 */
public class TBSearchActivity extends AppCompatActivity implements TBWebService.IWebServiceFinished, TaskListener, TBPoiSearchHelper.IPoiSearchFinished {

	/**
	 * Called from onActivityResult when the result screen reports a selection. The waypoint comes
	 * from TBSearchManager, not from the intent.
	 */
	public interface TBResultDelegate {
		void waypointWasSelected(Waypoint wp);
	}

	/**
	 * Tells taskFinished which follow-up to run for the finished geocoder task. REVERSE fills the
	 * location field, TB starts a web search and POI starts a category search. NONE is set in
	 * onCreate, and no branch acts on it.
	 */
	public enum TBGeocodeType {
		NONE(0),
		REVERSE(1),
		POI(2),
		TB(3);

		private final int value;
		TBGeocodeType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	/**
	 * May be null; it is checked before each call.
	 */
	public TBResultDelegate delegate;

	private ImageButton mLocationButton;
	private EditText mLocationField;
	private EditText mKeywordField;
	private GridView mMenuGrid;
	private LinearLayout mFindButton;

    /**
     * Set only by geocodeUserLocation, to the current GPS position. It is cleared when a city is
     * picked or when reverse geocoding finds nothing. While it is non-null, searches skip forward
     * geocoding and use it as the search location.
     */
    private Waypoint mLocationSourceWaypoint = null;
	private RelativeLayout mProgressView;
	/**
	 * True after the location button is pressed and false after a city is picked. When true,
	 * searches send an empty search address instead of the field text.
	 */
	private boolean mIsUserLocation;

	/**
	 * Kept so that the POI branch of taskFinished can run the category search once forward
	 * geocoding finishes.
	 */
	private PoiCategory mPoiCategory;
	private TBGeocodeType mGeocodeType;
	/**
	 * Holds the first waypoint of the last successful geocoder result, or null if there was none.
	 */
	private Waypoint mResultWpt;
	private Task mGeoTask;

	@Override
	public void citySearchSucceeded(final TBCityItem result) {
		// Starts at page 0 of the new city with the current keyword and other settings. The
		// progress overlay is not shown here.
		TBWebService webService = new TBWebService();
		webService.delegate = this;
		TBSearchManager.Instance().setCurrentPage(0);
		TBSearchManager.Instance().setCityId(result.getCityId());

		// The parameters are built from singleton state, so the city id has to be set before this
		// call.
		HashMap<String, String> param = TBSearchManager.Instance().createSearchParameter();
		webService.startSearch(0, Constants.TBItemsPerPage, param);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three independent checks on the request code. The fuel and result checks also require
		// RESULT_OK and extras.
		super.onActivityResult(requestCode, resultCode, data);

		// Fuel selection
		if (requestCode == Constants.FUEL_SELECTION_ACTIVITY && resultCode == RESULT_OK && data.getExtras() != null && data.getStringExtra("categoryName") != null) {
			String categoryName = data.getStringExtra("categoryName");
			String keyword = data.getStringExtra("keyword");
			// An unknown category name ends the fuel branch silently.
			PoiCategory category = PoiCategoryHelper.categoryWithName(categoryName);
			if (category != null) {
				searchPOIByCategory(category, keyword);
			}
		}

		// Result selection
		if (requestCode == Constants.TB_RESULT_ACTIVITY && resultCode == RESULT_OK && data.getExtras() != null && data.getBooleanExtra("waypointWasSelected", false)) {
			if (data.getBooleanExtra("waypointWasSelected", false)) {
				// The result screen leaves the chosen waypoint in TBSearchManager.
				Waypoint wp = TBSearchManager.Instance().getSelectedWaypoint();
				if (delegate != null) {
					delegate.waypointWasSelected(wp);
				}
			}
		}

		// City & keyword selection
		if (requestCode == Constants.SELECTION_ACTIVITY) {
			// Hides the keyboard and moves focus to the grid, so neither field keeps focus. A
			// field must gain focus anew to reopen the selection screen.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			mLocationField.clearFocus();
			mKeywordField.clearFocus();
			mMenuGrid.requestFocus();

			if (resultCode == RESULT_OK) {
				if (data.getExtras() != null && data.getStringExtra("selectedItem") != null) {
					String item = data.getStringExtra("selectedItem");

					// An empty id is stored as a null city id.
					String itemId = data.getStringExtra("selectedItemId");
					if (itemId.equals("")) {
						itemId = null;
					}
					// Picking a city drops the GPS waypoint, so the next search forward-geocodes
					// the field text.
					mIsUserLocation = false;
					mLocationSourceWaypoint = null;
					TBSearchManager.Instance().setCityId(itemId);

					// Black marks a picked address; red, set in finishReversedGeocoding, marks one
					// derived from GPS.
					mLocationField.setTextColor(ContextCompat.getColor(this, android.R.color.black));
					mLocationField.setText(item);
				}
				// Independent of the city extra, so one result can set both the city and the
				// keyword.
				if (data.getExtras() != null && data.getStringExtra("selectedKeyword") != null) {
					String item = data.getStringExtra("selectedKeyword");

					TBSearchManager.Instance().setKeyword(item);

					mKeywordField.setText(item);
				}
			}
		}
	}

	@Override
	public void onErrorOccured(ApiError arg0) {
		// Only hides the overlay; no message is shown.
		this.runOnUiThread(new Runnable() {
			public void run() {
				mProgressView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onPoiFound(List<Waypoint> results) {
        // Replaces any previous result before filling it. The list is built on the calling thread,
        // and only the view work below runs on the UI thread.
        TBSearchManager.Instance().setResult(new TBResult());
		String assetPath = getExternalFilesDir(null).getAbsolutePath();

        for (Waypoint wp : results) {
			TBResultItem item = new TBResultItem();
			// The petrol flag, set when a menu tile is clicked, is passed into each item.
			item.initWithWayPoint(wp, assetPath, TBSearchManager.Instance().isPetrol());
            TBSearchManager.Instance().getResult().getElements().add(item);
        }

		this.runOnUiThread(new Runnable() {
			public void run() {
				TBSearchActivity.this.mProgressView.setVisibility(View.GONE);

				Intent i = new Intent(getApplicationContext(), TBResultActivity.class);
				startActivityForResult(i, Constants.TB_RESULT_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right_anim, R.anim.slide_out_right_anim);
			}
		});
	}

	@Override
	public void searchFailed(String error) {
		// Hides the overlay without telling the user.
		this.runOnUiThread(new Runnable() {
			public void run() {
				mProgressView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void searchSucceeded(final TBResult result) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// The result is stored before the result screen starts, because that screen reads
				// it from TBSearchManager.
				TBSearchManager.Instance().setResult(result);

				TBSearchActivity.this.mProgressView.setVisibility(View.GONE);

				Intent i = new Intent(getApplicationContext(), TBResultActivity.class);
				startActivityForResult(i, Constants.TB_RESULT_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right_anim, R.anim.slide_out_right_anim);
			}
		});
	}

	@Override
	public void taskFinished(BaseTask baseTask) {
		// Unregisters first, so later geocoder tasks do not call back into this screen.
		Geocoder.registerTaskListener(null);

		Task task = (Task) baseTask;
		if (task.getReturnValue() == ApiError.OK) {
			// Only the first waypoint is kept; a null or empty list leaves mResultWpt null.
			Iterable<Waypoint> list = (Iterable<Waypoint>) task.getResult();
			mResultWpt = null;
			if (list != null && list.iterator().hasNext()) {
				mResultWpt = list.iterator().next();
			}

			if (mGeocodeType == TBGeocodeType.REVERSE) {
				// finishReversedGeocoding changes views, so it is posted to the UI thread.
				this.runOnUiThread(new Runnable() {
					public void run() {
						finishReversedGeocoding();
					}
				});
			}

			if (mGeocodeType == TBGeocodeType.TB) {
				// A forward geocode that found nothing falls back to the current GPS position. The
				// overlay stays visible until a web service callback hides it.
				if (Connectivity.CheckConnectivity(this)) {
					Waypoint wp = mResultWpt;
					if (wp == null) {
						wp = Waypoint.createCurrentGPSPosWaypoint();
					}

					TBWebService webService = new TBWebService();
					webService.delegate = this;

					// Modifies the waypoint itself, so mResultWpt also loses its city and street.
					wp.setCity("");
					wp.setStreet("");
					TBSearchManager.Instance().setSearchLocation(wp);
					TBSearchManager.Instance().setCurrentPage(0);

					HashMap<String, String> param = TBSearchManager.Instance().createSearchParameter();
					webService.startSearch(0, Constants.TBItemsPerPage, param);
				} else {
					this.runOnUiThread(new Runnable() {
						public void run() {
							mProgressView.setVisibility(View.GONE);
							displayErrorMessage("", getString(R.string.ReachabilityError));
						}
					});
				}
			}

			// Unlike the TB branch, there is no connectivity check before the POI search.
			if (mGeocodeType == TBGeocodeType.POI) {
				Waypoint wp = mResultWpt;
				if (wp == null) {
					wp = Waypoint.createCurrentGPSPosWaypoint();
				}

				TBPoiSearchHelper helper = new TBPoiSearchHelper();
				helper.delegate = this;
				helper.searchNearestPOIInCategory(mPoiCategory, wp);
			}
		} else {
			// Any error code hides the overlay and shows the geolocation failure dialog.
			this.runOnUiThread(new Runnable() {
				public void run() {
					mProgressView.setVisibility(View.GONE);
					(new AlertDialog.Builder(TBSearchActivity.this))
					.setTitle(R.string.TBSearchGeolocationFailedTitle)
					.setMessage(R.string.TBSearchGeolocationFailedMessage)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// do nothing
						}
					}).show();
				}
			});
		}
	}

	@Override
	public void taskProgress(BaseTask arg0) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tbsearch);

		// get references to objects of UI
		mMenuGrid = (GridView) findViewById(R.id.buttonGrid);
		mLocationButton = (ImageButton) findViewById(R.id.locationButton);
		mLocationField = (EditText) findViewById(R.id.locationField);
		mKeywordField = (EditText) findViewById(R.id.keywordField);
		mFindButton = (LinearLayout) findViewById(R.id.findButton);
		FontTextView findTextView = (FontTextView) findViewById(R.id.findButtonTextView);
		findTextView.setTextColor(Color.WHITE);

		mProgressView = (RelativeLayout) findViewById(R.id.progressView);

		// init objects
		mIsUserLocation = false;
		// The menu file has to be read before the adapter is created, since the adapter, the item
		// click handler and resizeGridView all use TBMenuManager's menu list.
		TBMenuManager.Instance().readMenuFile(this);
		TBMenuAdapter adapter = new TBMenuAdapter(this);
		mMenuGrid.setAdapter(adapter);
		TBOpeningTime.setupDayNames(this);

		// init events
		mLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				geocodeUserLocation();
			}
		});

		// Stays NONE until a location lookup or search sets it.
		mGeocodeType = TBGeocodeType.NONE;

		mFindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findButtonAction();
			}
		});

		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid position is used as a direct index into the menu list, so that list's
				// order must match the order of the grid cells.
				menuItemClicked(TBMenuManager.Instance().getMenus().get(position));
			}
		});

		mLocationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens the city selection with the current text as the search term.
				// The answer returns under SELECTION_ACTIVITY.
				if (hasFocus) {
					// open city selection view
					Intent i = new Intent(getApplicationContext(), TBSelectionActivity.class);
					i.putExtra("searchType", "city");
					i.putExtra("searchTerm", mLocationField.getText().toString());
					startActivityForResult(i, Constants.SELECTION_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right_anim, R.anim.slide_out_right_anim);
				}
			}
		});
		mKeywordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same flow as the location field, but with searchType "keyword".
				if (hasFocus) {
					// open keyword selection view
					Intent i = new Intent(getApplicationContext(), TBSelectionActivity.class);
					i.putExtra("searchType", "keyword");
					i.putExtra("searchTerm", mKeywordField.getText().toString());
					startActivityForResult(i, Constants.SELECTION_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right_anim, R.anim.slide_out_right_anim);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFindButton.requestFocus(); // unfocus all edit text fields
		// The grid is recomputed on every resume, for example after the display width changes.
		resizeGridView();
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard for both fields' windows. HIDE_NOT_ALWAYS leaves a keyboard that was
		// forced open.
		imm.hideSoftInputFromWindow(mKeywordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(mLocationField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The OK button has no action, so the dialog only dismisses. An empty title is passed when the
	 * reachability error shows.
	 */
	private void displayErrorMessage(String title, String message) {
		(new AlertDialog.Builder(this)).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		}).show();
	}

	private void findButtonAction() {
		// A keyword of only spaces counts as empty. The trimmed text is searched, ordered by
		// distance.
		if (mKeywordField.getText().toString().trim().length() < 1) {
			displayErrorMessage(getString(R.string.TBSearchNoKeywordTitle), getString(R.string.TBSearchNoKeywordMessage));
			return;
		}

		TBSearchManager.Instance().setPetrol(false);
		searchInTB(mKeywordField.getText().toString().trim(), true);
		closeKeyboard();
	}

	private void geocodeUserLocation() {
		// Clears the city id so the search uses the GPS position instead of a picked city.
		mIsUserLocation = true;
		TBSearchManager.Instance().setCityId(null);

		// The listener is registered before the task starts, so the completion callback is not
		// missed. taskFinished unregisters it.
		Geocoder.registerTaskListener(this);
		mGeocodeType = TBGeocodeType.REVERSE;

		mLocationSourceWaypoint = Waypoint.createCurrentGPSPosWaypoint();
		mProgressView.setVisibility(View.VISIBLE);
		// Asks for the single nearest address. The overlay stays until finishReversedGeocoding or
		// the failure dialog hides it.
		mGeoTask = Geocoder.getNearestAddressByCount(mLocationSourceWaypoint.getPosition(), 1);
	}

	private void menuItemClicked(TBMenuItem menuItem) {
		// The fuel tile searches directly when a fuel type is already stored. Otherwise it opens
		// TBFuelSelectionActivity, which returns the category name and keyword to
		// onActivityResult. The petrol flag is set even if the category lookup then fails.
		if (menuItem.getName().equals("tb_benzin")) {
			// fuel type search
			TBSearchManager.Instance().setPetrol(true);
			if (TBSettings.getFuelType(getApplicationContext()) != null) {
				PoiCategory category = PoiCategoryHelper.categoryWithName(menuItem.getKeyword());
				if (category != null) {
					searchPOIByCategory(category, menuItem.getLocalizedTitle());
				}
			} else {
				// go to fuel type selection view
				Intent i = new Intent(getApplicationContext(), TBFuelSelectionActivity.class);
				i.putExtra("categoryName", menuItem.getKeyword());
				i.putExtra("keyword", menuItem.getLocalizedTitle());
				startActivityForResult(i, Constants.FUEL_SELECTION_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right_anim, R.anim.slide_out_right_anim);
			}
		} else if (menuItem.isPoiSearch()) {
			TBSearchManager.Instance().setPetrol(false);
			PoiCategory category = PoiCategoryHelper.categoryWithName(menuItem.getKeyword());
			if (category != null) {
				searchPOIByCategory(category, menuItem.getLocalizedTitle());
			}
		} else {
			TBSearchManager.Instance().setPetrol(false);
			searchInTB(menuItem.getKeyword(), true);
		}
	}

	@SuppressLint("NewApi")
	private void resizeGridView() {
		// get display metrics
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// calculate fixed sized for menu grid item
		int itemWidth = (int) Math.floor(90 * metrics.scaledDensity);
		int hSpace = (int) Math.floor(14 * metrics.scaledDensity);

		// calculate grid padding
		Rect grid_padding = new Rect();
		// The horizontal padding is taken from the grid's selector drawable.
		mMenuGrid.getSelector().getPadding(grid_padding);
		int padding = grid_padding.left + grid_padding.right;

		int numColumns = (int) Math.floor((metrics.widthPixels - padding + hSpace) * 1.0f / (itemWidth + hSpace));
		int hSpaceExtra = (metrics.widthPixels - (numColumns * itemWidth + hSpace * (numColumns - 1) + padding)) / (numColumns - 1);

		mMenuGrid.setNumColumns(numColumns);
		mMenuGrid.setHorizontalSpacing(hSpaceExtra);

		// calc required number of rows
		int numRows = TBMenuManager.Instance().getMenus().size() / numColumns;
		// Rounds up, so a partly filled last row still gets its height.
		if (TBMenuManager.Instance().getMenus().size() % numColumns != 0) {
			numRows++;
		}

		// calc gridview height without extra vertical spaces
		int height = (itemWidth * numRows) + ((numRows - 1) * mMenuGrid.getVerticalSpacing());
		mMenuGrid.getLayoutParams().height = height;
	}

	private void searchInTB(String keyword, boolean orderByDistance) {
		// An empty keyword returns without showing the overlay.
		if (keyword.length() < 1) {
			return;
		}

		TBSearchManager.Instance().setCurrentPage(0);
		TBSearchManager.Instance().setKeyword(keyword);
		TBSearchManager.Instance().setOrderByDistance(orderByDistance);
		// Each new search resets the page, keyword, ordering and a radius of 5000.0.
		TBSearchManager.Instance().setSearchRadius(5000.0f);

		if (mIsUserLocation) {
			TBSearchManager.Instance().setSearchAddress("");
		} else {
			TBSearchManager.Instance().setSearchAddress(mLocationField.getText().toString());
		}

		// Text in the field with no GPS waypoint means a typed or picked place, which is
		// forward-geocoded first. After the location button, the reverse-geocoded text is not
		// geocoded again; the GPS waypoint is used instead.
		if (mLocationField.getText().toString().trim().length() > 0 && mLocationSourceWaypoint == null) {
			mGeocodeType = TBGeocodeType.TB;
			mProgressView.setVisibility(View.VISIBLE);
			startGeocoding();
		} else {
			// Without connectivity, a dialog appears and the overlay is never shown.
			if (Connectivity.CheckConnectivity(this)) {
				mProgressView.setVisibility(View.VISIBLE);

                TBWebService webService = new TBWebService();
                webService.delegate = this;

                if (mLocationSourceWaypoint != null) {
                    TBSearchManager.Instance().setSearchLocation(mLocationSourceWaypoint);
                } else {
                    // An empty field with no GPS waypoint falls back to the current GPS position.
                    TBSearchManager.Instance().setSearchLocation(Waypoint.createCurrentGPSPosWaypoint());
                }
                HashMap<String, String> param = TBSearchManager.Instance().createSearchParameter();
                webService.startSearch(0, Constants.TBItemsPerPage, param);
			} else {
				(new AlertDialog.Builder(this))
				.setMessage(R.string.ReachabilityError)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				}).show();
			}
		}
	}

	private void searchPOIByCategory(PoiCategory category, String keyword) {
		mPoiCategory = category;
		mProgressView.setVisibility(View.VISIBLE);
		// Removes line breaks and hyphens from tile titles; for example, "Car-\nWash" becomes
		// "CarWash".
		keyword = keyword.replace("\n", "").replace("-", "");

        if (mIsUserLocation) {
            TBSearchManager.Instance().setSearchAddress("");
        } else {
            TBSearchManager.Instance().setSearchAddress(mLocationField.getText().toString());
        }
        TBSearchManager.Instance().setKeyword(keyword);

		// Makes the same location decision as searchInTB, but follows up with a POI search. The
		// overlay is already visible on both paths.
		if (mLocationField.getText().toString().trim().length() > 0 && mLocationSourceWaypoint == null) {
			mGeocodeType = TBGeocodeType.POI;
			startGeocoding();
		} else {
			Waypoint wp = mLocationSourceWaypoint;
			if (wp == null) {
				wp = Waypoint.createCurrentGPSPosWaypoint();
			}

			TBPoiSearchHelper helper = new TBPoiSearchHelper();
			helper.delegate = this;
			helper.searchNearestPOIInCategory(category, wp);
		}
	}

	/**
	 * Builds a geocoder query from the field text. The first space-separated token becomes the
	 * city. If there are several tokens, the street is all tokens rejoined, including the first.
	 * For example, "Bonn Markt 5" gives city "Bonn" and street "Bonn Markt 5".
	 */
	private void startGeocoding() {
		Geocoder.registerTaskListener(this);
		String city = mLocationField.getText().toString();
		Waypoint wp = new Waypoint();
		String[] cityArray = city.split(" ");
		// String.split always returns at least one element, and the callers only get here with
		// non-blank text.
		if (cityArray.length > 0) {
			wp.setCity(cityArray[0]);
			if (cityArray.length > 1) {
				String street = "";
				for (String str : cityArray) {
					if (street.length() > 0) {
						street += " ";
					}
					street += str;
				}
				wp.setStreet(street);
			}
			mGeoTask = Geocoder.listAddress(wp);
		}
	}

	/**
	 * Shows the first reverse-geocoded address in the location field. For example, street
	 * "Hauptstr", house number "3", ZIP "53111" and city "Bonn" give "Hauptstr 3, 53111 Bonn".
	 * With no street or house number, it gives "53111 Bonn".
	 */
	private void finishReversedGeocoding() {
		String houseNo = "";
		String city = "";
		if (mResultWpt != null) {
			if (mResultWpt.getZIP().length() + mResultWpt.getCity().length() > 0) {
				// Holds the ZIP plus a trailing space whenever the ZIP or the city is present.
				// With an empty ZIP, the city therefore gets a leading space.
				city = String.format("%s ", mResultWpt.getZIP());
			}

			if (mResultWpt.getStreet().length() + mResultWpt.getHouseNo().length() > 0) {
				if (mResultWpt.getHouseNo().length() > 0) {
					houseNo = String.format(" %s", mResultWpt.getHouseNo());
				}

				if (mResultWpt.getZIP().length() + mResultWpt.getCity().length() > 0) {
					mLocationField.setText(String.format("%s%s, %s%s", mResultWpt.getStreet(), houseNo, city, mResultWpt.getCity()));
				} else {
					mLocationField.setText(String.format("%s%s", mResultWpt.getStreet(), houseNo));
				}
			} else {
				mLocationField.setText(String.format("%s%s", city, mResultWpt.getCity()));
			}

			mLocationField.setTextColor(ContextCompat.getColor(this, R.color.colorTBRed));
		} else {
			// With no address found, the GPS waypoint is dropped, so a search with the empty field
			// falls back to a fresh GPS position. mIsUserLocation stays true.
			mLocationField.setText("");

			mLocationSourceWaypoint = null;
			mLocationField.setTextColor(ContextCompat.getColor(this, android.R.color.black));
		}

		// hide progress view
		mProgressView.setVisibility(View.GONE);
	}

	@Override
	public void kwSuggestionSucceeded(TBKeyword result) {
		// not implemented
	}

	@Override
	public void suggestionFailed(String error) {
		// not implemented
	}

	@Override
	public void suggestionSucceeded(TBSuggest result) {
		// not implemented
	}

}
