package de.velravik.maptrip.fuel;

import android.support.annotation.NonNull;

import de.velravik.maptrip.enums.Fueltype;

import java.util.HashSet;

/**
 * Listener for changes of the preferred fuel type and payment methods made in the fuel settings dialog.
 */
public interface OnPreferredFuelTypeChangeListener
{
    /**
     * fueltype is the chosen type; mCurPayments holds FuelPaymentEnum names of the checked payment
     * methods.
     */
    void onPreferredFuelTypeChanged(@NonNull Fueltype fueltype, @NonNull HashSet<String> mCurPayments);
}
