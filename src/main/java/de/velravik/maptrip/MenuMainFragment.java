/*
 * Drives the app's main quick-menu grid: it decides which menu group is shown, moves between
 * groups as items are picked or back is pressed, and runs the action tied to a chosen item. A
 * click goes through selectClickAction, which opens a sub-group or hands the item id to the
 * handler for the current group's menu id. Most actions start another activity with an intent;
 * some hide the menu, store a position, or start GPS/GPX recording. The grid must be built in
 * onActivityCreated before update() can show items, and every change of currentGroup is followed
 * by update() so the grid matches it.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Favorite;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.GpsFileType;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.CustomAlertDialogBuilder;
import de.velravik.gui.FontEditText;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.PoiListModeEnum;
import de.velravik.maptrip.map.quickmenu.QuickMenuEnum;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroup;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupCombined;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupMain;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupNavigation;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupTour;
import de.velravik.maptrip.map.quickmenu.QuickMenuItem;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Needs the API to be initialized before the grid is wired up. The quickMenu view and
 * timeoutHandler used here come from MenuFragment.
 */
public class MenuMainFragment extends MenuFragment {

  /**
   * The group whose items the grid shows. It stays null until onActivityCreated finds the API
   * initialized or setCurrentGroup is called.
   */
  private QuickMenuGroup currentGroup;
  /**
   * Kept as a field so the recording dialog's button listeners, created before the dialog exists,
   * can dismiss it.
   */
  private Dialog dialogGPS;
  /**
   * Counts sub-group openings in a row for the gallery toggle in selectClickAction.
   */
  private int clickCount = 0;

  /**
   * Compares exact classes, so a combined, navigation or route-block group, or any subclass of
   * Main or Tour, maps to null.
   */
  public QuickMenuEnum getCurrentGroup() {
    if (currentGroup == null) {
      return null;
    } else if (currentGroup.getClass().equals(QuickMenuGroupMain.class)) {
      return QuickMenuEnum.MAIN_MENU;
    } else if (currentGroup.getClass().equals(QuickMenuGroupTour.class)) {
      return QuickMenuEnum.TOUR_MENU;
    } else
      return null;

  }

  /**
   * Navigates one item "upwards" inside the menu
   */
  public boolean notifyBackKey() {

    // Returns false at the top of the hierarchy so the caller can handle back itself, for example
    // by closing the menu.
    if (currentGroup == null || currentGroup.getParent() == null) {
      // no upper hierarchy, let super decide whats to do
      return false;
    }

    // we can go up
    currentGroup = currentGroup.getParent();
    update();

    return true;
  }

  @Override
  public void onActivityCreated(Bundle icicle) {
    super.onActivityCreated(icicle);
    // Without an initialized API the grid is never wired and currentGroup stays null, which is why
    // later code checks quickMenu for null.
    if (!ApiHelper.Instance().isApiInitialized())
      return;
    quickMenu = (QuickMenuView) getView().findViewById(R.id.gridview);
    quickMenu.setVerticalScrollBarEnabled(false);
    quickMenu.requestFocus();

    initAnimation();

    // selectClickAction returns false when the click only moved to another group or matched no
    // item, so the grid is refreshed. Leaf actions return true and skip the refresh.
    quickMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (!selectClickAction(parent, (IwMenuItem) v.getTag())) {
          update();
        }
      }
    });

    // With the navigation menu setting off, navigation and main items are merged into one combined
    // root group.
    if (AppSettingsManager.Instance().doUseNavigationMenu()) {
      currentGroup = new QuickMenuGroupMain();
    } else {
      ArrayList<QuickMenuGroup> arlGroup = new ArrayList<QuickMenuGroup>();
      arlGroup.add(new QuickMenuGroupNavigation());
      arlGroup.add(new QuickMenuGroupMain());
      currentGroup = new QuickMenuGroupCombined(arlGroup);
    }
    update();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);

    return v;
  }

  @Override
  public boolean onKeyDown(int keyCode) {
    // Back is handled only below the root; Main and Combined groups are roots, so the key goes on
    // to the caller.
    if (keyCode == KeyEvent.KEYCODE_BACK
        && !(currentGroup instanceof QuickMenuGroupMain || currentGroup instanceof QuickMenuGroupCombined)) {
      // A null group is reset to Main, but the method still returns false and does not call
      // update().
      if (currentGroup == null) {
        currentGroup = new QuickMenuGroupMain();
      } else {
        currentGroup = currentGroup.getParent();
        // Climbing back to a plain navigation group while the navigation menu is off would show a
        // root this setting does not use, so the combined root is rebuilt.
        if (!AppSettingsManager.Instance().doUseNavigationMenu() && currentGroup instanceof QuickMenuGroupNavigation) {
          ArrayList<QuickMenuGroup> arlGroup = new ArrayList<QuickMenuGroup>();
          arlGroup.add(new QuickMenuGroupNavigation());
          arlGroup.add(new QuickMenuGroupMain());
          currentGroup = new QuickMenuGroupCombined(arlGroup);
        }
        update();
        return true;
      }
    }

    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // post queues the focus request on the view's message queue, so it runs after the current
    // resume work instead of inside it.
    if (quickMenu != null)
      quickMenu.post(new Runnable() {
        @Override
        public void run() {
          quickMenu.requestFocus();
        }
      });
  }

  public void setCurrentGroup(QuickMenuEnum value) {

    // Other enum values leave currentGroup unchanged, but update() still refreshes the grid.
    switch (value) {
      case MAIN_MENU:
        currentGroup = new QuickMenuGroupMain();
        break;
      case TOUR_MENU:
        // The tour group gets a Main parent, so back from the tour menu lands on the main menu.
        currentGroup = new QuickMenuGroupTour(new QuickMenuGroupMain());
        break;
    }

    update();
  }

  /**
   * Returns the id it was given. isGeocoderOffboard is read once from the init parameters and is
   * used only by MI_ADDRESS.
   */
  private int handleMainMenu(int i) {
    QuickMenuEnum menuItem = QuickMenuEnum.getByInt(i);
    boolean isGeocoderOffboard = (ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.OFFBOARD);
    switch (menuItem) {

      case MI_TELEFONBUCH:
        Statistics.Instance().trackActivity("StartTelefonbuch");
        final TelefonbuchButtonHandler tb = new TelefonbuchButtonHandler();
        tb.doTelefonbuchAction(getActivity());
        hideMenu();
        break;

      case MI_ADDRESS:
        Statistics.Instance().trackActivity("Menu_Address");
        // The Google Places feature takes priority over the geocoder site. Otherwise the order is:
        // onboard search, then offboard structured search (with the Nominatim flag when that
        // feature is also present), then the generic offboard search.
        if (FeatureManager.Instance().hasFeature(Feature.GOOGLE_PLACES_ADDRESS_AS_DEFAULT)) {
          Intent intent = new Intent(getActivity(), SearchAddressActivityGooglePlaces.class);
          startActivity(intent);
        } else {
          Intent intent;
          if (!isGeocoderOffboard) {
            // onboard geocoder
            intent = new Intent(getActivity(), SearchAddressActivity.class);
          } else if (FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED)) {
            // offboard geocoder, structured search
            intent = new Intent(getActivity(), SearchAddressActivityOffboardStructured.class);
            if (FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED_NOMINATIM))
              intent.putExtra("geocoder_nominatim", true);
          } else {
            // other offboard geocoder
            intent = new Intent(getActivity(), SearchAddressActivityOffboard.class);
          }
          startActivity(intent);
        }
        break;

      case MI_ADDRESS_GOOGLE_PLACES:
        Statistics.Instance().trackActivity("Menu_Address_Google_Places");
        Intent intent = new Intent(getActivity(), SearchAddressActivityGooglePlaces.class);
        startActivity(intent);
        break;

      case MI_ADDRESS_PHOTON:
        Statistics.Instance().trackActivity("Menu_Address_Photon");
        Intent intentPhoton = new Intent(getActivity(), SearchAddressActivityOffboardExternal.class);
        intentPhoton.putExtra("geocoder_photon", true);
        startActivity(intentPhoton);
        break;

      case MI_ADDRESS_NOMINATIM:
        Statistics.Instance().trackActivity("Menu_Address_Nominatim");
        Intent intentNominatim = new Intent(getActivity(), SearchAddressActivityOffboardStructured.class);
        intentNominatim.putExtra("geocoder_nominatim", true);
        startActivity(intentNominatim);
        break;

      case MI_HOME:
        Statistics.Instance().trackActivity("Menu_Home");
        // With a stored home, the map opens with it as the waypoint extra. Without one, the two
        // global flags are set before a search activity is opened, picked by the same geocoder and
        // feature checks as MI_ADDRESS but without the Google Places branch.
        if (FavoriteHelper.hasHome()) {
          Intent intentHome = new Intent(getActivity(), MaptripApplication.getMapActivity());
          intentHome.putExtra("waypoint", FavoriteHelper.getHome());
          startActivity(intentHome);
        } else {
          Globals.SET_HOME_ADDRESS = true;
          Globals.ADD_NEW_FAVORITE = true;
          if (ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.ONBOARD)
            startActivity(new Intent(getActivity(), SearchAddressActivity.class));
          else if (FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED))
            startActivity(new Intent(getActivity(), SearchAddressActivityOffboardStructured.class));
          else
            startActivity(new Intent(getActivity(), SearchAddressActivityOffboard.class));
        }
        hideMenu();
        break;

      case MI_WORK:
        Statistics.Instance().trackActivity("Menu_Work");
        // Same flow as MI_HOME, using the work favorite and SET_WORK_ADDRESS.
        if (FavoriteHelper.hasWork()) {
          Intent intentWork = new Intent(getActivity(), MaptripApplication.getMapActivity());
          intentWork.putExtra("waypoint", FavoriteHelper.getWork());
          startActivity(intentWork);
        } else {
          Globals.SET_WORK_ADDRESS = true;
          Globals.ADD_NEW_FAVORITE = true;
          if (ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.ONBOARD)
            startActivity(new Intent(getActivity(), SearchAddressActivity.class));
          else if (FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED))
            startActivity(new Intent(getActivity(), SearchAddressActivityOffboardStructured.class));
          else
            startActivity(new Intent(getActivity(), SearchAddressActivityOffboard.class));
        }
        hideMenu();
        break;

      case MI_HISTORY:
        Statistics.Instance().trackActivity("Menu_History");
        startActivity(new Intent(getActivity(), RecentDestinationActivity.class));
        break;

      case MI_FAVORITES:
        Statistics.Instance().trackActivity("Menu_Favorites");
        startActivity(new Intent(getActivity(), FavoritesActivity.class));
        break;

      case MI_POI:
        Statistics.Instance().trackActivity("Menu_Poi");
        Intent poiIntent = new Intent(getActivity(), de.velravik.maptrip.poi.view.PoiCategoryActivity.class);
        poiIntent.putExtra("poi_list_mode", PoiListModeEnum.SEARCH.getValue());
        poiIntent.putExtra("poi_category", PoiCategory.getToplevelCategory());
        startActivity(poiIntent);
        break;

      case MI_POI_FILIALISTEN:
        Statistics.Instance().trackActivity("Menu_Poi_Filialisten");
        Intent filialIntent = new Intent(getActivity(), PoiCategoryWrapperListActivity.class);
        filialIntent.putExtra("poi_list_mode", PoiListModeEnum.SEARCH.getValue());
        // The wrapper list gets the path of catalogue.json inside the API resource folder, not the
        // parsed content.
        filialIntent.putExtra("poi_category_wrapper_json_structure", ApiHelper.Instance().getResourcePath()
            + "/catalogue.json");
        startActivity(filialIntent);
        break;

      case MI_ITINERARY:
        Statistics.Instance().trackActivity("Menu_Itinerary");
        startActivity(new Intent(getActivity(), ItineraryActivity.class));
        break;

      case MI_MINIMIZE:
        hideMenu();
        // true lets the task go to the background even when this is not its root activity.
        getActivity().moveTaskToBack(true);
        break;

      case MI_CLOSE_APP:
        // The app is not closed here; the map activity receives exit_application and acts on it.
        Intent closeIntent = new Intent(getActivity(), MaptripApplication.getMapActivity());
        closeIntent.putExtra("exit_application", true);
        startActivity(closeIntent);
        break;

      case MI_SETTINGS:
        Statistics.Instance().trackActivity("Menu_Settings");
        startActivity(new Intent(getActivity(), SettingsStartActivity.class));
        break;

      case MI_COORDINATE:
        Statistics.Instance().trackActivity("Menu_Coordinate");
        startActivity(new Intent(getActivity(), CoordinateActivity.class));
        break;

      case MI_SELECT_POSITION:
        Statistics.Instance().trackActivity("Menu_SelectMapPosition");
        Intent positionIntent = new Intent(getActivity(), MaptripApplication.getMapActivity());
        positionIntent.putExtra("select_map_destination", true);
        startActivity(positionIntent);
        break;

      case MI_STORE_POSITION:
        Statistics.Instance().trackActivity("Menu_StoreGPSPosition");
        // A copy of the current GPS waypoint is the fallback when reverse geocoding gives nothing.
        // The geocoder task is created here and joined on a worker thread.
        final Waypoint gpsWpt = WaypointHelper.copyWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        final Position pos = gpsWpt.getPosition();
        final Task<Iterable<Waypoint>> gecoTask = Geocoder.getNearestAddressByCount(pos, 1);
        // The activity and the name string are captured before the thread starts, so the worker
        // does not call fragment methods later, when the fragment may no longer be attached.
        final Activity storeActivity = getActivity();
        final String posName = getString(R.string.position_from_map);
        new Thread(new Runnable() {
          @Override
          public void run() {
            Waypoint found = gpsWpt;
            if (gecoTask != null) {
              // join waits for the geocoder result on this worker thread before saving.
              gecoTask.join();
              Iterable<Waypoint> it = gecoTask.getResult();
              // Only the first geocoder result is used; a null first entry becomes an empty
              // Waypoint, and an empty result keeps the GPS copy.
              if (it != null && it.iterator().hasNext()) {
                found = it.iterator().next();
                if (found == null)
                  found = new Waypoint();
              }
            }
            final Waypoint wpt = found;
            storeActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // The saved favorite always gets the raw GPS position and the fixed name, so the
                // geocoder hit adds only its other address data.
                wpt.setPosition(pos);
                wpt.setName(posName);
                FavoriteHelper.setNormal(wpt);
                // The toast appears only on ApiError.OK.
                if (Favorite.addFavorite(wpt) == ApiError.OK) {
                  Toast.makeText(storeActivity.getApplicationContext(), R.string.map_toast_saved_current_position,
                      Toast.LENGTH_LONG).show();
                }
              }
            });
          }
        }).start();
        // The menu is hidden whether or not saving worked.
        hideMenu();
        break;

      case MI_CONTACTS:
        Statistics.Instance().trackActivity("Menu_Contacts");
        startActivity(new Intent(getActivity(), ContactsActivity.class));
        break;

      case MI_START_GPS_RECORDING:
        Statistics.Instance().trackActivity("Menu_StartGPXRecording");
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());

        String title = getResources().getString(R.string.menu_gps_recorder);
        if (AppSettingsManager.Instance().isGpxAllowed()) {
          // Both spellings are replaced, so the title says GPX when GPX files are allowed.
          title = title.replace("GPS", "GPX");
          title = title.replace("Gps", "Gpx");
        }

        builder.setTitle(title);

        final EditText input = new FontEditText(getActivity());
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        // The default file name is "Route_" followed by a timestamp in
        // year_month_day_hourminutesecond form taken from the current time.
        String name = String.format("Route_%s", sdf.format(cal.getTime()));
        input.setText(name);
        builder.setView(input);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialogGPS.dismiss();
          }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            String fileName = input.getText().toString().trim();
            // An empty or blank name leaves the dialog open and does nothing.
            if (fileName.length() == 0) {
              // user deletes the name of file, do nothing.
            } else {
              String userPath;
              userPath = ApiHelper.Instance().getUserDataPath();
              String routesPath = userPath + "/routes/";
              File folder = new File(routesPath);
              // mkdir creates only the last folder level, and its result is not checked.
              if (!folder.exists())
                folder.mkdir();
              File gpsFile;
              // The extension is added only for this existence check; startGpsRecording below gets
              // the same path without an extension. GPX tracks go into the routes folder, while
              // NMEA logs are named directly after the user data path string.
              if (AppSettingsManager.Instance().isGpxAllowed())
                gpsFile = new File(routesPath + Util.encodeFilename(fileName) + ".gpx");
              else
                gpsFile = new File(userPath + Util.encodeFilename(fileName) + ".log");

              // An existing file sets a red error on the input, and the dialog stays open so the
              // user can change the name.
              if (gpsFile.exists()) {
                String estring = getString(de.mapandroute.android.vnavi.R.string.file_exists);
                ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                input.setError(ssbuilder);
              } else {
                int result;
                if (AppSettingsManager.Instance().isGpxAllowed())
                  result = GpsHelper
                      .startGpsRecording(routesPath + Util.encodeFilename(fileName), GpsFileType.FILE_TYPE_GPX_TRACK);
                else
                  result = GpsHelper
                      .startGpsRecording(userPath + Util.encodeFilename(fileName), GpsFileType.FILE_TYPE_NMEA_LOG);
                // Only a positive result reopens the map with gpx_recording_started. The dialog is
                // dismissed and the menu hidden either way.
                if (result > 0) {
                  Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
                  intent.putExtra("gpx_recording_started", true);
                  startActivity(intent);
                }
                try {
                  dialogGPS.dismiss();
                } catch (Exception e) {

                }
                hideMenu();
              }
            }
          }
        });
        // The dialog stays open on its buttons, so an error on the input stays visible; both
        // listeners dismiss it themselves.
        if (builder instanceof CustomAlertDialogBuilder)
          ((CustomAlertDialogBuilder) builder).setDisableDialogDismissOnButton(true);

        // The dialog is built and shown after both listeners are set, so dialogGPS is assigned
        // before a button can be pressed.
        dialogGPS = AlertDialogBuilderFactory.createDialog(builder);
        try {
          dialogGPS.show();
        } catch (Exception e) {

        }
        break;

      case MI_COMPANION_MAP:
        Intent companion = new Intent(getActivity(), MaptripApplication.getMapActivity());
        companion.putExtra("show_map_companion", true);
        startActivity(companion);
        break;

      case MI_COMPANION_TRAFFIC:
        // companion is the variable declared in the MI_COMPANION_MAP case; switch cases share one
        // scope, so it is reassigned here.
        companion = new Intent(getActivity(), MaptripApplication.getMapActivity());
        companion.putExtra("show_traffic_companion", true);
        startActivity(companion);
        break;

      case MI_START_FOLLOWME_RECORDING:
        Statistics.Instance().trackActivity("Menu_StartFollowMeRecording");
        Intent followRecIntent = new Intent(getActivity(), MaptripApplication.getMapActivity());
        followRecIntent.putExtra("followme_rec", true);
        startActivity(followRecIntent);
        hideMenu();
        break;

      case MI_FOLLOWME:
        Statistics.Instance().trackActivity("Menu_FollowMe");
        Intent followMeIntent = new Intent(getActivity(), ItineraryActivity.class);
        followMeIntent.putExtra("show_only_followme", true);
        followMeIntent.putExtra("use_other_colorset", ResourceManager.Instance().getColorSetForActivity(
            ActivityName.TOUR_FOLLOWME));
        // Opens the itinerary with the follow-me view, the follow-me color set and pager page 1.
        followMeIntent.putExtra("menu_pager_index", 1);
        startActivity(followMeIntent);
        break;
    }

    return i;
  }

  /**
   * The menu id is the block distance itself, with -1 meaning remove the current block. Example in
   * non-metric units: id 5 becomes (int)(5 * 1.609) = 8.
   */
  private void handleRouteBlockMenu(int menuId) {
    int blockRange = menuId;
    Statistics.Instance().trackActivity("QM_BlockRange_" + blockRange);
    if (!(AppSettingsManager.Instance().isUnitSystemMeters())) {
      blockRange = (int) (blockRange * 1.609);
    }
    // The removal case tests the original id, not the converted value.
    if (menuId == -1) {
      NavigationController.Instance().removeBlockedRouteAhead();
      hideMenu();
    } else {
      // Zero or other negative ids block nothing; the menu is still hidden.
      if (blockRange > 0)
        NavigationController.Instance().blockRouteAhead(blockRange);
      hideMenu();
    }
  }

  /**
   * Both items open the itinerary screen; loading only adds the show_route_list extra so a stored
   * route list appears.
   */
  private int handleTourMenu(int i) {
    QuickMenuEnum menuItem = QuickMenuEnum.getByInt(i);

    switch (menuItem) {

      case MI_ITINERARY_NEW:
        Statistics.Instance().trackActivity("Menu_Itinerary");
        startActivity(new Intent(getActivity(), ItineraryActivity.class));
        break;

      case MI_ITINERARY_LOAD:
        Statistics.Instance().trackActivity("Menu_Itinerary");
        Intent newIntent = new Intent(getActivity(), ItineraryActivity.class);
        newIntent.putExtra("show_route_list", true);
        startActivity(newIntent);
        break;
    }

    return i;
  }

  /**
   * Returns true only when a leaf item's action ran. Group changes, and ids not found in the
   * current group, return false.
   */
  private boolean selectClickAction(View v, IwMenuItem clickedView) {
    boolean handled = false;
    int id = clickedView.getItemId();

    // Any click stops the inherited timeout handler, if there is one.
    if (timeoutHandler != null)
      timeoutHandler.stop();

    QuickMenuItem qItem = currentGroup.getItem(id);
    if (qItem != null) {
      // The handler is picked by the menu id of the group that holds the item, not by the item
      // itself.
      QuickMenuEnum menuId = currentGroup.getMenuId();
      if (qItem.hasSubGroup()) {
        // clickCount is reset when the setting flips or a leaf item is chosen, and is compared
        // before incrementing. Six consecutive sub-group openings (0..5) do nothing extra; the
        // seventh flips the special gallery setting.
        if (clickCount++ > 5) {
          clickCount = 0;
          AppSettingsManager.Instance().setSpecialGalleryEnabled(
              !AppSettingsManager.Instance().isSpecialGalleryEnabled());
          Toast.makeText(getActivity(), "Gallery enabled", Toast.LENGTH_SHORT).show();
        }

        currentGroup = qItem.getSubGroup();
        update();

        // scroll the new group back to its top
        QuickMenuView quickMenu = (QuickMenuView) getView().findViewById(R.id.gridview);
        if (quickMenu != null)
          quickMenu.scrollTo(0, 0);

      } else {
        clickCount = 0;
        switch (menuId) {
          // COMBINED_MENU has no break, so its id is passed to handleNavigationMenu and then to
          // handleMainMenu.
          case COMBINED_MENU:
            handleNavigationMenu(id);
          case MAIN_MENU:
            handleMainMenu(id);
            break;
          case TOUR_MENU:
            handleTourMenu(id);
            break;
          case ROUTEBLOCK_MENU:
            handleRouteBlockMenu(id);
            break;
        }
        handled = true;
      }
    }

    return handled;
  }

  /**
   * Calls currentGroup.update() before reading its items, so the grid gets the group's current
   * list.
   */
  private void update() {
    // Returns early when ApiHelper has no instance, leaving the grid as it was.
    if (ApiHelper.Instance() == null)
      return;
    currentGroup.update();

    if (quickMenu != null)
      quickMenu.setItemList(currentGroup.getItems());
  }
}
