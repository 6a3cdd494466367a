/*
 * Drives the settings start screen. On attach it casts the view to SettingsStartFragment, builds
 * the menu rows from MenuItems and posts them to the fragment's view model. It also subscribes to
 * the view's click streams. Each debounced row click is mapped to a MenuItems entry and turned
 * into an analytics event plus an activity start, a dialog or a map-data launch. The two
 * map-download dialog buttons either call loadMapData or close the hosting activity. The
 * subscriptions are handed to a disposable handler tied to the view.
 */
package de.velravik.maptrip.settings.start.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import de.velravik.config.PresenterConfig
import de.velravik.external.eventbus.DialogMessageEvent
import de.velravik.external.eventbus.EventBusHelper
import de.velravik.feature.Feature
import de.velravik.feature.FeatureManager
import de.velravik.iabilling.ProductManager
import de.velravik.maptrip.AlpineVoucherActivity
import de.velravik.maptrip.DataDownloadActivity
import de.velravik.maptrip.LogInActivity
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.ProductsActivity
import de.velravik.maptrip.R
import de.velravik.maptrip.SettingsActivity
import de.velravik.maptrip.admin.AdminModeController
import de.velravik.maptrip.enums.AppVersion
import de.velravik.maptrip.settings.start.adapter.SettingsStartRecyclerItem
import de.velravik.maptrip.settings.start.entries.MenuItems
import de.velravik.maptrip.settings.start.view.SettingsStartFragment
import de.velravik.maptrip.settings.start.view.SettingsStartView
import de.velravik.maptrip.settings.start.viewmodel.SettingsStartViewModel
import de.velravik.settings.AppSettingsManager
import de.velravik.util.Constants
import de.velravik.util.Statistics
import de.velravik.util.Util
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

class SettingsStartPresenter : TiPresenter<SettingsStartView>() {

    /**
     * Fields in this group are set by the MembersInjector call in SettingsStartModule before the
     * presenter is returned, so they are available by the time onAttachView runs.
     */
    @Inject
    lateinit var settingsManager: AppSettingsManager

    @Inject
    lateinit var adminModeController: AdminModeController

    @Inject
    lateinit var presenterConfig: PresenterConfig

    @Inject
    lateinit var featureManager: FeatureManager

    @Inject
    lateinit var productManager: ProductManager

    private var returnToDispatcher: Boolean = false

    private var activeProductHasDataset: Boolean = false

    /**
     * Assigned only in onAttachView. Because it is lateinit, reading it before that assignment
     * throws.
     */
    private lateinit var viewModel: SettingsStartViewModel

    /**
     * Subscriptions registered with manageViewDisposable are disposed when the view detaches, so a
     * re-attached view gets a fresh set from subscribeToView.
     */
    private val handler = RxTiPresenterDisposableHandler(this)

    override fun onAttachView(view: SettingsStartView) {
        super.onAttachView(view)
        // the view is always implemented by the fragment
        val fragment = view as SettingsStartFragment
        // When the API check fails, nothing else happens here: no product check, no subscriptions
        // and no menu items.
        if (Util.checkApiValid(fragment.activity)) {
            val activeProduct = productManager.getActiveProduct()
            if (activeProduct != null) {
                // Updated only when an active product exists; with no product the flag keeps its
                // previous value, which starts as false.
                activeProductHasDataset = activeProduct.getDataSetName() != null
            }
            // The order matters: viewModel must be assigned before loadMenuItems posts to it.
            viewModel = fragment.viewModel
            subscribeToView(view)
            loadMenuItems()
        }
    }

    private fun loadMenuItems() {
        val items = ArrayList<SettingsStartRecyclerItem>()

        // mapTo appends one row per entry, in the order getItems returns them. It copies only the
        // id, icon and text resources.
        MenuItems.getItems(settingsManager, adminModeController).mapTo(items) {
            SettingsStartRecyclerItem(it.itemId, it.resIcon, it.resText)
        }

        // postValue hands the finished list over in one call instead of delivering rows one by
        // one.
        viewModel.settingItems.postValue(items)
    }

    private fun subscribeToView(view: SettingsStartView) {
        // debounce forwards a click only after mClickDebounce ms pass with no further click. For
        // example, with 500 ms, two taps 100 ms apart yield only the second tap, 500 ms after it.
        // RxJava 2 debounce emits on its computation scheduler, which is why the UI work further
        // down is wrapped in runOnUiThread.
        handler.manageViewDisposable(
            view.onItemClicked.debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe(
                { t ->
                    selectClickAction(view, t)
                }))

        handler.manageViewDisposable(view.downloadMapPositiveButton.debounce(
            presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
            Statistics.Instance().trackActivity("Settings_MapUpdate_yes")
            // loadMapData starts the map activity and finishes the current one, so nothing else on
            // this screen runs after a positive answer.
            loadMapData((view as SettingsStartFragment).activity as Context, view)
        })

        handler.manageViewDisposable(view.downloadMapNegativeButton.debounce(
            presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
            Statistics.Instance().trackActivity("Settings_MapUpdate_no")
            (view as SettingsStartFragment).activity?.finish()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The event is posted only when both conditions hold. It is posted after
        // super.onDestroy().
        if (returnToDispatcher) {
            if (featureManager.hasFeature(Feature.EVACUATION)) {
                EventBusHelper.post(DialogMessageEvent(3, Constants.DIALOG_FRAGMENT_EVACUATION))
            }
        }
    }

    private fun selectClickAction(view: SettingsStartView, clickedItem: SettingsStartRecyclerItem) {
        val itemId = clickedItem.itemId
        // Negative ids end the method before any lookup or tracking.
        if (itemId < 0) {
            return
        }

        // If the id matches no MenuItems entry, getById yields null and the click is dropped
        // silently.
        val menuItem = MenuItems.getById(itemId)
        if (menuItem != null) {
            // The intent stays null in branches that act directly: the map update dialog, map
            // load, feedback, and licence on other app versions. It is started once, at the end.
            var intent: Intent? = null
            val fragment = view as SettingsStartFragment
            val activity = fragment.activity
            when (menuItem) {
                MenuItems.MI_ROUTING -> {
                    Statistics.Instance().trackActivity("Settings_Routing")
                    intent = Intent(activity, SettingsActivity::class.java)
                    // The SettingsActivity branches differ only in their tracking name and the
                    // single boolean extra they set.
                    intent.putExtra("pref_routing", true)
                }

                MenuItems.MI_MAP -> {
                    Statistics.Instance().trackActivity("Settings_Map")
                    intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("pref_map", true)
                }

                MenuItems.MI_INFO -> {
                    Statistics.Instance().trackActivity("Settings_Info")
                    intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("pref_info", true)
                }

                MenuItems.MI_UPDATE -> {
                    Statistics.Instance().trackActivity("Settings_Update")
                    intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("pref_update", true)
                }

                MenuItems.MI_WARNING -> {
                    Statistics.Instance().trackActivity("Settings_Warning")
                    intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("pref_warning", true)
                }

                MenuItems.MI_GENERAL -> {
                    Statistics.Instance().trackActivity("Settings_General")
                    intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("pref_general", true)
                }

                MenuItems.MI_INAPP -> {
                    Statistics.Instance().trackActivity("Settings_InApp")
                    intent = Intent(activity, ProductsActivity::class.java)
                }

                MenuItems.MI_LOGIN -> {
                    Statistics.Instance().trackActivity("Settings_Login")
                    intent = Intent(activity, LogInActivity::class.java)
                }

                MenuItems.MI_MAP_UPDATE -> {
                    Statistics.Instance().trackActivity("Settings_MapUpdate")
                    // Only shows the dialog. Its buttons feed the downloadMapPositiveButton and
                    // downloadMapNegativeButton streams subscribed in subscribeToView.
                    showMapDownloadDialog(activity as Context, view)
                }

                MenuItems.MI_MAP_LOAD -> {
                    Statistics.Instance().trackActivity("Settings_MapLoad")
                    // In the MAPTRIP version, DataDownloadActivity is opened without animation and
                    // this screen stays open. Every other version goes through loadMapData, which
                    // finishes the hosting activity.
                    if (MaptripApplication.getAppVersion() == AppVersion.MAPTRIP) {
                        val downloadIntent = Intent(
                            activity as Context,
                            DataDownloadActivity::class.java
                        )
                        downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        fragment.startActivity(downloadIntent)
                    } else {
                        loadMapData(activity as Context, view)
                    }
                }

                MenuItems.MI_LICENSE -> {
                    Statistics.Instance().trackActivity("Settings_License")
                    // Only MAPTRIP_IDRIVE builds an intent. In other versions the click is tracked
                    // and nothing is started.
                    if (MaptripApplication.getAppVersion() == AppVersion.MAPTRIP_IDRIVE) {
                        intent = Intent(activity, AlpineVoucherActivity::class.java)
                        intent.putExtra("from_settings", true)
                    }
                }

                MenuItems.MI_DEV -> {
                    Statistics.Instance().trackActivity("Settings_Dev")
                    intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("pref_dev", true)
                }

                MenuItems.MI_TEST -> {
                    Statistics.Instance().trackActivity("Settings_DevTest")
                    intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("pref_test", true)
                }

                MenuItems.MI_SUPPORT -> {
                    Statistics.Instance().trackActivity("Settings_Support")
                    intent = Intent(activity, SettingsActivity::class.java)
                    intent.putExtra("pref_support", true)
                }

                MenuItems.MI_FACEBOOK -> {
                    Statistics.Instance().trackActivity("Settings_Facebook")
                    // An implicit ACTION_VIEW intent, so the system chooses which app opens the
                    // page.
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://www.facebook.com/ExamplePage")
                }

                MenuItems.MI_INTRO -> {
                    Statistics.Instance().trackActivity("Settings_Intro")
                    intent = Intent(activity, MaptripApplication.getMapActivity())
                    intent.putExtra("show_intro", true)
                }

                MenuItems.MI_FEEDBACK -> {
                    Statistics.Instance().trackActivity("Settings_Feedback")
                    // The click arrives from the debounced stream off the main thread, so the
                    // dialog is shown through runOnUiThread.
                    runOnUiThread {
                        view.showFeedbackDialog(settingsManager)
                    }
                }

                else -> {
                }
            }

            // Single launch point for every branch that built an intent.
            if (intent != null) {
                fragment.startActivity(intent)
            }
        }
    }

    /**
     * Sets mapModeOnboard to true before the map activity is launched with the map_download extra.
     * Assigning intent.flags replaces all flags with FLAG_ACTIVITY_NO_HISTORY, so the launched
     * activity is not kept in the back stack once the user leaves it. The hosting activity is then
     * finished.
     */
    private fun loadMapData(context: Context, view: SettingsStartView) {
        Statistics.Instance().trackActivity("Settings_LoadMapData")
        settingsManager.mapModeOnboard = true
        val intent = Intent(context, MaptripApplication.getMapActivity())
        intent.putExtra("map_download", true)
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        val fragment = view as SettingsStartFragment
        fragment.startActivity(intent)
        fragment.activity?.finish()
    }

    /**
     * The title and message are read from context inside the UI-thread block, because this is
     * reached from the debounced click handler.
     */
    private fun showMapDownloadDialog(context: Context, view: SettingsStartView) {
        runOnUiThread {
            val title = context.getString(R.string.settings_mapupdate)
            val message = context.getString(R.string.map_want_mapupdate)
            view.showDownloadDialog(title, message)
        }
    }
}
