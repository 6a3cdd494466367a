/*
 * Holds the views of one truck profile row and the profile bound to it. On a click it passes that
 * profile to each listener the adapter handed over in bind.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.velravik.maptrip.R
import de.velravik.settings.truckprofiles.TruckProfile

class TruckProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    var truckProfile: TruckProfile? = null
    var itemPosition: Int = -1

    /**
     * This is the same list instance as the adapter's, so listeners added after binding are
     * notified too.
     */
    var mOnTruckProfileClickListeners: ArrayList<OnTruckProfileClickListener>? = null

    var editContainer: View = itemView.findViewById(R.id.edit_image_layout)
    var ivEdit: ImageView = itemView.findViewById(R.id.iv_edit)
    var ivSelected: ImageView = itemView.findViewById(R.id.selected_image)
    var tvName: TextView = itemView.findViewById(R.id.tv_name)

    fun bind(truckProfile: TruckProfile, position: Int, mOnTruckProfileClickListeners: ArrayList<OnTruckProfileClickListener>) {
        this.truckProfile = truckProfile
        this.itemPosition = position
        this.mOnTruckProfileClickListeners = mOnTruckProfileClickListeners
    }

    override fun onClick(v: View?) {
        val listener = mOnTruckProfileClickListeners

        // Before the first bind both fields are null and a click does nothing; listeners run in
        // registration order.
        if (listener != null && truckProfile != null) {
            for (l in listener) {
                l.onTruckProfileClick(truckProfile!!)
            }
        }
    }
}
