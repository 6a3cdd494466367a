/*
 * Drives a quick-destination dialog: when the view attaches, it reads the orientation, optionally
 * starts the show animation, records the current position, loads the saved favourites and
 * subscribes to the view's event streams. A combined work/home button comes from comparing the
 * clock with the configured work and home time windows. A distance check against the current
 * position can then hide it again. A favourite click navigates to the stored waypoint, or sets
 * global flags and opens an address search if none is stored. A swipe along the screen's long axis
 * drags the dialog, and releasing it past 30% of the root's height dismisses it.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.presentation

import android.content.Context
import android.view.MotionEvent
import android.view.View

import de.velravik.android.api.ApiHelper
import de.velravik.android.api.IwLocationManagerGPS
import de.velravik.android.api.Position
import de.velravik.android.api.Projection
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.ComputationSite
import de.velravik.android.api.enums.Orientation
import de.velravik.config.PresenterConfig
import de.velravik.feature.Feature
import de.velravik.feature.FeatureManager
import de.velravik.maptrip.R
import de.velravik.maptrip.apihelper.PositionHelper
import de.velravik.maptrip.dispatcher.config.DispatcherConfigData
import de.velravik.maptrip.dispatcher.dialogfragment.data.DispatcherDialogRepository
import de.velravik.maptrip.dispatcher.dialogfragment.domain.LoadFavouritesMap
import de.velravik.maptrip.dispatcher.dialogfragment.favenum.FavouriteEnum
import de.velravik.maptrip.dispatcher.dialogfragment.view.DispatcherDialogView
import de.velravik.maptrip.dispatcher.dialogfragment.viewmodel.DispatcherDialogViewModel
import de.velravik.maptrip.dispatcher.helper.retrieveSettings
import de.velravik.maptrip.dispatcher.helper.storeSettings
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.resource.ResourceManager
import de.velravik.settings.AppSettingsManager
import de.velravik.settings.SystemManager
import de.velravik.util.ApiTest
import de.velravik.util.Globals
import de.velravik.util.KeyHandling

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

import timber.log.Timber

class DispatcherDialogPresenter : TiLifecyclePresenter<DispatcherDialogView>() {

    @set:Inject
    lateinit var context: Context
    @set:Inject
    lateinit var systemManager: SystemManager
    @set:Inject
    lateinit var appSettingsManager: AppSettingsManager
    @set:Inject
    lateinit var resourceManager: ResourceManager
    @set:Inject
    lateinit var repository: DispatcherDialogRepository
    @set:Inject
    lateinit var presenterConfig: PresenterConfig
    @set:Inject
    lateinit var featureManager: FeatureManager

    /**
     * Screen coordinate where the current gesture started: raw Y in portrait, raw X in landscape.
     */
    private var touchVal = 0.0f
    /**
     * Fraction of the root view's height dragged so far; it is reset on each ACTION_DOWN and
     * compared with HEIGHT_PROPORTION_THRESHOLD_TO_DISMISS on release.
     */
    private var dragHeightPercentage = 0.0f
    /**
     * At most one of these two flags is true. updateCompareHours sets them from the clock, and
     * updateCompareHoursWithDistance may then clear them.
     */
    private var isBeginWorkHour = false
    private var isEndWorkHour = false
    /**
     * Holds internal coordinates, or null when the API is not initialized or no position was
     * found.
     */
    private var currentPos: Position? = null
    /**
     * Only becomes nonzero when a swipe dismisses the dialog; it is handed to the dismiss
     * animation as the distance already dragged.
     */
    private var touchDiff = 0.0f
    lateinit var viewModel: DispatcherDialogViewModel

    /**
     * ThirtyInch helper: disposables added with manageViewDisposable are disposed when the view
     * detaches, and those added with manageDisposable when the presenter is destroyed.
     */
    private val handler = RxTiPresenterDisposableHandler(this)

    /**
     * Temporary value only, since onCreate replaces it with the stored settings before any view is
     * attached.
     */
    private var configData = DispatcherConfigData((GregorianCalendar.getInstance() as GregorianCalendar),
            (GregorianCalendar.getInstance() as GregorianCalendar),
            (GregorianCalendar.getInstance() as GregorianCalendar),
            (GregorianCalendar.getInstance() as GregorianCalendar))

    private val distanceThreshold = 1000

    private val HEIGHT_PROPORTION_THRESHOLD_TO_DISMISS = 0.3

    /**
     * Must be assigned by loadFavouritesMap before any click handler or update method reads it,
     * because reading an unassigned lateinit property throws.
     */
    private lateinit var favouritesMap: Map<FavouriteEnum, Waypoint>

    private var isPortrait = true

    /**
     * Runs once per presenter, so the dispatcher settings are loaded before the first
     * onAttachView.
     */
    override fun onCreate() {
        super.onCreate()
        de.velravik.util.Statistics.Instance().trackActivity("Dispatcher")
        retrieveDialogSettings()
    }

    override fun onAttachView(view: DispatcherDialogView) {
        super.onAttachView(view)
        // Kept as a field because updateButtons posts to this view model from the favourites
        // callback.
        viewModel = view.viewModel
        val currentOrientation = systemManager.orientation
        isPortrait = (currentOrientation == Orientation.PORTRAIT || currentOrientation == Orientation.PORTRAIT_UPSIDEDOWN)

        // The root is hidden first so that the show animation starts from an invisible layout.
        if (appSettingsManager.isUseNiceAnimations) {
            view.setLayoutRootVisibility(View.INVISIBLE)
            view.startShowDialogAnimation(isPortrait = isPortrait)
        }
        val colorRes = resourceManager.activityBackgroundColorRes
        // -1 is treated as "no background colour configured".
        if (colorRes != -1) {
            view.setLayoutRootBackgroundColor(colorRes)
        }
        // The position is read before the favourites load, because the distance check in the load
        // callback uses currentPos.
        updateCurrentPosition(view)

        loadFavouritesMap(view)

        subscribeToView(view)
    }

    private fun loadFavouritesMap(view: DispatcherDialogView) {
        // The callback reads the clock windows again, narrows them by distance and only then
        // refreshes the buttons. updateCompareHours resets both flags, so calling it after the
        // distance check would undo that check.
        handler.manageDisposable(LoadFavouritesMap(repository).execute(null)
                .subscribe({ favMap ->
                    favouritesMap = favMap
                    updateCompareHours()
                    updateCompareHoursWithDistance()
                    updateButtons(view)
                }))
    }

    private fun subscribeToView(view: DispatcherDialogView) {
        // With key navigation active, moving focus onto the free-drive button closes the dialog.
        handler.manageViewDisposable(view.onButtonFreeDriveFocusChangedObservable
                .subscribe({ hasFocus ->
                    if (hasFocus && KeyHandling.isInitialized()) {
                        dismissDialog(view)
                    }
                }))
        // debounce emits only after mClickDebounce ms without a new click, so quick repeats become
        // one. It emits on RxJava's computation scheduler, which is why observeOn moves the work
        // back to the main thread. When neither flag is set, the click does nothing.
        handler.manageViewDisposable(view.onButtonWorkHomeClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isBeginWorkHour) {
                        handleFavouriteClick(view, FavouriteEnum.OFFICE)
                    } else if (isEndWorkHour) {
                        handleFavouriteClick(view, FavouriteEnum.HOME)
                    }
                }))
        handler.manageViewDisposable(view.onButtonWorkClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleFavouriteClick(view, FavouriteEnum.OFFICE)
                })
        handler.manageViewDisposable(view.onButtonHomeClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleFavouriteClick(view, FavouriteEnum.HOME)
                })
        handler.manageViewDisposable(view.onFavourite1ClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleFavouriteClick(view, FavouriteEnum.FAVOURITE1)
                })
        handler.manageViewDisposable(view.onFavourite2ClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleFavouriteClick(view, FavouriteEnum.FAVOURITE2)
                })
        handler.manageViewDisposable(view.onButtonExitClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.showExitApplicationDialog()
                })
        handler.manageViewDisposable(view.onButtonSettingsClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.showDispatcherConfigFragment()
                })
        handler.manageViewDisposable(view.onFreeDriveClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismissDialog(view)
                })
        handler.manageViewDisposable(view.onMenuClickedObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // If the API test switch disables the menu button, the dialog stays open and
                    // no menu opens.
                    if (ApiTest.isDisableMenuButton()) return@subscribe
                    dismissDialog(view)
                    view.startMenuActivity()
                })
        // New settings are saved first and then the button state is rebuilt. This reuses the
        // position taken at attach time, not a fresh one.
        handler.manageViewDisposable(view.onDispatcherConfigChangedObservable
                .subscribe({ data ->
                    configData = data
                    storeSettings(configData, appSettingsManager)
                    updateCompareHours()
                    updateCompareHoursWithDistance()
                    updateButtons(view)
                }))
        handler.manageViewDisposable(view.onTouchObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    handleSwipe(view, pair.first, pair.second)
                }))
        // Not debounced, unlike the button streams.
        handler.manageViewDisposable(view.onDismissObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissDialog(view)
                }))
    }

    /**
     * The axis matches the one the dialog animates on. Actions other than down, up and move, such
     * as cancel, are ignored.
     */
    private fun handleSwipe(view: DispatcherDialogView, v: View, motionEvent: MotionEvent) {
        val touch = if (isPortrait) {
            motionEvent.rawY //get touch position
        } else {
            motionEvent.rawX //get touch position
        }
        when (motionEvent.action) { //get event type
            MotionEvent.ACTION_DOWN -> handleActionDown(motionEvent)
            MotionEvent.ACTION_UP -> handleActionUp(view, v, touch)
            MotionEvent.ACTION_MOVE -> handleActionMove(view, v, touch)
        }
    }

    private fun handleActionDown(event: MotionEvent) {
        touchVal = if (isPortrait) {
            event.rawY
        } else {
            event.rawX
        }
        dragHeightPercentage = 0.0f
        touchDiff = 0.0f
    }

    /**
     * A positive diff means the finger moved down (portrait) or right (landscape) from the start
     * point, and those moves are ignored. For example, touchVal 800 and touch 650 give diff -150;
     * with a root height of 1000 the fraction becomes 0.15, and the view is offset by -150.
     */
    private fun handleActionMove(view: DispatcherDialogView, v: View, touch: Float) {
        val diff = touch - touchVal
        Timber.d("onTouch 1 diff $diff percentage $dragHeightPercentage touch $touch")
        if (diff > 0) {
            return
        }
        val deltaAnimation = Math.abs(touchVal - touch)
        // The root view must already exist, because the non-null assertion throws if it is null.
        dragHeightPercentage = deltaAnimation / view.layoutRootVew!!.height
        Timber.d("onTouch diff $deltaAnimation percentage $dragHeightPercentage touch $touch")
        view.startAnimation(v, this.isPortrait, diff, 0)
    }

    /**
     * Example: after dragging 350 px on a 1000 px root the fraction is 0.35, which is above 0.3.
     * touchDiff becomes touchVal - touch = 350 and the dialog is dismissed from that offset. A
     * fraction of exactly 0 means no valid drag happened, so nothing is animated.
     */
    private fun handleActionUp(view: DispatcherDialogView, v: View, touch: Float) {
        if (dragHeightPercentage > HEIGHT_PROPORTION_THRESHOLD_TO_DISMISS) { // Dismiss dialog
            touchDiff = touchVal - touch
            dismissDialog(view)
            return
        }
        if (dragHeightPercentage == 0.0f) return
        // Below the threshold the view animates back to offset 0 over 250, and the gesture state
        // is cleared.
        view.startAnimation(v, this.isPortrait, 0.0f, 250)
        touchVal = 0.0f
        touchDiff = 0.0f
    }

    /**
     * Without the animation setting the dialog closes at once. Otherwise the exit animation starts
     * from touchDiff, which is 0 unless a swipe caused the dismissal.
     */
    private fun dismissDialog(view: DispatcherDialogView) {
        if (!appSettingsManager.isUseNiceAnimations) {
            view.dismissDialog()
        } else {
            view.startDismissDialogAnimation(this.isPortrait, this.touchDiff)
        }
    }

    private fun retrieveDialogSettings() {
        configData = retrieveSettings(appSettingsManager)
        updateCompareHours()
    }

    /**
     * Calendar.after and before compare full instants, including the date, and both are strict. A
     * time exactly equal to a window edge is therefore outside it. The work window is checked
     * before the home window, so it wins where the two overlap.
     */
    private fun updateCompareHours() {
        val current = (GregorianCalendar.getInstance() as GregorianCalendar)
        if (current.after(configData.workStart) && current.before(configData.workEnd)) {
            isBeginWorkHour = true
            isEndWorkHour = false
        } else if (current.after(configData.homeStart) && current.before(configData.homeEnd)) {
            isBeginWorkHour = false
            isEndWorkHour = true
        } else {
            isBeginWorkHour = false
            isEndWorkHour = false
        }
    }

    /**
     * With location permission, the fastest available GPS fix is used. Otherwise the position
     * comes from the current-GPS-position waypoint. Either result is converted from WGS84 into
     * internal coordinates.
     */
    private fun updateCurrentPosition(view: DispatcherDialogView) {
        currentPos = null
        val apiHelper = ApiHelper.Instance()
        if (apiHelper.isApiInitialized) {
            currentPos = if (view.hasLocationPermission()) {
                Position.createWGS84Position(IwLocationManagerGPS.getBestPositionFast(context))
            } else {
                Waypoint.createCurrentGPSPosWaypoint().position
            }
            if (currentPos != null) {
                currentPos = Projection.WGS84ToInternalCoordinates(currentPos)
            }
        }
    }

    /**
     * When neither flag is set, workHomeLiveData keeps its last value and the third favourite
     * layout is hidden. postValue allows these updates from any thread.
     */
    private fun updateButtons(view: DispatcherDialogView) {
        if (isBeginWorkHour) {
            viewModel.workHomeLiveData.postValue(Pair(R.string.menu_work, R.drawable.ic_fav_work))
        } else if (isEndWorkHour) {
            viewModel.workHomeLiveData.postValue(Pair(R.string.menu_home, R.drawable.ic_fav_home))
        }
        viewModel.favoriteFirstTextLiveData.postValue(getFavouriteButtonText(view, FavouriteEnum.FAVOURITE1))
        viewModel.favoriteSecondTextLiveData.postValue(getFavouriteButtonText(view, FavouriteEnum.FAVOURITE2))
        val isBeginOrEnd = isBeginWorkHour || isEndWorkHour
        view.setFavouriteLayout3Visibility(isBeginOrEnd)
        if (KeyHandling.isInitialized()) {
            // Focus is moved only when key navigation is initialized.
            view.requestProperFocus(isBeginOrEnd)
        }
        view.setProperViewWeights(isBeginOrEnd)
    }

    private fun startSearchAddress(view: DispatcherDialogView) {
        val apiHelper = ApiHelper.Instance()
        // The structured address search is used when geocoding runs on board or the offboard
        // structured geocoding feature is present. Otherwise the general search screen opens.
        if (apiHelper.initParameters.geocoding == ComputationSite.ONBOARD
                || featureManager.hasFeature(Feature.GECO_OFFBOARD_STRUCTURED)) {
            view.startSearchAddressActivity()
        } else {
            view.startSearchActivity()
        }
    }

    /**
     * A missing favourite starts the setup flow instead of navigation, and the global flags tell
     * later screens which slot to fill.
     */
    private fun handleFavouriteClick(view: DispatcherDialogView, favourite: FavouriteEnum) {
        if (!checkFavoriteExist(favourite)) {
            setGlobalsForFavorite(favourite)
            startSearchAddress(view)
        } else {
            view.startNavigation(getFavouriteWaypoint(favourite))
        }
    }

    /**
     * Exactly one slot flag is set for each enum value. The two generic flags are always set, so
     * the new favourite is both saved and navigated to.
     */
    private fun setGlobalsForFavorite(rowFavourite: FavouriteEnum) {
        if (rowFavourite == FavouriteEnum.HOME) {
            Globals.SET_HOME_ADDRESS = true
        }
        if (rowFavourite == FavouriteEnum.OFFICE) {
            Globals.SET_WORK_ADDRESS = true
        }
        if (rowFavourite == FavouriteEnum.FAVOURITE1) {
            Globals.SET_EXPRESSFAV1_ADDRESS = true
        }
        if (rowFavourite == FavouriteEnum.FAVOURITE2) {
            Globals.SET_EXPRESSFAV2_ADDRESS = true
        }
        Globals.ADD_NEW_FAVORITE = true
        Globals.NAVIGATE_TO_NEW_FAVORITE = true
    }

    private fun checkFavoriteExist(favourite: FavouriteEnum): Boolean {
        return favouritesMap[favourite] != null
    }

    private fun getFavouriteWaypoint(favourite: FavouriteEnum): Waypoint? {
        return favouritesMap[favourite]
    }

    /**
     * Distances start at Double.MAX_VALUE, so a missing waypoint or position counts as beyond the
     * threshold. In the work window the button stays only if home is within 1000. For example, a
     * distanceHome of 1500 clears isBeginWorkHour. When currentPos is null, both flags are left as
     * they are.
     */
    private fun updateCompareHoursWithDistance() {
        val smallestHome: Waypoint? = favouritesMap[FavouriteEnum.HOME]
        val smallestOffice: Waypoint? = favouritesMap[FavouriteEnum.OFFICE]
        var distanceHome = java.lang.Double.MAX_VALUE
        var distanceOffice = java.lang.Double.MAX_VALUE
        val currPos = currentPos
        if (null != currPos) {
            if (null != smallestHome) {
                val smallestHomePostion = smallestHome.position
                if (null != smallestHomePostion) {
                    distanceHome = PositionHelper.calcDistance(smallestHomePostion, currPos)
                }
            }
            if (null != smallestOffice) {
                val smallestOfficePosition = smallestOffice.position
                if (null != smallestOfficePosition) {
                    distanceOffice = PositionHelper.calcDistance(smallestOfficePosition, currPos)
                }
            }
            if (this.isBeginWorkHour && distanceHome > distanceThreshold)
                this.isBeginWorkHour = false
            if (this.isEndWorkHour && distanceOffice > distanceThreshold)
                this.isEndWorkHour = false
        }
    }

    /**
     * Example: a waypoint named "" or no stored waypoint falls back to the view's default
     * favouriteText; a waypoint named "Depot" shows "Depot".
     */
    private fun getFavouriteButtonText(view: DispatcherDialogView, favouriteEnum: FavouriteEnum): String {
        val waypoint = favouritesMap[favouriteEnum]
        val itemName = if ((null == waypoint || waypoint.name.isEmpty())) "" else waypoint.name
        return if ("" == itemName) view.favouriteText else itemName
    }
}
