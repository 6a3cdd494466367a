/*
 * Holds a nullable API error alongside a nullable description text.
 */
package de.velravik.maptrip.api.apihelper

import de.velravik.android.api.enums.ApiError

data class ApiInitErrorData(
        val err: ApiError?,
        val description: String?
)
