/*
 * Shows a traffic polygon in the shared traffic row. bindView takes the model's polygon and passes
 * it to initPolygonView. That method reads the polygon's string attributes and builds the event
 * text. It converts length and distance when isMeter is false, then hands the results to the view
 * holder. getViewHolder applies the base class's widget scaling before it wraps the view.
 */
package de.velravik.maptrip.trafficfragment.adapter.poi.item

import android.graphics.Color
import android.view.View

import de.velravik.android.api.Mapviewer
import de.velravik.android.api.Polygon
import de.velravik.android.api.Traffic
import de.velravik.android.api.enums.DayNightMode
import de.velravik.config.BuildConfig
import de.velravik.maptrip.R
import de.velravik.maptrip.apihelper.TrafficHelper
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficPolygonPoiModel
import de.velravik.maptrip.trafficfragment.adapter.poi.viewholder.TrafficPoiViewHolder
import de.velravik.settings.AppSettingsManager

import timber.log.Timber

/**
 * This class takes the default TrafficItem and assigns Polygon specific data to UI elements.
 */
class ModelTrafficPolygonItem(tModel: TrafficPolygonPoiModel) : ModelTrafficItem(tModel)
{
    /**
     * Typed copy of the constructor model, so bindView can read polygon without casting
     * trafficModel.
     */
    var tModel: TrafficPolygonPoiModel = tModel

    override fun getViewHolder(v: View): TrafficPoiViewHolder
    {
        processView(v)
        return TrafficPoiViewHolder(v)
    }

    override fun bindView(holder: TrafficPoiViewHolder, payloads: MutableList<Any>)
    {
        super.bindView(holder, payloads)
        // The model must carry a polygon at bind time; a null polygon throws here.
        val polygon = tModel.polygon!!
        initPolygonView(holder, polygon, tModel.position, tModel.isMeter)
    }

    private fun initPolygonView(holder: TrafficPoiViewHolder, polygon: Polygon, position: Int, isMeter: Boolean)
    {
        // background color depends on day/night mode
        if (Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE) {
            holder.itemView.setBackgroundColor(Color.parseColor("#442323"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffeeee"))
        }
        var length = polygon.getAttributeAsInt("length")
        val eventCode = AppSettingsManager.atoi(polygon.getAttributeAsString("EVENT1"))
        val eventDesc = Traffic.getEventDescriptionForEventCode(eventCode, -1, -1, -1, -1, length)
        // Only the first comma, with at most one space on each side, becomes a line break: "Jam ,
        // 3 km" gives "Jam\n3 km". The bypassed string is appended with no separator.
        val eventDescription = eventDesc.replaceFirst(Regex(" ?, ?"), "\n") + holder.itemView.context.getString(R.string.trafficpoi_bypassed)


        val roadNumber = polygon.getAttributeAsString("ROADNUM")
        val cityName = polygon.getAttributeAsString("CITY")
        val streetName = polygon.getAttributeAsString("STRNAME")
        val direction = polygon.getAttributeAsString("DIR")

        if(BuildConfig.isDebug())
        {
            Timber.v("Item $position roadNumber $roadNumber city $cityName streetName $streetName directionTo $direction")
        }
        // The row's map view is always hidden for polygon rows.
        holder.map.visibility = View.GONE

        holder.apply {
            roadName.text = cityName
            roadName.visibility = View.VISIBLE
            this.setValues(roadNumber,direction,cityName, streetName)
        }

        // When isMeter is false, both values are divided by 1.609. A length of 3218 becomes 2000;
        // length is truncated to an Int.
        var distanceToTrafficEvent = polygon.getAttributeAsDouble("DIST_FROM_CURR_POS_ON_ROUTE").toDouble()
        if(!isMeter)
        {
            distanceToTrafficEvent /= 1.609
            length = (length / 1.609).toInt()
        }

        val trafficSymbol = TrafficHelper.getTrafficSymbol(polygon)

        holder.setPoiIcon(trafficSymbol)
        holder.setLengthAndDistance(eventDescription, length, distanceToTrafficEvent)
    }
}
