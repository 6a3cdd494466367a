/*
 * Shows the details of one map waypoint in a dialog: a small map centred on it with a pin, address
 * and contact lines, opening times, and extra sections for fuel stations, parking spots with
 * occupancy and price data, and prepark spots. Instance(wpt) stores the waypoint in the arguments,
 * onCreate reads it back, onCreateView inflates the layout and registers for the map-ready
 * callback, and onViewCreated styles the views, calls loadData and measures the map once it is
 * laid out. The type flags that loadData sets are shared with the click listeners it installs. The
 * static showButtonShowAll flag carries a "show all" request made before the view exists over to
 * the next onViewCreated. In portrait mode, dragging the scroll view at its top grows or shrinks
 * the map and changes its viewing distance to match.
 */
package de.velravik.maptrip;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.WaypointWebView;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.xml.ADACParkingDynInfo;
import de.velravik.maptrip.apihelper.xml.ADACParkingPrice;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.enums.IconAlignmentEnum;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.enums.PreparkSituation;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.HashSet;

/**
 * Acts as its own fuel-settings listener (to reload after a preference change), as the touch
 * listener of the scroll view (to resize the map by dragging), and as the map-ready listener (to
 * centre the map and place the pin).
 */
public class PoiDetailDlgFragment extends AppDialogFragment implements IOnFuelSettingsChanged, View.OnTouchListener, IwOnMapviewerReadyListener {

    /**
     * Starting viewing distance passed to the map, and the base value that animateToNewHeight
     * divides by its zoom factor.
     */
    private final double DEFAULT_VIEWING_DISTANCE = 3000;
    /**
     * Assigned in onViewCreated after loadData has run; onTouch, animateToNewHeight,
     * onMapviewerReady and onDestroy all depend on it.
     */
    private View mapView;
    /**
     * True while a drag is changing the map height; ACTION_UP clears it. onTouch uses it to keep
     * consuming moves that have been clamped to a height limit.
     */
    private boolean insideZoomAnimation = false;
    /**
     * loadData recomputes these type flags on each call; the click listeners read them when
     * clicked, not when they are installed.
     */
    private boolean isADACParking = false;
    private boolean isDynamicPoi = false;
    private boolean isFuelStation = false;
    /**
     * Read once in onCreate; onTouch resizes the map only in portrait.
     */
    private boolean isPortrait = true;
    private boolean isPrepark = false;
    /**
     * Map height captured at the first global layout; drags are clamped between this value and
     * twice this value.
     */
    private int mapInitialHeight = 0;
    /**
     * Map layout height at ACTION_DOWN; each ACTION_MOVE adds the finger offset to it.
     */
    private int mapStartTouchHeight = 0;
    /**
     * Marker waypoint that onMapviewerReady places on the map at the shown waypoint's position.
     */
    private Waypoint pin = null;
    /**
     * Text form of the POI type, filled in onStart and used in statistics labels; stays empty when
     * the type is unknown.
     */
    private String poiType = "";
    private ScrollView scrollView;
    /**
     * Raw screen Y of the finger at ACTION_DOWN, used to compute the drag offset.
     */
    private float mTouchVal;
    /**
     * The displayed waypoint, read from the arguments in onCreate and replaced when the preferred
     * fuel type changes.
     */
    private Waypoint wpt;
    /**
     * Static, so it is shared by all instances; set by showButtonShowAll() when no view exists yet
     * and cleared by the next onViewCreated after it shows the button.
     */
    static boolean showButtonShowAll = false;

    /**
     * Ignores both arguments and swaps in the cheapest fuel station the search manager currently
     * holds. The reload is skipped while detached, because loadData looks up views.
     */
    @Override
    public void OnPreferredFuelTypeChanged(Fueltype newType, HashSet<String> newPayment) {
        wpt = FuelStationSearchManager.Instance().getCheapestFuelstation();
        if( isAdded() ) {
            loadData();
        }
    }

    /**
     * Picks a distance source based on guidance state. Under active route guidance it uses the
     * stored current-position distance, or failing that the distance along the route plus the
     * distance from the route (1200 + 300 gives 1500). Without guidance it computes a WGS84
     * distance from the current GPS position. The value stays 0 when no position is available.
     */
    public String formatDistance( Waypoint wpt ) {
        double distance = 0;
        if( RouteGuidanceManager.Instance().isRouteGuidanceActive() ) {
            // The attribute is tested as a string so that an absent value, read as empty, falls
            // through to the route-based pair.
            if (!UserAttributeHelper.getString(wpt, "DISTANCE_TO_CURRENT_POS").isEmpty()) {
                distance = UserAttributeHelper.getDouble(wpt, "DISTANCE_TO_CURRENT_POS");
            } else {
                distance = UserAttributeHelper.getDouble(wpt, "DIST_FROM_CURR_POS_ON_ROUTE");
                distance += UserAttributeHelper.getDouble(wpt, "DIST_FROM_ROUTE");
            }
        }
        else {
            if( wpt.getPosition() != null ) {
                // Both points are converted from internal coordinates to WGS84 before measuring; a
                // null conversion result leaves the distance at 0.
                Position pos = Projection.internalCoordinatesToWGS84(wpt.getPosition());
                if( pos != null ) {
                    Position gpsPos = Waypoint.createCurrentGPSPosWaypoint().getPosition();
                    distance = PositionHelper.getWGS84Distance(Projection.internalCoordinatesToWGS84(gpsPos), pos);
                }
            }
        }
        return Util.formatLength(distance);
    }

    @Override
    public int getDialogId() {
        return -1;
    }

    /**
     * Fills every view from wpt and must run after the view exists. The steps run in this order:
     * type flags, stub inflation, background, opening times, headline, general info, icon,
     * type-specific sections, then the start button. Because it can run again on the same view
     * (see OnPreferredFuelTypeChanged), each step either rechecks what is already present or
     * overwrites it.
     */
    public void loadData() {

        PoiType type = WaypointHelper.getPoiType(wpt);
        // Resetting the flags first keeps a reload with a different waypoint from inheriting the
        // previous type.
        isFuelStation = false;
        isADACParking = false;
        isPrepark = false;
        if( type != null ) {
            // Types not listed here leave all three flags false.
            switch( type ) {
                case MAR_CLEVER_TANKEN:
                case CLEVER_TANKEN:
                    isFuelStation = true;
                    break;
                case MAR_ADAC_PARKING:
                    isADACParking = true;
                    break;
                case PREPARK:
                    isPrepark = true;
                    break;
            }
        }

        // Evaluated for every type, but the else-if chain below lets a fuel, parking or prepark
        // type take precedence over the HTML view.
        isDynamicPoi = WaypointHelper.isDynamicPOIWithHTML(wpt);
        // inflate viewstubs
        if (isFuelStation) {
            // After inflation the stub is replaced in the hierarchy and its id no longer resolves,
            // so the null check makes a second loadData skip a stub it has already inflated.
            ViewStub stub = (ViewStub) findViewById(R.id.stub_fuel);
            if (stub != null) {
                stub.inflate();
            }
        }
        else if( isADACParking ) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_parking);
            if (stub != null) {
                stub.inflate();
            }
        }
        else if( isPrepark ) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_prepark);
            if (stub != null) {
                stub.inflate();
            }
        }
        else if( isDynamicPoi ) {
            // For dynamic POIs the web view replaces the whole standard data block.
            WaypointWebView ww = (WaypointWebView) findViewById(R.id.dynamic_data);
            if( ww != null ) {
                ww.setWaypoint(wpt);
                ww.setVisibility(View.VISIBLE);
                findViewById(R.id.standard_data).setVisibility(View.GONE);
            }

        }
        else {
            // A plain POI has no extra section, so the divider before it is hidden.
            findViewById(R.id.stub_divider).setVisibility(View.GONE);
        }

        int color = ResourceManager.Instance().getActivityBackgroundColorRes();
        // A value of -1 means no background colour is configured, and the layout default is kept.
        if(color!=-1) {
            getView().setBackgroundColor(getResources().getColor(color));
        }

        setOpeningTime();


        //----- Head line
        //Aktualisiere die TextView für den Titel
        setTextView(-1, android.support.v4.R.id.title, wpt.getName());
        // Both title views get the name. The first is hidden unless the POI is dynamic, but
        // setTextView makes a view visible again, so the fuel-station brand written into it later
        // shows it once more.
        setTextView(-1, R.id.title_2, wpt.getName());
        if( !isDynamicPoi )
            findViewById(android.support.v4.R.id.title).setVisibility(View.GONE);

        //----- Infos
        setTextView(R.id.address_content, WaypointHelper.getAddressString(wpt));
        // setTextView skips empty values, so an empty payment attribute leaves the views at their
        // layout defaults; only the divider is hidden explicitly.
        String payments = UserAttributeHelper.getString(wpt, "payment");
        setTextView(R.id.payment_title, R.id.payment_content, payments);
        if( payments.length()==0 ) {
            findViewById(R.id.payment_divider).setVisibility(View.GONE);
        }
        setTextView(-1, R.id.email, UserAttributeHelper.getString(wpt, "EMAIL"));
        setTextView(-1, R.id.phone, UserAttributeHelper.getString(wpt, "TELNUMBER"));
        setTextView(-1, R.id.web, UserAttributeHelper.getString(wpt, "HTTP"));
        // The label prefix makes this value non-empty, so the line is filled even when the
        // attribute is empty.
        setTextView(-1, R.id.lastupdate_content, getString(R.string.poi_last_update) + ": " + UserAttributeHelper.getString(wpt, "last_update"));
        setTextView(R.id.distance_on_route, formatDistance(wpt));


        //Set POI icon
        if( !AppSettingsManager.Instance().showPoiIconInDetails() ) {
            View v = findViewById(R.id.headline_poi_icon_container);
            if( v != null )
                v.setVisibility(View.GONE);
        }
        else {
            ImageView iv = (ImageView) findViewById(R.id.headline_poi_icon);
            if (iv != null) {
                Drawable drawablePoiHeader = PoiCategoryHelper.getPoiCategoryIcon(getActivity(), wpt.getPoiCategory());
                if (drawablePoiHeader != null) {
                    // Copying through the constant state and mutating keeps the white colour
                    // filter off the shared category drawable used elsewhere.
                    Drawable d = drawablePoiHeader.getConstantState().newDrawable().mutate();
                    d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    iv.setImageDrawable(d);
                    iv.setVisibility(View.VISIBLE);
                }
            }
        }

        //------ FuelStation Only
        if(isFuelStation) {
            //Setze den Titel
            String fuelstationType = UserAttributeHelper.getString(wpt, "brand");
            if( !fuelstationType.isEmpty() ) {
                setTextView(-1, android.support.v4.R.id.title, fuelstationType);
            }

            findViewById(R.id.price_title).setVisibility(View.VISIBLE);

            //Parse and show fuel prices
            showFuelField(Fueltype.Diesel, R.id.diesel_title, R.id.diesel_price, R.id.diesel_price_3, R.id.diesel);
            showFuelField(Fueltype.SuperE5, R.id.super_e5_title, R.id.super_e5_price, R.id.super_e5_price_3, R.id.super_e5);
            showFuelField(Fueltype.SuperE10, R.id.super_e10_title, R.id.super_e10_price, R.id.super_e10_price_3, R.id.super_e10);
            showFuelField(Fueltype.SuperPlus, R.id.super_plus_title, R.id.super_plus_price, R.id.super_plus_price_3, R.id.super_plus);
            showFuelField(Fueltype.Autogas, R.id.autogas_title, R.id.autogas_price, R.id.autogas_price_3, R.id.autogas);
            showFuelField(Fueltype.Erdgas, R.id.erdgas_title, R.id.erdgas_price, R.id.erdgas_price_3, R.id.erdgas);
            showFuelField(Fueltype.PremiumDiesel, R.id.premiumdiesel_title, R.id.premiumdiesel_price, R.id.premiumdiesel_price_3, R.id.premiumdiesel);
            showFuelField(Fueltype.LKWDiesel, R.id.lkwdiesel_title, R.id.lkwdiesel_price, R.id.lkwdiesel_price_3, R.id.lkwdiesel);
            showFuelField(Fueltype.Bioethanol, R.id.bioethanol_title, R.id.bioethanol_price, R.id.bioethanol_price_3, R.id.bioethanol);

            // Collects one line per available service. If anything was added, the trailing newline
            // is removed; for example, "Shop\n" becomes "Shop". With no services the text stays
            // empty, and setTextView leaves the section untouched.
            StringBuffer buf = new StringBuffer();
            if( UserAttributeHelper.getBoolean(wpt, "shop") ) buf.append(getString(R.string.poi_shop) + "\n");
            if( UserAttributeHelper.getBoolean(wpt, "carwash") ) buf.append(getString(R.string.poi_carwash) + "\n");
            if( UserAttributeHelper.getBoolean(wpt, "garage") ) buf.append(getString(R.string.poi_garage) + "\n");
            if( UserAttributeHelper.getBoolean(wpt, "automat") ) buf.append(getString(R.string.poi_automat) + "\n");
            if( UserAttributeHelper.getBoolean(wpt, "open24h") ) buf.append(getString(R.string.poi_open24h) + "\n");
            if( UserAttributeHelper.getBoolean(wpt, "truck") ) buf.append(getString(R.string.poi_truck) + "\n");
            if( buf.length() > 2 ) buf.delete( buf.length() - 1, buf.length() );

            // onViewCreated clears showButtonShowAll before its own call to loadData, so this
            // branch does not run on that first call.
            if(RouteGuidanceManager.Instance().isRouteGuidanceActive() && showButtonShowAll ) {
                Button button = (Button) findViewById(R.id.button_show_all);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delegates to whichever camera activity singleton matches the current
                        // type; if that singleton is null, nothing happens.
                        if(isFuelStation && CameraFuelActivity.Instance()!=null ) {
                            CameraFuelActivity.Instance().onButtonShowAllClicked(view);
                        }
                        else if( isPrepark && CameraPreparkActivity.Instance()!=null ){
                            CameraPreparkActivity.Instance().onButtonShowAllClicked(view);
                        }
                    }
                });
            }

            setTextView(R.id.service_title, R.id.service_content, buf.toString());

            // During guidance the start button adds a fuel stop instead of starting navigation;
            // its click handler below takes the fuel-stop path.
            if(RouteGuidanceManager.Instance().isRouteGuidanceActive()) {
                Button startButton = (Button) findViewById(R.id.button_start);
                startButton.setText(R.string.poi_add_gas_stop);
                startButton.setBackgroundResource(R.drawable.selector_button_red);
            }
        }

        // Prepark spots get no start button. Features, parking type and situation are stored as
        // codes and translated before display.
        if(isPrepark) {
            findViewById(R.id.button_start).setVisibility(View.GONE);
            String features = UserAttributeHelper.getString(wpt, "PREPARK_FEATURES");
            features = WaypointHelper.translatePreparkFeatures(features);
            setTextView(R.id.service_title, R.id.service_content, features);

            setTextView(R.id.description_title, R.id.description_value, UserAttributeHelper.getString(wpt, "PREPARK_DESCRITPION"));
            String parkingtype = UserAttributeHelper.getString(wpt, "PREPARK_PARING_TYPE");
            parkingtype = WaypointHelper.translatePreparkType(parkingtype);
            setTextView(R.id.type_title, R.id.type_value, parkingtype);
            String situation = UserAttributeHelper.getString(wpt, "PREPARK_SITUATION");
            situation = WaypointHelper.translatePreparkSituation( PreparkSituation.getByString(situation) );
            // Situation, its validity and the divider are shown only when the translated situation
            // text is non-empty.
            if( situation.length()>0 ) {
                setTextView(-1, R.id.situation_value, situation);
                setTextView(-1, R.id.validuntil_value, UserAttributeHelper.getString(wpt, "PREPARK_VALID_UNTIL"));
                findViewById(R.id.situation_divider).setVisibility(View.VISIBLE);
            }
            int count = UserAttributeHelper.getInt(wpt, "PREPARK_NUMBER_OF_PARKINGS");
            String val = getString(R.string.poi_parking_lots);
            // The lot count is shown only when positive; zero or a missing count leaves the line
            // empty.
            if( count>0 ) {
                val += ": " + count;
                setTextView(-1, R.id.lots_value, val );
            }
        }

        //------ ADAC Parkingg only
        if(isADACParking) {
            // If deserialization fails, the stack trace is printed and the object stays null; the
            // sections below then show the "no info" text or are skipped.
            ADACParkingDynInfo adacDynInfo = null;
            ADACParkingPrice adacParkingPrice = null;

            try {
                adacDynInfo = (ADACParkingDynInfo) UserAttributeHelper.getSerializedObject(wpt, "parking_dyn_info");
                adacParkingPrice = (ADACParkingPrice) UserAttributeHelper.getSerializedObject(wpt, "parking_price");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each of the four capability flags adds a line, with an optional count. For example,
            // a socket flag with count 3 gives "<socket label> (3 <lots label>)".
            if( UserAttributeHelper.getBoolean(wpt, "plbehi") ) {
                int count = UserAttributeHelper.getInt(wpt, "plbehicount");
                String val = getString(R.string.poi_behi);
                if( count>0 )
                    val += " (" + count + " " + getString(R.string.poi_parking_lots) + ")";
                setTextView(-1, R.id.behi_value, val);
            }

            if( UserAttributeHelper.getBoolean(wpt, "plsocket") ) {
                int count = UserAttributeHelper.getInt(wpt, "plsocketcount");
                String val = getString(R.string.poi_socket);
                if( count>0 )
                    val += " (" + count + " " + getString(R.string.poi_parking_lots) + ")";
                setTextView(-1, R.id.socket_value, val);
            }

            if( UserAttributeHelper.getBoolean(wpt, "plfrau") ) {
                int count = UserAttributeHelper.getInt(wpt, "plfraucount");
                String val = getString(R.string.poi_frau);
                if( count>0 )
                    val += " (" + count + " " + getString(R.string.poi_parking_lots) + ")";
                setTextView(-1, R.id.frau_value, val);
            }

            if( UserAttributeHelper.getBoolean(wpt, "plfamily") ) {
                int count = UserAttributeHelper.getInt(wpt, "plfamilycount");
                String val = getString(R.string.poi_family);
                if( count>0 )
                    val += " (" + count + " " + getString(R.string.poi_parking_lots) + ")";
                setTextView( -1, R.id.family_value, val);
            }

            // Both attributes are divided by 100 before " m" is appended, so 210 shows as "2.1 m".
            // A failed read leaves 0, which keeps that dimension hidden.
            double height = 0, width = 0;
            try {
                height = UserAttributeHelper.getDouble(wpt, "height") / 100;
            } catch( Exception e ) {}
            try {
                width = UserAttributeHelper.getDouble(wpt, "width") / 100;
            } catch( Exception e ) {}

            if( height>0 || width>0 ) {
                findViewById(R.id.dimensions).setVisibility(View.VISIBLE);
                if(height>0)
                    setTextView(R.id.dimensions_height_title, R.id.dimensions_height_value, height + " m");
                if(width>0)
                    setTextView(R.id.dimensions_width_title, R.id.dimensions_width_value, width + " m");
            }

            if( !UserAttributeHelper.getString(wpt, "type").isEmpty() ) {
                setTextView(R.id.type_title, R.id.type_value, UserAttributeHelper.getString(wpt, "type"));
            }

            if( !UserAttributeHelper.getString(wpt, "parking_bw").isEmpty() ) {
                setTextView(-1, R.id.bw_value, UserAttributeHelper.getString(wpt, "parking_bw"));
            }

            // Uses the "no info" text unless the dynamic data has at least one vehicle entry.
            String dyn_val = getString(R.string.poi_free_lots_no_info);
            if( adacDynInfo!=null && adacDynInfo.fzgId.size()>0 ) {
                StringBuffer buf = new StringBuffer();
                for( int i=0; i<adacDynInfo.fzgId.size(); i++ ) {
                    buf.append(adacDynInfo.fzgId.get(i));
                    buf.append(" ");
                    buf.append(adacDynInfo.plTrend.get(i));
                    buf.append(" ");
                    buf.append(adacDynInfo.plFrei.get(i));
                }
                // Only the first entry's free count is shown. Text that cannot be parsed, such as
                // "n/a", gives -1, so the line reads "<label>: -1".
                int freeLots = -1;
                try {
                    freeLots = Integer.parseInt(adacDynInfo.plFrei.get(0));
                } catch( Exception e ) {}

                dyn_val = getString(R.string.poi_free_lots) + ": " + freeLots;
            }

            setTextView(R.id.dyn_info_title, R.id.dyn_info_value, dyn_val);

            // The price block appears only when there is at least one vehicle entry; each price
            // goes through getParkingPrice.
            if( adacParkingPrice!=null && adacParkingPrice.fzgId.size()>0 ) {
                findViewById(R.id.parking_price).setVisibility(View.VISIBLE);

                for( int i=0; i<adacParkingPrice.fzgId.size(); i++ ) {
                    setTextView(-1, R.id.parking_price_type, adacParkingPrice.fzgId.get(i));
                    setTextView(R.id.parking_price_capacity_title, R.id.parking_price_capacity_value, adacParkingPrice.plTotal.get(i) + " " + getString(R.string.places));
                    setTextView(R.id.parking_price_workday_title, R.id.parking_price_workday_value, getParkingPrice(adacParkingPrice.priceWorkDay.get(i)));
                    setTextView(R.id.parking_price_workday_comment_title, R.id.parking_price_workday_comment_value, adacParkingPrice.priceCommentWorkDay.get(i));
                    setTextView(R.id.parking_price_saturday_title, R.id.parking_price_saturday_value, getParkingPrice(adacParkingPrice.priceSaturday.get(i)));
                    setTextView(R.id.parking_price_saturday_comment_title, R.id.parking_price_saturday_comment_value, adacParkingPrice.priceCommentSaturday.get(i));
                    setTextView(R.id.parking_price_sunday_title, R.id.parking_price_sunday_value, getParkingPrice(adacParkingPrice.priceSunday.get(i)));
                    setTextView(R.id.parking_price_sunday_comment_title, R.id.parking_price_sunday_comment_value, adacParkingPrice.priceCommentSunday.get(i));
                }
            }
        }

        //----- Navigate to buttom

        Button startButton = (Button) findViewById(R.id.button_start);

        // Without the navigation feature the start button is hidden, but its listeners are still
        // installed.
        if(!FeatureManager.Instance().hasFeature(Feature.NAVIGATION)) {
            startButton.setVisibility(View.GONE);
        }

        // The same global mode flags choose the target activity in the click handler below, so the
        // label and the action stay in step.
        if( Globals.ADD_NEW_STOPOVER ) {
            startButton.setText(R.string.add);
        }
        else if( Globals.ADD_NEW_FAVORITE ) {
            startButton.setText(R.string.favorite_add_new);
        }

        // Developer-only price debug text. Any earlier "\ndiff: " suffix is cut off first, so
        // repeated loadData calls do not stack it; "Start\ndiff: 0.050 orig: 1.55" goes back to
        // "Start" before the new suffix is added.
        if( isFuelStation && AppSettingsManager.Instance().isDevOptionsEnabled() ) {
            // A one-element array serves as an out parameter; getPriceDifference writes the
            // original price into slot 0.
            double[] originalprice = {0.0d};
            double priceDifference = FuelStationSearchManager.Instance().getPriceDifference(wpt, originalprice);
            String baseText = startButton.getText().toString();
            int diffIndex = baseText.indexOf("\ndiff: ");
            if( diffIndex >= 0 )
                baseText = baseText.substring(0, diffIndex);
            startButton.setText( baseText + String.format("\ndiff: %.3f orig: %.2f",priceDifference,originalprice[0]) );
        }

        // The developer long-click starts a simulated drive to the fuel stop.
        if( AppSettingsManager.Instance().isDevOptionsEnabled() ) {
            startButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(isFuelStation) {
                        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
                        builder.setTitle("Simulate");
                        builder.setMessage("Simulate to fuel stop?");
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), CompanionActivity.class);
                                Statistics.Instance().trackActivity("Poi Detail " + poiType + " add fuel stop");
                                double[] originalprice = {0.0d};
                                double PriceDifference = FuelStationSearchManager.Instance().getPriceDifference(wpt, originalprice);
                                UserAttributeHelper.setDouble(wpt, "FUELSTATION_PRICE_DIFF", PriceDifference);
                                UserAttributeHelper.setDouble(wpt, "FUELSTATION_ORIGINAL_PRICE", originalprice[0]);
                                intent.putExtra("fuelstop", wpt);
                                intent.putExtra("simulation", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            }
                        });
                        // This choice stores a fixed price difference of 0.1. getPriceDifference
                        // is still called here, but only to fill in the original price.
                        builder.setNeutralButton("yes save always", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), CompanionActivity.class);
                                Statistics.Instance().trackActivity("Poi Detail " + poiType + " add fuel stop");
                                double[] originalprice = {0.0d};
                                FuelStationSearchManager.Instance().getPriceDifference(wpt, originalprice);
                                UserAttributeHelper.setDouble(wpt, "FUELSTATION_PRICE_DIFF", 0.1d);
                                UserAttributeHelper.setDouble(wpt, "FUELSTATION_ORIGINAL_PRICE", originalprice[0]);
                                intent.putExtra("fuelstop", wpt);
                                intent.putExtra("simulation", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        try {
                            AlertDialogBuilderFactory.createDialog(builder).show();
                        } catch (Exception e ) {}
                    }
                    // For a fuel station the long click is consumed, so only the simulate dialog
                    // opens. Otherwise it stays unconsumed and the normal click runs on release.
                    return isFuelStation;
                }
            });
        }

        // Chooses the target activity from the global mode flags: itinerary when adding a
        // stopover, favourites when adding a favourite, otherwise the companion activity with
        // either a fuel stop or a navigation target. CLEAR_TOP is set on every intent.
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = null;
                Waypoint next = wpt;

                /// Split address string into street, housenumber etc
                WaypointHelper.splitStreetAndHousenumber(wpt);

                if( Globals.ADD_NEW_STOPOVER ) {
                    intent = new Intent(getActivity(), ItineraryActivity.class);
                    intent.putExtra("waypoint", wpt);
                }
                else if( Globals.ADD_NEW_FAVORITE ) {
                    intent = new Intent(getActivity(), FavoritesSaveActivity.class);
                    intent.putExtra("waypoint", wpt);
                }
                else {
                    intent = new Intent(getActivity(), CompanionActivity.class);
                    if (isFuelStation) {
                        Statistics.Instance().trackActivity("Poi Detail " + poiType + " add fuel stop");
                        double[] originalprice = {0.0d};
                        double PriceDifference = FuelStationSearchManager.Instance().getPriceDifference(wpt, originalprice);
                        UserAttributeHelper.setDouble(wpt, "FUELSTATION_PRICE_DIFF", PriceDifference);
                        UserAttributeHelper.setDouble(wpt, "FUELSTATION_ORIGINAL_PRICE", originalprice[0]);
                        intent.putExtra("fuelstop", wpt);
                    } else {
                        Statistics.Instance().trackActivity("Poi Detail " + poiType + " start navigation");
                        intent.putExtra("waypoint", next);
                    }
                    // Passes on whether navigation is currently being simulated, so the new
                    // activity keeps the same mode.
                    intent.putExtra("simulation", NavigationController.Instance().isSimulation());
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        });

    }

    /**
     * Reads the waypoint that Instance() put into the arguments, and fixes the orientation for the
     * fragment's lifetime; if SystemManager is not ready, isPortrait keeps its default of true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wpt = getArguments().getParcelable("waypoint");
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar);
        if( SystemManager.Instance()!=null )
            isPortrait = SystemManager.Instance().isOrientationPortrait();
    }

    /**
     * Returns no view while ResourceManager is not ready; the framework then skips onViewCreated,
     * so loadData does not run. The layout resource comes from ResourceManager, and the map view
     * reports back through onMapviewerReady.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (ResourceManager.Instance() == null)
            return null;

        view = inflater.inflate(ResourceManager.Instance().getPoiDetailLayoutResId(), container, false);

        IwMapView mapview = (IwMapView) view.findViewById(R.id.map);
        mapview.setOnMapviewerReadyListener(this);
        if( MySpinHelper.Instance().isConnected() ) {
            // While the external display helper is connected, the map is switched out of
            // view-container mode.
            mapview.setViewContainer(false);
        }

        // A positive top margin from ResourceManager overrides the layout's margin for the map.
        float marginTop = ResourceManager.Instance().getPoiMapviewMarginTop();
        if (marginTop > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mapview.getLayoutParams();
            lp.topMargin = (int) marginTop;
            mapview.setLayoutParams(lp);
        }

        return view;
    }

    /**
     * Removes the registration that onMapviewerReady posted for the map surface.
     */
    @Override
    public void onDestroy() {
        MySpinHelper.Instance().unregisterSurfaceView((IwMapView)mapView);
        super.onDestroy();
    }


    /**
     * Centres the map on the waypoint at the default distance and shows a pin aligned
     * bottom-centre, so its tip marks the spot. This relies on mapView having been assigned in
     * onViewCreated.
     */
    @Override
    public void onMapviewerReady() {
        getMapviewer().setCenterPoint(wpt.getPosition());
        getMapviewer().setViewingDistance(DEFAULT_VIEWING_DISTANCE, false);

        // Position des Wegpunktes
        pin = new Waypoint();
        pin.setPosition(wpt.getPosition());
        pin.setPoiIcon("ic_poi_detail_pin.png");
        WaypointHelper.setPoiIconAlignment(pin, IconAlignmentEnum.BOTTOM_CENTER);
        getMapviewer().showWaypoint(pin, true);

        // Posting defers the surface registration until after the current UI message has finished.
        mapView.post(new Runnable() {
                         @Override
                         public void run() {
                             MySpinHelper.Instance().registerSurfaceView((IwMapView)mapView);
                         }
                     }
        );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When hardware key handling is active, the start button takes focus so key input can reach it
     * at once.
     */
    @Override
    public void onResume() {
        if( KeyHandling.isInitialized() ) {
            findViewById(R.id.button_start).requestFocus();
        }
        super.onResume();
    }

    /**
     * poiType is computed here, before any click can use it in a statistics label.
     */
    @Override
    public void onStart() {
        PoiType t = WaypointHelper.getPoiType(wpt);
        if( t!=null )
            poiType = t.toString();
        Statistics.Instance().trackActivity("Poi Detail " + poiType);
        super.onStart();
    }

    @Override
    public void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    /**
     * Handles touches only in portrait and only while the scroll view is at its top. A drag moves
     * the map height between mapInitialHeight and twice that value. With an initial height of 300
     * and a start height of 300, a 150-pixel drag gives 450 and the event is consumed. A 5-pixel
     * drag gives 305, which is below 310 and clamps to 300. A 400-pixel drag gives 700, which is
     * above 610 and clamps to 600.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        if (isPortrait) {
            Log.i("PoiDetail", "onTouch scrolly " + scrollView.getScrollY());
            if (scrollView.getScrollY() <= 0) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        //sets these variables to remember their values
                        ViewGroup.LayoutParams params = mapView.getLayoutParams();
                        mTouchVal = event.getRawY();
                        mapStartTouchHeight = params.height;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        params = mapView.getLayoutParams();


                        //sets the height of mapView to a specified value
                        float diffSigned = event.getRawY() - mTouchVal;
                        // diff bewegung des fingers seit ACTION_DOWN
                        Log.i("PoiDetail", "onTouch 1 diff " + diffSigned + " touch " + event.getRawY() + " mapCurrentHeight " + params.height);
                        int mapCurrentHeight = (int) (mapStartTouchHeight + diffSigned);
                        // The 10-pixel margins snap heights near either limit onto that limit.
                        if (mapCurrentHeight < mapInitialHeight + 10) {
                            // nicht kleiner als mapInitialHeight
                            mapCurrentHeight = mapInitialHeight;
                        } else if (mapCurrentHeight > mapInitialHeight * 2 + 10) {
                            // nicht höher als die doppelte mapInitialHeight
                            mapCurrentHeight = mapInitialHeight * 2;
                        }
                        animateToNewHeight(mapCurrentHeight);
                        // At a limit, the event is consumed only if a resize is already under way;
                        // otherwise it passes through and the scroll view scrolls normally.
                        if( mapCurrentHeight == mapInitialHeight || mapCurrentHeight == mapInitialHeight * 2 )
                            ret = insideZoomAnimation;
                        else {
                            insideZoomAnimation = true;
                            ret = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        insideZoomAnimation = false;
                        break;
                }
            }
        }
        // true consumes the event while the map height is being changed
        return ret;
    }

    /**
     * Styles the views and handles any pending "show all" request, then fills the data, locks map
     * panning and attaches the resize touch handler. It also measures the map after its first
     * layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        int colorRes = ResourceManager.Instance().getActivityBackgroundColorRes();

        View v = findViewById(R.id.poi_root);
        if( v != null && colorRes != -1) {
            v.setBackgroundColor(v.getResources().getColor(colorRes));
        }

        View scrollView = findViewById(R.id.scrollview);
        if( scrollView!=null && colorRes != -1) {
            scrollView.setBackgroundColor(scrollView.getResources().getColor(colorRes));
        }

        int buttonColor = ResourceManager.Instance().getButtonBackgroundDrawableRes(2);
        if (buttonColor != -1) {
            ((Button) findViewById(R.id.button_start)).setBackgroundResource(buttonColor);
            ((Button) findViewById(R.id.button_show_all)).setBackgroundResource(buttonColor);
        }

        if( showButtonShowAll ) {
            ((Button) findViewById(R.id.button_show_all)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.button_show_all)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isFuelStation && CameraFuelActivity.Instance()!=null ) {
                        CameraFuelActivity.Instance().onButtonShowAllClicked(view);
                    }
                    else if( isPrepark && CameraPreparkActivity.Instance()!=null ){
                        CameraPreparkActivity.Instance().onButtonShowAllClicked(view);
                    }
                }
            });
            // Clears the request; this happens before the loadData call below, which also reads
            // the flag.
            showButtonShowAll = false;
        }

        loadData();
        // The map itself ignores touches, so drags over the dialog go to the scroll view and its
        // resize handler.
        getMapView().setTouchEnabled(false);

        // scrollView is assigned only here, and the touch listener is installed only here, so
        // onTouch never runs with the field unset.
        if( AppSettingsManager.Instance().isUseNiceAnimations() ) {
            ScrollView niceScrollView = (ScrollView) findViewById(R.id.scrollview);
            this.scrollView = niceScrollView;
            niceScrollView.setOnTouchListener(this);
        }

        mapView = findViewById(R.id.map);

        if( mapView != null ) {
            // The height is read at the first global layout, when it is known, and the listener
            // then removes itself so later resizes do not overwrite mapInitialHeight. The older
            // removal method is used below API 16, where the newer one does not exist.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mapInitialHeight = mapView.getHeight();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * With a view present, it posts to the UI thread and shows the button only while route
     * guidance is active. Without a view, it records the request in the static flag for the next
     * onViewCreated.
     */
    public void showButtonShowAll() {
        if( getView()!=null ) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if(RouteGuidanceManager.Instance().isRouteGuidanceActive() ) {
                        findViewById(R.id.button_show_all).setVisibility(View.VISIBLE);
                        ((Button)findViewById(R.id.button_show_all)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(isFuelStation && CameraFuelActivity.Instance()!=null ) {
                                    CameraFuelActivity.Instance().onButtonShowAllClicked(view);
                                }
                                else if( isPrepark && CameraPreparkActivity.Instance()!=null ){
                                    CameraPreparkActivity.Instance().onButtonShowAllClicked(view);
                                }
                            }
                        });
                    }
                }
            });
        }
        else {
            showButtonShowAll = true;
        }
    }

    /**
     * Factory that passes the waypoint through the arguments bundle, which onCreate reads back.
     */
    static PoiDetailDlgFragment Instance(Waypoint wpt) {
        PoiDetailDlgFragment f = new PoiDetailDlgFragment();
        Bundle args = new Bundle();
        args.putParcelable("waypoint", wpt);
        f.setArguments(args);
        return f;
    }

    /**
     * Derives a viewing distance from the height ratio, doubling the ratio above 1. With an
     * initial height of 300: a height of 300 gives 3000, 450 gives 1.5 × 2 = 3 and 1000, and 600
     * gives 4 and 750.
     */
    private void animateToNewHeight( final int mapCurrentHeight ) {
        double factor = (double)mapCurrentHeight/mapInitialHeight;
        if( factor > 1 )
            factor *= 2;
        final double newViewingDistance = DEFAULT_VIEWING_DISTANCE / factor;

        ValueAnimator animator = ValueAnimator.ofInt( mapCurrentHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams params = mapView.getLayoutParams();
                params.height = (Integer)valueAnimator.getAnimatedValue();
                mapView.requestLayout();
                // Sets the visible Part of the Map
                Mapviewer mapviewer = getMapviewer();
                if( mapviewer != null )
                    mapviewer.setViewingDistance( newViewingDistance, false );
                Log.i("PoiDetail", "setViewingDistance  " + newViewingDistance);
            }
        });
        // A duration of 0 makes the animator apply the final height and viewing distance at once.
        animator.setDuration(0);
        animator.start();
    }

    /**
     * Formats one price value. -1 means free parking; any other value is shown per hour with two
     * decimals in the default locale, so "1.5" becomes "1.50 € / <hour>". Text that is not numeric
     * throws NumberFormatException, which is not caught here.
     */
    private String getParkingPrice(String priceText) {
        double val = Double.parseDouble(priceText);
        StringBuffer ret;
        if (val == -1) {
            ret = new StringBuffer(getString(R.string.poi_free_parking));
        }
        else {
            ret = new StringBuffer(String.format("%.2f %s / %s", val, "\u20AC", getString(R.string.poi_hour)));
        }
        return ret.toString();
    }

    /**
     * Accepts two formats. "openingtime" holds newline-separated lines and takes precedence;
     * "OPEN_HOURS" holds semicolon-separated entries. Each entry is split at the first digit into
     * a day label and an hours part, and these go into two columns. If both attributes are empty,
     * the opening-times divider is hidden.
     */
    private void setOpeningTime() {
        StringBuffer openingTimesString = new StringBuffer(UserAttributeHelper.getString(wpt, "openingtime"));
        StringBuffer openHoursString = new StringBuffer(UserAttributeHelper.getString(wpt, "OPEN_HOURS"));

        if( openingTimesString.length() > 0 ) {
            StringBuffer days = new StringBuffer();
            StringBuffer hours = new StringBuffer();
            // split each line into the day part (before the first digit) and the hours part
            openingTimesString.append("\n");
            // The loop ends when no newline remains or the buffer starts with one. For "Mo-Fr
            // 08:00-20:00\nSa 09:00-14:00", the first pass puts "Mo-Fr " into days and
            // "08:00-20:00\n" into hours, and the second pass handles "Sa".
            while( openingTimesString.indexOf("\n")>0 ) {
                int openingTimeStartIndex = 0;
                for( int i=0; i<openingTimesString.length(); i++ ) {
                    if( Character.isDigit (openingTimesString.charAt(i)) ) {
                        openingTimeStartIndex = i;
                        break;
                    }
                }

                // A line that starts with a digit adds no day label, and all of it goes to the
                // hours column.
                if( openingTimeStartIndex>0 ) {
                    days.append(openingTimesString.substring(0, openingTimeStartIndex));
                    days.append("\n");
                    openingTimesString.delete(0, openingTimeStartIndex);
                }
                if( openingTimesString.indexOf("\n")>0 ) {
                    hours.append( openingTimesString.substring(0, openingTimesString.indexOf("\n")+1) );
                    openingTimesString.delete(0, openingTimesString.indexOf("\n")+1);
                }
            }
            if( findViewById(R.id.opening_times_layout)!=null )
                findViewById(R.id.opening_times_layout).setVisibility(View.VISIBLE);
            if( findViewById(R.id.opening_times_title)!=null )
                findViewById(R.id.opening_times_title).setVisibility(View.VISIBLE);

            setTextView( -1, R.id.opening_times_days, days.toString() );
            setTextView( -1, R.id.opening_times_hours, hours.toString() );
        }
        else if( openHoursString.length() > 0 ) {
            StringBuffer days = new StringBuffer();
            StringBuffer hours = new StringBuffer();
            // The added ";" ends the last entry. For "Mo-Fr 8-18; Sa 9-13", the passes produce
            // days "Mo-Fr" and "Sa" and hours "8-18" and "9-13", and each part is trimmed.
            openHoursString.append(";");
            while( openHoursString.indexOf(";")>0 ) {
                int openHoursStartIndex = 0;
                for( int i=0; i<openHoursString.length(); i++ ) {
                    if( Character.isDigit (openHoursString.charAt(i)) ) {
                        openHoursStartIndex = i;
                        break;
                    }
                }

                if( openHoursStartIndex>0 ) {
                    days.append(openHoursString.substring(0, openHoursStartIndex).trim());
                    days.append("\n");
                    openHoursString.delete(0, openHoursStartIndex);
                }
                if( openHoursString.indexOf(";")>0 ) {
                    hours.append( openHoursString.substring(0, openHoursString.indexOf(";")).trim() );
                    hours.append("\n");
                    openHoursString.delete(0, openHoursString.indexOf(";")+1);
                }
            }
            if( findViewById(R.id.opening_times_layout)!=null )
                findViewById(R.id.opening_times_layout).setVisibility(View.VISIBLE);
            if( findViewById(R.id.opening_times_title)!=null )
                findViewById(R.id.opening_times_title).setVisibility(View.VISIBLE);

            setTextView( -1, R.id.opening_times_days, days.toString() );
            setTextView( -1, R.id.opening_times_hours, hours.toString() );
        }
        else {
            findViewById(R.id.opening_times_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the value view only for non-empty text, trimming it and making the view visible;
     * otherwise the view keeps its current text and visibility. Calls that pass null as the second
     * argument resolve to this overload, since null cannot be an int.
     */
    private void setTextView(int resIdValue, String desc, String val) {
        if (val != null && !val.isEmpty()) {
            TextView tv = (TextView) findViewById(resIdValue);
            if( tv != null ) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(val.trim());
            }
        }
    }

    /**
     * Convenience form with no replacement description text; the description view keeps its layout
     * text.
     */
    private void setTextView(int resIdDescription, int resIdValue, String val) {
        setTextView(resIdDescription, resIdValue, null, val);
    }

    private void setTextView(int resIdValue, String val) {
        setTextView(resIdValue, null, val);
    }

    /**
     * The description view is shown only when the value is non-empty, so an empty value leaves
     * both views as they were. The description text is replaced only when desc is given.
     */
    private void setTextView(int resIdDescription, int resIdValue, String desc, String val) {
        if (val != null && !val.isEmpty()) {
            TextView tvDesc = (TextView) findViewById(resIdDescription);
            if (tvDesc != null) {
                tvDesc.setVisibility(View.VISIBLE);
                if (desc != null)
                    tvDesc.setText(desc);
            }
            setTextView(resIdValue, val);
        }
    }

    /**
     * Shows the first four characters of the price as the main figure and the fifth in a separate
     * smaller view, each followed by a non-breaking space. "1.549" shows "1.54" and "9". "1.5" is
     * padded to "1.50", and the extra view is cleared. A price shorter than three characters makes
     * substring(0, 4) throw. An empty price hides the whole row.
     */
    private void showFuelField(Fueltype type,
                               int textViewTitleId,
                               int textViewPriceId,
                               int textViewPriceId3,
                               int viewContainerId) {
        String price = WaypointHelper.getFuelWaypointPrice(wpt, type);
        if( !price.isEmpty() ) {
            if (price.length() == 3) {
                price += "0"; // 1,32 wird zu 1,320 wegen der genauigkeitsstelle
            }

            String price_1 = price.substring(0, 4) + '\u00A0';
            setTextView(textViewTitleId, textViewPriceId, price_1);

            if (price.length() > 4) {
                String price_2 = price.substring(4, 5) + '\u00A0';
                setTextView(textViewTitleId, textViewPriceId3, price_2 );
            }
            else {
                TextView tv3 = (TextView) findViewById(textViewPriceId3);
                if( tv3 != null )
                    tv3.setText("");
            }
            findViewById(viewContainerId).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(viewContainerId).setVisibility(View.GONE);
        }
    }
}
