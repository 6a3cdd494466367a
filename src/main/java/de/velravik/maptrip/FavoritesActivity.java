/*
 * Lists the stored favorites and lets the user navigate to one, add it to the itinerary, edit it,
 * delete it, or start adding a new one. The list adapter is filled from Favorite's iterator and
 * wrapped in a swipe-to-delete undo adapter. After any deletion the adapter is cleared and
 * refilled from the API, so list positions keep matching the API's positions. lastActionPressed,
 * set by the toolbar items in onOptionsItemSelected, works with the adapter's edit mode to decide
 * what a row tap does. Several Globals flags steer where a tap leads, and the back key clears
 * them.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Favorite;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.CarGUIConnectionManager;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

/**
 * Displays list of favorites
 */
public class FavoritesActivity extends AppActivity {
    // when user pushes any of the buttons "add" "edit" "delete" we have to remember it here
    private int lastActionPressed = -1;

    /**
     * Holds the rows in Favorite's own order. Row positions go straight to Favorite.removeAt and
     * to the editor, so that order has to be kept.
     */
    private WaypointItemAdapter adapter;
    private ListView favorite_list;

    /**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Without the API helper the screen cannot be built, so control goes back to the start
        // activity and this one finishes without a layout.
        if (ApiHelper.Instance() == null) {
            Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(newIntent);
            finish(); // call this to finish the current activity
        } else {
            setContentView(R.layout.list_view);
            setLogo(ActivityName.FAVORITES);

            String title = getString(R.string.favorites_title);
            setTitle(title);

            favorite_list = (ListView) findViewById(R.id.list);
            // Left/right key presses on the list go to the shared navigation helper; its return
            // value tells Android whether the key was consumed.
            favorite_list.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return KeyHandling.handleLeftRightListNavigation(event, favorite_list, false);
                }
            });
            initListViewButtons(favorite_list);

            // fill the adapter with all favorites
            adapter = new WaypointItemAdapter(this, null);
            adapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.FAVORITES));

            // A null iterator leaves the list empty.
            Iterable<Waypoint> favorites = Favorite.getFavoriteIterator();
            if (favorites != null) {
                for (Waypoint wpt : favorites) {
                    adapter.addItem(wpt);
                }
            }

            adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener() {
                @Override
                public String formatText(final Waypoint wpt) {
                    // The second argument is true only when the waypoint has a non-empty name and
                    // the single-line setting is on; an unnamed waypoint always gets false.
                    return WaypointHelper.getAddressString(wpt, wpt.getName().length() > 0 && AppSettingsManager.Instance().isWaypointAddressSingleLine());
                }

                @Override
                public String formatTitle(final Waypoint wpt) {
                    return wpt.getName();
                }

                @Override
                public Drawable setIcon(final Waypoint wpt) {
                    // Icon precedence is home, then work, then the two quick favorites. Only when
                    // none of these match does the waypoint get its POI icon.
                    if (FavoriteHelper.isHome(wpt)) {
                        return getResources().getDrawable(R.drawable.ic_fav_home);
                    } else if (FavoriteHelper.isWork(wpt)) {
                        return getResources().getDrawable(R.drawable.ic_fav_work);
                    } else if (FavoriteHelper.isQuick1(wpt)) {
                        return getResources().getDrawable(R.drawable.ic_fav_one);
                    } else if (FavoriteHelper.isQuick2(wpt)) {
                        return getResources().getDrawable(R.drawable.ic_fav_two);
                    }

                    return WaypointHelper.getPoiIconDrawable(wpt);
                }
            });

            // Swipe-deleted rows go through the undo adapter. When it calls deleteItem, the
            // favorite is removed from the API by position and the whole list is rebuilt, because
            // removing one entry shifts the positions of all later ones.
            final ContextualUndoAdapter undoAdapter = new ContextualUndoAdapter(adapter, R.layout.undo_row, R.id.undo_row_undobutton, 2000, new ContextualUndoAdapter.DeleteItemCallback() {
                @Override
                public void deleteItem(int position) {
                    Favorite.removeAt(position);
                    adapter.Clear();
                    for (Waypoint waypoint : Favorite.getFavoriteIterator()) {
                        adapter.addItem(waypoint);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            // Binds the undo adapter's swipe handling to this list view.
            undoAdapter.setAbsListView(favorite_list);

            // Carries the list's original left margin over to the rows as padding, but only when
            // there is one.
            if (getOriginalListViewMarginLeft() > 0) {
                adapter.setPaddingLeft(getOriginalListViewMarginLeft());
            }

            // finish: set adapter to our list view
            favorite_list.setAdapter(undoAdapter);
            favorite_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    Waypoint wpt = adapter.getItem(position);
                    // A tap deletes only when edit mode is on and delete was the last toolbar
                    // action. For example, with edit mode on and edit pressed last, the same tap
                    // opens the editor instead.
                    if (adapter.isEditModeEnabled() && lastActionPressed == R.id.menu_favorits_delete) {
                        // the user wants to delete the favorite
                        Favorite.removeAt(position);

                        // above is the delete in the Api, the following is the update for the GUI
                        adapter.Clear();

                        for (Waypoint waypoint : Favorite.getFavoriteIterator()) {
                            adapter.addItem(waypoint);
                        }
                        adapter.notifyDataSetChanged(); // refresh list

                    } else if (adapter.isEditModeEnabled() && lastActionPressed == R.id.menu_favorits_edit) {
                        // the user wants to edit the favorite, so open the editor for it
                        Intent intent = new Intent(FavoritesActivity.this, FavoritesSaveActivity.class);
                        // The editor receives both the row position and the waypoint itself.
                        intent.putExtra("position", position);
                        // now send it to new activity
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("waypoint", wpt);
                        startActivity(intent);
                    } else {
                        Intent intent;
                        // With the stopover flag set, a tap sends the favorite to the itinerary;
                        // otherwise it goes to the map activity. CLEAR_TOP drops any activities
                        // above the target if the target is already in the stack.
                        if (Globals.ADD_NEW_STOPOVER) {
                            intent = new Intent(FavoritesActivity.this, ItineraryActivity.class);
                        } else {
                            // the user wants to navigate to/through this favorite
                            intent = new Intent(FavoritesActivity.this, MaptripApplication.getMapActivity());
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("waypoint", wpt);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbarMenu(ActivityName.FAVORITES);
        // The add item is hidden while adding a stopover. In drive mode both add and edit are
        // hidden, and delete always remains.
        if (Globals.ADD_NEW_STOPOVER) {
            menu.removeItem(R.id.menu_favorits_add);
        }
        if (CarGUIConnectionManager.isInDriveMode()) {
            menu.removeItem(R.id.menu_favorits_add);
            menu.removeItem(R.id.menu_favorits_edit);
        }
        // Makes the toolbar items reachable by key focus, linking the list to the edit item.
        KeyHandling.makeActionbarFocusable(this,
                findViewById(R.id.list),
                R.id.menu_favorits_edit);

        // left/right keydown move actionbar focus
        KeyHandling.setNextFocusLeftRight(findViewById(R.id.menu_favorits_edit), R.id.menu_favorits_add, -1);
        KeyHandling.setNextFocusLeftRight(findViewById(R.id.menu_favorits_delete), R.id.menu_favorits_add, R.id.menu_favorits_edit);
        KeyHandling.setNextFocusLeftRight(findViewById(R.id.menu_favorits_add), -1, R.id.menu_favorits_delete);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Backing out clears every pending favorite-related flag, so none of them stays set
            // after the user leaves this screen.
            Globals.ADD_NEW_FAVORITE = false;
            Globals.SET_HOME_ADDRESS = false;
            Globals.SET_WORK_ADDRESS = false;
            Globals.SET_EXPRESSFAV1_ADDRESS = false;
            Globals.SET_EXPRESSFAV2_ADDRESS = false;
            Globals.NAVIGATE_TO_NEW_FAVORITE = false;
            // and continue normal processing
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pressing the same item twice resets the action to -1. Trace: pressing delete once stores
        // its id, which as a resource id is positive, so edit mode is forced on. Pressing delete
        // again stores -1, so edit mode is toggled and turns off. Switching straight from edit to
        // delete keeps edit mode on and only swaps the row icon.
        if (lastActionPressed == item.getItemId()) {
            lastActionPressed = -1; // user tapped the same button two times, so we reset lastActionPressed
        } else {
            lastActionPressed = item.getItemId();
        }

        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_favorits_delete) {
            adapter.setEditModeIconResId(R.drawable.ic_list_item_delete);
            if (lastActionPressed >= 0) {
                adapter.enableEditMode(true);
            } else {
                adapter.enableEditMode(!adapter.isEditModeEnabled());
            }
        } else if (item.getItemId() == R.id.menu_favorits_edit) {
            adapter.setEditModeIconResId(R.drawable.ic_list_item_edit);
            if (lastActionPressed >= 0) {
                adapter.enableEditMode(true);
            } else {
                adapter.enableEditMode(!adapter.isEditModeEnabled());
            }
        } else if (item.getItemId() == R.id.menu_favorits_add) {
            addNewFav();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("Favorites");
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Lets the statistics tracker close its session for this screen before the activity stops.
        Statistics.Instance().onStop();
        super.onStop();
    }

    /**
     * Constructs intent and calls the SearchActivity to add new favorite
     */
    private void addNewFav() {
        // Opens search in favorite mode. This screen clears ADD_NEW_FAVORITE only in its back key
        // handler.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("favorite", true);
        Globals.ADD_NEW_FAVORITE = true;
        startActivity(intent);
    }

}
