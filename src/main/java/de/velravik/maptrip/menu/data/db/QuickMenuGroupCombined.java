package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;

import java.util.List;

public class QuickMenuGroupCombined extends QuickMenuGroup {

    private List<QuickMenuGroup> menugroups;

    public QuickMenuGroupCombined(@NonNull RuntimeConfig config, List<QuickMenuGroup> menugroups) {
        // Starts without a parent; its content comes only from the child groups.
        super(config, null);

        this.menugroups = menugroups;
    }

    @Override
    public QuickMenuEnum getMenuId() {
        return QuickMenuEnum.COMBINED_MENU;
    }

    /**
     * Update goes through all groups, calls their update methods and then
     * adds all their items to its own list
     */
    @Override
    public void update() {
        super.update();

        // Cleared first so repeated updates do not duplicate items. The added items are the
        // children's own objects, so skipItem can find their group.
        itemList.clear();
        for (QuickMenuGroup group : menugroups) {
            group.update();
            for (QuickMenuItem item : group.itemList) {
                itemList.add(item);
            }
        }
    }

    @Override
    protected boolean skipItem(QuickMenuItem item) {

        // Get the group this item belongs to and check, if it should be skipped for it
        for (QuickMenuGroup group : menugroups) {
            if (group.itemList.contains(item)) {
                // The first child whose list contains the item decides, using the equals of
                // QuickMenuItem.
                return group.skipItem(item);
            }
        }

        // An item found in no child group is hidden.
        return true;
    }
}
