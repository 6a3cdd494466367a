/*
 * Defines the entries of the settings start menu, each with an id, a string, an icon and a
 * background resource, and builds the list of entries shown to the user. getItems walks the
 * entries in declaration order and asks skip whether to hide each one. skip decides from the app
 * version, admin mode and flags read from the settings manager. The kept entries become IwMenuItem
 * objects in the same order. getById maps a stored id back to its entry.
 */
package de.velravik.maptrip.settings.start.entries

import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.admin.AdminModeController
import de.velravik.maptrip.admin.SettingsEnum
import de.velravik.maptrip.enums.AppVersion
import de.velravik.maptrip.menu.adapter.IwMenuItem
import de.velravik.settings.AppSettingsManager

/**
 * Ids jump from 4 to 8, so an entry's id differs from its ordinal and lookups by id must go
 * through getById.
 */
enum class MenuItems(val id: Int, val text: Int, val icon: Int, val backgroundRes: Int) {
    MI_ROUTING(1, R.string.routing, R.drawable.ic_settings_navigation, -1),
    MI_MAP(2, R.string.map, R.drawable.ic_settings_map, -1),
    MI_WARNING(3, R.string.warning, R.drawable.ic_settings_warning, -1),
    MI_GENERAL(4, R.string.general_settings, R.drawable.ic_settings_general, -1),
    MI_LICENSE(8, R.string.settings_licensing, R.drawable.ic_settings_licensing, -1),
    MI_MAP_UPDATE(9, R.string.settings_mapupdate, R.drawable.ic_settings_mapupdate, -1),
    MI_MAP_LOAD(10, R.string.settings_load_mapdata, R.drawable.ic_settings_mapupdate, -1),
    MI_INAPP(11, R.string.settings_iap, R.drawable.ic_settings_inapp, -1),
    MI_FEEDBACK(12, R.string.settings_feedback, R.drawable.ic_settings_feedback, -1),
    MI_DEV(13, R.string.settings_dev, R.drawable.ic_settings_general, -1),
    MI_TEST(14, R.string.settings_test, R.drawable.ic_settings_general, -1),
    MI_LOGIN(15, R.string.settings_login, R.drawable.ic_settings_login, -1),
    MI_UPDATE(16, R.string.settings_update, R.drawable.ic_settings_general, -1),
    MI_FACEBOOK(17, R.string.settings_facebook, R.drawable.ic_settings_facebook, -1),
    MI_INTRO(18, R.string.settings_intro, R.drawable.ic_settings_intro, -1),
    MI_INFO(19, R.string.info, R.drawable.ic_settings_info, -1),
    MI_SUPPORT(20, R.string.settings_support, R.drawable.ic_settings_general, -1);

    companion object {

        /**
         * Read only by the MI_MAP_LOAD rule in skip; while false, that rule hides the entry
         * whenever map mode is not selectable.
         */
        private var mActiveProductHasDataset = false

        /**
         * Linear scan over all entries; an id no entry has, such as 5, gives null.
         */
        fun getById(id: Int): MenuItems? {
            for (items in values()) {
                if (items.id == id) {
                    return items
                }
            }
            return null
        }

        fun getItems(settingsManager: AppSettingsManager, adminModeController: AdminModeController): List<IwMenuItem> {
            val list = ArrayList<IwMenuItem>()
            for (items in values()) {
                val appVersion = MaptripApplication.getAppVersion()
                if (skip(items, settingsManager, appVersion, adminModeController)) {
                    continue
                }
                list.add(IwMenuItem(items.id, items.text, items.icon, items.backgroundRes))
            }
            return list
        }

        /**
         * Returns true to hide m. Every rule can only return true and the end returns false, so an
         * entry shows only if no rule matches; rule order changes nothing.
         */
        private fun skip(m: MenuItems, settingsManager: AppSettingsManager, appVersion: AppVersion, adminController: AdminModeController): Boolean {
            // Routing is hidden only outside admin mode and only when the admin hide list holds
            // the complete routing setting.
            if (!adminController.isAdminModeActive && settingsManager.getAdminModeSettingsHide().contains(SettingsEnum.SI_ROUTING_COMPLETE)) {
                if (m == MI_ROUTING) {
                    return true
                }
            }

            if (!settingsManager.isInAppBilling && m == MI_INAPP) {
                return true
            }

            // Login matches here unconditionally, so it never appears.
            if (m == MI_LOGIN) {
                return true
            }

            // Facebook and intro entries appear only in the MAPTRIP_STORE version.
            if (m == MI_FACEBOOK && appVersion != AppVersion.MAPTRIP_STORE) {
                return true
            }

            if (m == MI_INTRO && appVersion != AppVersion.MAPTRIP_STORE) {
                return true
            }

            // Map loading must pass this rule and the next. For example, MAPTRIP in admin mode
            // with map mode selectable keeps it; MAPTRIP outside admin mode drops it.
            if (appVersion == AppVersion.MAPTRIP && !adminController.isAdminModeActive && m == MI_MAP_LOAD) {
                return true
            }

            if (!settingsManager.isMapModeSelectable && !mActiveProductHasDataset && m == MI_MAP_LOAD) {
                return true
            }

            // Map update is offered only when a new data version is known.
            if (settingsManager.getNewDataVersion() == null && m == MI_MAP_UPDATE) {
                return true
            }

            // Licensing shows only in MAPTRIP_IDRIVE, and that version hides the warning entry
            // instead.
            if (m == MI_LICENSE && appVersion != AppVersion.MAPTRIP_IDRIVE) {
                return true
            }

            if (m == MI_WARNING && appVersion == AppVersion.MAPTRIP_IDRIVE) {
                return true
            }

            // One flag gates the dev, test and update entries together.
            if (!settingsManager.isDevOptionsEnabled) {
                if (m == MI_DEV) {
                    return true
                }
                if (m == MI_TEST) {
                    return true
                }
                if (m == MI_UPDATE) {
                    return true
                }
            }

            if (!settingsManager.isSupportOptionsEnabled && m == MI_SUPPORT) {
                return true
            }

            // In routing-only mode, general, map and warning are hidden; routing itself can still
            // be hidden by the first rule.
            if (settingsManager.showRoutingSettingOnly()) {
                when (m) {
                    MenuItems.MI_GENERAL,
                    MenuItems.MI_MAP,
                    MenuItems.MI_WARNING -> return true
                    else -> {}
                }
            }

            // Feedback shows only in the VNAVI version.
            if (m == MI_FEEDBACK && appVersion != AppVersion.VNAVI) {
                return true
            }

            return false
        }
    }
}
