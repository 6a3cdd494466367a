/*
 * Describes one FastAdapter row of the settings start list. It carries an id, an image resource
 * and a string resource, with -1 meaning unset, and names the row layout and the holder that binds
 * it.
 */
package de.velravik.maptrip.settings.start.adapter

import android.view.View

import com.mikepenz.fastadapter.items.AbstractItem

import de.velravik.maptrip.R

class SettingsStartRecyclerItem(var itemId: Int = -1,
                                var menuImage: Int = -1,
                                var description: Int = -1) : AbstractItem<SettingsStartRecyclerItem, SettingsStartRecyclerViewHolder>() {

    /**
     * FastAdapter tells item kinds apart by this value, so every row of this class counts as one
     * kind.
     */
    override fun getType(): Int {
        return R.id.menu_item
    }

    override fun getLayoutRes(): Int {
        return R.layout.settings_item_view
    }

    override fun getViewHolder(v: View): SettingsStartRecyclerViewHolder {
        return SettingsStartRecyclerViewHolder(v)
    }
}
