/*
 * Holds one truck's dimensions, axle data, load flags and selection state as public mutable
 * fields, and can be stored by Java serialization or as XML. The full constructor derives
 * hazardousGood from the three load flags and replaces a null load class with NONE. doSerialize
 * writes every field as an attribute of one element. Equality is by name alone: two profiles with
 * the same non-null name are equal whatever their dimensions.
 */
package de.velravik.settings.truckprofiles;

import android.content.Context;

import de.velravik.android.api.enums.VehicleLoadTrc;

import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public class TruckProfile implements Serializable {
    /**
     * Java serialization checks this value, so changing it makes previously serialized profiles
     * unreadable.
     */
    private static final long serialVersionUID = 3541813855400589345L;
    /**
     * Defaults used by the no-argument constructor; id stays 0 unless a caller sets it.
     */
    public int id = 0;
    public String name = "Truck";
    public boolean isSelected = false;

    public double width = 0;
    public double height = 0;
    public double weight = 0;
    public double length = 0;
    public int numberOfAxes = 0;
    public double axleLoad = 0;
    public boolean hazardousGood = false;
    public boolean hasGeneralHazardousLoad = false;
    public boolean hasExplosiveLoad = false;
    public boolean hasHarmfulToWaterLoad = false;
    /**
     * doSerialize calls getIntVal on this field, so it needs a non-null value when the profile is
     * written.
     */
    public VehicleLoadTrc vehicleLoadTrc = VehicleLoadTrc.NONE;

    /**
     * Keeps every field default; hazardousGood is derived only in the full constructor.
     */
    public TruckProfile() {
        // allow usage with default c-tor
    }

    public TruckProfile(String _name, boolean _hasGeneralHazardousLoadl, boolean _hasExplosiveLoad, boolean _hasHarmfulToWaterLoad, double weight, double axleLoad, double length, double width, double height, int numberOfAxes, VehicleLoadTrc vehicleLoadTrc) {
        this.name = _name;
        this.width = width;
        this.height = height;
        this.weight = weight;
        this.length = length;
        this.axleLoad = axleLoad;
        this.numberOfAxes = numberOfAxes;
        this.hasGeneralHazardousLoad = _hasGeneralHazardousLoadl;
        this.hasHarmfulToWaterLoad = _hasHarmfulToWaterLoad;
        this.hasExplosiveLoad = _hasExplosiveLoad;
        // Non-short-circuit OR of the three flags. Example: false, true, false gives true; it is
        // false only when all three are false.
        this.hazardousGood = _hasGeneralHazardousLoadl | _hasExplosiveLoad | _hasHarmfulToWaterLoad;
        this.vehicleLoadTrc = vehicleLoadTrc;
        // A null load class falls back to NONE, which keeps doSerialize from dereferencing null.
        if (this.vehicleLoadTrc == null) {
            this.vehicleLoadTrc = VehicleLoadTrc.NONE;
        }
    }

    public boolean isEditable() {
        // TruckProfileMTI overrides this to return false.
        return true;
    }

    /**
     * Writes one TruckProfile element with every value as a string attribute. Any exception is
     * rethrown as an unchecked exception, so a failure partway through stops the caller's write.
     */
    public void doSerialize(XmlSerializer s) {
        try {
            s.startTag(null, "TruckProfile");
            s.attribute(null, "name", this.name);
            s.attribute(null, "id", String.valueOf(this.id));
            s.attribute(null, "height", String.valueOf(this.height));
            s.attribute(null, "width", String.valueOf(this.width));
            s.attribute(null, "weight", String.valueOf(this.weight));
            s.attribute(null, "length", String.valueOf(this.length));
            s.attribute(null, "axleLoad", String.valueOf(this.axleLoad));
            s.attribute(null, "numberOfAxes", String.valueOf(this.numberOfAxes));
            s.attribute(null, "hazardousGood", String.valueOf(this.hazardousGood));
            s.attribute(null, "isSelected", String.valueOf(this.isSelected));
            // The enum is written as its int value, not as its name.
            s.attribute(null, "vehicleLoadTrc", String.valueOf(this.vehicleLoadTrc.getIntVal()));
            s.attribute(null, "hasGeneralHazardousLoad", String.valueOf(this.hasGeneralHazardousLoad));
            s.attribute(null, "hasExplosiveLoad", String.valueOf(this.hasExplosiveLoad));
            s.attribute(null, "hasHarmfulToWaterLoad", String.valueOf(this.hasHarmfulToWaterLoad));
            s.endTag(null, "TruckProfile");
        } catch (Exception ex) {
            throw new IllegalStateException("Could not write TruckProfile", ex);
        }
    }

    /**
     * The context is ignored here; TruckProfileMTI uses it to look up a resource string.
     */
    public String getVisibleName(Context context) {
        return this.name;
    }

    public String getVisibleName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {

        // logical ensurance
        if (o == null) return false;
        // isAssignableFrom also accepts subclasses, so a TruckProfileMTI can equal a plain
        // TruckProfile with the same name.
        if (!TruckProfile.class.isAssignableFrom(o.getClass()))
            return false;

        // cast to specific object
        TruckProfile profile = (TruckProfile)o;

        // If either name is null the result is false, even when o is this same object.
        if (this.name != null && profile.name != null)
            return this.name.equals(profile.name);

        return false;
    }
}
