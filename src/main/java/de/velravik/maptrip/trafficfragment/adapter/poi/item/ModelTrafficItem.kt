/*
 * Base for traffic list rows: it wraps a TrafficPoiModel and sets one view type and the
 * traffic_item_view layout. It also offers processView, which subclasses call on the new view in
 * getViewHolder.
 */
package de.velravik.maptrip.trafficfragment.adapter.poi.item

import android.view.View

import com.mikepenz.fastadapter.items.ModelAbstractItem

import de.velravik.gui.GUIHelper
import de.velravik.maptrip.R
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficPoiModel
import de.velravik.maptrip.trafficfragment.adapter.poi.viewholder.TrafficPoiViewHolder

abstract class ModelTrafficItem(val trafficModel: TrafficPoiModel) : ModelAbstractItem<TrafficPoiModel,ModelTrafficItem,TrafficPoiViewHolder>(trafficModel)
{
    /**
     * Every item returns type 0, so rows of all subclasses share one view type, and a recycled
     * view may be rebound by a different subclass.
     */
    override fun getType() = 0

    override fun getLayoutRes() = R.layout.traffic_item_view

    /**
     * Only models in widget mode rescale the view; a scaleVal of exactly 1f uses the overload that
     * takes no scale.
     */
    fun processView(view: View)
    {
        if (trafficModel.isWidgetMode)
        {
            if(trafficModel.scaleVal != 1f)
                GUIHelper.switchViewRecursiveViewScale(view, trafficModel.scaleVal)
            else
                GUIHelper.switchViewRecursiveViewScale(view)
        }
    }
}
