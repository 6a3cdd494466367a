/*
 * Lets the user view and edit a trip's list of waypoints, then start navigation or a simulation
 * from it on the map activity. The working itinerary is picked from active navigation, from the
 * navigation controller's current itinerary, or a new empty one, and is handed back to that
 * controller when the screen is left. The first edit of any kind (drag, delete, adding a stopover,
 * changing a via radius) replaces it with a filtered copy and sets a changed flag that controls
 * the button rules. Loading from the manager screen replaces it with either a loaded itinerary
 * file or a single marker waypoint for track-like files, which routing later resolves to a file
 * path. Static fields carry the state that has to outlive a single instance of the screen.
 */
package de.velravik.maptrip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;

import de.velravik.android.api.History;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.WptOption;
import de.velravik.config.BuildConfig;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.gui.DndListView;
import de.velravik.gui.EditTExtDialogFragment;
import de.velravik.gui.IconContextMenu;
import de.velravik.maptrip.adapter.ItineraryItemAdapter;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own drag and drop listener for the list, as the row adapter's listener for via-point
 * taps, and as the listener for the save-name dialog, so all edits flow back into the same
 * itinerary and adapter fields.
 */
public class ItineraryActivity
    extends
    AppActivity
    implements
    DndListView.DragListener,
    DndListView.DropListener,
    ItineraryItemAdapter.ItineraryItemAdapterListener,
    EditTExtDialogFragment.EditTextDialogListener {

    /**
     * Orders offered for a loaded GPX track; only the sort method reads them, and Normal keeps the
     * loaded order.
     */
    enum GpxSortMode {
        Normal, 
        Reverse,
        NextDestination,
        NextReverse,
    }
    
    /**
     * May be called many times during one gesture; the flag makes only the first call log and arms
     * the drop handler.
     */
    @Override
    public void drag(final int from, final int to) {
        if (!this.isDnd) {
            this.isDnd = true;
            Log.i("Drag and Drop : drag", "from : " + from + ", to : " + to);
        }
    }
    
    @Override
    public void drop(final int from, final int to) {
        // A drop without a preceding drag is ignored, and the flag is cleared so the next gesture
        // starts fresh.
        if (this.isDnd) {
            Log.i("Drag and Drop : drop", "from : " + from + ", to : " + to);
            this.isDnd = false;
            // move only if a different item was selected
            if (from != to) {
                // On the first edit the itinerary is swapped for a filtered copy, so from then on
                // the list positions match the copy and not the source itinerary.
                if (!this.itineraryChanged) {
                    // create a copy of this itinerary
                    this.copyItinerary();
                    this.adapter.showStats(false);
                }
                this.itineraryChanged = true;
                // The waypoint is read before it is removed, because removeAt shifts the later
                // entries; for example moving from 1 to 3 in A,B,C,D gives A,C,D,B.
                final Waypoint wpt = ItineraryHelper.getAt(this.itinerary, from);
                this.itinerary.removeAt(from);
                this.itinerary.insertWaypoint(wpt, to);
                if (BuildConfig.isDebug()) {
                    ItineraryHelper.log(this.itinerary);
                }
                // The adapter is changed the same way so the rows match at once; the full reload
                // below rebuilds them from the itinerary anyway.
                this.adapter.removeItem(from);
                this.adapter.addItem(to, wpt);
                this.adapter.notifyDataSetChanged();
                this.itinerary_list.checkfordrop(to);
                // rebuild the list and update maptrip route data
                this.reloadListAndCheckButtonVisbility();
            }
        }
    }

    /**
     * Marker keys stored as a user attribute on a single placeholder waypoint; a non-empty value
     * tells the button and routing code which kind of file was loaded.
     */
    private final String FOLLOWME_ITEM = "FOLLOWME_ITEM";
    private final String GPX_ITEM = "GPX_ITEM";
    private final String OPENLR_ITEM = "OPENLR_ITEM";
    /**
     * Name of the loaded or saved itinerary; being static, it is kept across instances and used to
     * prefill the save dialog.
     */
    private static String itineraryName = null;
	private final int RC_LOAD_ITINERARY = 0;
    /**
     * File name picked in the manager screen; routing joins it to the directory to build the path
     * passed to the map activity.
     */
    private static String itineraryFileName = null;
    private final String REFROUTE_ITEM = "REFROUTE_ITEM";
    /**
     * The itinerary produced by the last edit or load; while it is non-null, onCreate does not
     * take the itinerary from active navigation. It is cleared on back, on home and after routing
     * starts.
     */
    private static Itinerary newItinerary = null;
    /**
     * The waypoint most recently added from a search; a via-point tap on this waypoint can use the
     * radius derived from the map viewing distance.
     */
    private static Waypoint lastAddedMapWaypoint = null;
    /**
     * Set once a GPX file has been loaded for routing; while set, onCreate skips the first list
     * rebuild, and the GPX dialog and startRouting clear it.
     */
    private static String fileFromManager = null;
    
    /**
     * Directory returned by the manager screen under the "path" extra.
     */
    String itineraryDir = "";
    
    private DndListView itinerary_list;
    private ItineraryItemAdapter adapter;
    private boolean isDnd = false;
    
    private Itinerary itinerary = null;
    private boolean itineraryChanged = false;
    /**
     * -1 means no colour set was passed in; the value is forwarded to the manager screen.
     */
    private int otherColorSet = -1;
	private boolean showAddButton = true;
	private boolean showOnlyFollowMe = false;
	private boolean showOnlyRefRoute = false;
	private TextView tvItineraryName = null;
	/**
	 * Holds the via-point radius derived from the incoming viewing distance, not the distance
	 * itself, after onCreate has scaled it; it is saved and restored with the instance state.
	 */
	private double viewingDistance = 0.0;
	/**
	 * Backing list handed to the adapter at construction; rows are added and removed through the
	 * adapter.
	 */
	private List<Waypoint> waypoint_list = new ArrayList<Waypoint>();

    /**
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle icicle) {    	
        super.onCreate(icicle);
        Log.i("ItineraryActivity", "onCreate");
		// If the API check fails the screen stays without a layout or listeners, so no later code
		// in this method may be reached.
		if (!Util.checkApiValid(this))
			return;

        // The flag and radius survive recreation such as rotation; a fresh start instead forgets
        // the last map waypoint so an old radius is not reused.
        if (icicle != null) {
            this.itineraryChanged = icicle.getBoolean("itineraryChanged");
            this.viewingDistance = icicle.getDouble("viewingDistance");
        } else {
            lastAddedMapWaypoint = null;
        }
        setContentView(R.layout.itinerary_view);

        this.setLogo(ActivityName.TOUR);

        // -1 means the resource manager has no special background; otherwise both action buttons
        // get the same one.
        int backgroundResId = ResourceManager.Instance().getButtonBackgroundDrawableRes(10);
        if (backgroundResId != -1) {
        	Button startNavigationButton = (Button) findViewById(R.id.start_navigation);
        	startNavigationButton.setBackgroundResource(backgroundResId);
            Button startSimulationButton = (Button) findViewById(R.id.start_simulation);
            startSimulationButton.setBackgroundResource(backgroundResId);        	
        }
        
        this.setTitle(R.string.itinerary_title);

        this.tvItineraryName = (TextView) findViewById(R.id.itinerary_name);
        // get current itinerary from active navigation, or get it from Maptrip
        // (as this activity runs normally as a subactivity of Maptrip !)
        final Navigation nav = NavigationController.Instance().getNavigation();
        this.adapter = new ItineraryItemAdapter(this, this.waypoint_list, nav, this);
        if (ResourceManager.Instance().getUseAlternativeActionbarIcon()) {
            this.adapter.useAlternativeIcons();
        }
        this.adapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.TOUR));
        this.adapter.Clear();
        // Active navigation is only consulted while no edited itinerary is pending, so a pending
        // edit falls through to the controller's current itinerary instead.
        if (nav != null && newItinerary == null) {
            this.itinerary = nav.getItinerary();
        }
        if (this.itinerary == null) {
            this.itinerary = NavigationController.Instance().getCurrentItinerary();
        }
        if (this.itinerary == null) {
            this.itinerary = new Itinerary();
            itineraryName = null;
        }
        if (BuildConfig.isDebug()) {
            ItineraryHelper.log(this.itinerary);
        }
        
        final Intent intent = this.getIntent();
        if (intent.getExtras() != null) {
            // Both conditions are needed: the waypoint extra alone, for example from a recreated
            // intent, does not add a stopover unless addNewStopover raised the global flag, and
            // the flag is cleared at once so it is added only once.
            if (intent.hasExtra("waypoint") && Globals.ADD_NEW_STOPOVER) {
                // ==> SearchActivity
        		Globals.ADD_NEW_STOPOVER = false;
                final Waypoint waypoint = intent.getExtras().getParcelable("waypoint");
                final String name = (String) intent.getExtras().getSerializable("name");
                lastAddedMapWaypoint = waypoint;
                viewingDistance = intent.getDoubleExtra("viewing_distance", 0.0);
                // derive a via point radius from the viewing distance,
                // at least the default radius
                if (viewingDistance > 0.0) {
                	// Example: a viewing distance of 3000 becomes 100, which is then raised to the
                	// default via radius if smaller. A zero or missing distance stays 0 and is
                	// ignored by the via-point tap.
                	viewingDistance /= 30.0;
                    if (viewingDistance < WaypointHelper.DEFAULT_VIA_POINT_RADIUS) {
                    	viewingDistance = WaypointHelper.DEFAULT_VIA_POINT_RADIUS;
                    }
                }
                
                History.addHistoryEntry(waypoint);
                if (name != null) {
                    waypoint.setName(name);
                }
                // Same first-edit rule as for drag and drop: copy first, hide the route stats,
                // then append to the copy.
                if (!this.itineraryChanged) {
                    // create a copy of this itinerary
                    this.copyItinerary();
                    this.adapter.showStats(false);
                }
                this.itineraryChanged = true;
                this.itinerary.appendWaypoint(waypoint);
                if (BuildConfig.isDebug()) {
                    ItineraryHelper.log(this.itinerary);
                }
            }
            
            // ==> ItineraryManagerActivity
            final Intent newIntent = new Intent(this, ItineraryManagerActivity.class);
            // Each display flag is both applied here and forwarded, so the manager screen opens
            // with the same filter.
            if (intent.hasExtra("show_only_followme")) {
            	this.setTitle(this.getString(R.string.menu_followme));
                newIntent.putExtra("show_only_followme", true);
                this.showOnlyFollowMe = true;
            }
            if (intent.hasExtra("show_only_refroute")) {
            	this.setTitle(this.getString(R.string.refroute_title));
                newIntent.putExtra("show_only_refroute", true);
                this.showOnlyRefRoute = true;
            }
            if (intent.hasExtra("show_route_list")) {
                newIntent.putExtra("show_route_list", true);
            }
            if (intent.hasExtra("use_other_colorset")) {
            	this.otherColorSet = intent.getIntExtra("use_other_colorset", -1);
                newIntent.putExtra("use_other_colorset", this.otherColorSet);
            }

            if (intent.hasExtra("menu_pager_index")) {
                newIntent.putExtra("menu_pager_index", 
                                   intent.getIntExtra("menu_pager_index", -1));
            }

            // Intent.getExtras returns null when nothing was put, so the manager screen opens
            // straight away only when one of the flags above was present.
            if (newIntent.getExtras() != null) {
                newIntent.putExtra("back_to_menu", true);
                this.startActivityForResult(newIntent, this.RC_LOAD_ITINERARY);
            }
        }
        // there is no data initiated by other subactivities
		if (fileFromManager == null)
			this.reloadListAndCheckButtonVisbility();
        
        // Both buttons lead to prepareRouting; only the simulation flag differs.
        final Button startNavigationButton = (Button) findViewById(R.id.start_navigation);
        startNavigationButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                ItineraryActivity.this.prepareRouting(false);
            }
        });
        final Button startSimulationButton = (Button) findViewById(R.id.start_simulation);
        startSimulationButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                ItineraryActivity.this.prepareRouting(true);
            }
        });
        this.itinerary_list = (DndListView) this.findViewById(R.id.list);
        // Wraps the row adapter so a swiped row shows an undo bar; the 3000 is a delay in
        // milliseconds given to that adapter, and the callback runs only when the deletion becomes
        // final.
        final ContextualUndoAdapter undoAdapter = new ContextualUndoAdapter(this.adapter, R.layout.undo_row, R.id.undo_row_undobutton, 3000, new ContextualUndoAdapter.DeleteItemCallback() {
            
            @Override
            public void deleteItem(final int position) {
                // The flag is set before the copy here, so the copy happens only on the first
                // edit; the position is then used on the copied itinerary, whose order matches the
                // rows.
                if (!ItineraryActivity.this.itineraryChanged) {
                    ItineraryActivity.this.itineraryChanged = true;
                    // create a copy of this itinerary
                    ItineraryActivity.this.copyItinerary();
                    ItineraryActivity.this.adapter.showStats(false);
                }
                if (ItineraryActivity.this.itinerary != null) {
                    ItineraryActivity.this.itinerary.removeAt(position);
                }
                ItineraryActivity.this.reloadListAndCheckButtonVisbility();
            }
        });
        
        undoAdapter.setAbsListView(this.itinerary_list);
        // The list's own left margin is applied to the rows as padding only when it is positive.
        if (getOriginalListViewMarginLeft() > 0) {
            this.adapter.setPaddingLeft(getOriginalListViewMarginLeft());
        }
        this.itinerary_list.setAdapter(undoAdapter);
        this.itinerary_list.setDragListener(this);
        this.itinerary_list.setDropListener(this);
        // this is only used when in delete mode
        this.itinerary_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
                // Taps change nothing unless delete mode was switched on from the options menu;
                // then a tap removes that row.
                if (ItineraryActivity.this.adapter.isDeleteModeEnabled()) {
                    if (!ItineraryActivity.this.itineraryChanged) {
                        ItineraryActivity.this.itineraryChanged = true;
                        // create a copy of this itinerary
                        ItineraryActivity.this.copyItinerary();
                        ItineraryActivity.this.adapter.showStats(false);
                    }
                    ItineraryActivity.this.itinerary.removeAt(pos);
                    ItineraryActivity.this.reloadListAndCheckButtonVisbility();
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Items are inflated into a separate menu, filtered, then handed to the toolbar; each menu
        // refresh repeats this, so the visibility flags take effect after invalidateOptionsMenu.
        Menu newMenu = new MenuBuilder(getApplicationContext()); 

        this.getMenuInflater().inflate(ResourceManager.Instance().getMenu(ActivityName.TOUR), newMenu);
        // Follow-me and reference route views can neither delete nor save, and a connected mySPIN
        // session also hides save.
        if (this.showOnlyFollowMe || this.showOnlyRefRoute) {
            newMenu.findItem(R.id.menu_itinerary_delete).setVisible(false);
            newMenu.findItem(R.id.menu_itinerary_save).setVisible(false);
        }
        if (!this.showAddButton) {
            newMenu.findItem(R.id.menu_itinerary_add).setVisible(false);
        }
        if (MySpinHelper.Instance().isConnected()) {
			newMenu.findItem(R.id.menu_itinerary_save).setVisible(false);
        }
        this.inflateToolbarMenu(newMenu);

        return super.onCreateOptionsMenu(menu);
	}

    // from EditTextDialogListener (for save itinerary)
    @Override
    public void onDialogNegativeClick(final DialogFragment dialog) {
        // this method is currently not used
    }
    
    // from EditTextDialogListener (for save itinerary)
    @Override
    public void onDialogPositiveClick(final DialogFragment dialog) {
        // The entered text is used both as the file name and as the shown title; after saving, the
        // itinerary directories are scanned again so the manager list includes the new file.
        final String text = ((EditTExtDialogFragment) dialog).getEditBoxValue();
        this.saveItinerary(text);
        this.tvItineraryName.setText(text);
        this.tvItineraryName.setVisibility(View.VISIBLE);
        // new file saved, so rescan the itinerary directories
        ItineraryHelper.rescanItinerayDirs(SystemManager.Instance());
    }

    /*
     * (non-Javadoc)
     * @see android.app.ActivityGroup#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the back key is handled; the pending itinerary and stopover flag are cleared and
        // the current itinerary is stored in the controller so the next opening of this screen
        // finds it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // reset itinerary, otherwise same content may be loaded from static
            // variable
            newItinerary = null;
			Globals.ADD_NEW_STOPOVER = false;

            // restore current itinerary in navigation active itinerary
            NavigationController.Instance().setCurrentItinerary(this.itinerary);
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// Returned only when saving is refused; every other branch falls through to the superclass
    	// result.
    	final boolean retValue = false;

        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // reset itinerary, otherwise same content may be loaded from static variable
            newItinerary = null;
            // Going home clears the pending itinerary and brings the map activity forward,
            // removing the activities above it.
            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_itinerary_delete) {
            // toggle delete state
            this.adapter.enableDeleteMode(this.adapter.isDeleteModeEnabled() ? false : true);
        } else if (item.getItemId() == R.id.menu_itinerary_list) {
            // ==> ItineraryManagerActivity
            final Intent intent = new Intent(this, ItineraryManagerActivity.class);
            intent.putExtra("use_other_colorset", this.otherColorSet);
            if (this.showOnlyFollowMe) {
                intent.putExtra("show_only_followme", true);
            }
            if (this.showOnlyRefRoute) {
                intent.putExtra("show_only_refroute", true);
            }
            this.startActivityForResult(intent, this.RC_LOAD_ITINERARY);
        } else if (item.getItemId() == R.id.menu_itinerary_save) {
            // Saving is refused for a missing or zero-length itinerary or an empty list, without
            // showing the dialog.
            if (this.itinerary == null || ItineraryHelper.getLength(this.itinerary) <= 0 || this.adapter.getCount() == 0) {
                return retValue;
            }
            final String sTitle = this.getString(R.string.itinerary_saver_dialog_title);
            // The dialog is prefilled with the last loaded or saved name, which may be null.
            final EditTExtDialogFragment saveDialog = new EditTExtDialogFragment(itineraryName, sTitle);
            saveDialog.show(getSupportFragmentManager(), "save");
        } else if (item.getItemId() == R.id.menu_itinerary_add) {
            this.addNewStopover();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("Itinerary");
        // otherwise use instance itinerary (will be restored if necessary)
        if (this.itinerary == null) {
            // The itinerary is null after routing has started, so a return to this screen picks up
            // what the controller holds.
            this.itinerary = NavigationController.Instance().getCurrentItinerary();
        }
        // must be called last !
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        // store the changed flag and the viewing distance
        savedInstanceState.putBoolean("itineraryChanged", this.itineraryChanged);
        // Read back in onCreate when the activity is recreated.
        savedInstanceState.putDouble("viewingDistance", this.viewingDistance);
        super.onSaveInstanceState(savedInstanceState);
    }

    // from ItineraryItemAdapterListener
    @Override
    public void onViaPointClicked(final Waypoint wpt,
                                  final int position) {
        // The adapter does not show a leading GPS-position waypoint, so its row position is one
        // less than the itinerary index; for example row 2 becomes index 1.
        int myPos = position;
        // check if 1st waypoint is a GPS position which is not shown in the itinerary adapter
        Waypoint firstWpt = ItineraryHelper.getAt(this.itinerary, 0);
        if (firstWpt.getOption(WptOption.GPS_POSITION)) {
            myPos = position - 1;
        }
        if (!this.itineraryChanged) {
            // create a copy of this itinerary
            this.itineraryChanged = true;
            this.copyItinerary();
            this.adapter.showStats(false);
            this.checkButtonVisibility();
        }

        final Waypoint item = this.adapter.getItem(myPos);
        if (item != null) {
            boolean radiusSet = false;
            // Taps toggle the radius: a set radius is cleared to 0; an unset radius on the
            // waypoint just added from the map takes the stored radius, for example 100; any other
            // unset radius takes the default.
            if (item.getViaPointRadius() > 0.0) {
                radiusSet = true;
                item.setViaPointRadius(0.0);
            } else if (lastAddedMapWaypoint != null &&
                       lastAddedMapWaypoint.equals(item) &&
                       item.getViaPointRadius() == 0.0 &&
                       this.viewingDistance > 0.0) {
                radiusSet = true;
                item.setViaPointRadius((int)this.viewingDistance);
            }
            if (!radiusSet) {
                item.setViaPointRadius(WaypointHelper.DEFAULT_VIA_POINT_RADIUS);
            }
            // The changed waypoint is written back at the same index, then the rows are rebuilt
            // without removing duplicates.
            this.itinerary.replaceWaypointAt(item, myPos);
            this.reloadList(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current itinerary untouched.
        if (resultCode == RESULT_OK) {
            // The file name is taken from the first present extra in this order: itinerary,
            // followme, openlr, refroute, gpx.
            itineraryDir = data.getStringExtra("path");
            itineraryFileName = data.getStringExtra("itinerary");
            if (itineraryFileName == null) {
                itineraryFileName = data.getStringExtra("followme");
            }
            if (itineraryFileName == null) {
                itineraryFileName = data.getStringExtra("openlr");
            }
            if (itineraryFileName == null) {
                itineraryFileName = data.getStringExtra("refroute");
            }
            if (itineraryFileName == null) {
                itineraryFileName = data.getStringExtra("gpx");
            }
            // The name is decoded and has its extension removed for display; a null file name
            // gives a null name.
            String itnName = Util.decodeFilename(itineraryFileName);
            if (itnName != null) {
                itnName = ItineraryHelper.removeExtension(itnName);
            }
            itineraryName = itnName;
            this.tvItineraryName.setText(itineraryName);
            this.tvItineraryName.setVisibility(View.GONE);
            this.adapter.showStats(false);
            // The old itinerary is dropped; the kind of extra decides whether a file is loaded or
            // a single marker waypoint is shown.
            this.itinerary = new Itinerary();
            // Track-like kinds show one marker row whose city holds the file name and hide the add
            // button, since the content is only read when routing starts.
            if (data.hasExtra("followme")) {
                // create dummy waypoint with name of Followme - just for showing this name in the list
                final Waypoint wpt = new Waypoint();
                wpt.setUserAttribute(FOLLOWME_ITEM, FOLLOWME_ITEM);
                wpt.setName(this.getString(R.string.itinerary_followme_route));
                wpt.setCity(itineraryName);
    			this.showAddButton = false;
                this.itinerary.appendWaypoint(wpt);
            } else if (data.hasExtra("openlr")) {
                // create dummy waypoint with name of OpenLR - just for showing this name in the list
                final Waypoint wpt = new Waypoint();
                wpt.setUserAttribute(OPENLR_ITEM, OPENLR_ITEM);
                wpt.setName("Open LR");
                wpt.setCity(itineraryName);
    			this.showAddButton = false;
                this.itinerary.appendWaypoint(wpt);
            } else if (data.hasExtra("refroute")) {
                // create dummy waypoint with name of RefRoute - just for
                // showing this name in the list
                final Waypoint wpt = new Waypoint();
                wpt.setUserAttribute(REFROUTE_ITEM, REFROUTE_ITEM);
                wpt.setName(this.getString(R.string.itinerary_ref_route));
                wpt.setCity(itineraryName);
    			this.showAddButton = false;
                this.itinerary.appendWaypoint(wpt);
            } else if (data.hasExtra("gpx")) {
            	// A running GPS recording is stopped before a GPX track takes over.
            	if (GpsHelper.isRecording()) {
            		GpsHelper.stopGpsRecording(SystemManager.Instance());
            	}
                // create dummy waypoint with name of GPX - just for showing this name in the list
                final Waypoint wpt = new Waypoint();
                wpt.setUserAttribute(GPX_ITEM, GPX_ITEM);
                wpt.setName("GPX");
                wpt.setCity(itineraryName);
    			this.showAddButton = false;
                this.itinerary.appendWaypoint(wpt);
            } else if (data.hasExtra("itinerary")) {
                this.tvItineraryName.setVisibility(View.VISIBLE);
                Log.i("ItineraryActivity", "onActivityResult load itinerary");
                // Only plain itineraries are loaded here; the add button is shown again for them.
                this.itinerary.loadFromFile(this.itineraryDir + "/" + itineraryFileName);
    			this.showAddButton = true;
            }
			// Every accepted result counts as a change and becomes the pending itinerary, so a
			// recreated screen does not fall back to the navigation's itinerary.
			this.itineraryChanged = true;
            newItinerary = this.itinerary;
            this.reloadListAndCheckButtonVisbility();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // Runs on every stop, including after routing when the itinerary is null.
        Statistics.Instance().onStop();
        // itinerary may be changed or null !
        NavigationController.Instance().setCurrentItinerary(this.itinerary);
        // must be called last !
        super.onStop();
    }
    
    /**
     * The itinerary is stored in the controller before the search screen opens, so the recreated
     * screen can append the chosen waypoint to it; the global flag lets onCreate accept the
     * returned waypoint once.
     */
    private void addNewStopover() {
        // store current itinerary for reloading by this activity
        NavigationController.Instance().setCurrentItinerary(this.itinerary);
        final Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("stopover", true);
        if (this.itinerary == null) {
            this.itinerary = new Itinerary();
        }
		// the waypoint selected in the search is added as stopover
		Globals.ADD_NEW_STOPOVER = true;
        this.startActivity(intent);
    }

    /**
     * Navigation needs at least one row. Simulation needs two rows, or one row that is a
     * follow-me, OpenLR, reference route or GPX marker. Both are hidden while guidance runs and
     * nothing was changed.
     */
    private void checkButtonVisibility() {
        final int cnt = this.adapter.getCount();
        final Button startSimulation = (Button) findViewById(R.id.start_simulation);
        final Button startNavigation = (Button) findViewById(R.id.start_navigation);
        if (cnt == 0) {
            this.tvItineraryName.setVisibility(View.GONE);
        }
        // start simulation button (only when at least 2 waypoints or Followme-
        // Itinerary)
        if (cnt > 1) {
            startSimulation.setVisibility(View.VISIBLE);
        } else {
            // With one row the marker attributes decide; an empty list or a plain single waypoint
            // hides simulation.
            final Waypoint firstWpt = ItineraryHelper.getAt(this.itinerary, 0);
            int viewMode = View.GONE;
            if (firstWpt != null &&
                (firstWpt.getUserAttribute(FOLLOWME_ITEM).length() > 0 ||
                 firstWpt.getUserAttribute(OPENLR_ITEM).length() > 0 ||
                 firstWpt.getUserAttribute(REFROUTE_ITEM).length() > 0 ||
                 firstWpt.getUserAttribute(GPX_ITEM).length() > 0)) {
                viewMode = View.VISIBLE;
            }
            startSimulation.setVisibility(viewMode);
        }
        // start navigation button (only when at least 1 waypoint)
        if (cnt > 0) {
            startNavigation.setVisibility(View.VISIBLE);
        } else {
            startNavigation.setVisibility(View.GONE);
        }
        
		// This check runs last so it overrides the rules above.
		if ((NavigationController.Instance().isRouteGuidanceActive() || FollowMeController.Instance().isRouteGuidanceActive()) && this.itineraryChanged == false) {
            startSimulation.setVisibility(View.GONE);
            startNavigation.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds a new itinerary and refills the adapter in the same order. GPS-position, reached and
     * ignored waypoints are left out; for example, if the GPS start and a reached waypoint go, a
     * list of 5 becomes 3.
     */
    private void copyItinerary() {
        newItinerary = new Itinerary();
        this.adapter.Clear();
        this.adapter.setChanged(true);
        if (this.itinerary != null) {
            Iterable<Waypoint> it = this.itinerary.getWaypointIterator();
            if (it != null) {
                int cnt = 0;
                for (final Waypoint wpt : it) {
                    ++cnt;
                    // don't copy GPS, reached or ignored waypoints
                    if (!wpt.getOption(WptOption.GPS_POSITION) && !wpt.getOption(WptOption.IS_REACHED) && !wpt.getOption(WptOption.IS_IGNORED)) {
            			newItinerary.appendWaypoint(wpt);
                        this.adapter.addItem(wpt);
                    }
                }
            }
        }
        this.itinerary = newItinerary;
    }

	/**
	 * Builds a four-entry choice whose ids 0 to 3 map to Normal, Reverse, NextDestination and
	 * NextReverse; any other id is handled like 0.
	 */
	private Dialog createGPXOptionsDialog(final Runnable finishedSelection) {
    	IconContextMenu menu = new IconContextMenu(this, R.layout.cm_fme_list_item_view, 0);
    	menu.addItem(this.getString(R.string.itinerary_gpx_normal), 0, false);
    	menu.addItem(this.getString(R.string.itinerary_gpx_reverse), 1, false);
    	menu.addItem(this.getString(R.string.itinerary_gpx_next_destination), 2, false);
    	menu.addItem(this.getString(R.string.itinerary_gpx_next_reverse), 3, false);
		menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {

            @Override
            public void onCancel() {
                // Cancelling clears the loaded GPX and leaves a single GPX marker waypoint with no
                // name shown.
                fileFromManager = null;
				ItineraryActivity.this.itinerary = new Itinerary();
	    		Waypoint wpt = new Waypoint();
				wpt.setUserAttribute(ItineraryActivity.this.GPX_ITEM, ItineraryActivity.this.GPX_ITEM);
	    		wpt.setCity("GPX");
				ItineraryActivity.this.itinerary.appendWaypoint(wpt);
				// set empty text for itinerary name
				ItineraryActivity.this.tvItineraryName.setText("");
				ItineraryActivity.this.tvItineraryName.setVisibility(View.GONE);
            }
            
    		@Override
			public void onClick(final int menuId) {
                switch (menuId) {
                default:
				case 0: // normal
                    break;
				case 1: // reverse
					ItineraryActivity.this.sortItinerary(GpxSortMode.Reverse);
					break;
				case 2: // next destination
					ItineraryActivity.this.sortItinerary(GpxSortMode.NextDestination);
					break;
				case 3: // next reverse
					ItineraryActivity.this.sortItinerary(GpxSortMode.NextReverse);
                    break;
				}
				// After sorting, the result becomes the pending itinerary and counts as changed,
				// and the list, buttons and menu are refreshed.
				fileFromManager = null;
                ItineraryActivity.this.itineraryChanged = true;
				// the reloadListAndCheckButtonVisbility method will reload the
				// list and update maptrip waypoints
				newItinerary = ItineraryActivity.this.itinerary;
                ItineraryActivity.this.reloadListAndCheckButtonVisbility();
                invalidateOptionsMenu();
                // The callback is posted, not run, so it executes after this click handling has
                // finished.
                new Handler().post(finishedSelection);
			}
		});
		return menu.createMenu((String) this.getResources().getText(R.string.itinerary_gpx_title));
    }
    
    /**
     * Consecutive duplicates are removed first; then the first waypoint's marker decides whether
     * the file path goes to the map activity or the itinerary itself is routed.
     */
    private void prepareRouting(final boolean simulateRoute) {
        Log.i("ItineraryActivity", "startRouting " + simulateRoute);
        this.reloadList(true);
        if (this.itinerary != null) {
			if (this.itinerary != null) {
				final int len = ItineraryHelper.getLength(this.itinerary);
				Statistics.Instance().trackItinerary("Itinerary_" + len, len);
			}
			final Waypoint firstWpt = ItineraryHelper.getAt(this.itinerary, 0);
            if (firstWpt != null) {
                if (firstWpt.getUserAttribute(FOLLOWME_ITEM).length() > 0) {
                    // The path is built from the directory and file name of the last manager
                    // result; the map activity loads the file itself.
                    final String strfile = this.itineraryDir + "/" + itineraryFileName;
                    final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
                    intent.putExtra("followme", strfile);
                    intent.putExtra("simulation", simulateRoute);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                } else if (firstWpt.getUserAttribute(OPENLR_ITEM).length() > 0) {
                    final String strfile = this.itineraryDir + "/" + itineraryFileName;
                    final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
                    intent.putExtra("openlr", strfile);
                    intent.putExtra("simulation", simulateRoute);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                } else if (firstWpt.getUserAttribute(REFROUTE_ITEM).length() > 0) {
                    final String strfile = this.itineraryDir + "/" + itineraryFileName;
                    final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
                    intent.putExtra("refroute", strfile);
                    intent.putExtra("simulation", simulateRoute);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                } else {
                    // A GPX marker is replaced by the track loaded from its file before routing,
                    // and the file name is recorded so onCreate skips the list rebuild when this
                    // screen is shown again.
                    if (firstWpt.getUserAttribute(GPX_ITEM).length() > 0) {
                        this.itinerary = new Itinerary();
                        this.itinerary.loadFromFile(this.itineraryDir + "/" + itineraryFileName);
    					fileFromManager = itineraryFileName;
                    } 
                    this.startRouting(simulateRoute);						
                }
            }
        }
    }
    
    /**
     * With false, the adapter is cleared and refilled from the itinerary. With true, the adapter
     * is left alone and only the itinerary is changed. The result is the number of waypoints
     * visited, duplicates included.
     */
    private int reloadList(final boolean removeDuplicates) {
		// reloadList is called with true from prepareRouting (this method
		// removes duplicate waypoints)
        int cnt = 0;
        Log.i("ItineraryActivity", "reloadList " + removeDuplicates);
        if (this.adapter != null && this.itinerary != null) {
			final List<Integer> duplicateIndices = new ArrayList<Integer>();
			if (!removeDuplicates)
				this.adapter.Clear();
            final Iterable<Waypoint> it = this.itinerary.getWaypointIterator();
            if (it != null) {
                Waypoint prevWpt = null;
                this.adapter.setChanged(this.itineraryChanged);
                for (final Waypoint itWpt : this.itinerary.getWaypointIterator()) {
					// Only neighbours are compared by position; for example A,A,B,A keeps both A's
					// that are not adjacent.
					if (removeDuplicates && prevWpt != null && itWpt.getPosition().equals(prevWpt.getPosition())) {
						duplicateIndices.add(cnt);
                    } else {
						if (!removeDuplicates)
							this.adapter.addItem(itWpt);
						prevWpt = itWpt;
                    }
                    ++cnt;
                }
				// if duplicate waypoints were found, remove them from the
				// itinerary
				int removed = 0;
				// Each removal shifts later entries left, so the index is reduced by the count
				// already removed; for example duplicates at 1 and 3 in A,A,B,B remove index 1,
				// then index 2, leaving A,B.
				for (final int pos : duplicateIndices) {
					this.itinerary.removeAt(pos - removed);
					++removed;
				}
            }
        }
        return cnt;
    }
    
    /**
     * Used after every structural edit so the rows, button visibility and menu items all follow
     * the itinerary.
     */
    private void reloadListAndCheckButtonVisbility() {
        this.reloadList(false);
        this.checkButtonVisibility();
        this.invalidateOptionsMenu();
    }

    /**
     * The name is stored in the static field before saving, so the next save dialog offers it even
     * if the save fails.
     */
    private void saveItinerary(final String itineraryName) {
        Statistics.Instance().trackActivity("ItinerarySave");
        ItineraryActivity.itineraryName = itineraryName;
        if (ItineraryHelper.saveItinerary(this.itinerary, ItineraryHelper.getItineraryDir(), itineraryName, true)) {
            Toast.makeText(ItineraryActivity.this, getString(R.string.itinerary_save_ok), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ItineraryActivity.this, getString(R.string.itinerary_save_failed), Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Works on the track as loaded; if no next waypoint from the current position is found, the
	 * order is left unchanged.
	 */
	private void sortItinerary(final GpxSortMode mode) {
		Iterable<Waypoint> it = this.itinerary.getWaypointIterator();
		if (it != null) {
            newItinerary = new Itinerary();
			if (mode == GpxSortMode.Normal) {
				newItinerary = this.itinerary;
			} else if (mode == GpxSortMode.Reverse) {
				// Inserting each waypoint at the front reverses the order; for example A,B,C
				// becomes C,B,A.
				for (final Waypoint wpt : it) {
					newItinerary.insertWaypoint(wpt, 0);
				}
			} else if (mode == GpxSortMode.NextDestination) {
				// Keeps the waypoints from that index on; for example index 2 in A,B,C,D,E gives
				// C,D,E.
				int index = ItineraryHelper.getNextWaypointFromCurrentPositionIndex(this.itinerary);
				if (index < 0)
					return;
				int curIndex = -1;
				for (final Waypoint wpt : it) {
					if (++curIndex >= index) {
						newItinerary.appendWaypoint(wpt);
					}
				}
			} else if (mode == GpxSortMode.NextReverse) {
				int index = ItineraryHelper.getNextWaypointFromCurrentPositionIndex(this.itinerary);
				if (index < 0)
					return;
				int curIndex = -1;
				// Takes the waypoints up to and including that index, each inserted at the front;
				// for example index 2 in A,B,C,D,E gives C,B,A.
				for (final Waypoint wpt : it) {
					++curIndex;
					newItinerary.insertWaypoint(wpt, 0);
					if (curIndex >= index)
						break;
				}
			}
            this.itinerary = newItinerary;
        }
	}
    
    /**
     * Navigation must start from the vehicle's position, so a current-GPS waypoint is put first
     * unless one is already there. Simulation instead starts from the first listed waypoint.
     */
    private void startRouting(final boolean simulateRoute) {
        final Waypoint firstWpt = ItineraryHelper.getAt(this.itinerary, 0);
        if (!simulateRoute) {
            Statistics.Instance().trackActivity("Itinerary_start_navigation");
            // check if 1st waypoint is a GPS position which is not shown in the
            // itinerary adapter
            boolean addGpsWaypoint = true;
            if (firstWpt != null && firstWpt.getOption(WptOption.GPS_POSITION)) {
                addGpsWaypoint = false;
            }
            if (addGpsWaypoint) {
                // very important: set GPS position as first waypoint
                this.itinerary.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(), 0);
            }
        } else {
            Statistics.Instance().trackActivity("Itinerary_start_simulation");
            // For an empty itinerary the iterator's next call throws and the exception is
            // swallowed, so routing is still started.
            try {
                final Iterable<Waypoint> it = this.itinerary.getWaypointIterator();
                final Iterator<Waypoint> iterator = it.iterator();
                // set radius of first waypoint to 0 for clean start of simulation
                iterator.next().setViaPointRadius(0.0);
            } catch (Exception ex) {}
        }
        // The itinerary goes to the map activity as an extra, and the map activity is brought
        // forward with the activities above it removed.
        final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("itinerary", this.itinerary);
        intent.putExtra("simulation", simulateRoute);
        this.startActivity(intent);

        // They are cleared after the itinerary has been handed to the map activity, so onStop
        // passes null to the controller.
        newItinerary = null;
        this.itinerary = null;
        fileFromManager = null;
    }

}
