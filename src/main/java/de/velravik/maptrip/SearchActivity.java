/*
 * Shows the destination-search menu as a grid of icons and sends each tapped entry to the screen
 * that handles that kind of search. onCreate either hands over to the start activity when
 * ApiHelper has no instance or inflates the grid and sizes its cells. onResume recomputes the
 * visibility flags held statically in the MenuItems enum, refills the grid from those flags and
 * attaches the click handler. The flags are shared state, so setSkipOptions has to run before
 * getItems or getItem. selectClickAction maps a clicked item's id back to an enum constant and
 * starts the matching activity.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ComputationSiteParameters;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.CarGUIConnectionManager;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.enums.PoiListModeEnum;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppActivity {

	private QuickMenuView iconGrid;
	/**
	 * Starts true and keeps its last value when getInitParameters returns null; it decides between
	 * the onboard address search and the offboard variants.
	 */
	private boolean onboard = true;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Without an ApiHelper instance the activity starts the start activity and finishes, so
        // the grid is never inflated.
        if ( ApiHelper.Instance() == null ) {
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			this.startActivity(newIntent);
			this.finish();
        } else {
        		int resourceId=ResourceManager.Instance().getGridLayoutResId();
	        setContentView(resourceId);
    	    this.setTitle(R.string.search_title);

    	    iconGrid = (QuickMenuView) findViewById(R.id.gridview);
		  if(ResourceManager.Instance().useFixedGridInMenu()){
			// The grid's real width and height exist only after layout, so cell size is computed
			// in a global layout listener, which runs on each layout pass and so follows later
			// size changes.
			iconGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int nX = getResources().getInteger(R.integer.menu_items_x);
					int nY = getResources().getInteger(R.integer.menu_items_y);
					
					if (MySpinHelper.Instance().isConnected()) {
						nX = 2; // hardcoding 2 columns
						nY = 2; // hardcoding 2 rows
						// with mySpin connected, set the column count explicitly
						iconGrid.setNumColumns(nX);
					}

					// Zero or negative counts from resources skip sizing, avoiding a division by
					// zero; e.g. an 800x480 grid with mySpin connected gets 400x240 cells.
					if (nX > 0 && nY > 0) {
						int x = iconGrid.getWidth() / nX;
						int y = iconGrid.getHeight() / nY;
						iconGrid.setItemSize(x, y);
					}
				}
			});
		  }
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, MaptripApplication.getMapActivity());
			// CLEAR_TOP removes activities above an existing map activity instead of stacking a
			// new one; the item still goes on to the superclass handler.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent) ;
			break;
		}
		 return super.onOptionsItemSelected(item);
	}

    
	@Override
	public void onResume() {
		super.onResume();
		Statistics.Instance().trackActivity("SelectDestination");
        
		// Re-read on every resume so that changes to the geocoding site, settings or drive mode
		// take effect when the user returns to this screen.
		ComputationSiteParameters initParams = ApiHelper.Instance().getInitParameters();
            if (initParams != null) {
            	onboard = (initParams.geocoding == ComputationSite.ONBOARD);
            }
        
		// Must precede getItems, because skip reads the static flags set here.
		MenuItems.setSkipOptions(onboard, Globals.ADD_NEW_STOPOVER, Globals.ADD_NEW_FAVORITE, AppSettingsManager.Instance().useSimpleMenu(), CarGUIConnectionManager.isInDriveMode());

		iconGrid.setItemList(MenuItems.getItems());

		iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The menu item is read from the clicked view's tag, not looked up by position.
				SearchActivity.this.selectClickAction((IwMenuItem)arg1.getTag());
			}
		});
	}

  public void selectClickAction(IwMenuItem menuItem)
  {
	  int id = menuItem.getItemId();

	// Negative ids are ignored, and an id with no matching constant yields null, so the click does
	// nothing.
	if (id >= 0) {
		MenuItems m = MenuItems.getById(id);
		if (m != null) {
			switch (m) {
			case MI_CONTACTS:
				Intent intent1 = new Intent(this, ContactsActivity.class);
				startActivity(intent1);
				break;
			case MI_COORDINATE:
				Intent intent2 = new Intent(this, CoordinateActivity.class);
				startActivity(intent2);
				break;
			case MI_SELECT_DESTINATION:
				Intent intent7 = new Intent(this, MaptripApplication.getMapActivity());
				   // Both extras can be set together; the companion extra is always added.
				   if(Globals.ADD_NEW_STOPOVER) {
				     intent7.putExtra("select_map_destination_itinerary", true);
				   }
				   if(Globals.ADD_NEW_FAVORITE) {
				    	 intent7.putExtra("select_map_destination_favorite", true);
				   }
				   intent7.putExtra("show_map_companion", true);
				   intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				   startActivity(intent7);
				break;
			case MI_ADDRESS:
				// Google Places search takes priority when that feature exists; otherwise onboard
				// geocoding uses the local address search, and offboard picks the structured or
				// plain offboard screen by feature.
				if(FeatureManager.Instance().hasFeature(Feature.GOOGLE_PLACES_ADDRESS_AS_DEFAULT)){
					 Intent intent = new Intent(this, SearchAddressActivityGooglePlaces.class);
					 startActivity(intent);
				}else{
	
					Intent intent = null;
					if (onboard) {
						intent = new Intent(this, SearchAddressActivity.class);
					} else {
						if(FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED)) {
							intent = new Intent(this, SearchAddressActivityOffboardStructured.class);
						} else {
							intent = new Intent(this, SearchAddressActivityOffboard.class);
						}
					}
					startActivity(intent);
				}
				break;
			case MI_HISTORY:
				Intent intent4 = new Intent(this, RecentDestinationActivity.class);
				startActivity(intent4);
				break;
			case MI_FAVORITES:
				Intent intent5 = new Intent(this, FavoritesActivity.class);
        		startActivity(intent5);
				break;
			case MI_POI:

				Intent intent = new Intent(SearchActivity.this, de.velravik.maptrip.poi.view.PoiCategoryActivity.class);
				intent.putExtra("poi_list_mode", PoiListModeEnum.SEARCH.getValue());
				intent.putExtra("poi_category", PoiCategory.getToplevelCategory());
				startActivity(intent);
				
				break;
			case MI_OWN_POSITION: {
				Waypoint wpt = Waypoint.createCurrentGPSPosWaypoint();
				Position pos = wpt.getPosition();
				
				Task<Iterable<Waypoint>> gecoTask = Geocoder.getNearestAddressByCount(pos, 1);
				
				if (gecoTask != null) {
					// join waits on the calling thread until the nearest-address lookup finishes.
					gecoTask.join();

					Iterable<Waypoint> it = gecoTask.getResult();
					// Only the first result is used; with no task or no results the GPS waypoint
					// itself is kept, and a null first result is replaced by an empty Waypoint.
					if (it != null && it.iterator().hasNext()) {
						wpt = it.iterator().next();
						if (wpt == null) {
							wpt = new Waypoint();
						}
					}
				}
				
				// Position and name are overwritten afterwards, so the saved entry keeps the exact
				// GPS position even when the geocoder supplied a nearby address.
				wpt.setPosition(pos);
				wpt.setName(getString(R.string.position_from_map));
				
		        Intent intent3 = new Intent(this, FavoritesSaveActivity.class);
			    intent3.putExtra("waypoint", wpt);
			    intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent3);
			}
			}
		}
	} 
  }
  
	@Override
	protected void onStop(){
		Statistics.Instance().onStop();
		super.onStop();
	}

	/**
	 * Declaration order sets the grid order, and the ids (1, 2, 4, 5, 6, 9, 11, 12) are what
	 * selectClickAction resolves via getById. Background resources are computed once, when the
	 * enum initialises, so the layout checks in getBackgroundColorForItem are fixed from the first
	 * use.
	 */
	private enum MenuItems {
		MI_ADDRESS(1, R.string.menu_address, R.drawable.ic_menu_address, getBackgroundColorForItem(1)),
		MI_HISTORY(2, R.string.menu_history, R.drawable.ic_menu_history, getBackgroundColorForItem(2)),
		MI_FAVORITES(4, R.string.menu_favorites, R.drawable.ic_menu_fav, getBackgroundColorForItem(4)),
 		MI_CONTACTS(5, R.string.menu_contacts, R.drawable.ic_menu_contacts, getBackgroundColorForItem(5)),
		MI_POI(6, R.string.menu_poi, R.drawable.ic_menu_poi, getBackgroundColorForItem(6)),
		MI_COORDINATE(9, R.string.menu_coordinate, R.drawable.ic_menu_coordinates, getBackgroundColorForItem(9)),
		MI_SELECT_DESTINATION(11, R.string.menu_select_position, R.drawable.ic_menu_select_position, getBackgroundColorForItem(11)),
		MI_OWN_POSITION(12, R.string.menu_save_current_position, R.drawable.ic_menu_store_position, getBackgroundColorForItem(12));

		private final int text;
		private final int icon;
		private final int id;
		private final int backgroundRes;

		/**
		 * Static filter state shared by every caller; written only by setSkipOptions and read by
		 * skip.
		 */
		private static boolean onboard;
		private static boolean stopover = false;
		private static boolean favorite = false;
		private static boolean simple = false;
		private static boolean isDriveMode = false;

		public int getBackgroundRes() {
			return backgroundRes;
		}


		MenuItems(int id, int text, int icon,int backgroundRes) {
			this.text = text;
			this.icon = icon;
			this.id = id;
			this.backgroundRes=backgroundRes;
		}

		/**
		 * Linear search over all constants, ignoring the skip rules; returns null when no constant
		 * has the id.
		 */
		public static MenuItems getById(int id) {
			for (MenuItems i : values()) {
				if (i.getId() == id) {
					return i;
				}
			}

			return null;
		}

		/**
		 * Indexes by ordinal and ignores skip, unlike getItem; an index outside 0..7 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static MenuItems getByInt(int i) {
			return values()[i];
		}

		public int getIcon() {
			return icon;
		}


		public int getId() {
			return id;
		}

		/**
		 * Position counts visible items only. Example: simple menu, no stopover or favorite mode
		 * leaves ADDRESS, HISTORY, FAVORITES and POI, so getItem(3) returns MI_POI and getItem(4)
		 * returns null.
		 */
		public static MenuItems getItem(int pos) {
			int i = 0;
			for (MenuItems item : values()) {
				if (skip(item)) {
					continue;
				}
				if (i == pos) {
					return item;
				}
				i++;
			}

			return null;
		}

		/**
		 * Builds a fresh list on each call, in declaration order, with hidden entries left out.
		 */
		public static List<IwMenuItem> getItems() {
			List<IwMenuItem> list = new ArrayList<IwMenuItem>();

			for (MenuItems m:values()) {
				if (skip(m)) {
					continue;
				}

				IwMenuItem item = new IwMenuItem(m.getId(), m.getText(), m.getIcon(),m.getBackgroundRes());
				

				list.add(item);
			}

			return list;
		}

		public int getText() {
			return text;
		}

		public static void setSkipOptions(boolean _onboard, boolean _stopover,
				boolean _favorite, boolean _simple, boolean _isDriveMode) {
			onboard = _onboard;
			stopover = _stopover;
			favorite = _favorite;
			simple = _simple;
			isDriveMode = _isDriveMode;
		}

		/**
		 * Rules applied in order: the simple menu hides contacts, coordinate and map selection;
		 * drive mode hides coordinate and map selection; map selection appears only while adding a
		 * stopover or favorite; favorite mode hides the favorites list and is the only mode
		 * showing save current position.
		 */
		private static boolean skip(MenuItems m) {
			// simple menu hides the advanced entries
			if (simple)
				switch (m)
				{
				case MI_CONTACTS:
				case MI_COORDINATE:
				case MI_SELECT_DESTINATION:
					return true;
				default:
					break;

				}

			if (isDriveMode)
				switch (m)
				{
				case MI_COORDINATE:
				case MI_SELECT_DESTINATION:
					return true;
				default:
					break;

				}

			if (!stopover && !favorite && m == MenuItems.MI_SELECT_DESTINATION) {
				return true;
			}

			if (favorite && m == MenuItems.MI_FAVORITES) {
				return true;
			}

			if (!favorite && m == MenuItems.MI_OWN_POSITION) {
				return true;
			}

			return false;
		}
	}
	/**
	 * Circle layouts use one selector for every item, tile layouts choose a selector by item id,
	 * and any other layout gets -1.
	 */
	private static int getBackgroundColorForItem( int i) {
	  MaptripApplication.getAppVersion();
	  int backgroundId=R.drawable.selector_col_3;
	  if (ResourceManager.Instance().useCircleMenuLayout())
		  backgroundId=R.drawable.selector_circle_1;
	  else if (ResourceManager.Instance().useTileLayout()){

		  switch(i){
		  case(1):
			  backgroundId= R.drawable.selector_col_3;
			  break;
		  case(2):
			  backgroundId= R.drawable.selector_col_1;
			  break;
		  case(3):
			  backgroundId= R.drawable.selector_col_3;
			  break;
		  case(4):
			  backgroundId= R.drawable.selector_col_2;
			  break;
		  case(5):
			  backgroundId= R.drawable.selector_col_8;
			  break;
		  case(6):
			  backgroundId= R.drawable.selector_col_4;
			  break;
		  case(7):
			  backgroundId= R.drawable.selector_col_6;
			  break;
		  case(8):
			  backgroundId= R.drawable.selector_col_3;
			  break;
		  case(9):
			  backgroundId= R.drawable.selector_col_9;
			  break;
		  case(10):
			  backgroundId= R.drawable.selector_col_6;
			  break;
		  case(11):
			  backgroundId= R.drawable.selector_col_1;
			  break;
		  case(12):
			  backgroundId= R.drawable.selector_col_5;
			  break;
		  default:
			  // Ids outside 1..12 get -1 in the tile layout as well.
			  backgroundId= -1;
		  }
	  }else {
		  // no background for other layouts
		  backgroundId= -1;
	  }
	  return backgroundId;
	  }
}
