/*
 * Shows the current horizon waypoints in a vertical RecyclerView and updates it in two ways.
 * HorizontListener callbacks arrive on another thread and are reposted to the UI thread before
 * they touch the adapter, and a self-rearming timer redraws the list unless the user is scrolling.
 * A per-fragment Dagger component built in onCreate supplies the controller and route data
 * manager; onViewCreated registers the listener and starts the timer, and onDestroy undoes both. A
 * settings dialog switches horizon item types on or off.
 */
package de.velravik.maptrip.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.iwLinearLayoutManager;
import de.velravik.maptrip.AppFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.adapter.HorizontWaypointItemAdapter;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontItemType;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.horizont.injection.DaggerHorizontComponent;
import de.velravik.maptrip.horizont.injection.HorizontComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;

import java.util.Date;

import javax.inject.Inject;

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

import timber.log.Timber;

public class HorizontListFragment extends AppFragment implements FragmentContainerCallback, HorizontListener {
    @Inject
    protected HorizontController      mHorizontController;
    @Inject
    protected RouteDataManager        mRouteDataManager;

    private RecyclerView              listView;

    private HorizontWaypointItemAdapter adapter;
    private TimeoutHandler            refreshHandler;
    /**
     * Delay handed to the refresh timer each time it is armed.
     */
    private final int                 REFRESH_INTERVAL = 2 * 1000;
    /**
     * Written by the scroll listener and read by the timer, so no redraw happens mid-scroll.
     */
    private boolean                   isScrolling      = false;

    @Nullable private HorizontComponent mComponent;

    @Override
    public void newHorizontAvailable() {
        // we will get here from a thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the UI thread: refreshes the debug text, then swaps in the controller's
                // latest horizon.
                updateDebugInfo();
                Timber.d("newHorizontAvailable");
                adapter.setNewList(mHorizontController.getHorizont());
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component must exist before inject fills the two controller fields used from
        // onViewCreated on.
        initializeInjector();
        mComponent.inject(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Fills the toolbar with the horizon screen's menu and reports it as handled.
        inflateToolbarMenu(ActivityName.HORIZONT);
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without a ResourceManager instance nothing is inflated and the fragment has no view.
        if (ResourceManager.Instance() == null) return null;
        View contentView = inflater.inflate(R.layout.horizont_view, container, false);
        return contentView;
    }

    @Override
    public void nextHorizontWaypoint(final HorizontWaypoint waypoint) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and resetting the timer keep callbacks and the refresh loop from reaching
        // a destroyed fragment.
        mHorizontController.removeListener(this);
        if (refreshHandler != null) refreshHandler.reset();
    }

    @Override
    public boolean onHorizontWarning(final HorizontWaypoint waypoint) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every item, settings included, still goes on to the superclass, whose result is
        // returned.
        if (item.getItemId() == R.id.menu_settings) {
            showSettingsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPassedWaypoint(final HorizontWaypoint waypoint) {
        // we will get here from a thread
        runOnUiThread(new Runnable() {
                @Override
                  public void run() {
                      // Posted to the UI thread like newHorizontAvailable; the adapter drops the
                      // passed waypoint.
                      adapter.removeItem(waypoint);
                }
            });
    }

    @Override
    public void onResume() {
       // The screen is recorded with the statistics tracker before the superclass resumes.
       Statistics.Instance().trackActivity("HorizontList");
       super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle instance) {
        super.onViewCreated(view, instance);
        setTitle(getString(R.string.horizon_title));
        // Registers for callbacks, then seeds the adapter with the controller's current horizon,
        // which later callbacks replace or trim.
        mHorizontController.addListener(this);
        adapter = new HorizontWaypointItemAdapter(getApplicationContext(), mHorizontController.getHorizont());
        adapter.setWidgetMode(isWidgetMode(), getScaleVal());
        setLogo(ActivityName.HORIZONT);
        listView = (RecyclerView)findViewById(de.mapandroute.android.vnavi.R.id.list);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new iwLinearLayoutManager(getApplicationContext(),
                OrientationHelper.VERTICAL, false));
        listView.setItemAnimator(new SlideInRightAnimator());
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // 0 is RecyclerView's idle state, so dragging and settling both count as
                // scrolling.
                isScrolling = newState != 0;
            }

            @Override
            public void onScrolled(final RecyclerView view, final int dx, final int dy) {
            }
        });
        // Debug timestamps are shown at startup only with developer options on.
        if (AppSettingsManager.Instance().isDevOptionsEnabled()) {
            updateDebugInfo();
        }

        refreshHandler = new TimeoutHandler(new TimeoutHandlerListener() {

            @Override
            public void timeout() {
                // Skips the redraw while scrolling but always rearms, so the loop runs until
                // onDestroy resets the handler.
                if (!isScrolling) {
                    adapter.notifyDataSetChanged();
                }
                refreshHandler.start(REFRESH_INTERVAL);
            }});
        refreshHandler.start(REFRESH_INTERVAL);

    }

    /**
     * Shows one checkable row per available item type, checked when the controller has that type
     * enabled. Ticks change the controller at once; only OK stores the disabled set in app
     * settings and forces a horizon update.
     */
    public void showSettingsMenu() {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
        builder.setTitle(R.string.settings);
        final HorizontItemType[] items = HorizontHelper.getAvailableTypes();
        CharSequence[] itemsText = new CharSequence[items.length];
        boolean[] enabledItems = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            int title = HorizontHelper.getHorizontTitle(items[i]);
            // A title of -1 means the type has no string resource, so its toString text is used.
            if (title != -1) {
                itemsText[i] = getString(title);
            } else {
                itemsText[i] = items[i].toString();
            }
            enabledItems[i] = !mHorizontController.isTypeDisabled(items[i]);
        }
        builder.setMultiChoiceItems(itemsText, enabledItems, new DialogInterface.OnMultiChoiceClickListener() {
			
            @Override
            public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
            	// which indexes items, since both arrays were filled in the same loop; checked
            	// means not disabled.
            	mHorizontController.setTypeDisabled(items[which], !isChecked);
            }
        });
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                AppSettingsManager.Instance().setHorizonItemsDisabled(mHorizontController.getTypesDisbled());
                mHorizontController.doManualUpdate();
            }
        });

        // If building or showing the dialog throws, the exception is dropped and nothing appears.
        try {
            Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
            dialog.show();
        }
        catch (Exception e) {
        }
    }

    /**
     * Combines the application component with an activity module for the hosting activity.
     */
    private void initializeInjector() {
        mComponent = DaggerHorizontComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    /**
     * Writes the last route-data trigger and time, plus the horizon's last route and POI update
     * times, into the optional debug_info view; returns early if the layout lacks that view.
     */
    private void updateDebugInfo() {
        TextView textView = (TextView) findViewById(R.id.debug_info);
        if (textView == null) return;

        textView.setVisibility(View.VISIBLE);
        StringBuffer sb = new StringBuffer();
        sb.append("RouteData last update " + mRouteDataManager.getLastUpdateTrigger() + "  " + Util.formatTime(new Date(mRouteDataManager.getLastUpdateTimestamp())));
        sb.append("\nHorizont route data last update " + Util.formatTime(new Date(mHorizontController.getLastRouteUpdateTimestamp())));
        sb.append("\nHorizont poi last update " + Util.formatTime(new Date(mHorizontController.getLastPOIUpdateTimestamp())));
        textView.setText(sb.toString());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Key presses are never consumed here.
        return false;
    }
}
