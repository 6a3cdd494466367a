/*
 * Read-only variant of TruckProfile. It takes the same constructor arguments, reports itself as
 * not editable and writes nothing in doSerialize, so it never appears in written XML. Its visible
 * name comes from a string resource instead of the stored name.
 */
package de.velravik.settings.truckprofiles;

import android.content.Context;

import de.velravik.android.api.enums.VehicleLoadTrc;
import de.velravik.maptrip.R;

import org.xmlpull.v1.XmlSerializer;

public class TruckProfileMTI extends TruckProfile {
    private final static long serialVersionUID = 1;

    public TruckProfileMTI(String _name, boolean _hasGeneralHazardousLoadl, boolean _hasExplosiveLoad, boolean _hasHarmfulToWaterLoad, double weight, double axleLoad, double length, double width, double height, int numberOfAxes, VehicleLoadTrc vehicleLoadTrc) {
        super(_name, _hasGeneralHazardousLoadl, _hasExplosiveLoad, _hasHarmfulToWaterLoad, weight, axleLoad, length, width, height, numberOfAxes, vehicleLoadTrc);
    }

    @Override
    public boolean isEditable() {
        // Overrides the base class, whose profiles are always editable.
        return false;
    }

    @Override
    public void doSerialize(XmlSerializer s) {
        //Do not serialize the MTI profile
    }

    @Override
    public String getVisibleName(Context context) {
        // Unlike the base method, this one dereferences context, so it needs a non-null Context.
        return context.getString(R.string.MTITruckProfile);
    }

}
