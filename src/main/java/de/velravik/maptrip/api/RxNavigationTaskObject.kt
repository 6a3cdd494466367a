/*
 * Pairs routing progress with the route result, null until finished.
 */
package de.velravik.maptrip.api

import de.velravik.maptrip.api.navigation.NavigationResult

data class RxNavigationTaskObject(
        val result: NavigationResult? = null,
        val progress: Double = -1.0
)
