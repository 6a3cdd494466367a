package de.velravik.maptrip.trafficfragment.adapter

import android.content.Context
import android.view.View

import com.mikepenz.fastadapter.items.AbstractItem

import de.velravik.android.api.Traffic
import de.velravik.gui.GUIHelper
import de.velravik.maptrip.R

class TrafficRecyclerItem(val trafficItem: Traffic, val isMeter: Boolean, val isOnRoute: Boolean, val context: Context, val isWidgetMode: Boolean, val scaleVal: Float) : AbstractItem<TrafficRecyclerItem, TrafficRecyclerViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.traffic_item_view
    } //this method gives us the Layout Resource File for this item

    override fun getType(): Int {
        return 0
    } //this method gives us the item type id of the layout

    override fun getViewHolder(v: View): TrafficRecyclerViewHolder { //this method gives us the viewHolder
        // Runs only when a holder is created, so scaling applies once per inflated view, not again
        // when a recycled holder is rebound.
        processView(v)
        return TrafficRecyclerViewHolder(v)
    }

    fun processView(view: View) {
        if (isWidgetMode) {
            // A scale of exactly 1f uses the overload without a scale argument; any other value is
            // passed explicitly.
            if (scaleVal != 1f) {
                GUIHelper.switchViewRecursiveViewScale(view, scaleVal)
            } else {
                GUIHelper.switchViewRecursiveViewScale(view)
            }
        }
    }


}
