/*
 * Drives the quick menu grid of the "more" screen: it keeps one current menu group, moves through
 * the group tree on item clicks and back presses, and turns leaf item clicks into actions. These
 * actions open other screens, store the GPS position as a favorite, start GPS or follow-me
 * recording, and control Glympse sharing. Clicks go from the grid listener to selectClickAction,
 * which either descends into a sub-group or hands the item id to handleMoreMenu. After each
 * change, update refreshes the current group and pushes its items into the grid. Many actions end
 * with hideMenu, which stops the inactivity timeout and finishes the hosting activity.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Favorite;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.GpsFileType;
import de.velravik.external.glympse.GlympseHelper;
import de.velravik.external.glympse.GlympseWrapper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.CustomAlertDialogBuilder;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.map.quickmenu.QuickMenuEnum;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroup;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupBlockRoute;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupGlympse;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupMain;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupMore;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupTour;
import de.velravik.maptrip.map.quickmenu.QuickMenuItem;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MenuMoreFragment extends MenuFragment
{
    /**
     * Group whose items the grid shows; it stays null until onActivityCreated runs with the API
     * initialized. Navigation goes down through getSubGroup and up through getParent, so a top
     * group has no parent.
     */
    private QuickMenuGroup currentGroup;
    /**
     * Recording-name dialog, kept as a field so the cancel listener, the OK listener and the
     * replaced OK button handler can all dismiss it.
     */
    private Dialog dialogGPS;
    /**
     * Calls hideMenu when its timer fires. It is created only when the API is initialized, so
     * every use checks it for null.
     */
    private TimeoutHandler timeoutHandler;

    /**
     * Maps the current group to its menu enum by exact class, so a subclass of a listed group, or
     * any other group such as the main group, yields null. Example: a QuickMenuGroupTour instance
     * returns TOUR_MENU.
     */
    public QuickMenuEnum getCurrentGroup() {
        return currentGroup == null ? null :
                currentGroup.getClass().equals(QuickMenuGroupMore.class)?QuickMenuEnum.MORE_MENU:
                currentGroup.getClass().equals(QuickMenuGroupBlockRoute.class)?QuickMenuEnum.ROUTEBLOCK_MENU:
                    currentGroup.getClass().equals(QuickMenuGroupTour.class)?QuickMenuEnum.TOUR_MENU:
                        currentGroup.getClass().equals(QuickMenuGroupGlympse.class)?QuickMenuEnum.GLYMPSE_MENU:null;
    }

    @Override
    public void hideMenu() {
        // The timer is stopped first so no timeout is left running once the hosting activity is
        // finished.
        stopTimeout();
        getActivity().finish();
    }

    public void leaveGlympseMenu() {
        // Acts only while the Glympse group is shown; in any other group nothing changes and the
        // grid is not refreshed.
        if(currentGroup instanceof QuickMenuGroupGlympse) {
            currentGroup = currentGroup.getParent();
            update();
        }
    }

    /**
     * Returns false at a top group or before setup, so the caller handles the back key itself;
     * otherwise it steps up one level, refreshes the grid and reports the key as consumed.
     */
    public boolean notifyBackKey() {
        if (currentGroup == null || currentGroup.getParent() == null)
            return false;
        currentGroup = currentGroup.getParent();
        update();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);

        // All setup depends on the API: without it the grid gets no click listener, no timeout
        // handler exists and currentGroup stays null.
        if (ApiHelper.Instance().isApiInitialized()) {
            if (FeatureManager.Instance().hasFeature(Feature.GLYMPSE)) {
                GlympseWrapper.instance().start(getContext());
            }
            quickMenu = (QuickMenuView) getView().findViewById(R.id.gridview);
            initAnimation();
            timeoutHandler = new TimeoutHandler(new TimeoutHandlerListener() {
                @Override
                public void timeout() {
                    hideMenu();
                }
            });

            // When selectClickAction returns false (unknown item or a move into a sub-group), the
            // grid is refreshed once more.
            quickMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (!selectClickAction(parent, (IwMenuItem)v.getTag())) {
                        update();
                    }
                }
            });
            // Each creation with the API ready starts at the more group.
            currentGroup = new QuickMenuGroupMore();
            update();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Back in the more group is left to the caller. With no group yet, the more group is
        // installed without a refresh and false is returned, so the key still passes on; in any
        // other group the parent becomes current and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && !(currentGroup instanceof QuickMenuGroupMore)) {
            if (currentGroup == null)
                currentGroup = new QuickMenuGroupMore();
            else {
                currentGroup = currentGroup.getParent();
                update();
                return true;
            }
        }
        return false;
    }

    /**
     * Only MORE_MENU and GLYMPSE_MENU replace the group; any other value keeps the current one but
     * still refreshes the grid.
     */
    public void setCurrentGroup(QuickMenuEnum group) {
        switch (group) {
        case MORE_MENU:
            currentGroup = new QuickMenuGroupMore();
            break;
        case GLYMPSE_MENU:
            // The Glympse group gets a main group as its parent, so getParent from it leads to the
            // main menu rather than the more menu.
            currentGroup = new QuickMenuGroupGlympse(new QuickMenuGroupMain());
            break;
        default:
            break;
        }
        update();
    }

    @Override
    public void stopTimeout() {
        // The handler is null when the API was not initialized at creation.
        if(timeoutHandler != null)
            timeoutHandler.stop();
    }

    /**
     * Runs the action for a leaf item id and returns the id unchanged; enum values without a case
     * do nothing. Screen-opening cases leave the menu open. Store position, follow-me recording,
     * minimize, and the Glympse expire and extend items close it through hideMenu.
     */
    private int handleMoreMenu(int id) {
    	QuickMenuEnum menu = QuickMenuEnum.getByInt(id);
        switch (menu) {
        case MI_HORIZONT: {
            Statistics.Instance().trackActivity("QM_Horizont");
            Intent intent = new Intent(getActivity(), HorizontListActivity.class);
            startActivity(intent);
            break;
        }
        case MI_CALENDAR: {
            Statistics.Instance().trackActivity("QM_Calendar");
            Intent intent = new Intent(getActivity(), CalendarActivity.class);
            startActivity(intent);
            break;
        }
        case MI_SELECT_POSITION: {
            Statistics.Instance().trackActivity("Menu_SelectMapPosition");
            Intent intent;
            intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
            // Opens the map in destination-selection mode together with its companion view.
            intent.putExtra("select_map_destination", true);
            intent.putExtra("show_map_companion", true);
            startActivity(intent);
            break;
        }
        case MI_STORE_POSITION: {
            Statistics.Instance().trackActivity("Menu_StoreGPSPosition");
            // The position is read on the UI thread before the worker starts. It is written back
            // onto whichever waypoint is finally stored, so a geocoded address keeps the GPS
            // coordinates.
            final Waypoint gpsWpt = WaypointHelper.copyWaypoint(Waypoint.createCurrentGPSPosWaypoint());
            final Position pos = gpsWpt.getPosition();
            // Asks for the single nearest address and join waits for the result on a worker
            // thread. With no task or an empty result the GPS waypoint is stored as it is.
            final Task<Iterable<Waypoint>> gecoTask = Geocoder.getNearestAddressByCount(pos, 1);
            // The activity and the name string are fetched now, before hideMenu runs below, so the
            // worker never calls getActivity or getString on the fragment later.
            final Activity storeActivity = getActivity();
            final String posName = getString(R.string.position_from_map);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Waypoint wpt = gpsWpt;
                    if (gecoTask != null) {
                        gecoTask.join();
                        Iterable<Waypoint> it = gecoTask.getResult();
                        // Only the first geocoder hit is used. A null first element is replaced by
                        // a blank waypoint, which then receives only the position and the name.
                        if (it != null && it.iterator().hasNext()) {
                            wpt = it.iterator().next();
                            if (wpt == null) {
                                wpt = new Waypoint();
                            }
                        }
                    }
                    final Waypoint found = wpt;
                    storeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread; the GPS position replaces any geocoded one,
                            // so only address details come from the geocoder.
                            found.setPosition(pos);
                            found.setName(posName);  // Overwrite any existing name
                            FavoriteHelper.setNormal(found);
                            // A toast appears only when the favorite is added with ApiError.OK;
                            // any other result is silent.
                            if(Favorite.addFavorite(found) == ApiError.OK) {
                                Toast.makeText(storeActivity.getApplicationContext(), R.string.map_toast_saved_current_position, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
            // The menu closes right away, while the favorite is stored later once the worker
            // finishes.
            hideMenu();
            break;
        }
        case MI_CONTACTS:
        	Statistics.Instance().trackActivity("Menu_Contacts");
            startActivity(new Intent(getActivity(), ContactsActivity.class));
            break;
        case MI_RANKING:
        	Statistics.Instance().trackActivity("Menu_Ranking");
            startActivity(new Intent(getActivity(), RankingBoardActivity.class));
            break;
        case MI_FOLLOWME: {
        	Statistics.Instance().trackActivity("Menu_FollowMe");
            Intent intent = new Intent(getActivity(), ItineraryActivity.class);
            intent.putExtra("show_only_followme", true);
            intent.putExtra("use_other_colorset", ResourceManager.Instance().getColorSetForActivity(ActivityName.TOUR_FOLLOWME));
            intent.putExtra("menu_pager_index", 1);
            startActivity(intent);
            break;
        }
        case MI_REF_ROUTE: {
        	Statistics.Instance().trackActivity("Menu_RefRoute");
            Intent intent = new Intent(getActivity(), ItineraryActivity.class);
            intent.putExtra("show_only_refroute", true);
            intent.putExtra("use_other_colorset", ResourceManager.Instance().getColorSetForActivity(ActivityName.TOUR_REFROUTE));
            intent.putExtra("menu_pager_index", 1);
            startActivity(intent);
            break;
        }
        case MI_COORDINATE:
    		Statistics.Instance().trackActivity("Menu_Coordinate");
        	startActivity(new Intent(getActivity(), CoordinateActivity.class));
        	break;
        case MI_START_GPS_RECORDING: {
            Statistics.Instance().trackActivity("Menu_StartGPSRecording");
            AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
            builder.setTitle(R.string.menu_gps_recorder);
            final EditText input = new EditText(getActivity());

            Calendar cal = Calendar.getInstance();
            // The default name is "Route_" plus the current local time as
            // year_month_day_hourminutesecond, so names made in different seconds differ.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
            String name = "Route_" + sdf.format(cal.getTime());
            input.setText(name);

            builder.setView(input);

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed by hand because the custom builder is told not to
                    // dismiss it on button clicks.
                    dialogGPS.dismiss();
                    hideMenu();
                }
            });

            final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String fileName = input.getText().toString().trim();

                    // A blank or whitespace-only name returns without closing, which leaves the
                    // dialog open for another try.
                    if (fileName.length() == 0)
                        return;

                    String userPath = ApiHelper.Instance().getUserDataPath();
                    String routesPath = userPath+ "/routes/";
                    // The routes folder is created when absent, even if NMEA logging is chosen
                    // below.
                    File folder = new File(routesPath);
                    if(!folder.exists())
                        folder.mkdir();
                    File gpsFile;
                    // The file checked here is the recording path used below plus .gpx or .log.
                    // GPX goes to routes/name.gpx; NMEA goes to the user data path directly
                    // followed by name.log.
                    if (AppSettingsManager.Instance().isGpxAllowed()) {
                        gpsFile = new File(routesPath + Util.encodeFilename(fileName) + ".gpx");
                    }
                    else {
                        gpsFile = new File(userPath + Util.encodeFilename(fileName) + ".log");
                    }

                    // An existing file keeps the dialog open and shows the message in red as the
                    // input's error.
                    if(gpsFile.exists()) { // File already exists, show a message
                        String estring = getString(R.string.file_exists);
                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                        input.setError(ssbuilder);
                        return;
                    }
                    else {

                        int result;

                        if (AppSettingsManager.Instance().isGpxAllowed()) {
                            result = GpsHelper.startGpsRecording(routesPath + Util.encodeFilename(fileName), GpsFileType.FILE_TYPE_GPX_TRACK);
                        }
                        else {
                            result = GpsHelper.startGpsRecording(userPath + Util.encodeFilename(fileName), GpsFileType.FILE_TYPE_NMEA_LOG);
                        }
                    	// A positive result opens the map in destination-selection mode; otherwise
                    	// only the dialog and the menu close.
                    	if(result > 0) {
	                        Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
	                        intent.putExtra("select_map_destination", true);
	                        startActivity(intent);
                    	}
                    	// A failure while dismissing is swallowed so hideMenu still runs.
                    	try {
                    		dialogGPS.dismiss();
                    	}
                    	catch (Exception e) {
                    		// Ignore this
                        }
                        hideMenu();
                    }
                }
            };
            builder.setPositiveButton(R.string.ok, okListener);
            // The custom dialog stays open on its buttons too; both listeners dismiss it themselves.
            if (builder instanceof CustomAlertDialogBuilder)
                ((CustomAlertDialogBuilder) builder).setDisableDialogDismissOnButton(true);
            // The field is set before show so the listeners can reach the dialog.
            dialogGPS = AlertDialogBuilderFactory.createDialog(builder);
            // Any exception from showing or rewiring the dialog is ignored, and the menu then
            // stays open without a dialog.
            try {
                dialogGPS.show();
                // The OK button keeps the dialog open so an error on the input stays visible.
                if (dialogGPS instanceof AlertDialog) {
                    View okButton = ((AlertDialog) dialogGPS).getButton(DialogInterface.BUTTON_POSITIVE);
                    if (okButton != null) {
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View b) {
                                okListener.onClick(dialogGPS, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
            break;
        }
        case MI_START_FOLLOWME_RECORDING: {
        	Statistics.Instance().trackActivity("Menu_StartFollowMeRecording");
            Intent intent;
            intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
            // The map activity receives the follow-me flag, then the menu closes.
            intent.putExtra("followme_rec", true);
            startActivity(intent);
            hideMenu();
            break;
        }
        case MI_LIVE_TRUCK_PARKING: {
            Statistics.Instance().trackActivity("Menu_LiveTruckParking");
            Intent intent;
            intent = new Intent(getActivity(), CameraPreparkActivity.class);
            startActivity(intent);
            break;
        }
        case MI_WHAT3WORDS:
            Statistics.Instance().trackActivity("Menu_What3Words");
            startActivity(new Intent(getActivity(), SearchAddressActivityOffboardW3W.class));
            break;
        case MI_MINIMIZE: {
            hideMenu();
            // The menu activity is finished first, then the task is moved to the background.
            getActivity().moveTaskToBack(true);
            break;
        }
        case MI_CLOSE_APP: {
            // Exit is requested through the map activity with the exit_application extra; the menu
            // is not hidden here.
            Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
            intent.putExtra("exit_application", true);
            startActivity(intent);
            break;
        }
        case MI_MEMORY: {
        	Statistics.Instance().trackActivity("Menu_Memory");
            startActivity(new Intent(getActivity(), MemoryActivity.class));
            break;
        }
        case MI_GLYMPSE_SEND: {
            GlympseHelper gh = GlympseHelper.getInstance();
            if (gh != null) {
                // The destination label falls back from name to street to city. With no
                // destination, Glympse is started with zero coordinates, an empty name and zero
                // driving time.
                Waypoint dest = NavigationController.Instance().getCurrentDestination();
                if (dest != null) {
                    String destname = dest.getName();
                    if (destname.isEmpty()) destname = dest.getStreet();
                    if (destname.isEmpty()) destname = dest.getCity();
                    Position destpos = dest.getPosition();
                    // The remaining time to the destination is passed on as the driving time.
                    double drivingtime = NavigationData.getTimeToDestination();
                    gh.startGlympse(getActivity(), destpos.getLatitude(), destpos.getLongitude(), destname, drivingtime);
                } else gh.startGlympse(getActivity(), 0,0,"",0);
            }
            break;
        }
        case MI_GLYMPSE_EXPIRE: {
            GlympseHelper gh = GlympseHelper.getInstance();
            // Each Glympse action is skipped when no helper instance exists, but the menu still
            // closes.
            if (gh != null) gh.expireGlympse();
            hideMenu();
            break;
        }
        case MI_GLYMPSE_PLUS15MIN: {
            GlympseHelper gh = GlympseHelper.getInstance();
            if (gh != null) gh.add15MinsToGlympse();
            hideMenu();
            break;
        }
        case MI_GLYMPSE_PLUS30MIN: {
            GlympseHelper gh = GlympseHelper.getInstance();
            if (gh != null) gh.add30MinsToGlympse();
            hideMenu();
            break;
        }
        case MI_GLYMPSE_PLUS60MIN: {
            GlympseHelper gh = GlympseHelper.getInstance();
            if (gh != null) gh.add60MinsToGlympse();
            hideMenu();
            break;
        }
        }
        return id;
    }

    /**
     * Stops the timeout and looks the id up in the current group. Returns false for an unknown id
     * or after moving into a sub-group, and true after a leaf click. Leaf ids are dispatched only
     * for the Glympse, more and main groups; leaves in other groups do nothing but still return
     * true.
     */
    private boolean selectClickAction(View v, IwMenuItem item) {
    	int id = item.getItemId();

        if(timeoutHandler != null)
            timeoutHandler.stop();

        QuickMenuItem qItem = currentGroup.getItem(id);
        if (qItem == null)
            return false;
        QuickMenuEnum menuId = currentGroup.getMenuId();
        // After a sub-group switch the method returns false, so the click listener runs update a
        // second time.
        if (qItem.hasSubGroup()) {
            currentGroup = qItem.getSubGroup();
            update();
            // Reset the QuickMenuView scroll position after switching
            QuickMenuView quickMenu = (QuickMenuView) getView().findViewById(R.id.gridview);
            if (quickMenu != null) quickMenu.scrollTo(0, 0);
        } else {
            switch (menuId) {
                case GLYMPSE_MENU:
                case MORE_MENU:
                case MAIN_MENU:
                    // The returned id is the same value and is not used afterwards.
                    id = handleMoreMenu(id);
                    break;
                }
            return true;
        }
        return false;
    }
    
    /**
     * Refreshes the current group's items and hands them to the grid. currentGroup must already be
     * set, which onActivityCreated does only when the API is initialized.
     */
    private void update() {
        if (ApiHelper.Instance() == null)
            return;
        currentGroup.update();
        QuickMenuView quickMenu = (QuickMenuView) getView().findViewById(R.id.gridview);
        if(quickMenu != null)
            quickMenu.setItemList(currentGroup.getItems());
    }
}
