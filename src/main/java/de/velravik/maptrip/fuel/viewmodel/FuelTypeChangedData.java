/*
 * Bundles a fuel type with a set of payment strings so that one LiveData update delivers both
 * together; only the constructor sets the fields.
 */
package de.velravik.maptrip.fuel.viewmodel;

import de.velravik.maptrip.enums.Fueltype;

import java.util.Set;

public class FuelTypeChangedData {
    private Fueltype mNewType;
    private Set<String> mNewPayments;

    public FuelTypeChangedData(Fueltype newType, Set<String> newPayments) {
        mNewType = newType;
        mNewPayments = newPayments;
    }

    public Set<String> getNewPayments() {
        return mNewPayments;
    }

    public Fueltype getNewType() {
        return mNewType;
    }
}
