/*
 * Lets the user save a waypoint as a favorite, or edit one, and pick at most one special slot:
 * home, work or one of two express favorites. With no slot picked it is saved as a normal
 * favorite. onCreate takes the waypoint, its name and an optional list position from the intent
 * extras. It preselects a slot from the Globals request flags and then from the waypoint's current
 * role. onClick keeps the four slot buttons mutually exclusive and updates favType.
 * saveAndStartActivity applies favType through FavoriteHelper, stores the favorite, moves to the
 * next screen and clears the Globals flags that other screens set.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Favorite;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.FontTextView;
import de.velravik.gui.MenuItemView;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

public class FavoritesSaveActivity 
extends AppActivity implements View.OnClickListener {

	/**
	 * Static, so the waypoint outlives this instance; the save button's listener reads it when
	 * tapped.
	 */
	private static Waypoint wpt;
	/**
	 * prevButton remembers which button the user selected last, so a second tap on it can deselect
	 * it.
	 */
	private MenuItemView radioHome, radioWork, radioExpressFav1, radioExpressFav2, prevButton;
	/**
	 * The slot chosen for saving; NORMAL means no special slot. saveAndStartActivity reads it.
	 */
	private FavType favType = FavType.NORMAL;

	/**
	 * Index of the favorite being edited, or -1 for a new one, in which case nothing is removed
	 * when saving.
	 */
	private int position;

	@Override
	public void onClick(View v) {
		MenuItemView rb = (MenuItemView) v;

		// A second tap on the button the user last chose clears the slot. A button preselected in
		// onCreate is not in prevButton, so the first tap on it goes to the else branch and keeps
		// it selected.
		if (rb.isSelected() &&
				prevButton == rb ) 
		{
			rb.setSelected(false);
			favType = FavType.NORMAL;
			prevButton = null;

		} else {

			// Each branch clears the other three buttons. For example, tapping Work while Home is
			// selected gives favType WORK and deselects Home.
			rb.setSelected(true);

			if (rb == radioHome) {
				favType = FavType.HOME;
				radioWork.setSelected(false);
				radioExpressFav1.setSelected(false);
				radioExpressFav2.setSelected(false);
			}
			if (rb == radioWork) {
				favType = FavType.WORK;
				radioHome.setSelected(false);
				radioExpressFav1.setSelected(false);
				radioExpressFav2.setSelected(false);
			}
			if (rb == radioExpressFav1) {
				favType = FavType.EXPRESSFAV1;
				radioHome.setSelected(false);
				radioWork.setSelected(false);
				radioExpressFav2.setSelected(false);
			}
			if (rb == radioExpressFav2) {
				favType = FavType.EXPRESSFAV2;
				radioHome.setSelected(false);
				radioWork.setSelected(false);
				radioExpressFav1.setSelected(false);
			}

			prevButton = rb;
		}
	}

	private enum FavType {
		NORMAL, HOME, EXPRESSFAV1, EXPRESSFAV2, WORK
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Without an API instance the activity goes to the start activity and finishes without
		// building its views.
		if (ApiHelper.Instance() == null) {
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		}
		else
		{
			position = -1;
	
			setContentView(ResourceManager.Instance().getFavoriteSaveLayoutResId());
	
			setLogo(ActivityName.FAVORITES);
			
			// -1 means no custom background, so the button keeps its layout default.
			int buttonColor =  ResourceManager.Instance().getButtonBackgroundDrawableRes(2);
			if ( buttonColor != -1 ) {
				((Button)findViewById(R.id.save_favorite)).setBackgroundResource ( buttonColor);
			}
	
			setTitle(R.string.favorite_save);
	
			radioHome = (MenuItemView) findViewById(R.id.radio_home);
			radioWork = (MenuItemView) findViewById(R.id.radio_work);
			radioExpressFav1 = (MenuItemView) findViewById(R.id.radio_fav1);
			radioExpressFav2 = (MenuItemView) findViewById(R.id.radio_fav2);
	
			// When express favorites are off, both buttons and their container are hidden, so only
			// home and work can be chosen.
			if (! AppSettingsManager.Instance().hasExpressFavorites()) {
				radioExpressFav1.setVisibility(View.GONE);
				radioExpressFav2.setVisibility(View.GONE);
				
				View v = findViewById(R.id.express_fav_container);
				if (v != null) {
					v.setVisibility(View.GONE);					
				}
			}
	
			radioHome.setOnClickListener(this);
			radioWork.setOnClickListener(this);
			radioExpressFav1.setOnClickListener(this);
			radioExpressFav2.setOnClickListener(this);
	
			// These checks run in order, so if several flags are set the last one decides favType.
			// For example, with both SET_HOME_ADDRESS and SET_WORK_ADDRESS set, favType is WORK
			// but both buttons show as selected.
			if (Globals.SET_HOME_ADDRESS) {
				favType = FavType.HOME;
				radioHome.setSelected(true);
			}
			if (Globals.SET_WORK_ADDRESS) {
				favType = FavType.WORK;
				radioWork.setSelected(true);
			}
			if (Globals.SET_EXPRESSFAV1_ADDRESS) {
				favType = FavType.EXPRESSFAV1;
				radioExpressFav1.setSelected(true);
			}
			if (Globals.SET_EXPRESSFAV2_ADDRESS) {
				favType = FavType.EXPRESSFAV2;
				radioExpressFav2.setSelected(true);
			}
	
			Intent intent = getIntent();
	
			// All setup below, including the save button's listener, runs only when the intent
			// carries extras.
			if (intent.getExtras() != null) {
				wpt = intent.getExtras().getParcelable("waypoint");
	
				// The presence of "position" switches to edit mode: the title changes and saving
				// removes the old entry first.
				if (intent.hasExtra("position")) {
					position = intent.getExtras().getInt("position");
					setTitle(R.string.favorites_change_title);
				} 
	
				// The explicit "name" extra wins; an empty one falls back to the waypoint's own
				// name.
				String title = (String) intent.getExtras().get("name");
	
				if (title == null || title.length() == 0) {
					title = wpt.getName();
				}
				
				if (title == null || title.length() == 0)
					Globals.ADD_NEW_FAVORITE = false;
	
				((EditText)findViewById(R.id.name)).setText(title);
				((TextView)findViewById(R.id.address)).setText(WaypointHelper.getAddressString(wpt, true));
				
				// The buttons mirror the waypoint's current roles only when no slot request came
				// through Globals.
				if (!Globals.SET_HOME_ADDRESS &&
			    	!Globals.SET_WORK_ADDRESS &&
			    		!Globals.SET_EXPRESSFAV1_ADDRESS &&
		    				!Globals.SET_EXPRESSFAV2_ADDRESS)		
				{
					radioHome.setSelected(FavoriteHelper.isHome(wpt));
					radioWork.setSelected(FavoriteHelper.isWork(wpt));
					radioExpressFav1.setSelected(FavoriteHelper.isQuick1(wpt));
					radioExpressFav2.setSelected(FavoriteHelper.isQuick2(wpt));
				}
	
				// The waypoint's existing role overrides the favType derived from the flags,
				// checked in the order home, work, quick1, quick2.
				if (FavoriteHelper.isHome(wpt)) {
					favType = FavType.HOME;
				} else if (FavoriteHelper.isWork(wpt)) {
					favType = FavType.WORK;
				} else if (FavoriteHelper.isQuick1(wpt)) {
					favType = FavType.EXPRESSFAV1;
				} else if (FavoriteHelper.isQuick2(wpt)) {
					favType = FavType.EXPRESSFAV2;
				}
	
				Button saveButton = (Button) findViewById(R.id.save_favorite);
	
				// When the caller wants to navigate to a new home or work favorite, it is saved
				// right away with its loaded name, without waiting for the save button.
				if ( Globals.NAVIGATE_TO_NEW_FAVORITE &&( favType == FavType.HOME || favType == FavType.WORK ) ) {
					saveAndStartActivity(wpt);
				}
				
				saveButton.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// The name as edited in the field is written into the waypoint before
						// saving.
						String title = ((EditText)findViewById(R.id.name)).getText().toString();
						wpt.setName(title);
						saveAndStartActivity(wpt);
					}
				});
	
				// -1 means the slot buttons keep the global text color.
				int buttonTextColorRes = ResourceManager.Instance().getFavoriteSaveButtonTextColorRes();
	
				if (buttonTextColorRes != -1 ) {
					MenuItemView[] buttonArray = {radioHome,radioWork,radioExpressFav1,radioExpressFav2};
					for ( MenuItemView button: buttonArray )
					{
						FontTextView textView = button.getText();
						textView.setUseGlobalTextColor(false);
						textView.setTextColor(getResources().getColor(buttonTextColorRes));
					}
				}		
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity( "FavoritesSaveEdit" );
		super.onResume();
	}

	@Override
	protected void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}

	private void saveAndStartActivity(Waypoint wpt) {

		switch (favType) {
		case HOME: 
			FavoriteHelper.setHome(wpt); 
			break;
		case WORK: 
			FavoriteHelper.setWork(wpt); 
			break;
		case EXPRESSFAV1: 
			FavoriteHelper.setQuick1(wpt); 
			break;
		case EXPRESSFAV2: 
			FavoriteHelper.setQuick2(wpt); 
			break; 
		case NORMAL: 
			FavoriteHelper.setNormal(wpt);
			break;
		default: 
			break;
		}

		// The old entry at position is removed before the waypoint is added, so an edit replaces
		// the entry rather than leaving the old one beside it.
		if (position >= 0) {
			Favorite.removeAt(position);
		}

		Favorite.addFavorite(wpt);

		SystemManager.Instance().showKeyboard(false, findViewById(R.id.name));

		Intent intent;
		
		// A slot request from elsewhere returns to the map. There it either navigates directly to
		// the waypoint or opens the quick menu. Otherwise the favorites list is shown.
		if (Globals.SET_HOME_ADDRESS ||
		    	Globals.SET_WORK_ADDRESS ||
		    		Globals.SET_EXPRESSFAV1_ADDRESS ||
	    				Globals.SET_EXPRESSFAV2_ADDRESS)
		{
			intent = new Intent(this, MaptripApplication.getMapActivity());
			
			if (Globals.NAVIGATE_TO_NEW_FAVORITE) {				
				intent.putExtra("waypoint_direct", wpt);
            }				
			else
				intent.putExtra("open_quickmenu", true );

			
		}
		else
			intent = new Intent(this, FavoritesActivity.class);			
		

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);

		// The flags are cleared after the next screen is started, so a later visit begins with no
		// pending slot request.
		Globals.ADD_NEW_FAVORITE = false;
		Globals.SET_HOME_ADDRESS = false;
		Globals.SET_WORK_ADDRESS = false;
		Globals.SET_EXPRESSFAV1_ADDRESS = false;
		Globals.SET_EXPRESSFAV2_ADDRESS = false;
		Globals.NAVIGATE_TO_NEW_FAVORITE = false;
	}
}
