/*
 * Shows a traffic waypoint in the shared traffic row. bindView takes the model's waypoint and
 * passes it to initWaypointView with the unit flag, current position and background resource.
 * initWaypointView reads the waypoint's user attributes and builds the event text, adding a delay
 * line when there is one. When no route distance is stored, it falls back to a straight WGS84
 * distance. It then converts units and fills the holder.
 */
package de.velravik.maptrip.trafficfragment.adapter.poi.item

import android.view.View

import de.velravik.android.api.Position
import de.velravik.android.api.Projection
import de.velravik.android.api.Traffic
import de.velravik.android.api.Waypoint
import de.velravik.config.BuildConfig
import de.velravik.maptrip.R
import de.velravik.maptrip.apihelper.PositionHelper
import de.velravik.maptrip.apihelper.TrafficHelper
import de.velravik.maptrip.apihelper.UserAttributeHelper
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficWaypointPoiModel
import de.velravik.maptrip.trafficfragment.adapter.poi.viewholder.TrafficPoiViewHolder

import timber.log.Timber

/**
 * This class takes the model and assigns data to UI elements.
 */
class ModelTrafficWaypointItem(tModel: TrafficWaypointPoiModel) : ModelTrafficItem(tModel)
{
    /**
     * Typed copy of the constructor model, so bindView can read waypoint, wgsPosition and
     * backgroundResId without casting.
     */
    var tModel: TrafficWaypointPoiModel = tModel

    override fun getViewHolder(v: View): TrafficPoiViewHolder
    {
        processView(v)
        return TrafficPoiViewHolder(v)
    }

    override fun bindView(holder: TrafficPoiViewHolder, payloads: MutableList<Any>)
    {
        super.bindView(holder, payloads)
        // The model must carry a waypoint at bind time; a null waypoint throws here.
        val waypoint = tModel.waypoint!!
        initWaypointView(holder, waypoint, tModel.position, tModel.isMeter, tModel.wgsPosition, tModel.backgroundResId)
    }

    /**
     * @param wgsPosition current WGS84 position, used when the distance on the route is unknown
     */
    private fun initWaypointView(holder: TrafficPoiViewHolder, waypoint: Waypoint, position: Int, isMeter: Boolean,
                                 wgsPosition: Position?, backgroundResId: Int)
    {
        // reset background view
        if (backgroundResId != -1) {
            holder.itemView.setBackgroundResource(backgroundResId)
        } else {
            holder.itemView.setBackgroundResource(0)
        }
        var length = UserAttributeHelper.getInt(waypoint, "LENGTH")
        val eventCode = UserAttributeHelper.getInt(waypoint, "EVENT1")

        val eventDesc = Traffic.getEventDescriptionForEventCode(eventCode, -1, -1, -1, -1, length)
        // Same first-comma split as polygon rows; the optional delay line is added below this text
        // later.
        var eventDescription = eventDesc.replaceFirst(Regex(" ?, ?"),"\n")

        val roadNumber = UserAttributeHelper.getString(waypoint, "ROADNUM")
        val cityName = UserAttributeHelper.getString(waypoint, "CITY")
        val streetName = UserAttributeHelper.getString(waypoint, "STRNAME")
        val direction = UserAttributeHelper.getString(waypoint, "DIR")
        val delay = UserAttributeHelper.getInt(waypoint, "DELAY")

        if(BuildConfig.isDebug())
        {
            Timber.v("Item $position roadNumber $roadNumber city $cityName streetName $streetName directionTo $direction")
        }
        holder.map.visibility = View.GONE

        var delayString: String? = null
        // DELAY is divided by 60 with integer division, so 150 gives "2 min" followed by the delay
        // string. Zero or negative delays add no line.
        if (delay > 0) {
            delayString = String.format("%d min %s", delay / 60, holder.itemView.context.getString(R.string.delay))
        }

        holder.apply {
            roadName.text = cityName
            roadName.visibility = View.VISIBLE
            // Both bypass buttons are hidden here; because all rows share one view type, this also
            // resets them on recycled views.
            buttonBypass.visibility = View.GONE
            buttonStopBypass.visibility = View.GONE

            this.setValues(roadNumber,direction,cityName, streetName)
        }
        // concatenate delay and event description
        if (delayString != null) {
            eventDescription += "\n$delayString"
        }

        // A value of -1.0 marks a missing route distance. Only then, and only with a known current
        // position, is the straight-line distance to the waypoint's converted coordinates used
        // instead.
        var distanceToTrafficEvent = UserAttributeHelper.getDouble(waypoint, "DIST_FROM_CURR_POS_ON_ROUTE")
        if (distanceToTrafficEvent == -1.0 && wgsPosition != null) {
            val wgsCoords = Projection.internalCoordinatesToWGS84(waypoint.position)
            // A null conversion result or one at (0,0) is skipped, so the distance keeps -1.0.
            if (wgsCoords != null && (wgsCoords.xCoord != 0.0 || wgsCoords.yCoord != 0.0)) {
                distanceToTrafficEvent = PositionHelper.getWGS84Distance(wgsPosition, wgsCoords)
            }
        }
        // This runs after the fallback, so the 1.609 division scales the distance from either
        // source. A length of 3218 becomes 2000.
        if (!isMeter) {
            distanceToTrafficEvent /= 1.609
            length = (length / 1.609).toInt()
        }

        val trafficSymbol = TrafficHelper.getTrafficSymbol(waypoint)

        holder.setPoiIcon(trafficSymbol)
        holder.setLengthAndDistance(eventDescription, length, distanceToTrafficEvent)
    }
}
