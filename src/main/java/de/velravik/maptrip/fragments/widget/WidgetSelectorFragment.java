/*
 * Shows a dialog with a grid of widget choices and reports the one picked. onViewCreated reads the
 * target container id from the arguments and fills the grid with three items whose ids are Widget
 * type codes. It sizes the items once, after the first usable layout pass. On a tap it posts a
 * WidgetMessageEvent carrying the item id and the container id, then dismisses itself.
 */
package de.velravik.maptrip.fragments.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.external.eventbus.WidgetMessageEvent;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.AppDialogFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.util.Constants;

import java.util.ArrayList;

public class WidgetSelectorFragment extends AppDialogFragment {

    private static final String TAG = WidgetSelectorFragment.class.getSimpleName();
    /**
     * Guards the one-time item sizing; onCreateView resets it so a newly inflated grid is sized
     * again.
     */
    private boolean sizeSet = false;
    /**
     * Sent back with the selection; stays -1 when there are no arguments or no such key.
     */
    private int widgetContainerId = -1 ;
    protected QuickMenuView quickMenu;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setStyle( STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar );
    }

    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState );
        sizeSet = false;
        return inflater.inflate( R.layout.widget_selector_view, container, false );
    }

    public void onViewCreated( View view, Bundle savedInstanceState ) {
        // Get arguments
        Bundle args = getArguments ();
        if ( args != null ) {
            widgetContainerId = args.getInt( "widget_container_id", -1 );
        }

        /* Quickmenu */
        quickMenu = (QuickMenuView) getView().findViewById( R.id.gridview );

        ArrayList<IwMenuItem> quickMenuItems = new ArrayList<IwMenuItem>();
        quickMenuItems.add( new IwMenuItem( Widget.WIDGET_TYPE_COMPANION_MAP, R.string.widget_companion_map, R.drawable.ic_widget_companion_map, R.drawable.selector_circle_1 ));
        quickMenuItems.add( new IwMenuItem( Widget.WIDGET_TYPE_ROUTE_OVERVIEW, R.string.widget_route_overview, R.drawable.ic_widget_route_overview, R.drawable.selector_circle_1 ) );
        quickMenuItems.add( new IwMenuItem( Widget.WIDGET_TYPE_TRAFFIC, R.string.widget_traffic, R.drawable.ic_widget_traffic, R.drawable.selector_circle_1 ) );
        quickMenu.setItemList( quickMenuItems );
        // Sizing happens in a layout listener because getWidth and getHeight return 0 until the
        // grid has been laid out.
        quickMenu.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is never removed and fires on every layout pass, so after the first
                // sizing each call returns here.
                if ( sizeSet ) {
                    return;
                }

                // Each item gets the grid's size divided by the configured item counts, truncated
                // to int; for example, a width of 900 with 4 items across gives 225. If either
                // count is 0 or less, sizing is skipped and sizeSet stays false, so it is tried
                // again on the next pass.
                double itemsX = getResources().getInteger( R.integer.widget_menu_items_x );
                double itemsY = getResources().getInteger( R.integer.widget_menu_items_y );

                if ( !sizeSet && ( itemsX > 0 ) && ( itemsY > 0)) {
                    quickMenu.setItemSize( (int) ( (double) quickMenu.getWidth() / itemsX ), (int) ( (double) quickMenu.getHeight() / itemsY ) );
                    sizeSet = true;
                }
            }
        });

        quickMenu.setOnItemClickListener( new AdapterView.OnItemClickListener() {

                                              @Override
                                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                  // The cast requires the tapped view's tag to be an
                                                  // IwMenuItem; its item id is the Widget type code
                                                  // set above.
                                                  final IwMenuItem val = (IwMenuItem)view.getTag();
                                                  EventBusHelper.post( new WidgetMessageEvent( 300, val.getItemId(), widgetContainerId ) );
                                                  dismiss();
                                              }
                                          }

        );
    }


    public int getDialogId()
    {
        return Constants.DIALOG_FRAGMENT_WIDGET_SELECTOR;
    }

    public boolean onKeyDown( int keyCode ) {
        return false;
    }
}
