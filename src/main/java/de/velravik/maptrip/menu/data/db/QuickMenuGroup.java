package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Abstract Class for all QuickMenu Groups (MainMenu, Navigation Menu,...) */
public abstract class QuickMenuGroup {

    /**
     * Replaced by setConfig. Items that subclass constructors built keep the values read from the
     * earlier config.
     */
    @NonNull
    private RuntimeConfig mConfig;

    @Nullable private QuickMenuGroup parentGroup;

    /**
     * Filled by subclass constructors, or by update() in QuickMenuGroupCombined, which reads the
     * child lists directly.
     */
    protected List<QuickMenuItem> itemList;

    /**
     * Basic constructor for menu groups.
     *
     * @param config      A reference to the config
     * @param parentGroup If this item is the children of another QuickMenuGroup, this parameter holds the reference to its parent.
     */
    public QuickMenuGroup(@NonNull RuntimeConfig config, @Nullable QuickMenuGroup parentGroup) {

        Preconditions.checkNotNull(config);

        mConfig = config;
        this.parentGroup = parentGroup;
        itemList = new ArrayList<>();
    }

    /**
     * Sets the reference to take for a followup click, if any.
     *
     * @param parentGroup parentgroup to be set
     */
    public void setParentGroup(@Nullable QuickMenuGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    /**
     * @return The Maptrip runtime config used for the QuickMenu
     */
    @NonNull
    public RuntimeConfig getConfig() {
        return mConfig;
    }

    /**
     * Sets the maptrip config used. Do this on changes of the configuration!
     *
     * @param config The reference to the new config object
     */
    public void setConfig(@NonNull RuntimeConfig config) {
        Preconditions.checkNotNull(config);
        mConfig = config;
    }

    /**
     * @return An Enum of the MenuGroup
     */
    public abstract QuickMenuEnum getMenuId();

    /**
     * Acquire an item from the menu, if it is (still) available.
     *
     * @param enumItemId An enumerated id, uniquely identifying the item
     * @return The QuickMenuItem for use
     */
    public QuickMenuItem getItem(int enumItemId) {
        // Scans the whole list, including items that skipItem would hide. The first match wins,
        // and null is returned when there is none.
        for (QuickMenuItem item : itemList) {
            if (item.getItemId() == enumItemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return A list of available items.
     */
    public List<IwMenuItem> getItems() {
        // A new list is built on every call, so callers may change it without touching itemList.
        // Skipped items are left out.
        List<IwMenuItem> items = new ArrayList<>();

        for (QuickMenuItem item : itemList) {
            if (!skipItem(item)) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * @param item Reference to an item to check
     * @return Should this item be skipped for this menu
     */
    protected abstract boolean skipItem(QuickMenuItem item);

    /**
     * @return The parent object that opened this menu, if any.
     */
    public QuickMenuGroup getParent() {
        return parentGroup;
    }

    /**
     * Call this to update occasionally changing properties
     */
    public void update() {
        // Subclasses that override this must call super so the config is refreshed.
        mConfig.update();
    }
}
