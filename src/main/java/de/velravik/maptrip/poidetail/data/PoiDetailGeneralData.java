/*
 * Collects the general detail content of a POI waypoint into public fields in a single constructor
 * pass. The type is resolved first, because the fuel, prepark and parking checks used later read
 * mType. Opening times come from one of two free-text attributes and are split into parallel day
 * and hour strings with one line per entry. Button and divider flags combine the POI type with
 * route guidance state and the features reported by FeatureManager.
 */
package de.velravik.maptrip.poidetail.data;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.poidetail.domain.GetDistanceToWaypoint;
import de.velravik.settings.AppSettingsManager;

public class PoiDetailGeneralData {

    public PoiType mType;

    public String mTypeStr;

    public boolean mIsDynamicPoi;

    public String mTitle;

    public String mTitle2;

    public String mAddressContent;

    public String mEmail;

    public String mPhone;

    public String mWeb;

    public String mPaymentContent;

    public String mLastUpdate;

    public PoiCategory mPoiCategory;

    public String mDistanceOnRoute;

    public boolean mShowPoiCategoryIcon;

    public String mOpeningTimesDays;

    public String mOpeningTimesHours;

    public boolean mHideStartButton;

    public boolean mShowStubDivider;

    public boolean mShowStartButtonForFuelstop;
    
    public boolean mShowButtonShowAll;

    public PoiDetailGeneralData(Waypoint waypoint, RouteGuidanceManager routeGuidance, FeatureManager fm) {

        mType = WaypointHelper.getPoiType(waypoint);

        mTypeStr = mType.toString();

        mIsDynamicPoi = WaypointHelper.isDynamicPOIWithHTML(waypoint);

        mTitle = waypoint.getName();

        // mTitle2 always keeps the waypoint name, while mTitle is replaced by the brand for fuel
        // stations whose brand attribute is non-empty.
        mTitle2 = waypoint.getName();

        if ( isFuelStation() ) {
            String brand = UserAttributeHelper.getString(  waypoint, "brand");
            if ( !brand.isEmpty() ) {
                mTitle = brand;
            }
        }

        mAddressContent = WaypointHelper.getAddressString(waypoint);

        mEmail = UserAttributeHelper.getString(  waypoint, "EMAIL");
        mPhone = UserAttributeHelper.getString(  waypoint, "TELNUMBER");
        mWeb = UserAttributeHelper.getString(  waypoint, "HTTP");
        mPaymentContent = UserAttributeHelper.getString(  waypoint, "payment");

        mLastUpdate = UserAttributeHelper.getString(  waypoint, "last_update");

        mPoiCategory = waypoint.getPoiCategory();

        GetDistanceToWaypoint distanceToWaypoint = new GetDistanceToWaypoint( routeGuidance );
        mDistanceOnRoute = distanceToWaypoint.execute( waypoint );

        mShowPoiCategoryIcon = AppSettingsManager.Instance().showPoiIconInDetails();

        StringBuffer tempDays = new StringBuffer(UserAttributeHelper.getString(  waypoint, "openingtime"));
        StringBuffer tempHours = new StringBuffer(UserAttributeHelper.getString(  waypoint, "OPEN_HOURS"));

        // openingtime takes priority over OPEN_HOURS and only one of them is parsed; if both are
        // empty, both output fields become empty strings.
        if (tempDays.length() > 0) {
            // openingtime ist gesetzt
            StringBuffer days = new StringBuffer();
            StringBuffer hours = new StringBuffer();
            int posEOL = 0;

            // The appended newline ends the last line like the others. Each pass moves the text
            // before the first digit into days and the rest of that line, newline included, into
            // hours. Example: "Mo-Fr 08:00-18:00\nSa 09:00-12:00" gives days "Mo-Fr \nSa \n" and
            // hours "08:00-18:00\n09:00-12:00\n". A line that starts with a digit adds an hours
            // line without a days line.
            tempDays.append("\n");
            // Stops when the buffer is empty (indexOf gives -1) or when it begins with a newline
            // (index 0).
            while (tempDays.indexOf("\n") > 0) {
                int pos = 0;
                // look for first digit
                for (int i = 0; i < tempDays.length(); i++) {
                    if (Character.isDigit(tempDays.charAt(i))) {
                        pos = i;
                        break;
                    }
                }
                if (pos > 0) {
                    // was something found?
                    String daysElement = tempDays.substring(0, pos);
                    days.append(daysElement);
                    days.append("\n");
                    tempDays.delete(0, pos);
                }
                // now get hours
                posEOL = tempDays.indexOf("\n");
                if (posEOL > 0) {
                    String hoursElement = tempDays.substring(0, posEOL + 1);
                    hours.append(hoursElement);
                    posEOL = tempDays.indexOf("\n");
                    tempDays.delete(0, posEOL + 1);
                }
            }
            mOpeningTimesDays = days.toString();
            mOpeningTimesHours = hours.toString();
        } else if ( tempHours.length() > 0 ) {
            // OPEN_HOURS entries end at ";", and one is appended so the last entry also ends. Both
            // parts are trimmed before a newline is added. Example: "Mo 09.00-18.00;Di
            // 10.00-18.00" gives days "Mo\nDi\n" and hours "09.00-18.00\n10.00-18.00\n".
            StringBuffer days = new StringBuffer();
            StringBuffer hours = new StringBuffer();
            int posEOL = 0;

            // "Mo 09.00-18.00:De 10.00-18.00;;;"
            tempHours.append(";");
            // ";" shows end of block
            while (tempHours.indexOf(";") > 0) {
                int pos = 0;
                // look for first digit
                for (int i = 0; i < tempHours.length(); i++) {
                    if (Character.isDigit(tempHours.charAt(i))) {
                        pos = i;
                        break;
                    }
                }
                if (pos > 0) {
                    // was something found?
                    String daysEl = tempHours.substring(0, pos);
                    days.append(daysEl.trim());
                    days.append("\n");
                    tempHours.delete(0, pos);
                }
                // now get hours
                posEOL = tempHours.indexOf(";");
                if (posEOL > 0) {
                    String hoursEl = tempHours
                            .substring(0, tempHours.indexOf(";"));
                    hours.append(hoursEl.trim());
                    hours.append("\n");
                    tempHours.delete(0, tempHours.indexOf(";") + 1);
                }
            }
            mOpeningTimesDays = days.toString();
            mOpeningTimesHours = hours.toString();
        }
        else {
            mOpeningTimesDays = mOpeningTimesHours = "";
        }


        // Without the NAVIGATION feature the start button is hidden, whatever the POI type.
        mHideStartButton = ! fm.hasFeature( Feature.NAVIGATION);

        mShowStubDivider = isADACParking() || isPrepark() || isFuelStation() || mIsDynamicPoi;

        // The fuel-stop start button and the show-all button share one condition: a fuel station
        // while route guidance is active at construction time.
        mShowStartButtonForFuelstop = isFuelStation() && routeGuidance.isRouteGuidanceActive();
        
        mShowButtonShowAll = mShowStartButtonForFuelstop;
    }
    
    public boolean isFuelStation() {
        // Both MAR_CLEVER_TANKEN and CLEVER_TANKEN count as fuel stations; a null mType makes this
        // and the other type checks return false.
        return null != mType && (mType == PoiType.MAR_CLEVER_TANKEN || mType == PoiType.CLEVER_TANKEN);
    }
    public boolean isPrepark() {
        return null != mType && (mType == PoiType.PREPARK);
    }

    public boolean isADACParking() {
        return null != mType && (mType == PoiType.MAR_ADAC_PARKING);
    }
}
