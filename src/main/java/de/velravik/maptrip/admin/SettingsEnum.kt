/*
 * Lists the settings entries that admin mode can hide, each with a numeric id, and maps a name
 * back to its constant.
 */
package de.velravik.maptrip.admin

enum class SettingsEnum private constructor(var id: Int) {

    SI_ROUTE_TYPE(1),
    SI_VEHICLE_TYPE(2),
    SI_VEHICLE_DIMENSION(3),
    SI_ROUTING_SIMULATION(4),
    SI_ROUTING_COMPLETE(5),
    SI_MAPVIEWER_ORIENTATION(6);

    companion object {

        fun getByString(stringVal: String): SettingsEnum? {
            for (se in SettingsEnum.values()) {
                // Matches the exact constant name, case-sensitively; an unknown string gives null
                // rather than the exception that valueOf would throw.
                if (stringVal == se.toString()) {
                    return se
                }
            }
            return null
        }
    }
}
