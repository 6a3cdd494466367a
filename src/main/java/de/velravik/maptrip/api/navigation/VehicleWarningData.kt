/*
 * Pairs a vehicle warning type with its numeric restriction value.
 */
package de.velravik.maptrip.api.navigation

import de.velravik.android.api.enums.VehicleWarningType

data class VehicleWarningData(
        val restrictionType: VehicleWarningType,
        val restrictionValue: Double
)
