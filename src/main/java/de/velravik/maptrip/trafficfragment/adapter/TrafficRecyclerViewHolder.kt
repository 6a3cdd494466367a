/*
 * Fills one traffic list row from a TrafficRecyclerItem. It shows a road-number badge or the
 * street name, the directions, the cleaned start and end places, the event text with an optional
 * speed badge and delay, the rounded length, the distance from the current GPS position, and an
 * icon chosen by symbol and route status. Each bindView call first refreshes the GPS position and
 * stores its WGS84 form in wgsPosition, which the distance step reads later in the same call. Two
 * compiled patterns supply the road-number and speed lookups. Both bindView and unbindView hide
 * the map view.
 */
package de.velravik.maptrip.trafficfragment.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter

import de.velravik.android.api.IwMapView
import de.velravik.android.api.Position
import de.velravik.android.api.Projection
import de.velravik.android.api.Waypoint
import de.velravik.gui.iwImageView
import de.velravik.gui.iwLinearLayout
import de.velravik.maptrip.R
import de.velravik.maptrip.apihelper.PositionHelper
import de.velravik.maptrip.apihelper.TrafficHelper
import de.velravik.maptrip.enums.TrafficSymbol
import de.velravik.util.Util

import java.util.regex.Pattern

class TrafficRecyclerViewHolder(itemView: View) : FastAdapter.ViewHolder<TrafficRecyclerItem>(itemView) {

    var roadNumbers = itemView.findViewById<View>(R.id.view_road_numbers)
    var roadNumber = itemView.findViewById<TextView>(R.id.view_road_number)
    var textLength = itemView.findViewById<TextView>(R.id.view_text_length)
    var textDistance = itemView.findViewById<TextView>(R.id.view_text_distance)
    var roadName = itemView.findViewById<TextView>(R.id.view_road_name)
    var direction_from = itemView.findViewById<TextView>(R.id.view_direction_from)
    var direction_to = itemView.findViewById<TextView>(R.id.view_direction_to)
    var start = itemView.findViewById<TextView>(R.id.view_start)
    var end = itemView.findViewById<TextView>(R.id.view_end)
    var text = itemView.findViewById<TextView>(R.id.view_text)
    var icon = itemView.findViewById<ImageView>(R.id.view_image)
    var lengthIcon = itemView.findViewById<ImageView>(R.id.view_image_length)
    var map = itemView.findViewById<IwMapView>(de.mapandroute.android.vnavi.R.id.map)
    var speedlimitBox = itemView.findViewById<View>(R.id.speedlimit_box)
    var speedlimitValue = itemView.findViewById<TextView>(R.id.speedlimit_value)
    /**
     * Keeps its value between binds, because bindView only overwrites it when a GPS position
     * exists.
     */
    private var wgsPosition: Position? = null
    /**
     * Read when the holder is created and read again on every bind.
     */
    var gpsWptPos: Position? = Waypoint.createCurrentGPSPosWaypoint().position
    var resize = false
    /**
     * Matches A, B, L or K followed by digits anywhere in the name, so "A8 - B12" yields two
     * matches.
     */
    var patternRoadNumber = Pattern.compile("[ABLK]\\d+")
    /**
     * Needs a leading space and a trailing " km/h", so "at 80 km/h" matches but "80km/h" does not.
     */
    var patternSpeed = Pattern.compile(" [0-9]+ km/h")

    // find all road numbers and return as list of strings
    // e.g. "A8 - B12 - L4522" -> ("A8", "B12", "L4522")
    private fun getRoadNumbers(streetName: String): List<String> {
        val matcher = patternRoadNumber.matcher(streetName)
        val list = ArrayList<String>()
        while (matcher.find()) {
            list.add(matcher.group())
        }
        return list
    }

    // scan text for speed value
    // e.g. "slow traffic at 80 km/h" -> "80"
    private fun getSpeed(text: String): String? {
        val matcher = patternSpeed.matcher(text)
        // The result of find() is ignored. When nothing matched, group() throws
        // IllegalStateException, and the catch turns that into a null return.
        matcher.find()
        val speedText: String
        try {
            speedText = matcher.group()
        } catch (e: Exception) {
            return null
        }

        // " 80 km/h" splits into "", "80" and "km/h" because of the leading space, so index 1
        // holds the number.
        val parts = speedText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return parts[1]
    }

    override fun bindView(item: TrafficRecyclerItem, payloads: List<Any>?) {
        // The GPS position is re-read on every bind, so the distance reflects the position at bind
        // time.
        gpsWptPos = Waypoint.createCurrentGPSPosWaypoint().position
        if (gpsWptPos != null)
            wgsPosition = Projection.internalCoordinatesToWGS84(gpsWptPos)

        val itm = item.trafficItem
        val streetName = itm.streetName
        val numbers = getRoadNumbers(streetName)

        map.visibility = View.GONE

        if (numbers.isEmpty()) {
            roadName.text = streetName
            roadName.visibility = View.VISIBLE
            roadNumbers.visibility = View.GONE
        } else {
            roadName.visibility = View.GONE
            roadNumbers.visibility = View.VISIBLE
            // Every match writes to the same badge view, so the last number wins. For "A8 - B12"
            // the badge shows "B12" with the interurban background.
            for (s in numbers) {
                when {
                    s.startsWith("A") || s.startsWith("E") -> {
                        // Autobahn -> weißer Text
                        roadNumbers.setBackgroundResource(R.drawable.shape_traffic_highway)
                        roadNumber.setTextColor(Color.WHITE)
                    }
                    s.startsWith("B") -> {
                        // Bundesstraße => schwarzer Text
                        roadNumbers.setBackgroundResource(R.drawable.shape_traffic_interurban)
                        roadNumber.setTextColor(Color.BLACK)
                    }
                    s.startsWith("L") || s.startsWith("K") -> {
                        // Landstraße oder Kreisstraße => schwarzer Text
                        roadNumbers.setBackgroundResource(R.drawable.shape_traffic_interurban)
                        roadNumber.setTextColor(Color.BLACK)
                    }
                    else -> {
                        roadNumbers.setBackgroundResource(0)
                        roadNumber.setTextColor(Color.BLACK)
                    }
                }

                // Erwartet Element für die Buchstaben-Zahlen-Kombination
                roadNumber.text = s.substring(0)
            }
        }
        if (itm.directionFrom.length > 0) {
            direction_from.text = itm.directionFrom
        } else {
            direction_from.text = ""
        }
        // An empty destination also hides the direction arrow, so no arrow points at blank text.
        if (itm.directionTo.length > 0) {
            direction_to.text = itm.directionTo
            (itemView.findViewById<View>(R.id.view_arrow_direction) as iwImageView).visibility = View.VISIBLE
        } else {
            direction_to.text = ""
            (itemView.findViewById<View>(R.id.view_arrow_direction) as iwImageView).visibility = View.GONE
        }

        var start = itm.startLocation
        var end = itm.endLocation

        // Von und Nach bereinigen
        start = start!!.replace("\\([0-9\\/a-zA-Z]+\\)".toRegex(), "")
        end = end!!.replace("\\([0-9\\/a-zA-Z]+\\)".toRegex(), "")

        (itemView.findViewById<View>(R.id.view_start_end) as iwLinearLayout).visibility = View.VISIBLE
        // Von und Nach anzeigen
        var hasArrow = false
        // The end place is shown only when it differs from the start, so an identical pair
        // collapses to the start alone without an arrow.
        if (end.length > 0 && start != end) {
            this.end.text = end
            (itemView.findViewById<View>(R.id.view_arrow_start_end) as iwImageView).visibility = View.VISIBLE
            hasArrow = true
        } else {
            this.end.text = ""
            (itemView.findViewById<View>(R.id.view_arrow_start_end) as iwImageView).visibility = View.GONE
        }

        if (start.length > 0) {
            if (!hasArrow) {
                // Without an arrow, a space is appended to the start text. This runs before the
                // emptiness check below, but only when start is already non-empty, so it never
                // makes an empty start look filled.
                start += " "
            }
            this.start.text = start
        } else {
            this.start.text = ""
        }

        // Hides the whole start/end row when neither place remains after cleaning.
        if (start.length == 0 && end.length == 0) {
            (itemView.findViewById<View>(R.id.view_start_end) as iwLinearLayout).visibility = View.GONE
        }

        var text = itm.eventDescription
        // Only the first comma, along with one optional space on each side, becomes a line break.
        // For example, "Stau, Unfall, Bergung" becomes "Stau\nUnfall, Bergung".
        text = Regex(" ?, ?").replaceFirst(text!!, "\n")

        val rawLength = itm.length
        val dest = itm.endPosition
        var distance = 0.0
        // No WGS84 position means no destination conversion, which leaves distance at 0.0 and
        // blanks the distance text later.
        val destWGS = if (wgsPosition != null) Projection.internalCoordinatesToWGS84(dest) else null

        // A destination at exactly 0,0 in WGS84 is treated as unset.
        if (wgsPosition != null && destWGS != null && (destWGS.xCoord != 0.0 || destWGS.yCoord != 0.0))
            distance = PositionHelper.getWGS84Distance(wgsPosition!!, destWGS)
        var length = rawLength.toDouble()
        // For non-metric items, both length and distance are divided by 1.609 before formatting.
        if(item.isMeter == false) {
            length /= 1.609
            distance /= 1.609
        }

        val symbol = TrafficHelper.getTrafficSymbol(itm)
        // On-route items use one set of icons and other items use the "_g" variants. A null symbol
        // or an unlisted one leaves the icon as it was.
        if (item.isOnRoute) {
            if (symbol != null) {
                when (symbol) {
                    TrafficSymbol.ACCIDENT -> icon.setImageResource(R.drawable.ic_traffic_unfall)
                    TrafficSymbol.OTHER, TrafficSymbol.TRAFFICJAM -> icon.setImageResource(R.drawable.ic_traffic_stau)
                    TrafficSymbol.CLOSED -> icon.setImageResource(R.drawable.ic_traffic_sperrung)
                    TrafficSymbol.ROADWORK -> icon.setImageResource(R.drawable.ic_traffic_baustelle)
                    else -> {}
                }
            }
        } else {
            if (symbol != null) {
                when (symbol) {
                    TrafficSymbol.ACCIDENT -> icon.setImageResource(R.drawable.ic_traffic_unfall_g)
                    TrafficSymbol.OTHER, TrafficSymbol.TRAFFICJAM -> icon.setImageResource(R.drawable.ic_traffic_stau_g)
                    TrafficSymbol.CLOSED -> icon.setImageResource(R.drawable.ic_traffic_sperrung_g)
                    TrafficSymbol.ROADWORK -> icon.setImageResource(R.drawable.ic_traffic_baustelle_g)
                    else -> {}
                }
            }
        }

        var s: String? = null
        if (itm.delay > 0) {
            // The delay is divided by 60 with integer division, so 150 gives "2 min" followed by
            // the delay string.
            s = String.format("%d min %s", itm.delay / 60, item.context.getString(R.string.delay))
        }

        val speedText = getSpeed(text)
        // When a speed is found, the badge replaces the event text. The text view reappears only
        // to show the delay line.
        if (speedText != null && speedlimitBox != null) {
            this.text.visibility = View.GONE
            speedlimitBox!!.visibility = View.VISIBLE
            speedlimitValue.text = speedText
            if (s != null) {
                this.text.text = s
                this.text.visibility = View.VISIBLE
            }
        } else {
            this.text.visibility = View.VISIBLE
            if (speedlimitBox != null)
                speedlimitBox!!.visibility = View.GONE
            if (s != null)
                // Without a speed badge, the delay is appended as an extra line under the event
                // text.
                text += "\n" + s

            this.text.text = text
        }

        // Rounds the length to the nearest 100. For example, 149 becomes 100 and is shown, while
        // 49 rounds to 0 and is hidden. INVISIBLE keeps the icon's space in the layout.
        if (Math.round(length / 100.0) * 100 >= 100) {
            textLength.text = Util.formatLength(Math.round(length / 100.0) * 100.0)
            lengthIcon.visibility = View.VISIBLE
        } else {
            textLength.text = ""
            lengthIcon.visibility = View.INVISIBLE
        }

        // A distance of 0.0 covers a missing GPS position, an unset destination, or an actual zero
        // distance. All of these show no text.
        if (distance != 0.0)
            textDistance.text = Util.formatLength(distance)
        else
            textDistance.text = ""

        if (!resize) {
            resize = true
        }
    }

    override fun unbindView(item: TrafficRecyclerItem?) {

        // The map is hidden here as well as at the start of bindView, so a recycled row never
        // carries a visible map into its next item.
        map.visibility = View.GONE
    }
}
