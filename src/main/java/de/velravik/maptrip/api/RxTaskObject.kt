/*
 * Pairs a nullable API error result with a progress value defaulting to -1.0.
 */
package de.velravik.maptrip.api

import de.velravik.android.api.enums.ApiError

data class RxTaskObject(
        val result: ApiError?,
        val progress: Double=-1.0
)
