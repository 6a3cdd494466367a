/*
 * Repeatedly searches for parking POIs around a destination and hands them to a listener, each
 * with an icon coloured by its free spaces. initSearch records the listener, map viewer and
 * destination, collects the parking categories and the currently visible ones, and schedules this
 * task to run at once and then every two minutes. Each run starts an asynchronous search, and
 * taskFinished annotates the results and passes them on. stopSearch cancels the timer and shows
 * the recorded categories again.
 */
package de.velravik.maptrip.freeparkinglots;

import de.velravik.android.api.Api;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.xml.ADACParkingDynInfo;
import de.velravik.maptrip.enums.PoiType;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class FreeParkingLotsSearch extends TimerTask implements TaskListener {

    public interface FreeParkingLotsSearchListener {
        public void onFreeParkingLots( ArrayList<Waypoint> freeParkingLots );
    }


    /**
     * 2 * 60 * 1000 ms is 120000 ms, so a search starts every two minutes.
     */
    private static final int timerPeriod = 2 * 60 * 1000;
    private static final int searchRadius = 2000;


    private boolean cancelled = false;

    private FreeParkingLotsSearchListener delegate = null;


    private String iconPath = "";
    private Position destinationPos;

    /**
     * Stays true until the first finished task is handled, so the other categories are hidden only
     * once; stopSearch sets it back to true.
     */
    private boolean mFirstSearch = true;

    private Mapviewer mMapviewer = null;
    private Task mParkingLotsTask = null;
    private ArrayList<PoiCategory> poiCatsParking = new ArrayList<PoiCategory>();
    /**
     * Categories that were visible when initSearch ran; they are hidden on the first result and
     * shown again by stopSearch.
     */
    private ArrayList<PoiCategory> poiCatsVisible = new ArrayList<PoiCategory>();

    private Timer timer = new Timer();


    /**
     * A TimerTask can be scheduled only once, and a cancelled Timer accepts no new tasks, so a
     * second call on the same instance throws IllegalStateException.
     */
    public void initSearch( FreeParkingLotsSearchListener delegate, Mapviewer mapviewer, Waypoint destination ) {

        this.delegate = delegate;
        cancelled = false;

        poiCatsParking.clear();
        poiCatsVisible.clear();

        mMapviewer = mapviewer;

        // Find ADAC parking categories and remember the currently visible ones
        PoiCategory toplevel = PoiCategory.getToplevelCategory();
        if (toplevel != null) {
            for (PoiCategory poiCat : toplevel.getSubCategories()) {
                if (PoiType.typeIdStr(poiCat.getTypeIdStr()) == PoiType.MAR_ADAC_PARKING) {
                    poiCatsParking.add (poiCat);
                }

                if (mapviewer.isPoiCategoryVisible(poiCat)) {
                    poiCatsVisible.add(poiCat);
                }
            }
        }

        iconPath = Api.getSystemAttribute(SystemAttribute.API_RESOURCE_PATH);
        if ( iconPath != null ) {
                // Adds a separator only when it is missing, so "res" becomes "res/poi_icons/".
                if ( !iconPath.endsWith( "/" ) ) {
                    iconPath += "/";
                }
                iconPath += "poi_icons/";
        }

        // With no destination, destinationPos keeps its previous value, null on a new instance,
        // and run then starts no search.
        if ( destination != null ) {
            this.destinationPos = destination.getPosition();
        }

        timer.schedule( this, 0, timerPeriod );
    }

    @Override
    public void run() {

        // Runs on the timer's thread. The listener is registered on every run, before the search
        // starts, so this search's finished task reaches taskFinished.
        PoiSearchMultipleTaskListener.registerTaskListener( this );

        if ( ( destinationPos != null ) && (!cancelled) ) {
            mParkingLotsTask = PoiSearch.searchPoisAroundPoint( destinationPos, searchRadius, poiCatsParking, "" );
        }
    }


    public void stopSearch() {
        PoiSearchMultipleTaskListener.removeTaskListener( this );

        timer.cancel();
        cancelled = true;
        mFirstSearch = true;

        // restore visibility
        for ( PoiCategory category : poiCatsVisible ) {
            if (mMapviewer != null) {
                ApiError retval = mMapviewer.showPoiCategory( category, true );
                Timber.d("stopSearch showPoiCategory " + category.getTypeIdStr() + " retval=" + retval );
            }
        }
    }


    @Override
    public void taskFinished(BaseTask task) {

        // Unregisters when this search's own task has finished or the search is cancelled; any
        // other finished task leaves the registration in place.
        if (cancelled || task.equals(mParkingLotsTask)) {
            PoiSearchMultipleTaskListener.removeTaskListener( this );
        }

        if (cancelled) {
            return;
        }

        // Fires on the first task reported while not cancelled, whether or not it is this search's
        // task. Categories whose type id starts with the user POI type id, or whose name starts
        // with "mmUserPois", stay visible.
        if (mFirstSearch ) {
            mFirstSearch = false;
            // Hide all visible poiCategories except userpois
            for (PoiCategory category : poiCatsVisible) {
                if ((mMapviewer != null)
                    && !category.getTypeIdStr().startsWith(PoiType.USERPOI.getTypeId())
                    && !category.getName().startsWith("mmUserPois") ) {
                    Timber.d("mFirstSearch hidePoiCategory " + category.getTypeIdStr());
                    mMapviewer.showPoiCategory(category, false);
                }
            }
        }

        if ((task.getReturnValue() == ApiError.OK) && task.equals(mParkingLotsTask)) {
            Iterable<Waypoint> iterable = (Iterable<Waypoint>) ((Task) task).getResult();
            ArrayList<Waypoint> outWaypts = new ArrayList<Waypoint>();

            for (Waypoint iw : iterable) {

                WaypointHelper.updatePOIDynamicAttributes( iw );

                String logoName = iw.getUserAttribute("Logoname");

                iw.setUserAttribute( "PoiSourceName", "userPoiFreeParking" );

                // -1 means no dynamic parking info; it selects the grey icon and leaves poiText
                // unset.
                int free = -1;

                ADACParkingDynInfo adac_dyn_info = (ADACParkingDynInfo) UserAttributeHelper.getSerializedObject( iw, "parking_dyn_info" );
                if ( adac_dyn_info != null ) {
                    free = adac_dyn_info.getFreeParkingLots();
                    if ( free >= 0 ) {
                        iw.setUserAttribute( "poiText", Integer.toString( free ) );
                    }
                }

                iw.setPoiIcon(getIconName(iconPath, logoName, free));

                outWaypts.add( iw );
            }

            if ( delegate != null ) {
                if ( !cancelled) 
                    delegate.onFreeParkingLots( outWaypts );
            }
        }
    }


    @Override
    public void taskProgress(BaseTask task) {
    }


    /**
     * Drops the last four characters of iconPath + logoName and appends a colour suffix: grey
     * below 0, red at 0, orange from 1 to 15, green above 15. For example, "poi_icons/" + "p.png"
     * with free = 10 gives "poi_icons/p_orange.png".
     */
    private String getIconName( String iconPath, String logoName, int free ) {
        String iconName = iconPath + logoName;
        iconName = iconName.substring( 0, iconName.length() - 4 );

        if ( free < 0 ) {
            iconName += "_grey.png";
        }
        else if ( free == 0 ) {
            iconName += "_red.png";
        }
        else if ( free <= 15 ) {
            iconName += "_orange.png";
        }
        else {
            iconName += "_green.png";
        }

        return iconName;
    }

    public static int getActivationDistanceInMeters()
    {
        return 2000;
    }
}
