/*
 * Builds the Glympse submenu, which has a single send item and the main menu as its parent. No
 * item is skipped.
 */
package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;

import de.velravik.maptrip.R;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;

public class QuickMenuGroupGlympse extends QuickMenuGroup {

    public QuickMenuGroupGlympse(@NonNull RuntimeConfig config,
                                 QuickMenuGroup parentGroup) {
        super(config, parentGroup);

        // The item's background is chosen once at construction, from the current layout setting.
        itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_GLYMPSE_SEND.getId(), R.string.glympse_send,
                R.drawable.ic_menu_glympse, getBackgroundColorForItem(QuickMenuEnum.MI_GLYMPSE_SEND)));
    }

    @Override
    public QuickMenuEnum getMenuId() {
        return QuickMenuEnum.GLYMPSE_MENU;
    }

    /**
     * The item argument is unused. The circle layout gives selector_circle_2, and any other layout
     * gives -1 for no background.
     */
    private int getBackgroundColorForItem(QuickMenuEnum item) {
        if (getConfig().isUseCircleMenuLayout()) {
            return R.drawable.selector_circle_2;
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
