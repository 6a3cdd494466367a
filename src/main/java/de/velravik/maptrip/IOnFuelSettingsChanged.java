/*
 * Receives the new preferred fuel type together with a set of payment strings.
 */
package de.velravik.maptrip;

import de.velravik.maptrip.enums.Fueltype;

import java.util.HashSet;

public interface IOnFuelSettingsChanged {
	void OnPreferredFuelTypeChanged(Fueltype newType, HashSet<String> newPayments);
}
