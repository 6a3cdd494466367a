/*
 * Renders one row of the follow-me interval list: an icon for the interval type, the interval
 * length, and the start waypoint's city and street, over a background chosen by list position. The
 * row inflates its layout into itself once, at construction. Every setter stores its value and
 * renders again, so the setters can be called in any order. Nothing is drawn until an interval is
 * set, and the background is applied only once a ResourceManager is also present.
 */
package de.velravik.maptrip.followmeinterval.view

import android.content.Context
import android.os.Build.VERSION_CODES
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.FollowMeIntervalType
import de.velravik.gui.FontTextView
import de.velravik.gui.iwImageView
import de.velravik.gui.iwLinearLayout
import de.velravik.maptrip.R
import de.velravik.resource.ResourceManager
import de.velravik.util.Util

import timber.log.Timber

class FollowMeIntervalItemView : LinearLayout {
    private var followMeRouteInterval: FollowMeRouteInterval? = null
    private var mListPosition: Int = 0
    private var mResourceManager: ResourceManager? = null
    /**
     * Stays -1 until setBackgroundId is called; it is passed with mListPosition to the
     * ResourceManager to choose the row background.
     */
    private var mBackgroundId: Int = -1

    constructor(context: Context) : super(context) {
        init(null, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr, -1)
    }

    @RequiresApi(VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs, defStyleAttr, defStyleRes)
    }

    fun getView(): View {
        return this
    }

    fun setBackgroundId(backgroundId: Int) {
        mBackgroundId = backgroundId
        renderViews()
    }

    fun setFollowMeInterval(followMeRouteInterval: FollowMeRouteInterval) {
        this.followMeRouteInterval = followMeRouteInterval
        renderViews()
    }

    fun setListPosition(listPosition: Int) {
        mListPosition = listPosition
        renderViews()
    }

    fun setResourceManager(resourceManager: ResourceManager?) {
        this.mResourceManager = resourceManager
        renderViews()
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // In the layout editor nothing is inflated, so the row stays empty there.
        if (isInEditMode) {
            return
        }

        // With attachToRoot set to true, inflate returns this row, so the layout params below
        // apply to the row itself: full parent width and a height that wraps its content.
        val view = LayoutInflater.from(context).inflate(R.layout.followme_interval_item_view, this, true)

        view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)

        // No interval is set yet at construction, so this call returns at once.
        renderViews()
    }

    private fun renderViews() {
        if (followMeRouteInterval == null) return

        val resourceManager = this.mResourceManager
        // Without a ResourceManager only the background is skipped; the icon and texts are still
        // filled in.
        if (resourceManager == null) {
            Timber.w("No ResourceManager set! Skipping layout.")
        } else {
            val layoutBackgroundRes = resourceManager.getListBackgroundDrawableRes(mBackgroundId, mListPosition)
            // A result of -1 keeps the current background.
            if (layoutBackgroundRes != -1) {
                findViewById<iwLinearLayout>(R.id.fmr_list_item_view)
                        ?.setBackgroundResource(layoutBackgroundRes)
            }
        }

        this.followMeRouteInterval?.let { interval ->
            findViewById<iwImageView>(R.id.icon_type)?.setImageResource(
                    when (interval.type)
                    {
                        FollowMeIntervalType.MISSED -> R.drawable.ic_fmr_interval_missed
                        FollowMeIntervalType.TODO -> R.drawable.ic_fmr_interval_todo
                        FollowMeIntervalType.DISCARDED -> R.drawable.ic_fmr_interval_discarded
                        else -> -1
                    })
            // The length is the end position minus the start position; for example, start 1200 and
            // end 3700 give 2500 before formatting.
            findViewById<FontTextView>(R.id.text_length)?.text = Util.formatLength(interval.endPosition.toDouble() - interval.startPosition.toDouble())
            findViewById<FontTextView>(R.id.text_wpt_start_city)?.let {
                it.text = formatCityWaypoint(interval.startStreet)
            }
            findViewById<FontTextView>(R.id.text_wpt_start_street)?.text = interval.startStreet.street
        }
    }

    private fun formatCityWaypoint(waypoint: Waypoint): String
    {
        val cityName = waypoint.city
        val district = waypoint.district
        var result = ""

        if (!cityName.isNullOrEmpty())
        {
            result += cityName
        }
        // City Bonn with district Beuel gives "Bonn (Beuel)". No city but a district gives "
        // (Beuel)" with a leading space, and neither gives an empty string.
        return if (!district.isNullOrEmpty()) "$result ($district)" else result
    }
}
