/*
 * Runs a full-screen dispatcher dialog as the passive view of a presenter. It inflates the
 * dispatcher layout and exposes button clicks, focus changes, touches, config changes and dismiss
 * requests as Rx observables. It also carries out the view commands declared by
 * DispatcherDialogView: animations, weights, visibility, focus and activity launches. onCreate
 * must inject dependencies and bind the view model before super.onCreate, and it creates the
 * relays that the observable getters return. Closing happens in two steps: dismiss() only emits a
 * dismiss event, and dismissDialog() actually closes the dialog.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.view

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.android.api.Waypoint
import de.velravik.gui.AnimationHelper
import de.velravik.gui.FontButton
import de.velravik.gui.MenuItemView
import de.velravik.gui.iwLinearLayout
import de.velravik.gui.iwRelativeLayout
import de.velravik.maptrip.CompanionActivity
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppDialogFragment
import de.velravik.maptrip.dispatcher.config.ChangeDispatcherConfig
import de.velravik.maptrip.dispatcher.config.DispatcherConfigData
import de.velravik.maptrip.dispatcher.configfragment.view.DispatcherConfigFragment
import de.velravik.maptrip.dispatcher.dialogfragment.injection.DaggerDispatcherDialogComponent
import de.velravik.maptrip.dispatcher.dialogfragment.presentation.DispatcherDialogPresenter
import de.velravik.maptrip.dispatcher.dialogfragment.viewmodel.DispatcherDialogViewModel
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.lifecycle.ClassTracker
import de.velravik.maptrip.menu.view.MenuActivity
import de.velravik.maptrip.search.SearchProviders
import de.velravik.maptrip.search.view.SearchActivity
import de.velravik.maptrip.searchordered.view.SearchAddressActivity
import de.velravik.util.ApiTest
import de.velravik.util.Constants
import de.velravik.util.KeyHandling

import io.reactivex.Observable

import java.util.GregorianCalendar

import javax.inject.Inject

/**
 * Implements ChangeDispatcherConfig so that the config dialog opened by
 * showDispatcherConfigFragment reports its result straight back here, and View.OnTouchListener so
 * that the inflated root view routes every touch into onTouch.
 */
class DispatcherDialogFragment : TiAppDialogFragment<DispatcherDialogPresenter, DispatcherDialogView>(), DispatcherDialogView, View.OnTouchListener, ChangeDispatcherConfig {

    /**
     * Set by initializeInjector during onCreate; providePresenter hands this same instance to the
     * base class.
     */
    @set:Inject
    lateinit var presenter: DispatcherDialogPresenter

    /**
     * Assigned in subscribeToViewModel through ViewModelProviders, so the instance is scoped to
     * this fragment and survives configuration changes.
     */
    override lateinit var viewModel: DispatcherDialogViewModel

    @set:Inject
    lateinit var classTracker: ClassTracker

    /**
     * Replaced with a fresh instance on each showDispatcherConfigFragment call.
     */
    private var dispatcherConfigFragment: DispatcherConfigFragment? = null

    /**
     * These four relays are created in onCreate, and the getters near the end of the class return
     * these same instances. Reading any of them before onCreate throws
     * UninitializedPropertyAccessException. PublishRelay delivers only to current subscribers,
     * never replays and never terminates.
     */
    private lateinit var onButtonFreeDriveFocusChanged: PublishRelay<Boolean>
    private lateinit var onDispatcherConfigChangedPublishRelay: PublishRelay<DispatcherConfigData>
    private lateinit var onTouchPublishRelay: PublishRelay<Pair<View, MotionEvent>>
    private lateinit var onDismissPublishRelay: PublishRelay<Any>

    // region layout shit
    private val layoutRoot by lazy { findViewById(R.id.layout_root) as FrameLayout? }
    /**
     * Each lazy lookup runs once, and its result, including a null, is kept for the life of this
     * fragment instance.
     */
    private val buttonExit by lazy { findViewById(R.id.button_exit_full) as FontButton? }
    private val buttonSettings by lazy { findViewById(R.id.button_menue_full) as FontButton? }

    /**
     * Text and image are driven by workHomeLiveData.
     */
    private val buttonWorkHome by lazy { findViewById(R.id.button_work_home) as MenuItemView? }
    private val buttonWork by lazy { findViewById(R.id.button_work) as MenuItemView? }
    private val buttonHome by lazy { findViewById(R.id.button_home) as MenuItemView? }

    /**
     * Labels are driven by the two favourite text LiveData streams.
     */
    private val buttonFavouriteFirst by lazy { findViewById(R.id.button_favorite1) as MenuItemView? }
    private val buttonFavouriteSecond by lazy { findViewById(R.id.button_favorite2) as MenuItemView? }

    private val layout3Favourite by lazy { findViewById(R.id.layout_3favorites) as iwLinearLayout? }
    private val layout6Favourite by lazy { findViewById(R.id.layout_6favorites) as iwLinearLayout? }
    /**
     * onMenuClickedObservable picks between these two buttons based on which favourite layout is
     * visible when it is read.
     */
    private val buttonMenu3 by lazy { findViewById(R.id.button_navigate_1) as MenuItemView? }
    private val buttonMenu6 by lazy { findViewById(R.id.button_navigate_2) as MenuItemView? }

    /**
     * Its weight is changed by setProperViewWeights.
     */
    private val background by lazy { findViewById(R.id.dispatcher_background) as iwRelativeLayout? }
    /**
     * Its focus changes feed onButtonFreeDriveFocusChanged, and its weight is adjusted only when
     * nonzero.
     */
    private val buttonFreeDrive by lazy { findViewById(R.id.button_freedrive) as LinearLayout? }
    // endregion

    // region 2.) Fragment Lifecycle / GUI
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both run before super.onCreate, so presenter, classTracker and viewModel are already set
        // when the base class and the following lines run.
        initializeInjector()
        subscribeToViewModel()

        super.onCreate(savedInstanceState)
        classTracker.setCustomTrackIdentifier("FollowMeIntervalFragment")
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar_NoBackground)

        // Anything subscribing to the relay-backed observables must do so after this point.
        onButtonFreeDriveFocusChanged = PublishRelay.create<Boolean>()
        onDispatcherConfigChangedPublishRelay = PublishRelay.create<DispatcherConfigData>()
        onTouchPublishRelay = PublishRelay.create<Pair<View, MotionEvent>>()
        onDismissPublishRelay = PublishRelay.create<Any>()
    }

    /**
     * Observers are tied to this fragment as LifecycleOwner, so they fire only while it is at
     * least started and are removed when it is destroyed. The !! makes a posted null throw.
     */
    private fun subscribeToViewModel() {
        viewModel = ViewModelProviders.of(this).get(DispatcherDialogViewModel::class.java)

        with(viewModel) {
            workHomeLiveData.observe(this@DispatcherDialogFragment, Observer {
                // first is a string resource id and second an image resource id; a value of -1 or
                // lower leaves that part unchanged.
                setMenuButtonImageAndText(buttonWorkHome, it!!.first, it.second)
            })

            favoriteFirstTextLiveData.observe(this@DispatcherDialogFragment, Observer {
                setMenuButtonText(buttonFavouriteFirst, it!!)
            })

            favoriteSecondTextLiveData.observe(this@DispatcherDialogFragment, Observer {
                setMenuButtonText(buttonFavouriteSecond, it!!)
            })
        }
    }

    /**
     * Inflates without attaching to the container, since the dialog attaches the returned view
     * itself. The result of the super call is discarded.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val return_view = inflater.inflate(R.layout.dispatcher_view, container, false)

        return_view.setOnTouchListener(this)

        return return_view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keys go to the dialog window, so they are handled here. Back shows the exit dialog on
        // ACTION_DOWN and is consumed on both down and up, so back never closes this dialog. The
        // minimize key is consumed only on ACTION_UP; its ACTION_DOWN and all other keys go to
        // KeyHandling.handleKeyNavigation with the fragment root view.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface, i: Int, keyEvent: KeyEvent): Boolean
            {
                if (i == KeyEvent.KEYCODE_BACK)
                {
                    // App beenden
                    if (keyEvent.action == KeyEvent.ACTION_DOWN)
                    {
                        // Throws when the fragment has no activity, and the cast fails if the host
                        // is not a CompanionActivity.
                        val companion_activity: CompanionActivity = activity as CompanionActivity? ?: throw TypeCastException("null cannot be cast to non-null type de.velravik.maptrip.CompanionActivity")
                        companion_activity.showExitApplicationDialog()
                    }
                }

                // Consumes both the down and up events of back, so the default dialog cancel never
                // runs.
                if (i == KeyEvent.KEYCODE_BACK)
                {
                    // App beenden
                    return true
                }
                if (i == KeyHandling.keycode_minimize)
                {
                    if (keyEvent.action == KeyEvent.ACTION_UP)
                    {
                        // moveTaskToBack(true) sends the whole task to the background without
                        // finishing it.
                        val activity: Activity? = activity
                        activity?.moveTaskToBack(true)
                        return true
                    }
                }

                return KeyHandling.handleKeyNavigation(this@DispatcherDialogFragment.view, keyEvent, true)
            }
        })

        // Focus changes are forwarded as a Boolean for the presenter side to react to.
        if (buttonFreeDrive != null)
        {
            (buttonFreeDrive as LinearLayout).setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    onButtonFreeDriveFocusChanged.accept(hasFocus)
                }
            })
        }
    }
    // endregion

    override fun startMenuActivity() {
        // The extra marks the menu as opened from the dispatcher. The overridden startActivity
        // below dismisses this dialog first.
        val menu_activity = Intent(activity, MenuActivity::class.java)
        menu_activity.putExtra("navigate_from_dispatcher", true)
        startActivity(menu_activity)
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned. From API 23 on,
     * the runtime grant is checked, and context!! throws if the fragment is detached.
     */
    override fun hasLocationPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        } else {
            return ContextCompat.checkSelfPermission(context!!,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * ofFloat with a single value animates from the current translation to diffSigned. For
     * example, diffSigned -200 with duration 300 in portrait moves the view to 200 px above its
     * layout position over 300 ms. The AnimatorSet holds just this one animator.
     */
    override fun startAnimation(v: View, isPortrait: Boolean, diffSigned: Float, duration: Long) {
        val animator: Animator

        animator = if (isPortrait) ObjectAnimator.ofFloat(v, "translationY", diffSigned)
        else ObjectAnimator.ofFloat(v, "translationX", diffSigned)
        animator.duration = duration
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.start()
    }

    /**
     * Weights come from integer resources chosen by show3Favs. The cast requires
     * LinearLayout.LayoutParams, and null params throw TypeCastException. The free-drive weight is
     * only replaced when it is nonzero, so a layout giving it weight 0 keeps it at 0.
     */
    override fun setProperViewWeights(show3Favs: Boolean) {
        if (background != null) {
            val layoutParams = background!!.layoutParams as LinearLayout.LayoutParams? ?: throw TypeCastException("null cannot be cast to non-null type android.widget.LinearLayout.LayoutParams")
            layoutParams.weight = (if (show3Favs) resources!!.getInteger(R.integer.dispatcher_background_weight_3items) else
                resources!!.getInteger(R.integer.dispatcher_background_weight_6items)).toFloat()
            background!!.layoutParams = layoutParams
        }

        if (buttonFreeDrive != null) {
            val layoutParams = buttonFreeDrive!!.layoutParams as LinearLayout.LayoutParams? ?:
                    throw TypeCastException("null cannot be cast to non-null type android.widget.LinearLayout.LayoutParams")
            if (layoutParams.weight != 0f) {
                layoutParams.weight = (if (show3Favs) resources!!.getInteger(R.integer.dispatcher_freedrive_weight_3items) else
                    resources!!.getInteger(R.integer.dispatcher_freedrive_weight_6items)).toFloat()
                buttonFreeDrive!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * Initial focus goes to the work-home item in the three-item layout and to the home item in
     * the six-item layout.
     */
    override fun requestProperFocus(show3Favs: Boolean) {
        if (show3Favs) requestFocusById(R.id.button_work_home)
        else requestFocusById(R.id.button_home)
    }

    /**
     * Exactly one of the two layouts ends up VISIBLE. The other is GONE, so it takes no space, and
     * onMenuClickedObservable reads this state.
     */
    override fun setFavouriteLayout3Visibility(visible: Boolean) {
        if (visible) {
            if (layout3Favourite != null) layout3Favourite!!.visibility = View.VISIBLE
            if (layout6Favourite != null) layout6Favourite!!.visibility = View.GONE
        } else {
            if (layout3Favourite != null) layout3Favourite!!.visibility = View.GONE
            if (layout6Favourite != null) layout6Favourite!!.visibility = View.VISIBLE
        }
    }

    /**
     * Each call creates a new instance via getInstance and registers this fragment as its
     * listener, so the result arrives in onChangeDispatcherConfig. An exception thrown by show is
     * caught and ignored.
     */
    override fun showDispatcherConfigFragment() {
        dispatcherConfigFragment = DispatcherConfigFragment.getInstance()

        if (dispatcherConfigFragment != null) dispatcherConfigFragment!!.registerChangeDispatcherConfigListener(this)

        try {
            dispatcherConfigFragment?.show(fragmentManager, "DispatcherConfigFragment")
        } catch (ex: Exception) {
        }

    }

    /**
     * Same path as the back key: throws without an activity and requires a CompanionActivity host.
     */
    override fun showExitApplicationDialog() {
        val companion_activity: CompanionActivity = activity as CompanionActivity? ?: throw TypeCastException("null cannot be cast to non-null type de.velravik.maptrip.CompanionActivity")
        companion_activity.showExitApplicationDialog()
    }

    /**
     * Packs the four calendars in work start, work end, home start, home end order into one
     * DispatcherConfigData and emits it on the config relay.
     */
    override fun onChangeDispatcherConfig(workStart: GregorianCalendar, workEnd: GregorianCalendar,
                                          homeStart: GregorianCalendar, homeEnd: GregorianCalendar) {
        onDispatcherConfigChangedPublishRelay.accept(DispatcherConfigData(workStart, workEnd, homeStart, homeEnd))
    }

    override fun startNavigation(wpt: Waypoint?) {
        // The target class comes from MaptripApplication.getMapActivity, and wpt, possibly null,
        // travels as the "waypoint_direct" extra.
        val navigation_activity = Intent(activity, MaptripApplication.getMapActivity())
        navigation_activity.putExtra("waypoint_direct", wpt)
        startActivity(navigation_activity)
    }

    override fun startSearchActivity() {
        val search_activity = Intent(activity, SearchActivity::class.java)
        // Opens the search screen preset to the SEARCH_MAPTRIP_OFFBOARD provider.
        search_activity.putExtra("search_provider", SearchProviders.SEARCH_MAPTRIP_OFFBOARD)
        startActivity(search_activity)
    }

    override fun startSearchAddressActivity() {
        val search_activity = Intent(activity, SearchAddressActivity::class.java)
        startActivity(search_activity)
    }

    /**
     * Slides the root out upward in portrait and to the left in landscape. touchDiff is passed
     * only when positive: 120 stays 120, and -30 becomes 0f. When the animation ends, the root is
     * hidden and dismissDialog closes the dialog for real. Exceptions from that call are ignored,
     * and a null animator or root throws through the !!.
     */
    override fun startDismissDialogAnimation(isPortrait: Boolean, touchDiff: Float) {
        val layout = layoutRoot

        var dialogOutAnimator: ObjectAnimator? = null
        if (isPortrait) {
            dialogOutAnimator = AnimationHelper.topOut(layout, if (touchDiff > 0) touchDiff else 0f)
        } else {
            dialogOutAnimator = AnimationHelper.leftOut(layout, if (touchDiff > 0) touchDiff else 0f)
        }
        // Fixed duration of 500 ms.
        dialogOutAnimator!!.setDuration(500.toLong())
        AnimationHelper.doAnimation(dialogOutAnimator, Runnable {
            // On Start
        }, Runnable {
            // On End
            layout!!.visibility = View.INVISIBLE
            try {
                dismissDialog()
            } catch (ex: Exception) {
            }
        })
    }

    /**
     * Does nothing when the root view is not found.
     */
    override fun setLayoutRootBackgroundColor(color: Int) {
        if (layoutRoot != null) {
            layoutRoot!!.setBackgroundColor(color)
        }
    }

    /**
     * Delayed 50 ms on the main looper. The root becomes VISIBLE when the slide-in starts, and its
     * translation is reset when it ends. A null animator simply skips the duration step here.
     */
    override fun startShowDialogAnimation(isPortrait: Boolean) {
        // Posting view animation
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            val layout_root = layoutRoot

            var dialogInAnimator: ObjectAnimator? = null
            if (isPortrait) {
                dialogInAnimator = AnimationHelper.topIn(layout_root)
            } else {
                dialogInAnimator = AnimationHelper.leftIn(layout_root)
            }
            if (dialogInAnimator != null) {
                dialogInAnimator.setDuration(500.toLong())
            }
            AnimationHelper.doAnimation(dialogInAnimator, Runnable {
                // On Start
                layout_root?.visibility = View.VISIBLE
            }, Runnable {
                // On End
                AnimationHelper.resetTranslation(layout_root)
            })
        }, 50.toLong())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Fragment.getView is null before the view exists or after it is destroyed; the event is
        // then not consumed. Otherwise each event is passed synchronously with its view to relay
        // subscribers and consumed.
        if (view == null) {
            return false
        }

        onTouchPublishRelay.accept(Pair(v, event))
        return true
    }

    override val layoutRootVew get() =  layoutRoot

    override val favouriteText get() = this.getString(R.string.dispatcher_fav)

    override fun setLayoutRootVisibility(visibility: Int) {
        if (layoutRoot != null) {
            layoutRoot!!.visibility = visibility
        }
    }

    /**
     * Returns the injected presenter to the base class.
     */
    override fun providePresenter() = presenter

    /**
     * Every launch from this fragment comes through here. The dialog is dismissed first, and if
     * ApiTest.isDisableMenuButton() is true no activity starts, yet the dialog is still closed.
     */
    override fun startActivity(intent: Intent) {

        dismissDialog()


        if ( ApiTest.isDisableMenuButton() ) return

        super.startActivity(intent)
    }

    override val onButtonFreeDriveFocusChangedObservable get() = onButtonFreeDriveFocusChanged

    /**
     * Each read creates a new click observable, and casting a null view throws, so these getters
     * may only be read once the layout contains the view.
     */
    override val onButtonWorkHomeClickedObservable get() = RxView.clicks(buttonWorkHome as View)

    override val onButtonWorkClickedObservable get() = RxView.clicks(buttonWork as View)

    override val onButtonHomeClickedObservable get() = RxView.clicks(buttonHome as View)

    override val onButtonExitClickedObservable get() = RxView.clicks(buttonExit as View)

    override val onButtonSettingsClickedObservable get() = RxView.clicks(buttonSettings as View)

    override val onFreeDriveClickedObservable get() = RxView.clicks(buttonFreeDrive as View)

    /**
     * The choice is made at read time from the current visibility. A subscription made before
     * setFavouriteLayout3Visibility changes the layout stays on the previously chosen button.
     */
    override val onMenuClickedObservable get() = if (layout3Favourite!=null && layout3Favourite!!.visibility == View.VISIBLE)
            RxView.clicks(buttonMenu3 as View) else RxView.clicks(buttonMenu6 as View)

    override val onFavourite1ClickedObservable get() = RxView.clicks(buttonFavouriteFirst as View)

    override val onFavourite2ClickedObservable get() = RxView.clicks(buttonFavouriteSecond as View)

    override val onDispatcherConfigChangedObservable get() = onDispatcherConfigChangedPublishRelay

    override val onTouchObservable get() = onTouchPublishRelay

    /**
     * The explicit Observable<Any> type exposes the relay only as a stream.
     */
    override val onDismissObservable: Observable<Any> get() = onDismissPublishRelay

    // region methods used in viewModel observables
    private fun setMenuButtonText(v: View?, text: String) {
        val text_view: TextView? = v?.findViewById(R.id.text) as TextView?
        if (text_view != null) {
            text_view.text = text
        }
    }

    /**
     * Ids of -1 or lower are skipped, and the image is only touched when the text child exists.
     */
    private fun setMenuButtonImageAndText(v: View?, textRes: Int, imageRes: Int) {
        val text_view: TextView? = v?.findViewById(R.id.text) as TextView?
        if (text_view != null) {
            if (textRes > -1) text_view.setText(textRes)

            val image: ImageView? = if (v != null) v.findViewById(R.id.image) as ImageView? else null
            if (image != null && imageRes > -1) image.setImageResource(imageRes)
        }
    }
    // endregion

    override fun getDialogId() = Constants.DIALOG_FRAGMENT_DISPATCHER

    /**
     * Closing via dismiss() only emits an event to onDismissObservable subscribers and does not
     * close the dialog.
     */
    override fun dismiss() {
        onDismissPublishRelay.accept(Any())
    }

    /**
     * Calls the framework dismiss directly, bypassing the event-emitting override above.
     */
    override fun dismissDialog() = super.dismiss()

    private fun initializeInjector() {
        DaggerDispatcherDialogComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(ActivityModule(activity))
                .build()
                .inject(this)
    }
}
