/*
 * Supplies shared default behaviour for address-search result screens. The implementing screen
 * provides the context, activity, intent, views, adapter, relay and resource manager. The default
 * methods wire the result list, show which address step is active, switch the keyboard input type
 * and start follow-up activities with the chosen waypoint. initRecyclerView creates the adapter
 * that the list uses and feeds every clicked result into onWaypointClicked. Many methods
 * dereference getContext(), getActivity() or getIntent() with !!, so they need the screen attached
 * to a live activity.
 */
package de.velravik.maptrip.searchordered.view.results.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Parcelable
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.android.api.PoiCategory
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.Orientation
import de.velravik.gui.SpacesItemDecoration
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity
import de.velravik.maptrip.itinerary.view.ItineraryActivity
import de.velravik.maptrip.poi.view.PoiListActivity
import de.velravik.maptrip.searchordered.view.SearchLevel
import de.velravik.maptrip.searchordered.view.results.SearchAddressResultView
import de.velravik.maptrip.searchordered.view.results.SearchResultItemViewFactory
import de.velravik.maptrip.waypoint.adapter.OnResultClickListener
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter
import de.velravik.resource.ResourceManager

import io.reactivex.Observable

interface SearchAddressCommonResultView {

    fun getContext(): Context?
    fun getActivity(): Activity?
    fun getResources(): Resources
    fun getIntent(): Intent?

    val onWaypointClicked: PublishRelay<Waypoint>
    val searchTextObservable: Observable<TextViewAfterTextChangeEvent>
    val recyclerView: RecyclerView
    /**
     * Replaced by a new WaypointAdapter on every initRecyclerView call, so any adapter assigned
     * before that is dropped.
     */
    var adapter: WaypointAdapter
    var resourceManager: ResourceManager
    val searchText: EditText
    val formatter: WaypointFormatter
    /**
     * Applied as the search field's hint in initRecyclerView.
     */
    @get:StringRes val searchTextHintResId: Int

    /**
     * Container of the city/street/number indicator, which toggleHintVisibility shows or hides
     * outside landscape orientations.
     */
    val addressHint: View
    val ivCity: ImageView
    val ivStreet: ImageView
    val ivNumber: ImageView
    val tvCity: TextView
    val tvStreet: TextView
    val tvNumber: TextView

    val loadingProgressBar: ProgressBar

    fun startActivity(intent: Intent)

    /**
     * Call once the views exist and before results are shown: it creates the adapter, connects it
     * to the list, applies the colour set and optionally tints the whole window.
     */
    fun initRecyclerView(view: View) {
        adapter = WaypointAdapter(resourceManager, SearchResultItemViewFactory())

        searchText.setHint(searchTextHintResId)
        adapter.setFormatter(formatter)
        // Each clicked result's waypoint is passed to the relay's accept, so subscribers of
        // onWaypointClicked get it.
        adapter.addClickListener(OnResultClickListener(onWaypointClicked::accept))

        recyclerView.layoutManager = LinearLayoutManager(getContext())
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // Converts 4 dp to pixels, truncating the fraction; at a density of 2.75 that is 11.0,
        // giving 11 px of spacing.
        recyclerView.addItemDecoration(
                SpacesItemDecoration((getResources().displayMetrics.density * 4).toInt())
        )
        adapter.setBackgroundId(resourceManager.getColorSetForActivity(ActivityName.ADDRESS))

        val activityBackroundColorRes = resourceManager.activityBackgroundColorRes
        // -1 means no activity background colour is configured, and the window and root view keep
        // their own backgrounds.
        if (activityBackroundColorRes != -1) {
            val activityBackgroundColor = ContextCompat.getColor(getContext()!!, activityBackroundColorRes)
            getActivity()!!.window.decorView.setBackgroundColor(activityBackgroundColor)
            view.setBackgroundColor(activityBackgroundColor)
        }
    }

    /**
     * In landscape it returns before touching any view, so neither visibility nor colours change
     * there. Otherwise it sets visibility and styles the three steps: the current step is purple,
     * steps already passed show the ok icon, and later steps are grey. A searchLevel matching none
     * of the four constants leaves icons and colours as they were.
     */
    fun toggleHintVisibility(show: Boolean, orientation: Orientation, searchLevel: Int) {
        when (orientation) {
            Orientation.LANDSCAPE_LEFT, Orientation.LANDSCAPE_RIGHT -> {
                return
            }
            else -> {
            }
        }
        addressHint.visibility = if (show) View.VISIBLE else View.GONE

        // search levels: 1 city, 3 street, 4 house number, 5 crossroad
        when (searchLevel) {
            // At city level nothing is done yet, so no step shows the ok icon.
            SearchLevel.SEARCH_LEVEL_CITY -> {
                ivCity.setImageResource(R.drawable.ic_address_hint_city_lila)
                ivStreet.setImageResource(R.drawable.ic_address_hint_street_grey)
                ivNumber.setImageResource(R.drawable.ic_address_hint_number_grey)
                tvCity.setTextColor(ContextCompat.getColor(getContext()!!, R.color.purple))
                tvStreet.setTextColor(ContextCompat.getColor(getContext()!!, R.color.grey))
                tvNumber.setTextColor(ContextCompat.getColor(getContext()!!, R.color.grey))
                // Restores the label to "number" in case the crossroad level had changed it.
                tvNumber.setText(R.string.number)
            }
            SearchLevel.SEARCH_LEVEL_STREET -> {
                ivCity.setImageResource(R.drawable.ic_address_hint_ok)
                ivStreet.setImageResource(R.drawable.ic_address_hint_street_lila)
                ivNumber.setImageResource(R.drawable.ic_address_hint_number_grey)
                tvCity.setTextColor(ContextCompat.getColor(getContext()!!, R.color.grey))
                tvStreet.setTextColor(ContextCompat.getColor(getContext()!!, R.color.purple))
                tvNumber.setTextColor(ContextCompat.getColor(getContext()!!, R.color.grey))
                tvNumber.setText(R.string.number)
            }
            SearchLevel.SEARCH_LEVEL_HOUSENUMBER -> {
                ivCity.setImageResource(R.drawable.ic_address_hint_ok)
                ivStreet.setImageResource(R.drawable.ic_address_hint_ok)
                ivNumber.setImageResource(R.drawable.ic_address_hint_number_lila)
                tvCity.setTextColor(ContextCompat.getColor(getContext()!!, R.color.grey))
                tvStreet.setTextColor(ContextCompat.getColor(getContext()!!, R.color.grey))
                tvNumber.setTextColor(ContextCompat.getColor(getContext()!!, R.color.purple))
                tvNumber.setText(R.string.number)
            }
            // The crossroad level reuses the number slot: it shows the purple street icon there
            // and relabels it as crossroad.
            SearchLevel.SEARCH_LEVEL_CROSSROAD -> {
                ivCity.setImageResource(R.drawable.ic_address_hint_ok)
                ivStreet.setImageResource(R.drawable.ic_address_hint_ok)
                ivNumber.setImageResource(R.drawable.ic_address_hint_street_lila)
                tvCity.setTextColor(ContextCompat.getColor(getContext()!!, R.color.grey))
                tvStreet.setTextColor(ContextCompat.getColor(getContext()!!, R.color.grey))
                tvNumber.setTextColor(ContextCompat.getColor(getContext()!!, R.color.purple))
                tvNumber.setText(R.string.crossroad)
            }
        }
    }

    /**
     * Shows the progress bar while results load and removes it from layout, not merely hides it,
     * when done.
     */
    fun toggleLoadingAnimationVisibility(isLoading: Boolean) {
        loadingProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun setSearchInputType(mode: Int) {
        // Only SEARCH_INPUT_MODE_ALPHA selects the visible-password variation; every other value, including 0,
        // selects the number class.
        if (mode == SearchAddressResultView.SEARCH_INPUT_MODE_ALPHA) {
            searchText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        } else
            searchText.setInputType(InputType.TYPE_CLASS_NUMBER)
    }

    /**
     * Left to each screen, which decides what the next level is.
     */
    fun navigateToNextSearchLevel()

    /**
     * Returns the name of the center item, by default an empty string; can be overwritten to return specific place names like London
     *
     * @return empty String by default
     */
    fun getCenterItemName() = ""

    /**
     * Focuses the search field first so the keyboard opens for it. If getActivity() returns null,
     * the cast to InputMethodManager throws.
     */
    fun showKeyBoard() {
        searchText.requestFocus()
        val inputMethodManager = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // shown can close it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    fun hideKeyBoard() {
        val inputMethodManager = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the search field's window token, so it hides the keyboard only while that field is
        // attached to a window.
        inputMethodManager.hideSoftInputFromWindow(searchText.windowToken, 0)
    }

    fun setSearchText(searchQuery: String) {
        searchText.setText(searchQuery)
        // move the cursor to the end once setText has been processed
        searchText.post { searchText.setSelection(searchQuery.length) }
    }

    /**
     * All four start methods build an explicit intent with FLAG_ACTIVITY_CLEAR_TOP. If the target
     * is already in the task, the activities above it are closed instead of a new copy being
     * stacked.
     */
    fun startFavoritesActivity(waypoint: Waypoint) {
        val intent = Intent(getContext(), FavoritesSaveActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("waypoint", waypoint)
        startActivity(intent)
    }

    fun startItineraryActivity(waypoint: Waypoint) {
        val intent = Intent(getContext(), ItineraryActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("waypoint", waypoint)
        startActivity(intent)
    }

    fun startMapActivity(waypoint: Waypoint) {
        // The map screen's class is looked up from the application rather than named here.
        val intent = Intent(getContext(), MaptripApplication.getMapActivity())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("waypoint", waypoint)
        startActivity(intent)
    }

    /**
     * Passes this screen's POI context on to the POI list. That context is the category, the
     * search mode (0 when absent) and the category name if present, with the waypoint as the
     * starting point. It requires a "poi_categories" extra: without it the cast to PoiCategory
     * throws, so check isStartedByPOIs first.
     */
    fun startPoiActivity(waypoint: Waypoint) {
        val intent = Intent(getContext(), PoiListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val poiCategory = getIntent()!!.getParcelableExtra<Parcelable>("poi_categories") as PoiCategory
        intent.putExtra("poi_categories", poiCategory)
        intent.putExtra("poi_search_mode", getIntent()!!.getIntExtra("poi_search_mode", 0))
        intent.putExtra("poi_starting_point", waypoint)
        if (getIntent()!!.hasExtra("poi_category_name")) {
            intent.putExtra("poi_category_name", getIntent()!!.getStringExtra("poi_category_name"))
        }
        startActivity(intent)
    }

    /**
     * False when there is no intent as well as when the extra is missing.
     */
    fun isStartedByPOIs() = getIntent()?.hasExtra("poi_categories") ?: false

}
