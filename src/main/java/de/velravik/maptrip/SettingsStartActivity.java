/*
 * Shows the settings entry menu, a list built from the MenuItems enum and filtered by app variant,
 * settings and car connection, where each tap opens a settings page or another screen or runs an
 * action. onResume rebuilds the adapter from MenuItems.getItems each time, so visibility changes
 * made elsewhere appear when the screen comes back. selectClickAction maps the tapped item's id
 * back to an enum constant, records a statistics event, then either starts the Intent it built or
 * runs an action such as the map download. Loading map data switches the app to onboard map mode
 * and hands over to the map activity with a download flag.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.CarGUIConnectionManager;
import de.velravik.gui.FeedbackDialogProvider;
import de.velravik.maptrip.adapter.IwMenuItem;
import de.velravik.maptrip.adapter.IwMenuItemAdapter;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsStartActivity extends AppActivity {

    /**
     * Set in onCreate; onResume assumes it exists, since it attaches the adapter and click
     * listener to it.
     */
    private ListView listView;
    private IwMenuItemAdapter adapter;
    /**
     * Read in onDestroy: when true and the evacuation feature is present, the evacuation route
     * dialog is opened.
     */
    private boolean returntodispatcher=false;
        			
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// An invalid API state cannot be repaired here, so the app is restarted from its start
		// activity and this one finishes.
		if(!Util.checkApiValid(this))
		{
			//we cannot recover this, let app be recreated
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
			return;
		} else {
	        // set layout top listview
	        setContentView(R.layout.settings_start_view);

	        // set title
	        setTitle(R.string.settings);
	        setLogo(ActivityName.SETTINGS);
	
	        listView = (ListView) findViewById(R.id.list);
	        initListViewButtons(listView);
            // The list selector is set only when key handling is initialized, giving key
            // navigation a visible focus.
            if(KeyHandling.isInitialized()){
                listView.setSelector(R.drawable.selector_default_list);
            }
	        // Key events go to the shared left/right navigation helper, whose return value decides
	        // whether the event is consumed.
	        listView.setOnKeyListener(new View.OnKeyListener(){
	
	        	@Override
	        	public boolean onKey(View v, int keyCode, KeyEvent event){
	        		return KeyHandling.handleLeftRightListNavigation(event, listView, false);               
	        	}
	        });
	
	        // The launching intent is passed through onNewIntent, which here only calls super.
	        if (getIntent() != null) {
	            onNewIntent(getIntent());
	        }
	    }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Home returns to the map, clearing the screens above it; super is still called
        // afterwards.
        switch (id) {
        case android.R.id.home:
            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        }
        return super.onOptionsItemSelected(item);
    }


	@Override
	public void onResume() {
		super.onResume();
        
		// Rebuilt on every resume so the filters in MenuItems.skip are evaluated again, e.g. after
		// a car connects or dev options change.
		adapter = new IwMenuItemAdapter(this, MenuItems.getItems(), R.layout.settings_item_view);

		listView.setAdapter(adapter);
		
		// set listview listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {               
	        	// Uses the row's tag, not the position, to find the item, so list order need not
	        	// match the enum order.
	        	selectClickAction((IwMenuItem) view.getTag());
	        }
		});
	}

    public void selectClickAction(IwMenuItem item) {
        final int id = item.getItemId();

        // Negative ids are ignored, and getById returns null for ids no enum constant has.
        if(id >= 0){
            final MenuItems m = MenuItems.getById(id);
            if(m != null) {
                // Stays null for actions that do not navigate (map load, map update, feedback, and
                // license outside the MAPTRIP_IDRIVE variant), so nothing is started for them at
                // the end.
                Intent intent = null;

                switch (m) {
                case MI_GENERAL:
                    Statistics.Instance().trackActivity("Settings_General");

                    // The SettingsActivity cases differ only in which boolean extra key they set
                    // to true.
                    intent = new Intent(SettingsStartActivity.this, SettingsActivity.class);
                    intent.putExtra("pref_general", true);  // if neccessary we could go further into the menu
                    break;

                case MI_MAP:
                    Statistics.Instance().trackActivity("Settings_Map");
                    intent = new Intent(SettingsStartActivity.this, SettingsActivity.class);
                    intent.putExtra("pref_map", true);  // if neccessary we could go further into the menu
                    break;
                case MI_WARNING:
                    Statistics.Instance().trackActivity("Settings_Warning");

                    intent = new Intent(SettingsStartActivity.this, SettingsActivity.class);
                    intent.putExtra("pref_warning", true);  // if neccessary we could go further into the menu
                    break;

                case MI_INFO:
                    Statistics.Instance().trackActivity("Settings_Info");

                    intent = new Intent(SettingsStartActivity.this, SettingsActivity.class);
                    intent.putExtra("pref_info", true);  // if neccessary we could go further into the menu
                    break;
                case MI_MAP_LOAD:
                    Statistics.Instance().trackActivity("Settings_MapLoad");
                    // loadMapData finishes this activity after starting the map, so nothing more
                    // is done here.
                    loadMapData();
                    break;

                case MI_MAP_UPDATE:
                    Statistics.Instance().trackActivity("Settings_MapUpdate");
                    // The dialog decides between loading map data and closing settings, so no
                    // intent is built.
                    showMapDownloadDialog();
                    break;

                case MI_INAPP:
                    Statistics.Instance().trackActivity("Settings_InApp");
                    intent = new Intent(SettingsStartActivity.this, ProductsActivity.class);

                    break;
                case MI_INTRO:
                    Statistics.Instance().trackActivity("Settings_Intro");

                    intent = new Intent(SettingsStartActivity.this, MaptripApplication.getMapActivity());
                    // The map activity gets a show_intro flag instead of a settings page.
                    intent.putExtra("show_intro", true);

                    break;
                case MI_FACEBOOK:
                    Statistics.Instance().trackActivity("Settings_Facebook");

                    final String url =  "https://www.facebook.com/ExamplePage";
                    // ACTION_VIEW with the page URL lets the system choose the app that opens it.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    break;
                case MI_ROUTING:
                    Statistics.Instance().trackActivity("Settings_Routing");
                    intent = new Intent(SettingsStartActivity.this, SettingsActivity.class);
                    intent.putExtra("pref_routing", true);  // if neccessary we could go further into the menu

                    break;
                case MI_UPDATE:
                    Statistics.Instance().trackActivity("Settings_Update");
                    intent = new Intent(SettingsStartActivity.this, SettingsActivity.class);
                    intent.putExtra("pref_update", true);  // if neccessary we could go further into the menu

                    break;
                case MI_FEEDBACK:
                    Statistics.Instance().trackActivity("Settings_Feedback");
                    // The feedback dialog opens on top of this activity, so no intent is needed.
                    final FeedbackDialogProvider dialogProvider = new FeedbackDialogProvider(false);
                    dialogProvider.showFeedbackDialog(SettingsStartActivity.this, AppSettingsManager.Instance());
                    break;
                case MI_LOGIN:
                    Statistics.Instance().trackActivity("Settings_Login");
                    intent = new Intent(SettingsStartActivity.this, LogInActivity.class);
                    break;
                case MI_LICENSE:
                    Statistics.Instance().trackActivity("Settings_License");
                    // Only this variant gets a screen; skip already hides this item for every
                    // other variant.
                    if (MaptripApplication.getAppVersion() == AppVersion.MAPTRIP_IDRIVE) {
                        intent = new Intent(SettingsStartActivity.this, AlpineVoucherActivity.class);
                        intent.putExtra("from_settings", true);
                    }
                    break;
                case MI_DEV:
                    Statistics.Instance().trackActivity("Settings_Dev");

                    intent = new Intent(SettingsStartActivity.this, SettingsActivity.class);
                    intent.putExtra("pref_dev", true);  // if neccessary we could go further into the menu

                    break;
                case MI_TEST:
                    Statistics.Instance().trackActivity("Settings_DevTest");

                    intent = new Intent(SettingsStartActivity.this, SettingsActivity.class);
                    intent.putExtra("pref_test", true);  // if neccessary we could go further into the menu

                    break;
                default:
                    break;
                }

                // Cases that ran an action directly leave intent null and start nothing here.
                if (intent != null)
                    startActivity(intent);

            }
        }
    }
    
   

    

	@Override
	protected void onDestroy () {
		super.onDestroy();
		// Runs after super.onDestroy, so the dialog is opened through the CompanionActivity
		// instance, not this one.
		if(returntodispatcher)
		{
	      if (FeatureManager.Instance().hasFeature(Feature.EVACUATION)) {
	          CompanionActivity.Instance().openEvacuateRouteDialog();
	      }
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    /**
     * trigger to download, switches to onboard map mode
     */
    private void loadMapData() {
        Statistics.Instance().trackActivity("Settings_LoadMapData");

        // Onboard mode is set before the map activity starts, so it opens in that mode with the
        // download request.
        AppSettingsManager.Instance().setMapModeOnboard(true);

        final Intent newIntent = new Intent(this, MaptripApplication.getMapActivity());
        newIntent.putExtra("map_download", true);
        // NO_HISTORY, together with finish, keeps neither the map launch nor this settings screen
        // on the back stack for this path.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(newIntent);
        finish();

    }

    /**
     * yes no dialog if you want to download the new update, yes
     * = load map data now, no = close settings
     */
    private void showMapDownloadDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);

        builder.setTitle(R.string.settings_mapupdate);
        builder.setMessage(R.string.map_want_mapupdate);

        // Yes records an event and goes through loadMapData, which also finishes this screen.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Statistics.Instance().trackActivity("Settings_MapUpdate_yes");
                loadMapData();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Statistics.Instance().trackActivity("Settings_MapUpdate_no");
                // No closes settings without changing the map mode.
                SettingsStartActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Declaration order sets the order of the list rows; ids have gaps (5 to 7 are unused) and are
     * what getById matches on. Every background value comes from getBackgroundColorForItem, which
     * returns -1 for any argument.
     */
    private enum MenuItems {

        MI_ROUTING(1, R.string.routing, R.drawable.ic_settings_navigation, getBackgroundColorForItem(1)),
        MI_MAP(2, R.string.map, R.drawable.ic_settings_map, getBackgroundColorForItem(2)),
        MI_WARNING(3, R.string.warning, R.drawable.ic_settings_warning, getBackgroundColorForItem(3)),
        MI_GENERAL(4, R.string.general_settings, R.drawable.ic_settings_general, getBackgroundColorForItem(4)),
        
        MI_LICENSE(8, R.string.settings_licensing, R.drawable.ic_settings_licensing, getBackgroundColorForItem(6)),
        MI_MAP_UPDATE(9, R.string.settings_mapupdate, R.drawable.ic_settings_mapupdate, getBackgroundColorForItem(7)),
        MI_MAP_LOAD(10, R.string.settings_load_mapdata, R.drawable.ic_settings_mapupdate, getBackgroundColorForItem(8)),
        MI_INAPP(11, R.string.settings_iap, R.drawable.ic_settings_inapp, getBackgroundColorForItem(10)),
        MI_FEEDBACK(12, R.string.settings_feedback, R.drawable.ic_settings_feedback, getBackgroundColorForItem(11)),
        MI_DEV(13, R.string.settings_dev, R.drawable.ic_settings_general, getBackgroundColorForItem(12)),
        MI_TEST(14, R.string.settings_test, R.drawable.ic_settings_general, getBackgroundColorForItem(13)),
        MI_LOGIN(15, R.string.settings_login, R.drawable.ic_settings_login, getBackgroundColorForItem(14)),
        MI_UPDATE(16, R.string.settings_update, R.drawable.ic_settings_general, getBackgroundColorForItem(15)),
        MI_FACEBOOK(17, R.string.settings_facebook, R.drawable.ic_settings_facebook, getBackgroundColorForItem(16)),
        MI_INTRO(18, R.string.settings_intro, R.drawable.ic_settings_intro, getBackgroundColorForItem(18)),
        MI_INFO(19, R.string.info, R.drawable.ic_settings_info, getBackgroundColorForItem(19));

        private final int text;
        private final int icon;
        private final int id;
        private final int backgroundRes;

        private MenuItems(int id, int text, int icon, int backgroundRes){
            this.text = text;
            this.icon = icon;
            this.id = id;
            this.backgroundRes = backgroundRes;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        /**
         * Linear search over all constants; returns null when no constant has the id.
         */
        public static MenuItems getById(int id){
            for(MenuItems m : MenuItems.values()){
                if(m.getId() == id){
                    return m;
                }
            }
            return null;
        }

        public int getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        /**
         * Builds a fresh list in declaration order, leaving out each constant that skip rejects.
         */
        public static List<IwMenuItem> getItems(){
            final List<IwMenuItem> list = new ArrayList<IwMenuItem>();

            for(MenuItems m : MenuItems.values()){
                if(!skip(m)){
                    list.add(new IwMenuItem(m.getId(), m.getText(), m.getIcon(), m.getBackgroundRes()));
                }
            }

            return list;
        }

        public int getText() {
            return text;
        }

        /**
         * Example: on the MAPTRIP_IDRIVE variant, license is shown while warning, Facebook and
         * intro are hidden; login is hidden on every variant, and dev options gate dev, test and
         * update together.
         */
        private static boolean skip(MenuItems m){
            final AppVersion appVersion = MaptripApplication.getAppVersion();
            // Any single matching condition hides the item at once, before the routing-only and
            // car checks run.
            if(((!AppSettingsManager.Instance().isInAppBilling() && m == MI_INAPP))
                    || ((!AppSettingsManager.Instance().isFeedbackEnabled() && m == MI_FEEDBACK)) 
                    || m == MI_LOGIN 
                    || (m == MI_FACEBOOK && appVersion != AppVersion.MAPTRIP_STORE)
                    || (m == MI_INTRO && appVersion != AppVersion.MAPTRIP_STORE)
                    || (!AppSettingsManager.Instance().isMapModeSelectable() && m == MI_MAP_LOAD)
                    || (AppSettingsManager.Instance().getNewDataVersion() == null && m == MI_MAP_UPDATE)
                    || (m == MI_LICENSE && appVersion != AppVersion.MAPTRIP_IDRIVE)
                    || (m == MI_WARNING && appVersion == AppVersion.MAPTRIP_IDRIVE)
                    || (!AppSettingsManager.Instance().isDevOptionsEnabled() && (m == MI_DEV || m == MI_TEST ||  m == MI_UPDATE))){
                return true;
            }

            // In routing-only mode the general, map and warning pages are hidden.
            if(AppSettingsManager.Instance().showRoutingSettingOnly()){
                switch(m){
                case MI_GENERAL:
                case MI_MAP:
                case MI_WARNING:
                    return true;
                }
            }

            // hide these items while connected to a car
            if(CarGUIConnectionManager.isConnectedToCar()){
                // Runs after the rules above, so an item already hidden stays hidden; while
                // connected, only routing, map, license, feedback, dev, test and update can still
                // appear.
                switch(m){
                case MI_GENERAL:
                case MI_WARNING:
                case MI_INFO:
                case MI_MAP_LOAD:
                case MI_MAP_UPDATE:
                case MI_INAPP:
                case MI_INTRO:
                case MI_FACEBOOK:
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Returns -1 whatever id it is given.
     */
    private static int getBackgroundColorForItem(final int id) {
        return -1;
    }
}
