/*
 * Lets the user type an address, geocodes it through the Geocoder task API, lists the returned
 * waypoints and hands the chosen one on to a POI list, the favorites save screen, the itinerary or
 * the map. Intent extras and global flags decide which of these it goes to. A search starts from
 * the keyboard action, from restored state or from a changed country. startSearch shows the
 * progress dialog, sets searchActive and keeps the task in geocodeTask. taskFinished arrives
 * through the listener registered in onCreate; it clears the flag, dismisses the dialog and
 * refills address_list on the UI thread, and onStop cancels the pending task and timer.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.Orientation;
import de.velravik.config.BuildConfig;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.IconContextMenu;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.CountryData;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivityOffboard extends AppActivity implements TaskListener
{
	private final int CONTEXT_MENU_ID = 0;

	/**
	 * Backing list shared with the adapter: taskFinished clears and refills it, and onItemClick
	 * reads the chosen waypoint from it by list position.
	 */
	private List<Waypoint> address_list = new ArrayList<Waypoint>();
	private WaypointItemAdapter adapter;
	private EditText search_text;
	private ProgressDialog progressDialog=null;
	/**
	 * Most recently started geocoding task; taskFinished compares the finished task against it,
	 * and onStop cancels it.
	 */
	private Task<Iterable<Waypoint>> geocodeTask;
	/**
	 * True from the moment a task is started until its taskFinished callback; while it is set,
	 * startSearch refuses to start another task.
	 */
	private boolean searchActive = false;
	/**
	 * When its timeout fires it retries a search without the dialog, and re-arms itself for 300 ms
	 * whenever that retry is refused.
	 */
	private TimeoutHandler startGeocodingHandler;
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Returning here skips setContentView, so search_text, adapter and progressDialog stay
		// null; the null checks on search_text elsewhere cover this case.
		if (Util.checkApiValid(this)==false)
		{
			return;
		}

		// Registered before any search can start, so that every geocoder task finished later
		// reaches taskFinished on this activity.
		Geocoder.registerTaskListener(this);

		setContentView(R.layout.search_address_view);
		// A value of -1 means no custom background resource is configured, and the layout's own
		// background is kept.
		int iID = ResourceManager.Instance().getActivityBackgroundColorRes();
		if (iID != -1)
		{
			getWindow().getDecorView().setBackgroundResource(iID);
		}

		setLogo(ActivityName.ADDRESS);
		setTitle(getResources().getString(R.string.menu_address));

		// default state
		showHint(true);

		startGeocodingHandler = new TimeoutHandler(new TimeoutHandlerListener()
		{
			public void timeout()
			{
				// startSearch(false) returns false only while search_text is null or a search is
				// still running.
				if (!startSearch(false))
				{
					startGeocodingHandler.start(300);					
				}
			}
		});

		// Created once and reused for every search: startSearch(true) shows it, and taskFinished
		// or an empty search term dismisses it.
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress_olgeocoding));
		progressDialog.setIndeterminate(true);

		search_text = (EditText) findViewById(R.id.search_text);
		search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		float marginTop = ResourceManager.Instance().getSearchEditMarginTop();
		if (marginTop > 0)
		{
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)search_text.getLayoutParams();
			lp.topMargin = (int)marginTop;
			search_text.setLayoutParams(lp);
		}
		search_text.requestFocus();
		search_text.setHint(R.string.address_search_by_address);

		if (SystemManager.Instance().isInternetConnectionAvailable() == false)
		{
			CommonDialogs.showNoNetworkDialog(this);
		}

		// Any editor action, whatever its actionId, starts a search with the progress dialog.
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				startSearch(true);
				return true;
			}
		});

		// All three callbacks are empty, so typing on its own never starts a search; only the
		// editor action does.
		TextWatcher textWatcher = new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		};

		search_text.addTextChangedListener(textWatcher);

		ListView search_address_list;
		search_address_list = (ListView) findViewById(R.id.search_address_list);
		adapter = new WaypointItemAdapter(this, address_list, R.layout.waypoint_search_item_view);
		adapter.setBackgroundId(3);
		// Each row shows only the address without its country, with no title and no icon.
		adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener()
		{

			@Override
			public String formatTitle(Waypoint wpt)
			{
				// No title available
				return null;
			}

			@Override
			public Drawable setIcon(Waypoint wpt)
			{
				// No icon needed
				return null;
			}

			@Override
			public String formatText(Waypoint wpt)
			{				
				return WaypointHelper.getAddressStringWithoutCountry(wpt);
			}
		});
		search_address_list.setAdapter(adapter);

		search_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// search_text is null only when onCreate returned early because the API was not
				// valid.
				if (search_text != null)
				{
					SystemManager.Instance().showKeyboard(false, search_text);
					final Waypoint waypoint = address_list.get(pos);

					// When opened with poi_categories, the chosen address becomes the starting
					// point of a POI search, and the category and search mode are passed on
					// unchanged; the mode defaults to 0 when absent.
					if (getIntent().hasExtra("poi_categories"))
					{
						final Intent intent = new Intent(SearchAddressActivityOffboard.this, PoiListActivity.class);
							if (intent != null)
							{

								intent.putExtra("poi_categories", (PoiCategory) getIntent().getParcelableExtra("poi_categories"));
								intent.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
								intent.putExtra("poi_starting_point", waypoint);

								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								if (waypoint != null)
								{
									// Besides poi_starting_point, a new Waypoint built from the
									// selection is also put under the "waypoint" key.
									Waypoint wptCopy = new Waypoint(waypoint);
									intent.putExtra("waypoint", wptCopy);
								}
								startActivity(intent);

							}

					}
					else if (Globals.ADD_NEW_FAVORITE)
					{
						// open save query
						Intent save_address = new Intent(SearchAddressActivityOffboard.this, FavoritesSaveActivity.class);
						// NO_HISTORY keeps the save screen off the back stack once the user leaves
						// it.
						save_address.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

						try
						{
							save_address.putExtra("waypoint", waypoint);
						}
						catch (Exception e)
						{
							if (BuildConfig.isDebug())
								e.printStackTrace();

						}
						startActivity(save_address);
					}
					else if (Globals.ADD_NEW_STOPOVER)
					{
						// go back to route planning
						Intent intent = new Intent(SearchAddressActivityOffboard.this, ItineraryActivity.class);
						try
						{
							intent.putExtra("waypoint", waypoint);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// CLEAR_TOP brings back an existing itinerary screen and removes the
						// activities above it, this one included.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else
					{
						// go back to map view								
						final Intent intent = new Intent(SearchAddressActivityOffboard.this, MaptripApplication.getMapActivity());

						try
						{
							intent.putExtra("waypoint", waypoint);

						}
						catch (Exception e)
						{

							e.printStackTrace();
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent;
			intent = new Intent(this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.menu_searchaddress_country)
		{
			// Dialog id 0 is built by onCreateDialog as the country picker.
			showDialog(0);			
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{

		super.onRestoreInstanceState(savedInstanceState);
		// Only the search text survives recreation, so a non-empty term is put back with the
		// cursor at its end and searched again to rebuild the list.
		if (savedInstanceState != null)
		{
			String searchText;
			searchText = savedInstanceState.getString("search_text");

			if (searchText != null && !searchText.isEmpty())
			{
				EditText text = (EditText) findViewById(R.id.search_text);
				if (text != null)
				{
					text.setText(searchText);
					text.setSelection(searchText.length());
					startSearch(true);
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		Statistics.Instance().trackActivity("AddressOffboard");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		try
		{
			// Failures are swallowed, so a missing field simply leaves nothing to restore.
			savedInstanceState.putString("search_text", search_text.getText().toString());
		}
		catch (Exception e)
		{
			// Ignore if id is not found
		}

	}

	// Callback if geocoder is finished
	public void taskFinished(BaseTask task)
	{
		{
			// Cleared first so that startSearch can start a new task again once this callback has
			// run.
			searchActive = false;
			// True when the finished task is not the one last stored in geocodeTask; it is used
			// only to suppress the no-address toast after a GEOCODING error.
			final boolean newSearch = !task.equals(geocodeTask);
			
			try
			{
				// Dismissed directly from the callback, and wrapped in a try because dismiss can
				// throw.
				if (progressDialog!=null)
					progressDialog.dismiss();
			}
			catch (Exception e)
			{
				// NOT NEEDED IF ANDROID IS RUNNING A BUG
			}
			// The list is cleared before the error cases are handled; later posts to the UI thread
			// run after this one, so new results are added to an empty list.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					address_list.clear();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
			});

			ApiError curError = task.getReturnValue();
			// A network failure shows a dialog on the UI thread and makes the hint icons visible.
			if (curError == ApiError.NETWORK)
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(SearchAddressActivityOffboard.this);

						builder.setTitle(R.string.network_title);
						builder.setMessage(R.string.network_message_geocoding);
						builder.setNeutralButton(R.string.ok, null);
						builder.show();

						adapter.Clear();
						adapter.notifyDataSetChanged();
					}
				});

				showHint(true);
			}
			else if (curError == ApiError.GEOCODING)
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (!newSearch)
						{
							Toast.makeText(SearchAddressActivityOffboard.this, R.string.map_toast_no_address, Toast.LENGTH_SHORT).show();
						}
						adapter.Clear();
						adapter.notifyDataSetChanged();
					}
				});

				showHint(true);
			}
			else if (curError != ApiError.OK)
			{
				showHint(true);
			}
			else
			{				
				@SuppressWarnings("unchecked")
				final Task<Iterable<Waypoint>> wptTask = (Task<Iterable<Waypoint>>) task;
				Iterable<Waypoint> iterable = wptTask.getResult();
				if (iterable == null)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(SearchAddressActivityOffboard.this, R.string.map_toast_no_address, Toast.LENGTH_LONG).show();
							adapter.Clear();
							adapter.notifyDataSetChanged();
						}
					});
					showHint(true);
				}
				else
				{
					int iCount = 0;
					// Results are gathered into a separate list on the callback thread and only
					// added to address_list on the UI thread.
					final List<Waypoint> found = new ArrayList<Waypoint>();
					for (Waypoint wpt : iterable)
					{
						Log.i("SearchAdressActvity","Geocode City At: " + iCount + " " + wpt.getCity());
						// Each waypoint's country code is rewritten by CountryData before it is
						// displayed or handed on.
						CountryData.replaceGCSimpleCountryCodeWithApiCode(wpt);
						found.add(wpt);
						iCount++;
					} 
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							address_list.addAll(found);
							if (adapter != null)
							{
								adapter.setNewList(address_list);
							}
						}
					});
					
					// Zero results count as a failed search: a toast is shown and the adapter is
					// cleared.
					if (iCount==0)
					{											
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{				
								Toast.makeText(SearchAddressActivityOffboard.this, R.string.map_toast_no_address, Toast.LENGTH_LONG).show();
								if (adapter != null)
								{
									adapter.Clear();
									adapter.notifyDataSetChanged();
								}
							}
						});						
					}
					
					if (adapter != null)
					{
						// The hint is shown only when nothing was found; for example, 3 results
						// give showHint(false).
						showHint(iCount==0);
					}
				}
			}
		}

	}

	@Override
	public void taskProgress(BaseTask task)
	{
		// do nothing
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
		case 0:
		{
			dialog = createCountryDialog();
		}
			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onStop()
	{
		Statistics.Instance().onStop();
		// A task still running is cancelled and the retry timer stopped when the screen is no
		// longer visible.
		if (geocodeTask != null)
		{
			geocodeTask.cancel();
		}

		if (startGeocodingHandler != null)
		{
			startGeocodingHandler.stop();
		}
		super.onStop();
	}


	private Dialog createCountryDialog()
	{
		// A negative menuId or the "*" entry both store an empty country, which means all
		// countries. A search runs only when the stored country really changes: if the previous
		// value was "" and the user picks "*", it stays "" and no search starts.
		IconContextMenu icm = new IconContextMenu(this, R.layout.cm_list_item_view, CONTEXT_MENU_ID);

		// Set the click listener for the menu
		icm.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener()
		{
			public void onClick(int menuId)
			{
				String strPrevCountry = GeocoderHelper.getSelectedCountry();
				if (menuId < 0)
				{
					GeocoderHelper.setSelectedCountry("");
				}
				else
				{
					String strNewCountryCode = CountryData.getISO3ById(menuId);
					if (strNewCountryCode.equals("*"))
					{
						strNewCountryCode = "";
					}
					GeocoderHelper.setSelectedCountry(strNewCountryCode);
				}
				if (strPrevCountry.equals(GeocoderHelper.getSelectedCountry()) == false)
				{
					startSearch(true);
				}
				invalidateOptionsMenu();
			}

			public void onCancel()
			{
				// Nothing
			}
		});

		// Determine text for menu
		return icm.createMenu((String) getResources().getText(R.string.address_select_country));
	}

	/*
	 * 
	 * Function to show/hide hint icons for changing searchterm.
	 * 
	 * @param bShow true: the icons will be visible false: the icons will be
	 * invisible
	 */
	private void showHint(final boolean bShow)
	{
		// is function enabled
		if (ResourceManager.Instance().showAddressHintSymbols())
		{
			// is the screen in landscape mode
			Orientation orientation = SystemManager.Instance().getOrientation();
			// In either landscape orientation the hint's visibility is left as it is; otherwise
			// the change is posted to the UI thread, since taskFinished calls this from the
			// callback.
			switch (orientation)
			{
			case LANDSCAPE_LEFT:
			case LANDSCAPE_RIGHT:
				break;
			default:
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						View view;
						view = findViewById(R.id.address_hint);
						if (view != null)
						{
							view.setVisibility(bShow ? View.VISIBLE : View.GONE);
						}
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Returns false only when search_text is null or a search is still running; in every other
	 * path it returns true, even when no task is started. The dialog is shown before those checks,
	 * so on a refused call it stays up until the running task's callback dismisses it.
	 */
	private boolean startSearch(boolean withDialog)
	{
		boolean result = true;
		if(progressDialog!=null && withDialog)
		{
			MySpinHelper.registerMySpinDialog(progressDialog);
			progressDialog.show();
		}	
		
		if (Util.checkApiValid(this)==false)
			return result;
		
		if (search_text == null)
			result = false;
		else	
		{
			// CHECKS SEARCHACTIVE FLAG
			if (searchActive) return false;
			
			String search_term = search_text.getText().toString().trim();
			String countryCode = GeocoderHelper.getSelectedCountry();
			// An empty selected country is sent to the geocoder as "*", meaning no country
			// restriction.
			if (countryCode.length() == 0)
			{
				countryCode = "*";
			}
			// A blank term starts no task and gets no callback, so the list is cleared and the
			// dialog dismissed here.
			if (search_term.length() == 0)
			{
				adapter.Clear();
				adapter.notifyDataSetChanged();
				// no task is started, so no callback will dismiss the dialog
				if (progressDialog != null)
					progressDialog.dismiss();
			}
			else
			{				
				// The flag is set before the task is created so that a second call cannot start a
				// parallel search.
				searchActive = true;
				geocodeTask = Geocoder.listAddressExpression(search_term, countryCode);
			}
		}
		return result;
			
	}	
}
