/*
 * Shows FollowMe events in a RecyclerView and labels each row with its button text, or with its
 * value when there is none. replaceData swaps the whole backing list and redraws it, and toggling
 * editMode also redraws every row to show or hide the edit icon box. A tap on a row is passed to
 * every registered listener in the order they were added.
 */
package de.velravik.maptrip.followmeevent.adapter

import android.content.Context
import android.support.annotation.MainThread
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.velravik.maptrip.R
import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.resource.ResourceManager

class FollowMeEventItemAdapter(val context: Context): RecyclerView.Adapter<FollowMeEventViewHolder>() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val list: ArrayList<FollowMeEvent> = ArrayList()
    private val itemClickListeners: ArrayList<OnFollowMeEventItemClickListener> = ArrayList()
    var backgroundId: Int = -1
    var editModeIconResId: Int = -1
    var editMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowMeEventViewHolder {
        val view = inflater.inflate(R.layout.followme_item_view, parent, false)
        return FollowMeEventViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: FollowMeEventViewHolder, position: Int) {
        val data = list[position]
        holder.title.text = if (data.buttonText != null) data.buttonText else data.value
        holder.title.visibility = TextView.VISIBLE

        // The background is changed only when the lookup returns something other than -1;
        // otherwise a recycled view keeps its earlier background.
        val iconBackgroundResId: Int = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position)
        if (iconBackgroundResId != -1) {
            holder.background.setBackgroundResource(iconBackgroundResId)
        }
        // Only positive resource ids are applied, so the default of -1 leaves the icon as it was
        // inflated or recycled.
        if (editModeIconResId > 0) {
            holder.editIcon.setImageResource(editModeIconResId)
        }
        holder.editImageBox.visibility = if (editMode) View.VISIBLE else View.GONE


        // The handler captures the event bound at this position, and each rebind replaces it, so a
        // recycled row never reports its old event.
        holder.item.setOnClickListener {
            for (listener in itemClickListeners) {
                listener.onFollowMeEventItemClick(data)
            }
        }
    }

    fun addItemClickListener(listener: OnFollowMeEventItemClickListener) {
        itemClickListeners.add(listener)
    }

    @MainThread
    fun replaceData(followMeEvents: List<FollowMeEvent>) {
        list.clear()
        list.addAll(followMeEvents)
        notifyDataSetChanged()
    }
}
