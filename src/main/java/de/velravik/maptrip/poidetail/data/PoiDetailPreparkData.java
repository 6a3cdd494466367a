/*
 * Reads a prepark waypoint's attributes once into private fields exposed through getters: the
 * translated type and feature text, the description, and the parking count along with its
 * formatted suffix.
 */
package de.velravik.maptrip.poidetail.data;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;

public class PoiDetailPreparkData {

    private String typeValue;
    private String descriptionValue;
    private String serviceContent;
    private String numberOfParkingsFormatted = "";
    private int    numberOfParkings;
    private String features;

    /**
     * Create formatted values of Prepark attributes
     */
    public PoiDetailPreparkData (Waypoint waypoint ) {
        // serviceContent and features are computed the same way from PREPARK_FEATURES; only
        // features has a getter.
        serviceContent = WaypointHelper.translatePreparkFeatures(UserAttributeHelper.getString(
                waypoint, "PREPARK_FEATURES"));

        descriptionValue = UserAttributeHelper.getString(  waypoint,
                "PREPARK_DESCRITPION");

        typeValue = WaypointHelper.translatePreparkType(UserAttributeHelper.getString(
                waypoint, "PREPARK_PARING_TYPE"));

        numberOfParkings = UserAttributeHelper.getInt(waypoint, "PREPARK_NUMBER_OF_PARKINGS");
        // The formatted text starts empty, so a count of 12 gives ": 12", while zero or less
        // leaves it empty.
        if (numberOfParkings > 0) {
            numberOfParkingsFormatted = numberOfParkingsFormatted + ": " + numberOfParkings;
        }

        features = WaypointHelper.translatePreparkFeatures(UserAttributeHelper.getString(
                waypoint, "PREPARK_FEATURES"));
    }

    public String getDescriptionValue() {
        return descriptionValue;
    }

    public String getFeatures() {
        return features;
    }

    public int getNumberOfParkings() {
        return numberOfParkings;
    }

    public String getNumberOfParkingsFormatted() {
        return numberOfParkingsFormatted;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
