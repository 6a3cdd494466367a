/*
 * Caches the child views of one traffic list row and fills them from plain values passed in by the
 * caller. The constructor looks up each view once by id. Callers then use setPoiIcon, setValues
 * and setLengthAndDistance to write the symbol icon, the road badge, the direction and place
 * texts, and the length and distance. No method reads a model or another method's output, so they
 * can be called in any order.
 */
package de.velravik.maptrip.trafficfragment.adapter.poi.viewholder

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import de.velravik.android.api.IwMapView
import de.velravik.maptrip.R
import de.velravik.maptrip.enums.TrafficSymbol
import de.velravik.util.Util

open class TrafficPoiViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    var roadIcon: ImageView? = null
    private val roadNumbers:View
    var roadNumber: TextView
    var textLength: TextView
    var textDistance: TextView
    var roadName: TextView
    var text: TextView
    var icon: ImageView
    var lengthIcon: ImageView
    var map:IwMapView
    var speedlimitBox: View? = null
    var speedlimitValue: TextView? = null
    var directionFrom: TextView? = null
    var directionTo: TextView
    var arrowDirection: View
    var arrowStartEnd: View
    var startEnd: View
    var start: TextView
    var end: TextView
    var buttonBypass:Button
    var buttonStopBypass:Button

    init {
        // Each lookup is typed by the declared property type; the map view id comes from a
        // different R class than the other ids.
        roadNumbers = itemView.findViewById(R.id.view_road_numbers)
        roadNumber = itemView.findViewById(R.id.view_road_number)
        textLength = itemView.findViewById(R.id.view_text_length)
        textDistance = itemView.findViewById(R.id.view_text_distance)
        roadName = itemView.findViewById(R.id.view_road_name)
        text = itemView.findViewById(R.id.view_text)
        icon = itemView.findViewById(R.id.view_image)
        lengthIcon = itemView.findViewById(R.id.view_image_length)
        map = itemView.findViewById(de.mapandroute.android.vnavi.R.id.map)
        speedlimitBox = itemView.findViewById(R.id.speedlimit_box)
        speedlimitValue = itemView.findViewById(R.id.speedlimit_value)
        directionFrom = itemView.findViewById(R.id.view_direction_from)
        directionTo = itemView.findViewById(R.id.view_direction_to)
        arrowDirection = itemView.findViewById(R.id.view_arrow_direction)
        arrowStartEnd = itemView.findViewById(R.id.view_arrow_start_end)
        startEnd = itemView.findViewById(R.id.view_start_end)
        start = itemView.findViewById(R.id.view_start)
        end = itemView.findViewById(R.id.view_end)
        buttonBypass = itemView.findViewById(R.id.btn_bypass_trafficpoi)
        buttonStopBypass = itemView.findViewById(R.id.btn_nobypass_trafficpoi)
    }

    fun setPoiIcon(trafficSymbol: TrafficSymbol) {
        // Symbols not listed here leave the icon unchanged, so a recycled row keeps the drawable
        // from its previous binding.
        when (trafficSymbol) {
            TrafficSymbol.ACCIDENT -> icon.setImageResource(R.drawable.ic_traffic_unfall)
            TrafficSymbol.CLOSED -> icon.setImageResource(R.drawable.ic_traffic_sperrung)
            TrafficSymbol.ROADWORK -> icon.setImageResource(R.drawable.ic_traffic_baustelle)
            TrafficSymbol.OTHER -> icon.setImageResource(R.drawable.ic_traffic_other)
            TrafficSymbol.TRAFFICJAM -> icon.setImageResource(R.drawable.ic_traffic_stau)
            else -> {
            }
        }

    }

    fun setValues(roadNumber: String, directionTo: String, city: String, streetName: String) {

        // An empty road number hides the whole badge. Otherwise the first letter picks the style:
        // "A3" gets the highway shape with white text, while "B9", "L12" and "K5" get the
        // interurban shape with black text.
        if (roadNumber.isEmpty()) {

            roadNumbers.visibility = View.GONE
        } else {

            roadNumbers.visibility = View.VISIBLE

            val roadNumbers = this.roadNumbers
            val roadNumberView = this.roadNumber

            if (roadNumber.startsWith("A")) {
                roadNumbers.setBackgroundResource(R.drawable.shape_traffic_highway)
                roadNumberView.setTextColor(Color.WHITE)
            } else if (roadNumber.startsWith("B")) {
                roadNumbers.setBackgroundResource(R.drawable.shape_traffic_interurban)
                roadNumberView.setTextColor(Color.BLACK)
            } else if (roadNumber.startsWith("L") || roadNumber.startsWith("K")) {
                roadNumbers.setBackgroundResource(R.drawable.shape_traffic_interurban)
                roadNumberView.setTextColor(Color.BLACK)
            } else {
                // Unknown prefixes clear the background with resource id 0 and keep black text.
                roadNumbers.setBackgroundResource(0)
                roadNumberView.setTextColor(Color.BLACK)
            }
            // substring(0) keeps the full number, prefix included.
            this.roadNumber.text = roadNumber.substring(0)
        }
        this.directionTo.text = directionTo
        // The direction arrow shows only when there is direction text.
        arrowDirection.visibility = if (directionTo.isEmpty()) View.GONE else View.VISIBLE

        // The start text is the city plus ", street" when a street is given. For example, "Bonn"
        // and "Hauptstr." give "Bonn, Hauptstr.", and an empty city with that street gives ",
        // Hauptstr.".
        var startString = city
        if (streetName.isNotEmpty()) {
            startString += ", " + streetName

        }
        startEnd.visibility = View.VISIBLE
        // An empty start string leaves the old text in place, but startEnd is hidden further down
        // in that case.
        if (startString.isNotEmpty()) {
            this.start.text = startString
        }
        // the end text is always empty, so the start/end arrow stays hidden
        var endString = ""
        if (endString.isNotEmpty() && startString != "") {
            end.text = endString
            arrowStartEnd.visibility = View.VISIBLE
        } else {
            arrowStartEnd.visibility = View.GONE
        }
        // The start/end block is hidden only when both texts are empty.
        if (startString.isEmpty() && endString.isEmpty()) {
            startEnd.visibility = View.GONE
        }
    }

    fun setLengthAndDistance(desc: String, foundLength: Int, distance: Double) {

        text.visibility = View.VISIBLE
        text.text = desc
        // foundLength / 100 is integer division, so the length is cut down to whole hundreds
        // before rounding. For example, 1299 gives 12 and then 1200, and anything below 100 gives
        // 0.
        val len = Math.round((foundLength / 100).toFloat()) * 100
        if (len >= 100) {
            this.textLength.text = Util.formatLength(len)
            this.lengthIcon.visibility = View.VISIBLE
        } else {
            this.textLength.text = ""
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            this.lengthIcon.visibility = View.INVISIBLE
        }
        // A distance of exactly 0.0 shows empty text instead of a formatted zero.
        if (distance != 0.0) {
            textDistance.text = Util.formatLength(distance)
        } else {
            textDistance.text = ""
        }
    }
}
