/*
 * Keeps admin-mode state in one injected singleton: an on/off flag plus lists of quick-menu and
 * settings entries to hide, which are read from AppSettingsManager the first time they are
 * accessed.
 */
package de.velravik.maptrip.admin

import de.velravik.maptrip.menu.data.db.QuickMenuEnum
import de.velravik.settings.AppSettingsManager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdminModeController @Inject constructor(var settingsManager: AppSettingsManager) {

    var isAdminModeActive: Boolean = false

    // Loaded lazily from the settings when still empty
    var hiddenMenuItems: MutableList<QuickMenuEnum> = ArrayList()
        get() {
            // If the stored list is itself empty, or a caller assigns an empty list, every later
            // read goes back to settingsManager again.
            if (field.size == 0) {
                field = settingsManager.adminModeMenuHide
            }
            return field
        }

    // Loaded lazily from the settings when still empty
    var hiddenSettingsItems: MutableList<SettingsEnum> = ArrayList()
        get() {
            if (field.size == 0) {
                field = settingsManager.adminModeSettingsHide
            }
            return field
        }

}
