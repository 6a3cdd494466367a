/*
 * Feeds follow-me route intervals into a RecyclerView. It owns a private copy of the data and
 * applies one background id and resource manager to every item view it creates. Each binding also
 * receives all registered click listeners.
 */
package de.velravik.maptrip.followmeinterval.adapter

import android.support.annotation.MainThread
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalItemView
import de.velravik.resource.ResourceManager

class FollowMeIntervalItemAdapter(
        private val resourceManager: ResourceManager
) : RecyclerView.Adapter<FollowMeIntervalViewHolder>() {
    private val list = mutableListOf<FollowMeRouteInterval>()
    private val itemClickListeners = mutableListOf<OnItemClickListener>()

    /**
     * Applied only in onCreateViewHolder, so holders that already exist keep their view's earlier
     * background; -1 is passed through unchanged.
     */
    var backgroundId = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: FollowMeIntervalViewHolder, position: Int) =
            holder.bind(list[position], itemClickListeners)

    fun addItemClickListener(listener: OnItemClickListener) {
        itemClickListeners.add(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowMeIntervalViewHolder {
        val view = FollowMeIntervalItemView(parent.context)
        // Background and resource manager must be set before the holder exists, because bind does
        // not receive them.
        view.setBackgroundId(backgroundId)
        view.setResourceManager(resourceManager)
        return FollowMeIntervalViewHolder(view)
    }

    override fun getItemCount() = list.size

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not affect it. It must run on the main thread because notifyDataSetChanged touches views.
     */
    @MainThread
    fun replaceData(followMeIntervals: List<FollowMeRouteInterval>) {
        list.clear()
        list.addAll(followMeIntervals)
        notifyDataSetChanged()
    }
}
