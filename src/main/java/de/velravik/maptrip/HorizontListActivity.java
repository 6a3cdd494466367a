/*
 * Shows the upcoming horizon waypoints along the route in a list and lets the user choose which
 * item types the horizon controller reports. After injection through a component built for this
 * activity, it registers as a HorizontListener. A new horizon replaces the adapter's list and a
 * passed waypoint is removed, with both changes posted to the UI thread. A timeout handler redraws
 * the list every two seconds unless the user is scrolling, and it restarts itself until onDestroy
 * resets it. With developer options on, a debug text shows when route and horizon data were last
 * updated.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.iwLinearLayoutManager;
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

import timber.log.Timber;

public class HorizontListActivity extends AppActivity implements HorizontListener {

    @Inject
    protected RouteDataManager mRouteDataManager;
    @Inject
    protected HorizontController mHorizontController;
    @Inject
    protected ResourceManager mResourceManager;
    @Inject
    protected AppSettingsManager mAppSettingsManager;

    private HorizontWaypointItemAdapter adapter;
    private TimeoutHandler refreshHandler;
    private RecyclerView listView;
    /**
     * Milliseconds between list redraws, passed to the TimeoutHandler on each start.
     */
    private final int REFRESH_INTERVAL = 2000;
    /**
     * The scroll listener writes this and the refresh timeout reads it.
     */
    private boolean isScrolling = false;

    @Nullable
    private HorizontComponent mComponent;

    /**
     * Builds the component from the application component and an activity module for this
     * activity; it must run before mComponent.inject, so onCreate calls it first.
     */
    private void initializeInjector() {
        mComponent = DaggerHorizontComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(this))
                .build();
    }

    @Override
    public void newHorizontAvailable() {
        // Listener callbacks may arrive on other threads, so adapter changes are posted to the UI
        // thread. updateDebugInfo runs here regardless of developer settings and only has an
        // effect if the layout holds the debug view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDebugInfo();
                Timber.d("newHorizontAvailable");
                adapter.setNewList(mHorizontController.getHorizont());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initializeInjector();
        mComponent.inject(this);

        // If the API check fails, onCreate returns before setting the layout or registering as
        // listener; onDestroy still copes, since it resets the handler only when one exists.
        if (!Util.checkApiValid(this))
            return;

        setContentView(R.layout.horizont_view);
        setTitle(getString(R.string.horizon_title));
        mResourceManager.updateActionBarColor(this);

        // A callback posted in response runs on the UI thread only after onCreate returns, and by
        // then the adapter below exists.
        mHorizontController.addListener(this);

        adapter = new HorizontWaypointItemAdapter(this, mHorizontController.getHorizont());

        setLogo(ActivityName.HORIZONT);

        listView = (RecyclerView) findViewById(de.mapandroute.android.vnavi.R.id.list);
        listView.setAdapter(adapter);

        listView.setLayoutManager(new iwLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Item clicks are accepted but do nothing.
        adapter.setOnItemClickListener(new HorizontWaypointItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

            }
        });

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state other than idle, whether dragging or settling, counts as scrolling.
                isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        if (mAppSettingsManager.isDevOptionsEnabled()) {
            updateDebugInfo();
        }

        // refresh the list periodically
        // only refresh if user is not actively scrolling
        refreshHandler = new TimeoutHandler( new TimeoutHandlerListener() {
            @Override
            public void timeout() {

                // Skipping a redraw while scrolling does not end the cycle, because the handler
                // restarts in both cases and the next check comes 2000 ms later.
                if (!isScrolling) {
                    adapter.notifyDataSetChanged();
                }
                refreshHandler.start( REFRESH_INTERVAL );
            }
        });

        // This is the first start; each timeout then schedules the next one.
        refreshHandler.start(REFRESH_INTERVAL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbarMenu( ActivityName.HORIZONT );
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops callbacks into a destroyed activity, and reset drops the
        // pending refresh; refreshHandler is null when onCreate returned early.
        mHorizontController.removeListener(this);
        if (refreshHandler != null) {
            refreshHandler.reset();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Home brings back the map with CLEAR_TOP, and the settings item opens the type dialog;
        // either way the base class also receives the item.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(HorizontListActivity.this, MaptripApplication.getMapActivity());
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_settings) {
            showSettingsMenu();
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Tracking here pairs with Statistics.onStop in onStop.
        Statistics.Instance().trackActivity("HorizontList");
        super.onResume();
    }

    @Override
    public void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    @Override
    public void onPassedWaypoint(HorizontWaypoint wpt) {
        final HorizontWaypoint wptFinal = wpt;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.removeItem(wptFinal);
            }
        });
    }

    @Override
    public void nextHorizontWaypoint(HorizontWaypoint waypoint) {
    }

    @Override
    public boolean onHorizontWarning(HorizontWaypoint waypoint) {
        return true;
    }

    public void showSettingsMenu(){

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog( this );

        builder.setTitle(R.string.settings);

        // The title and checked arrays are indexed in step with items, so the dialog's which index
        // maps back to the same type.
        final HorizontItemType[] items = HorizontHelper.getAvailableTypes();
        final CharSequence[] charItems = new CharSequence[items.length];
        final boolean[] activeItems = new boolean[items.length];

        for (int i = 0 ; i < items.length ; i++) {
            int title = HorizontHelper.getHorizontTitle( items[i] );
            // -1 marks a type without a title resource, so its enum name is shown instead.
            if ( title != -1 ) {
                charItems[i] = getString( title );
            } else {
                charItems[i] = items[i].toString();
            }

            // Checked means enabled, so a disabled type starts unchecked, and ticking it calls
            // setTypeDisabled with false.
            activeItems[i] = ! mHorizontController.isTypeDisabled( items[i] );
        }

        builder.setMultiChoiceItems( charItems, activeItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick( final DialogInterface dialog, final int which, final boolean isChecked )
            {
                // A toggle changes the controller at once, but it is only stored in settings, with
                // a manual update, when OK is pressed; leaving the dialog another way keeps the
                // controller change unsaved.
                mHorizontController.setTypeDisabled(items[which], !isChecked);
            }
        } );

        builder.setNeutralButton( R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( final DialogInterface dialog, final int which )
            {
                mAppSettingsManager.setHorizonItemsDisabled( mHorizontController.getTypesDisbled() );
                mHorizontController.doManualUpdate();
            }
        } );

        try {
            final Dialog dlg = AlertDialogBuilderFactory.createDialog( builder );
            dlg.show();
        } catch ( final Exception e ) {
        }
    }

    /**
     * Does nothing if the layout has no debug_info view; the timestamps are millisecond values
     * wrapped in Dates and formatted by Util.formatTime.
     */
    private void updateDebugInfo() {

        TextView debugInfo = (TextView) findViewById(R.id.debug_info);
        if (debugInfo != null) {
            debugInfo.setVisibility(View.VISIBLE);
            StringBuffer info = new StringBuffer();
            info.append("RouteData last update "+mRouteDataManager.getLastUpdateTrigger()+"  "+Util.formatTime(new Date(mRouteDataManager.getLastUpdateTimestamp())));
            info.append("\nHorizont route data last update "+Util.formatTime(new Date(mHorizontController.getLastRouteUpdateTimestamp())));
            info.append("\nHorizont poi last update "+Util.formatTime(new Date(mHorizontController.getLastPOIUpdateTimestamp())));
            debugInfo.setText( info.toString() );
        }
    }
}
