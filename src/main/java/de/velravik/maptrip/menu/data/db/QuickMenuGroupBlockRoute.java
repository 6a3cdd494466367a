/*
 * Builds the menu for blocking a stretch of route ahead. Its items are fixed ranges from 20 to
 * 10000 meters, with an optional leading entry for removing an existing block. The constructor
 * fills the item list once, based on the config at construction time. No item is ever skipped, so
 * getItems returns the list as built.
 */
package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;

import de.velravik.maptrip.R;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;

public class QuickMenuGroupBlockRoute extends QuickMenuGroup {

    public QuickMenuGroupBlockRoute(@NonNull RuntimeConfig config,
                                    QuickMenuGroup parentGroup) {
        super(config, parentGroup);

        String smallUnit;
        String largeUnit;
        // Unit labels follow the config: imperial gives "y" and "mi", metric gives "m" and "km".
        // Only the label changes; item ids stay the same, so MI_BLOCK_RANGE_20M reads "20 y" under
        // imperial units.
        if (!config.isUnitSystemMeters()) {
            smallUnit = "y";
            largeUnit = "mi";
        } else {
            smallUnit = "m";
            largeUnit = "km";
        }

        // The remove entry is added first and only while a route is blocked, which shifts the
        // range items down by one. A blocked metric config yields 9 items, starting with the
        // remove entry, then "20 m" through "10 km".
        if (config.isBlockedRoute()) {
            itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_REMOVE_BLOCK_RANGE.getId(), R.string.menu_remove_block_range, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(0)));
        }
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_BLOCK_RANGE_20M.getId(), "20 " + smallUnit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(20)));
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_BLOCK_RANGE_50M.getId(), "50 " + smallUnit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(50)));
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_BLOCK_RANGE_100M.getId(), "100 " + smallUnit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(100)));
        // The label uses a decimal comma, so it reads "0,5 km" or "0,5 mi".
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_BLOCK_RANGE_500M.getId(), "0,5 " + largeUnit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(500)));
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_BLOCK_RANGE_1000M.getId(), "1 " + largeUnit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(1000)));
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_BLOCK_RANGE_2000M.getId(), "2 " + largeUnit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(2000)));
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_BLOCK_RANGE_5000M.getId(), "5 " + largeUnit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(5000)));
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_BLOCK_RANGE_10000M.getId(), "10 " + largeUnit, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(10000)));
    }

    @Override
    public QuickMenuEnum getMenuId() {
        return QuickMenuEnum.ROUTEBLOCK_MENU;
    }

    /**
     * rangeMeters does not affect the result. The circle layout gives selector_circle_3, and any
     * other layout gives -1, meaning no background drawable.
     */
    private int getBackgroundColorForItem(int rangeMeters) {
        if (getConfig().isUseCircleMenuLayout()) {
            return R.drawable.selector_circle_3;
        } else {
            // no background drawable
            return -1;
        }
    }

    @Override
    protected boolean skipItem(QuickMenuItem item) {
        return false;
    }

}
