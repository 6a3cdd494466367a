/*
 * Binds a settings start row to its image and text views. Both views are looked up once, when the
 * holder is built. Binding fills them from the item, and unbinding clears both so a reused row
 * shows nothing from its previous item.
 */
package de.velravik.maptrip.settings.start.adapter

import android.view.View

import com.mikepenz.fastadapter.FastAdapter

import de.velravik.gui.FontTextView
import de.velravik.gui.iwImageView
import de.velravik.maptrip.R

class SettingsStartRecyclerViewHolder(itemView: View) : FastAdapter.ViewHolder<SettingsStartRecyclerItem>(itemView) {
    var menuImage: iwImageView = itemView.findViewById(R.id.menu_image)
    var menuText: FontTextView = itemView.findViewById(R.id.menu_text)

    override fun unbindView(item: SettingsStartRecyclerItem?) {
        menuImage.resetImageResourceIds()
        menuText.text = ""
    }

    override fun bindView(item: SettingsStartRecyclerItem, payloads: List<Any>?) {
        menuImage.setImageResource(item.menuImage)
        // description is a string resource id, so this overload loads the text from resources.
        menuText.setText(item.description)
    }

}
