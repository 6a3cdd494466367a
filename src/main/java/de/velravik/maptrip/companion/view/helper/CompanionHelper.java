/*
 * Builds three pieces of companion-view UI: a popup that describes a tapped waypoint, the text,
 * unit, icon and divider of one navigation-data slot, and a one-line text about the last route
 * update. The popup path first classifies the waypoint by its POI category. A waypoint with a
 * DESTINATION attribute then gets a short address-only dialog; any other gets a fuller one with
 * contact links, type-specific text and buttons that start the map activity or PoiDetailActivity
 * with the waypoint as the "waypoint" extra. The two view-building methods call
 * BuildConfig.checkUIThread before touching any view.
 */
package de.velravik.maptrip.companion.view.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.config.BuildConfig;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.FontTextView;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.poidetail.view.PoiDetailActivity;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import java.util.Date;
import java.util.Formatter;
import java.util.regex.Pattern;

/**
 * Has only static methods and no fields, so each call works from its arguments and the static
 * sources it reads, such as NavigationData and AppSettingsManager.
 */
public class CompanionHelper {

    /**
     * Shows nothing when wpt is null. It also shows nothing for BLITZER_MOBILE or BLITZER_STATIC
     * POIs unless developer options are on. Otherwise it builds and shows exactly one dialog and
     * returns without waiting for user input.
     */
    public static void showPoiClickedDialog(Waypoint wpt, @NonNull Activity activity) {
        // An application context is not an Activity context, so every intent started from it below
        // must carry FLAG_ACTIVITY_NEW_TASK.
        final Context context = activity.getApplicationContext();
        BuildConfig.checkUIThread();
        if (wpt == null) {
            return;
        }
        // These defaults hold for a waypoint with no category, or whose type is unknown or
        // unlisted: it is treated as a plain POI that can be used as a destination.
        boolean isBlitzerPOI = false;
        boolean useAsDestination = true;
        boolean isTrafficPOI = false;
        boolean isDayEvent = false;
        PoiCategory poiCategory = wpt.getPoiCategory();
        if (poiCategory != null) {
            PoiType poiType = PoiCategoryHelper.getPoiType(poiCategory);
            if (poiType != null) {
                // Only the listed types set a flag. Traffic types also clear useAsDestination,
                // which later removes the "use as destination" button.
                switch (poiType) {
                    case BLITZER_MOBILE:
                    case BLITZER_STATIC:
                        isBlitzerPOI = true;
                        break;
                    case DAYEVENT:
                        isDayEvent = true;
                        break;
                    case TRAFFIC_ACCIDENT:
                    case TRAFFIC_ROADWORK:
                    case TRAFFIC_CLOSED:
                    case TRAFFIC_JAM:
                    case TRAFFIC_DANGEROUS:
                        isTrafficPOI = true;
                        useAsDestination = false;
                        break;
                }
            }
        }

        // Blitzer POIs are only shown with developer options enabled
        if (!AppSettingsManager.Instance().isDevOptionsEnabled() && isBlitzerPOI) {
            return;
        }

        // Any non-empty DESTINATION attribute selects the short dialog. It returns at its end, so
        // dynamic attributes, contact fields and the destination or details buttons are never used
        // for it.
        boolean isAddressPOI = wpt.getUserAttribute("DESTINATION").length() > 0;
        if (isAddressPOI) {
            AlertDialog.Builder wptInfoDialog = AlertDialogBuilderFactory.createAlertDialog(activity);

            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View poiFarView = inflater.inflate(R.layout.poiclicked_view, null);
            // A null name is treated like an empty one, and both fall back to the destination
            // string resource.
            String titleText = wpt.getName() == null ? "" : wpt.getName();
            if (titleText.isEmpty()) {
                titleText = context.getString(R.string.destination);
            }
            View detail_info = poiFarView.findViewById(R.id.detail_view_info);
            // The info line is hidden here, so this dialog shows only the two address lines.
            detail_info.setVisibility(View.GONE);
            TextView detail_address = poiFarView.findViewById(R.id.detail_view_address);
            TextView detail_address_city = poiFarView.findViewById(R.id.detail_view_address_city);
            // Each line joins two fields with a single space. For example, ZIP "10115" and city
            // "Berlin" give "10115 Berlin".
            detail_address.setText(new Formatter().format("%s %s", wpt.getStreet(), wpt.getHouseNo()).toString());
            detail_address_city.setText(new Formatter().format("%s %s", wpt.getZIP(), wpt.getCity()).toString());
            wptInfoDialog.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            wptInfoDialog.setTitle(titleText);
            wptInfoDialog.setView(poiFarView);
            // Consumes only a BACK key-up and dismisses the dialog on it. Key-down events and all
            // other keys return false, so the dialog's default key handling still runs for them.
            wptInfoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((event != null) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        int action = event.getAction();
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (action == KeyEvent.ACTION_UP) {
                                    // Back button pressed -> dismiss dialog:
                                    dialog.dismiss();
                                }
                                // The event has been handled, no need
                                // to execute a default action:
                                return true;
                        }
                    }
                    return false;
                }
            });
            // Any exception from show() is caught and dropped, so the method returns normally
            // without a dialog.
            try {
                wptInfoDialog.show();
            } catch (Exception ex) {
            }
            return;
        }

        // The boolean it returns decides at the Back/details step below whether the dialog offers
        // a details screen.
        boolean hasDynamicUserAttributes = WaypointHelper.updatePOIDynamicAttributes(wpt);

        AlertDialog.Builder wptInfoDialog = AlertDialogBuilderFactory.createAlertDialog(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View poiFarView = inflater.inflate(R.layout.poiclicked_view, null);

        // This is only the first choice of title; it is replaced by the category name when the
        // waypoint has a category.
        String titleText = wpt.getName() == null ? "" : wpt.getName();

        // Traffic POIs get no positive button. For all others, the click starts the map activity
        // returned by MaptripApplication with wpt as the extra.
        if (useAsDestination) {
            wptInfoDialog.setPositiveButton(R.string.poi_use_as_destination, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Runs before putExtra, so any change it makes to wpt is part of what the map
                    // activity receives.
                    WaypointHelper.splitStreetAndHousenumber(wpt);
                    Intent i = new Intent(context, MaptripApplication.getMapActivity());
                    i.putExtra("waypoint", wpt);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
        }

        // A waypoint with neither dynamic attributes nor HTML content gets a plain Back button,
        // whose null listener only closes the dialog. Otherwise a details button opens
        // PoiDetailActivity with the same waypoint.
        if (!hasDynamicUserAttributes && !WaypointHelper.isDynamicPOIWithHTML(wpt)) {
            wptInfoDialog.setNegativeButton(R.string.back, null);
        } else {
            wptInfoDialog.setNeutralButton(R.string.map_details, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(context, PoiDetailActivity.class);
                    i.putExtra("waypoint", wpt);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
        }

        TextView detail_info = poiFarView.findViewById(R.id.detail_view_info);
        TextView detail_address = poiFarView.findViewById(R.id.detail_view_address);
        TextView detail_address_city = poiFarView.findViewById(R.id.detail_view_address_city);

        // With a category, the name moves into the info line and the title becomes the category's
        // display name. Without one, the info line keeps the layout's default text.
        if (wpt.getPoiCategory() != null) {
            detail_info.setText(wpt.getName());
            titleText = PoiCategoryHelper.getPoiCategoryName(wpt.getPoiCategory());
        }
        detail_address.setText(new Formatter().format("%s %s", wpt.getStreet(), wpt.getHouseNo()).toString());
        detail_address_city.setText(new Formatter().format("%s %s", wpt.getZIP(), wpt.getCity()).toString());
        // The phone line stays hidden unless a non-empty number exists. Linkify turns each run of
        // digits, hyphens, parentheses and plus signs into a "tel:" link. For example,
        // "+49-30-1234" becomes one link, while a space in the number would split it into separate
        // links.
        String number = UserAttributeHelper.getString(wpt, "TELNUMBER");
        if ((number != null) && (number.length() > 0)) {
            TextView detail_telephone = poiFarView
                    .findViewById(R.id.detail_view_telephone);
            detail_telephone.setVisibility(View.VISIBLE);
            detail_telephone.setText(number);
            Linkify.addLinks(detail_telephone,
                    Pattern.compile("[0-9\\-\\(\\)\\+]+"), "tel:");
        }
        // The email line is shown and linked only for a non-empty address.
        String email = UserAttributeHelper.getString(wpt, "EMAIL");
        if ((email != null) && (email.length() > 0)) {
            TextView detail_email = poiFarView.findViewById(R.id.detail_view_email);
            detail_email.setVisibility(View.VISIBLE);
            detail_email.setText(email);
            Linkify.addLinks(detail_email, Linkify.EMAIL_ADDRESSES);
        }
        // Holds the text for the web line. The HTTP attribute fills it first, and a speed-camera
        // POI overwrites it below.
        String httpText = "";
        String http = UserAttributeHelper.getString(wpt, "HTTP");
        if (http.length() > 0) {
            httpText = http;
        }
        // Reached only with developer options on, because such POIs returned earlier otherwise.
        // SPEEDLIM "50" and DIRECTION "90" give "50 km/h dir: 90", which replaces any HTTP value.
        if (isBlitzerPOI) {
            String speedLimit = UserAttributeHelper.getString(wpt, "SPEEDLIM");
            speedLimit += " " + "km/h";
            String direction = UserAttributeHelper.getString(wpt, "DIRECTION");
            speedLimit += " " + "dir: " + direction;

            httpText = speedLimit;
        }
        // Day events overwrite the info line with their description and put street and
        // municipality on two lines of the address field. They leave the ZIP/city line as set
        // above.
        if (isDayEvent) {
            detail_info.setText(UserAttributeHelper.getString(wpt, "description"));
            detail_address.setText(UserAttributeHelper.getString(wpt, "streetname") + "\n" + UserAttributeHelper.getString(wpt, "municipality"));
        }
        // Traffic POIs replace the info line with generated text and hide both address lines,
        // since the text set above is not shown.
        if (isTrafficPOI) {
            detail_info.setText(WaypointHelper.getTrafficPoiInfoText(wpt, context));
            detail_address.setVisibility(View.GONE);
            detail_address_city.setVisibility(View.GONE);
        }

        // The web line appears only when some text exists. Linkify.WEB_URLS links only the parts
        // that look like URLs.
        if (httpText.length() > 0) {
            TextView detail_http = poiFarView.findViewById(R.id.detail_view_http);
            detail_http.setVisibility(View.VISIBLE);
            detail_http.setText(httpText);
            Linkify.addLinks(detail_http, Linkify.WEB_URLS);
        }

        // Title and view are applied only now because the title may have changed to the category
        // name above.
        wptInfoDialog.setTitle(titleText);
        wptInfoDialog.setView(poiFarView);
        wptInfoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((event != null) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    int action = event.getAction();
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (action == KeyEvent.ACTION_UP) {
                                // Back button pressed -> dismiss dialog:
                                dialog.dismiss();
                            }
                            // The event has been handled, no need
                            // to execute a default action:
                            return true;
                    }
                }
                return false;
            }
        });
        try {
            wptInfoDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Fills one display slot for the given type. Only a null value view stops it; unit, icon and
     * line are each checked for null before use. noValue is honoured only by TIME_TO_DESTINATION
     * and ARRIVAL_TIME, while distance blanks itself when it is not positive. With setImage false,
     * the icon and arrivalTimeLayout are left untouched.
     */
    public static void updateNavigationDataLayout(NavigationDataType type, FontTextView value, FontTextView unit, iwImageView icon, View line, View arrivalTimeLayout, boolean setImage, boolean noValue) {
        BuildConfig.checkUIThread();
        if (value == null) {
            return;
        }
        // Stays true only when the slot shows no value: a distance of zero or less, or noValue for
        // time or arrival. In that case the line becomes INVISIBLE, which hides it but keeps its
        // space in the layout.
        boolean setUnitInvisible = true;
        switch (type) {
            case DISTANCE_TO_DESTINATION:
                // The number and the unit are both derived from the same distance value.
                if (NavigationData.getDistanceToDestination() > 0) {
                    value.setTextIfDifferent(Util.formatLengthWithoutUnit(NavigationData.getDistanceToDestination()));
                    if (unit != null) {
                        unit.setTextIfDifferent(Util.getLengthUnit(NavigationData.getDistanceToDestination()));
                    }
                    setUnitInvisible = false;
                } else {
                    value.setTextIfDifferent("");
                    if (unit != null) {
                        unit.setTextIfDifferent("");
                    }
                }
                if (setImage == true) {
                    if (icon != null) {
                        icon.setImageResourceIfDifferent(R.drawable.ic_destination_distance, R.drawable.ic_destination_distance_alt);
                        icon.setVisibility(View.VISIBLE);
                    }
                    // Every case that handles the image hides arrivalTimeLayout, except
                    // ARRIVAL_TIME, which shows it.
                    ViewHelperKt.setVisibilityWithCheck(arrivalTimeLayout, View.GONE);
                }
                break;
            case TIME_TO_DESTINATION:
                if (noValue) {
                    value.setTextIfDifferent("");
                    if (unit != null) {
                        unit.setTextIfDifferent("");
                    }
                } else {
                    value.setTextIfDifferent(Util.formatTimeWithoutUnit(NavigationData.getTimeToDestination()));
                    if (unit != null) {
                        unit.setTextIfDifferent(Util.getTimeUnit(NavigationData.getTimeToDestination()));
                    }
                    setUnitInvisible = false;
                }
                if (setImage == true) {
                    if (icon != null) {
                        icon.setImageResourceIfDifferent(R.drawable.ic_destination_duration, R.drawable.ic_destination_duration_alt);
                        icon.setVisibility(View.VISIBLE);
                    }
                    ViewHelperKt.setVisibilityWithCheck(arrivalTimeLayout, View.GONE);
                }
                break;
            // Arrival time never has a unit, so the unit text is cleared even when a value is
            // shown.
            case ARRIVAL_TIME:
                if (noValue) {
                    value.setTextIfDifferent("");
                } else {
                    value.setTextIfDifferent(NavigationData.getArrivalTime());
                    setUnitInvisible = false;
                }
                if (unit != null) {
                    unit.setTextIfDifferent("");
                }
                if (setImage) {
                    if (icon != null) {
                        icon.setImageResourceIfDifferent(R.drawable.ic_destination_time, R.drawable.ic_destination_time_alt);
                        icon.setVisibility(View.VISIBLE);
                    }
                    ViewHelperKt.setVisibilityWithCheck(arrivalTimeLayout, View.VISIBLE);
                }
                break;
            // Speed is always shown, as a whole number. The unit is "km/h" when the metric unit
            // setting is on and "mph" otherwise, and no icon is shown.
            case SPEED:
                setUnitInvisible = false;
                value.setTextIfDifferent(String.format("%d", NavigationData.getSpeed()));
                if (unit != null) {
                    unit.setTextIfDifferent(AppSettingsManager.Instance().isUnitSystemMeters() ? "km/h" : "mph");
                }

                if (setImage == true) {
                    if (icon != null) {
                        icon.setVisibility(View.GONE);
                    }
                    ViewHelperKt.setVisibilityWithCheck(arrivalTimeLayout, View.GONE);
                }
                break;
            // TIME, BEARING, CUSTOM_1 and CUSTOM_2 follow the same pattern: show the preformatted
            // NavigationData string, clear the unit and hide the icon.
            case TIME:
                setUnitInvisible = false;
                value.setTextIfDifferent(NavigationData.getTime());
                if (unit != null) {
                    unit.setTextIfDifferent("");
                }
                if (setImage == true) {
                    if (icon != null) {
                        icon.setVisibility(View.GONE);
                    }
                    ViewHelperKt.setVisibilityWithCheck(arrivalTimeLayout, View.GONE);
                }
                break;
            case BEARING:
                setUnitInvisible = false;
                value.setTextIfDifferent(NavigationData.getBearing());
                if (unit != null) {
                    unit.setTextIfDifferent("");
                }
                if (setImage == true) {
                    if (icon != null) {
                        icon.setVisibility(View.GONE);
                    }
                    ViewHelperKt.setVisibilityWithCheck(arrivalTimeLayout, View.GONE);
                }
                break;
            case CUSTOM_1:
                setUnitInvisible = false;
                value.setTextIfDifferent(NavigationData.getCustom1());
                if (unit != null) {
                    unit.setTextIfDifferent("");
                }
                if (setImage == true) {
                    if (icon != null) {
                        icon.setVisibility(View.GONE);
                    }
                    ViewHelperKt.setVisibilityWithCheck(arrivalTimeLayout, View.GONE);
                }
                break;
            case CUSTOM_2:
                setUnitInvisible = false;
                value.setTextIfDifferent(NavigationData.getCustom2());
                if (unit != null) {
                    unit.setTextIfDifferent("");
                }
                if (setImage == true) {
                    if (icon != null) {
                        icon.setVisibility(View.GONE);
                    }
                    ViewHelperKt.setVisibilityWithCheck(arrivalTimeLayout, View.GONE);
                }
                break;
            // Any other type leaves value, unit and icon as they were, but keeps the line visible.
            default:
                setUnitInvisible = false;
                break;
        }
        if (line != null) {
            ViewHelperKt.setVisibilityWithCheck(line, setUnitInvisible ? View.INVISIBLE : View.VISIBLE);
        }
    }


    /**
     * Builds a debug line of guidance mode, update trigger and update time. For example, an active
     * offboard route gives "offboard <trigger> <time>", while inactive guidance gives a line that
     * starts with a space. Only the TextView is null-checked, so both other arguments must be
     * non-null.
     */
    public static void updateNavigationInfo(TextView deviationTextView, NavigationController navigationController, RouteDataManager routeDataManager) {
        if (deviationTextView == null) {
            return;
        }
        String message = "";
        if (navigationController.isRouteGuidanceActive()) {
            message += navigationController.isOffboardRoute() ? "offboard" : "onboard";
        }
        message += " " + routeDataManager.getLastUpdateTrigger();
        // The stored timestamp is passed to Date, which reads it as milliseconds since the epoch.
        message += " " + Util.formatTime(new Date(routeDataManager.getLastUpdateTimestamp()));
        deviationTextView.setText(message);
    }
}
