/*
 * A MultipleTaskListener bound to Geocoder. It registers at construction and again on each addTask
 * or addTaskListener.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Geocoder;

public class GeocoderMultipleTaskListener extends MultipleTaskListener {

    public GeocoderMultipleTaskListener() {
        register();
    }

    @Override
    protected void register() {
        Geocoder.registerTaskListener(this);
    }
}
