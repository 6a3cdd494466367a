/*
 * Bundles a POI handling callback type with its POI source; RxPoiSearchListener emits these on its
 * relays.
 */
package de.velravik.maptrip.api.apihelper

import de.velravik.android.api.PoiSource
import de.velravik.android.api.enums.PoiHandlingCallbackType

data class PoiHandlingData(
        val callBack: PoiHandlingCallbackType,
        val poiSource: PoiSource
)
