/*
 * Looks up the five views of one followme_item_view row once, when the holder is created, so
 * FollowMeEventItemAdapter can set text, icon, background, visibility and click handling without
 * repeated lookups.
 */
package de.velravik.maptrip.followmeevent.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.velravik.maptrip.R

class FollowMeEventViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){
    var item: LinearLayout = itemView.findViewById(R.id.list_item_view)
    var title: TextView = itemView.findViewById(R.id.view_title)
    var editIcon: ImageView = itemView.findViewById(R.id.edit_image)
    var editImageBox: LinearLayout = itemView.findViewById(R.id.edit_image_box)
    var background: LinearLayout = itemView.findViewById(R.id.list_item_text)
}
