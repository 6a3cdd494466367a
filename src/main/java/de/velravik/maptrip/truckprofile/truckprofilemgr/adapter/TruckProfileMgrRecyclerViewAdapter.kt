/*
 * Feeds a RecyclerView with truck profiles, showing each one's visible name, a selected or
 * unselected mark and, in delete or edit mode, an action icon. replaceData swaps the whole list,
 * and the mode and icon setters redraw the rows. Each row's holder is its own click listener and
 * gets a reference to the adapter's listener list on bind. As a result, every registered listener
 * hears clicks on any row.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.adapter

import android.content.Context
import android.support.annotation.MainThread
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import de.velravik.maptrip.R
import de.velravik.resource.ResourceManager
import de.velravik.settings.truckprofiles.TruckProfile

class TruckProfileMgrRecyclerViewAdapter(val context: Context) : RecyclerView.Adapter<TruckProfileViewHolder>() {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Icon ids start at -1; set them before enabling their mode, since binding passes them
     * straight to setImageResource.
     */
    private var mDeleteIconResId = -1
    private var mEditIconResId = -1
    private var mDeleteModeEnabled: Boolean = false
    private var mEditModeEnabled: Boolean = false
    var backgroundId: Int = -1

    private val mOnTruckProfileClickListeners = ArrayList<OnTruckProfileClickListener>()

    private val mList = ArrayList<TruckProfile>()

    override fun getItemCount(): Int { return mList.size }

    override fun onBindViewHolder(holder: TruckProfileViewHolder, position: Int) {
        val truckProfile = mList[position]

        holder.tvName.text = truckProfile.getVisibleName(context)

        if (truckProfile.isSelected)
            holder.ivSelected.setImageResource(R.drawable.ic_selected)
        else
            holder.ivSelected.setImageResource(R.drawable.ic_unselected)

        // Hidden first because holders are recycled; with both modes on, the edit check runs last,
        // so the edit icon wins.
        holder.editContainer.visibility = View.GONE

        if (mDeleteModeEnabled) {
            holder.ivEdit.setImageResource(mDeleteIconResId)
            holder.editContainer.visibility = View.VISIBLE
        }

        if (mEditModeEnabled) {
            holder.ivEdit.setImageResource(mEditIconResId)
            holder.editContainer.visibility = View.VISIBLE
        }

        holder.bind(truckProfile, position, mOnTruckProfileClickListeners)

        // A result of -1 leaves the row background untouched.
        val resId = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position)
        if (resId != -1) {
            holder.itemView.findViewById<FrameLayout>(R.id.layout_item_text).setBackgroundResource(resId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TruckProfileViewHolder {
        val view = inflater.inflate(R.layout.truckprofile_mgr_item_view, parent, false)
        val holder = TruckProfileViewHolder(view)
        // The holder forwards clicks to the listeners it receives in onBindViewHolder.
        view.setOnClickListener(holder)
        return holder
    }

    fun setDeleteModeIconResId(resId: Int) {
        mDeleteIconResId = resId
        // Rows show this icon only in delete mode, so the redraw is skipped otherwise.
        if (mDeleteModeEnabled) notifyDataSetChanged()
    }

    fun setEditModeIconResId(resId: Int) {
        mEditIconResId = resId
        if (mEditModeEnabled) notifyDataSetChanged()
    }

    fun setDeleteModeEnabled(deleteModeEnabled: Boolean) {
        mDeleteModeEnabled = deleteModeEnabled
        notifyDataSetChanged()
    }

    fun setEditModeEnabled(editModeEnabled: Boolean) {
        mEditModeEnabled = editModeEnabled
        notifyDataSetChanged()
    }

    @MainThread
    fun replaceData(truckProfiles: List<TruckProfile>) {
        mList.clear()
        mList.addAll(truckProfiles)
        notifyDataSetChanged()
    }

    /**
     * Listeners are never removed here and duplicates are kept; the result is ArrayList.add's,
     * which is always true.
     */
    fun addTruckProfileClickListener(onTruckProfileClickListener: OnTruckProfileClickListener): Boolean {
        return mOnTruckProfileClickListeners.add(onTruckProfileClickListener)
    }
}
