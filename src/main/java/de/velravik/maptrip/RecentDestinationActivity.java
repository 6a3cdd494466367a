/*
 * Lists past destinations from History and lets the user open, reuse or delete them. When
 * ApiHelper has no instance, onCreate hands control to the start activity. Otherwise it sets up a
 * WaypointItemAdapter, fills it through reloadList and wraps it in a swipe-to-dismiss
 * ContextualUndoAdapter. reloadList builds history_indices alongside the adapter so each list
 * position can be mapped back to its History index. removeHistoryEntry keeps that mapping in step
 * whenever a row is deleted, whether by swipe or in edit mode. A tapped row opens the favorites
 * save screen, the itinerary or the map, depending on the Globals flags.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.History;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class RecentDestinationActivity extends AppActivity
{
    private WaypointItemAdapter adapter;
    /**
     * Backing list handed to the adapter. Item clicks read the tapped waypoint from it by
     * position.
     */
    private List<Waypoint> waypoint_list = new ArrayList<Waypoint>();
    /**
     * History index of each shown item, in list order.
     */
    private List<Integer> history_indices = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Without an ApiHelper instance, control passes to the start activity and this activity
        // finishes without building any views.
        if (ApiHelper.Instance() == null)
        {
            Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(newIntent);
            this.finish();
        } else
        {
            setContentView(R.layout.list_view);

            String title = getString(R.string.history_title);
            setTitle(title);
            ResourceManager.Instance().updateActionBarColor(this);

            adapter = new WaypointItemAdapter(this, waypoint_list);
            adapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.HISTORY));
            adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener()
            {
                @Override
                public String formatTitle(Waypoint wpt)
                {
                    return wpt.getName();
                }

                @Override
                public String formatText(Waypoint wpt)
                {
                    // The second argument is true only when the waypoint has a non-empty name and
                    // the single-line address setting is on.
                    return WaypointHelper.getAddressString(wpt, wpt.getName().length() > 0 && AppSettingsManager.Instance().isWaypointAddressSingleLine());
                }

                @Override
                public Drawable setIcon(Waypoint wpt)
                {
                    // Home is checked before work, so a waypoint that is both gets the home icon.
                    // Any other waypoint falls back to its POI icon.
                    if (FavoriteHelper.isHome(wpt))
                    {
                        return getResources().getDrawable(R.drawable.ic_fav_home);
                    } else if (FavoriteHelper.isWork(wpt))
                    {
                        return getResources().getDrawable(R.drawable.ic_fav_work);
                    }

                    return WaypointHelper.getPoiIconDrawable(wpt);
                }
            });

            reloadList();

            int color = ResourceManager.Instance().getActivityBackgroundColorRes();
            // -1 means no background colour is configured, and the window keeps its default.
            if (color != -1)
            {
                this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(color));
            }

            setLogo(ActivityName.HISTORY);

            final ListView recent_address_list = (ListView) findViewById(R.id.list);
            initListViewButtons(recent_address_list);

            recent_address_list.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Left and right key events on the list are handed to KeyHandling.
                    return KeyHandling.handleLeftRightListNavigation(event, recent_address_list, false);
                }
            });

            // A swiped row shows undo for 3000 ms before deleteItem runs. The list position is
            // mapped to its History index before the entry is removed from History.
            ContextualUndoAdapter undoAdapter = new ContextualUndoAdapter(adapter, R.layout.undo_row, R.id.undo_row_undobutton, 3000, new ContextualUndoAdapter.DeleteItemCallback()
            {
                @Override
                public void deleteItem(int pos)
                {
                    removeHistoryEntry(pos);
                    adapter.removeItem(pos);
                }
            });

            undoAdapter.setAbsListView(recent_address_list);
            if(getOriginalListViewMarginLeft() > 0)
            {
                adapter.setPaddingLeft(getOriginalListViewMarginLeft());
            }
            recent_address_list.setAdapter(undoAdapter);
            recent_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int pos, long id)
                {
                    // In edit mode a tap deletes the row at once, with no undo step. It uses the
                    // same order as a swipe: History first, then the adapter.
                    if (adapter.isEditModeEnabled())
                    {
                        removeHistoryEntry(pos);
                        adapter.removeItem(pos);
                    } else
                    {
                        Intent intent;
                        // ADD_NEW_FAVORITE is checked before ADD_NEW_STOPOVER, so it wins when
                        // both are set. With neither set, the waypoint opens on the map.
                        if (Globals.ADD_NEW_FAVORITE)
                        {
                            intent = new Intent(RecentDestinationActivity.this, FavoritesSaveActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.putExtra("waypoint", (Parcelable) waypoint_list.get(pos));
                        }
                        else if (Globals.ADD_NEW_STOPOVER)
                        {
                            intent = new Intent(RecentDestinationActivity.this, ItineraryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("waypoint", (Parcelable) waypoint_list.get(pos));
                        }
                        else
                        {
                            intent = new Intent(RecentDestinationActivity.this, MaptripApplication.getMapActivity());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("waypoint", (Parcelable) waypoint_list.get(pos));
                        }
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        inflateToolbarMenu(ActivityName.HISTORY);
        KeyHandling.makeActionbarFocusable(this, findViewById(R.id.list), R.id.menu_recent_destination_delete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // The home button returns to the map activity and clears the activities above it.
            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_recent_destination_delete)
        {
            adapter.setEditModeIconResId(R.drawable.ic_list_item_delete);
            // The delete menu item toggles edit mode, so a second press turns it off again.
            adapter.enableEditMode(!adapter.isEditModeEnabled());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        Statistics.Instance().trackActivity("History");
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        Statistics.Instance().onStop();
        super.onStop();
    }

    private void reloadList()
    {
        // The adapter and the index map are both cleared so that one pass over History rebuilds
        // them in the same order.
        adapter.Clear();
        history_indices.clear();
        Iterable<Waypoint> it = History.getHistoryIterator();
        if (it != null)
        {
            int delIndex = -1;
            int index = -1;
            for (Waypoint wpt : it)
            {
                index++;

                // An entry flagged NO_HISTORY is never shown. delIndex keeps the index of the last
                // such entry seen, and its removal waits until the loop has finished.
                if(UserAttributeHelper.getBoolean(wpt, "NO_HISTORY"))
                {
                    delIndex = index;
                }
                else if (Globals.ADD_NEW_FAVORITE &&
                        wpt.getFavoriteTag().length() > 0 ||
                        UserAttributeHelper.getBoolean(wpt, "NO_HISTORY"))
                {
                    // Reached when ADD_NEW_FAVORITE is set and the entry has a non-empty favorite
                    // tag. Such entries are left out of both the adapter and the index map.
                    continue;
                }
                else
                {
                    adapter.addItem(wpt);
                    history_indices.add(index);
                }
            }

            // Removing a hidden entry shifts every later History index down by one. For example,
            // with entries 0 to 4 and entry 1 flagged, the stored indices are [0,2,3,4]. After
            // removeAt(1) they become [0,1,2,3].
            if(delIndex >= 0)
            {
                History.removeAt(delIndex);
                for (int i = 0; i < history_indices.size(); i++)
                {
                    if (history_indices.get(i) > delIndex)
                    {
                        history_indices.set(i, history_indices.get(i) - 1);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void removeHistoryEntry(int pos)
    {
        // The indices after pos are all greater than the removed one, because reloadList adds them
        // in ascending order. Each one therefore drops by one to follow the shift in History. For
        // example, with [0,1,2,3] and pos 1, History entry 1 is removed and the map becomes
        // [0,1,2].
        int historyIndex = history_indices.remove(pos);
        History.removeAt(historyIndex);
        for (int i = pos; i < history_indices.size(); i++)
        {
            history_indices.set(i, history_indices.get(i) - 1);
        }
    }
}
