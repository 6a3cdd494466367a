/*
 * Carries one general callback: its nullable type, optional text and a number.
 */
package de.velravik.maptrip.api.apihelper

import de.velravik.android.api.enums.GeneralCallbackType

data class GeneralCallbackData(
        val callbackType: GeneralCallbackType?,
        val optionalText: String?,
        val optionalNumber: Double
)
