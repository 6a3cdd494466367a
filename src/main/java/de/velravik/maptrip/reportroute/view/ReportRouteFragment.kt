/*
 * Shows a dialog where the user rates a route by picking a reason and optionally typing text, and
 * exposes the buttons, radio choice and text as RxBinding streams for the presenter. onCreate runs
 * injection and fetches the view model before super.onCreate, so presenter and viewModel are set
 * before the base class's own creation logic runs. onViewCreated then looks up the widgets,
 * restores the earlier choice and text from the view model, and sets up back-key handling, the
 * truck-only option and night-mode text colour, in that order. Every widget field and observable
 * getter depends on that lookup.
 */
package de.velravik.maptrip.reportroute.view

import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent

import de.velravik.android.api.Mapviewer
import de.velravik.android.api.VehicleProfile
import de.velravik.android.api.enums.DayNightMode
import de.velravik.android.api.enums.VehicleType
import de.velravik.gui.FontButton
import de.velravik.gui.IwRadioButton
import de.velravik.gui.helper.setVisibilityWithCheck
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppDialogFragment
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.reportroute.enums.ReportRouteReason
import de.velravik.maptrip.reportroute.injection.DaggerReportRouteComponent
import de.velravik.maptrip.reportroute.presentation.ReportRouteDialogPresenter
import de.velravik.maptrip.reportroute.viewmodel.ReportRouteViewModel
import de.velravik.resource.ResourceManager
import de.velravik.settings.AppSettingsManager
import de.velravik.util.Constants

import io.reactivex.Observable

import javax.inject.Inject

import timber.log.Timber

/**
 * This Dialog displays a list the user can choose a reason for reporting a route.
 */
class ReportRouteFragment : TiAppDialogFragment<ReportRouteDialogPresenter, ReportRouteView>(), ReportRouteView {


    /**
     * Creates a fresh fragment with no arguments.
     */
    companion object {

        fun getInstance(): ReportRouteFragment {
            return ReportRouteFragment()
        }
    }

    override fun getDialogId(): Int = Constants.DIALOG_FRAGMENT_REPORT_ROUTE

    /**
     * Assigned in subscribeToViewModel; ViewModelProviders.of(this) scopes it to this fragment, so
     * it outlives configuration changes and is the source for restoring the choice and text.
     */
    override lateinit var viewModel: ReportRouteViewModel

    @set:Inject
    lateinit var presenter: ReportRouteDialogPresenter

    @Inject
    lateinit var mAppSettingsManager: AppSettingsManager

    private lateinit var reportRouteRadioGroup: RadioGroup

    private lateinit var reportRouteTextView: TextInputEditText

    private lateinit var reportRouteTextViewLayout: TextInputLayout

    private lateinit var submitReportRouteButton: FontButton

    private lateinit var cancelReportRouteButton: FontButton

    /**
     * Injection and the view model must come first because providePresenter returns the injected
     * field.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initializeInjector()
        subscribeToViewModel()
        super.onCreate(savedInstanceState)
    }

    override fun providePresenter(): ReportRouteDialogPresenter {
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        dimBackground()
        Timber.d("onCreateView")
        // attachToRoot is false because the dialog, not the container, takes the inflated view.
        return inflater.inflate(R.layout.fragment_report_route_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Load Animations
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)

        // Returning here leaves every widget field unassigned, so none of the later setup runs.
        if (ResourceManager.Instance() == null) {
            return
        }

        // The casts assume the layout declares these exact widget types.
        submitReportRouteButton = this.view!!.findViewById<View>(R.id.button_submit_report_route) as FontButton
        cancelReportRouteButton = this.view!!.findViewById<View>(R.id.button_cancel_report_route) as FontButton
        reportRouteTextView = this.view!!.findViewById<View>(R.id.input_text_report_route) as TextInputEditText
        reportRouteTextViewLayout = this.view!!.findViewById<View>(R.id.input_text_report_route_layout) as TextInputLayout
        reportRouteRadioGroup = this.view!!.findViewById<View>(R.id.report_route_radio_group) as RadioGroup
        initInitialValues()
        initOnBackPressedListener()
        updateReportRouteOptionsVisibility()
        // Night mode is checked once, when the view is created.
        if (Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE)
            initNightMode()

    }

    /**
     * activity!! throws if the fragment is not attached.
     */
    private fun initializeInjector() {
        DaggerReportRouteComponent.builder()
                .applicationComponent(applicationComponent)
                .activityModule(ActivityModule(activity!!))
                .build().inject(this)
    }

    private fun subscribeToViewModel() {
        viewModel = ViewModelProviders.of(this).get(ReportRouteViewModel::class.java)
    }

    private fun initInitialValues() {
        // A null value means no earlier choice, so the layout's default selection stays.
        if (viewModel.reasonChoice.value != null) {
            // The when covers each reason, e.g. BAD_ROUTE checks report_route_option_bad.
            reportRouteRadioGroup.check(when (viewModel.reasonChoice.value!!) {
                ReportRouteReason.VERY_GOOD -> R.id.report_route_option_good
                ReportRouteReason.BAD_ROUTE -> R.id.report_route_option_bad
                ReportRouteReason.TRAFFIC_NOT_CONSIDERED -> R.id.report_route_option_no_traffic_considered
                ReportRouteReason.UNSUITABLE_FOR_TRUCKS -> R.id.report_route_option_unsuitable_for_trucks
            })
        }
        // A null reasonText shows as empty text.
        reportRouteTextView.setText(viewModel.reasonText.value, TextView.BufferType.EDITABLE)
    }

    /**
     * Each call builds a new stream bound to the current widget, so it is only valid after
     * onViewCreated has assigned the fields.
     */
    override val buttonSubmitReportRouteObservable: Observable<Any>
        get() = RxView.clicks(submitReportRouteButton)

    override val buttonCancelReportRouteObservable: Observable<Any>
        get() = RxView.clicks(cancelReportRouteButton)

    /**
     * On subscribe this emits the currently checked id at once, which is -1 when nothing is
     * checked.
     */
    override val choiceObservable: InitialValueObservable<Int>
        get() = RxRadioGroup.checkedChanges(reportRouteRadioGroup)

    /**
     * On subscribe this first emits an event carrying the text already present, such as the
     * restored reason.
     */
    override val textReasonObservable: InitialValueObservable<TextViewAfterTextChangeEvent>
        get() = RxTextView.afterTextChangeEvents(reportRouteTextView)

    override fun showUserNotification() {
        Toast.makeText(context, R.string.thank_you, Toast.LENGTH_SHORT).show()
    }

    /**
     * A dim amount of 0.5f darkens whatever is behind the dialog to half strength.
     */
    private fun dimBackground() {
        val window = dialog.window
        if (window != null) {
                @Suppress("DEPRECATION")
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.setDimAmount(0.5f)
        }
    }

    /**
     * On back pressed the dialog need to close.
     */
    private fun initOnBackPressedListener() {
        // The back key's down event returns false and passes through; its up event dismisses the
        // fragment and returns true, so the dialog's own back handling does not also act on it.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action != KeyEvent.ACTION_DOWN) {
                        this@ReportRouteFragment.dismiss()
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun initNightMode() {
        // With no context the text colour keeps its layout default.
        context?.let {
            val color = ContextCompat.getColor(it, R.color.white)
            reportRouteTextView.setTextColor(color)
        }
    }

    private fun updateReportRouteOptionsVisibility() {
        val activeProfile = VehicleProfile.getActiveProfile()
        // The option is only ever made visible here, never hidden, so other vehicle types keep the
        // layout's visibility for it.
        if (activeProfile.vehicleType == VehicleType.TRUCK) {
            reportRouteRadioGroup.findViewById<IwRadioButton>(R.id.report_route_option_unsuitable_for_trucks).setVisibilityWithCheck(View.VISIBLE)
        }
    }
}
