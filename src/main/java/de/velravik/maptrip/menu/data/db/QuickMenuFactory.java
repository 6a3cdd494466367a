/*
 * Turns a group id from QuickMenuGroupConsts into a concrete QuickMenuGroup. Some groups are
 * created with a freshly built parent group, which serves as the menu to return to. The combined
 * group wraps new navigation and main groups. Every result has update() called before it is
 * returned, and any id outside 1 to 8 causes an exception.
 */
package de.velravik.maptrip.menu.data.db;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;

import java.util.ArrayList;
import java.util.List;

public class QuickMenuFactory {

    @NonNull
    public QuickMenuGroup build(@IntRange(from = 0) final int menuId,
                                @NonNull RuntimeConfig config,
                                AdminModeController adminModeController) {
        // Fails fast on a null config before any group constructor runs.
        Preconditions.checkNotNull(config, "Config cannot be null");

        QuickMenuGroup menugroup;
        switch (menuId) {
        case QuickMenuGroupConsts.MAIN_MENU:
            menugroup = new QuickMenuGroupMain(config, adminModeController);
            break;
        case QuickMenuGroupConsts.MORE_MENU:
            menugroup = new QuickMenuGroupMore(config, adminModeController);
            break;
        case QuickMenuGroupConsts.NAVIGATION_MENU:
            menugroup = new QuickMenuGroupNavigation(config, adminModeController);
            break;
        case QuickMenuGroupConsts.ROUTEBLOCK_MENU:
            // The parent is a new navigation group built only for this purpose; it is not one the
            // caller already holds.
            menugroup = new QuickMenuGroupBlockRoute(config,
                    new QuickMenuGroupNavigation(config, adminModeController));
            break;
        case QuickMenuGroupConsts.TOUR_MENU:
            menugroup = new QuickMenuGroupTour(config,
                    new QuickMenuGroupMain(config, adminModeController));
            break;
        case QuickMenuGroupConsts.GLYMPSE_MENU:
            menugroup = new QuickMenuGroupGlympse(config,
                    new QuickMenuGroupMain(config, adminModeController));
            break;
        case QuickMenuGroupConsts.COMBINED_MENU:
            // Order matters: QuickMenuGroupCombined.update copies items group by group, so
            // navigation items come before main-menu items.
            List<QuickMenuGroup> groups = new ArrayList<>();
            groups.add(new QuickMenuGroupNavigation(config, adminModeController));
            groups.add(new QuickMenuGroupMain(config, adminModeController));
            menugroup = new QuickMenuGroupCombined(config, groups);
            break;
        case QuickMenuGroupConsts.SEARCH_MENU:
            menugroup = new QuickMenuGroupSearch(config, adminModeController);
            break;
        // Any other id, such as 0 or 9 (both allowed by @IntRange), leaves menugroup null. That
        // triggers the exception below with a message like "...menuType 9".
        default:
            menugroup = null;
            break;
        }
        if (menugroup == null) {
            throw new RuntimeException("Could not create a menu for the given menuType " + menuId);
        }

        // update() refreshes the shared config. For the combined group it also fills its item list
        // from the child groups, which would otherwise stay empty.
        menugroup.update();

        return menugroup;
    }
}
