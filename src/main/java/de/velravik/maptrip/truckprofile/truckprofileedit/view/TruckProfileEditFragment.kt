/*
 * Lets the user edit one truck profile: name, width, height, weight, length, axle count, axle
 * load, a vehicle-load class and a hazardous-goods flag. Each input widget is bound both ways to a
 * LiveData in TruckProfileEditViewModel. TextWatchers and the spinner listener write user edits
 * into the view model, and observers write view-model values back into the widgets, with equality
 * checks that stop each round trip after one pass. Menu clicks, dialog buttons, the hazard
 * checkbox and an explicit field snapshot are published through RxJava PublishSubjects that are
 * exposed via the TruckProfileEditView interface. onCreate injects dependencies, creates the
 * subjects and binds the view model, onViewCreated wires the widgets, and onDestroy completes
 * every subject.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.view

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.annotation.MainThread
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText

import de.velravik.android.api.enums.VehicleLoadTrc
import de.velravik.gui.AlertDialogBuilderFactory
import de.velravik.gui.FontCheckBox
import de.velravik.gui.FontEditText
import de.velravik.gui.FontSpinner
import de.velravik.gui.FontSpinnerAdapter
import de.velravik.gui.GUIHelper
import de.velravik.gui.IwMenuItemListener
import de.velravik.gui.iwMenuItem
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.lifecycle.ClassTracker
import de.velravik.maptrip.truckprofile.commoninterface.BackClickPublisher
import de.velravik.maptrip.truckprofile.truckprofileedit.injection.DaggerTruckProfileEditComponent
import de.velravik.maptrip.truckprofile.truckprofileedit.presentation.TruckProfileEditPresenter
import de.velravik.maptrip.truckprofile.truckprofileedit.viewmodel.TruckProfileEditViewModel
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrActivity
import de.velravik.settings.truckprofiles.TruckProfile
import de.velravik.settings.truckprofiles.TruckProfileMgr

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

/**
 * Serves as the TruckProfileEditView for the presenter and as the listener for the toolbar menu
 * that onCreateView inflates.
 */
class TruckProfileEditFragment : TiAppFragment<TruckProfileEditPresenter, TruckProfileEditView>(), TruckProfileEditView, IwMenuItemListener {

    /**
     * Returns the presenter injected in onCreate; because mPresenter is lateinit, reading it
     * before initializeInjector has run throws.
     */
    override fun providePresenter() = mPresenter

    /**
     * Created in onCreate as a PublishSubject and cast back to one before emitting or completing,
     * so assigning any other Observable type would make those casts throw.
     */
    override lateinit var onHazardousGoodsClicked: Observable<CheckBox>
    override lateinit var onMenuSaveClicked: Observable<Any>

    /**
     * Exposes the subject only as an Observable, so code using the view interface can subscribe
     * but cannot emit through this property.
     */
    override val multiChoiceClickSubject: Observable<Pair<Int, Boolean>>
        get() = onMultiChoiceClickSubject

    override val okHazardDialogClickSubject: Observable<CheckBox> get() = onOkHazardDialogClickSubject
    override val saveConfirmPositiveClickSubject: Observable<Any> get() = onSaveConfirmPositiveClickSubject
    override val saveConfirmNegativeClickSubject: Observable<Any> get() = onSaveConfirmNegativeClickSubject

    /**
     * Typed as PublishSubject directly, so onMenuItemClick and onDestroy use it without the casts
     * the save subject needs.
     */
    override lateinit var onMenuDeleteClicked: PublishSubject<Any>

    /**
     * Emits the index of the toggled item and its new checked state from the dialog built in
     * onCheckBoxClicked.
     */
    lateinit var onMultiChoiceClickSubject: PublishSubject<Pair<Int, Boolean>>
    /**
     * Emits the view that opened the multi-choice dialog when OK is pressed in it.
     */
    lateinit var onOkHazardDialogClickSubject: PublishSubject<CheckBox>
    /**
     * These two emit when the matching button of the saveConfirm dialog is pressed.
     */
    lateinit var onSaveConfirmPositiveClickSubject: PublishSubject<Any>
    lateinit var onSaveConfirmNegativeClickSubject: PublishSubject<Any>

    /**
     * Assigned in subscribeToViewModel through ViewModelProviders, so the same instance outlives
     * configuration changes of this fragment.
     */
    override lateinit var viewModel: TruckProfileEditViewModel

    /**
     * Set only by newInstance and never put into arguments, so a fragment recreated by the system
     * starts with null here and profileIndex at -1.
     */
    override var truckProfile: TruckProfile? = null
    /**
     * -1 means no index was supplied; subscribeToViewModel then leaves the view model's index as
     * it is.
     */
    var profileIndex = -1
    var truckProfileMgr = TruckProfileMgr.Instance()
    /**
     * Read once when the fragment is constructed. An index equal to its size denotes a new profile
     * that is not in the list yet, both in subscribeToViewModel and in validateNameEdit.
     */
    var truckProfiles = truckProfileMgr.profiles
    /**
     * Casts the host activity, so this getter throws ClassCastException unless the activity
     * implements BackClickPublisher.
     */
    override val backClickActivity: BackClickPublisher
        get() = activity as BackClickPublisher

    /**
     * Leaves the editor by starting the profile manager screen instead of popping this fragment.
     */
    override fun goBack() {

        val intent = Intent(activity, TruckProfileMgrActivity::class.java)
        // With NO_HISTORY, the started manager activity is finished as soon as the user navigates
        // away from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
    }

    /**
     * These streams are fed only by updateTruckProfileFields; typing into a field does not emit on
     * them.
     */
    override lateinit var onTruckProfileNameChanged: Observable<String>
    override lateinit var onTruckProfileWidthChanged: Observable<String>
    override lateinit var onTruckProfileHeightChanged: Observable<String>
    override lateinit var onTruckProfileWeightChanged: Observable<String>
    override lateinit var onTruckProfileLengthChanged: Observable<String>
    override lateinit var onTruckProfileNumberOfAxesChanged: Observable<String>
    override lateinit var onTruckProfileAxleLoadChanged: Observable<String>
    override lateinit var onTruckProfileTRCChanged: Observable<VehicleLoadTrc>
    override lateinit var onTruckProfileHazardousGoodsChanged: Observable<Boolean>

    /**
     * Filled by initializeInjector, which onCreate calls before super.onCreate.
     */
    @Inject
    lateinit var mPresenter: TruckProfileEditPresenter

    @Inject
    protected lateinit var mClassTracker: ClassTracker

    /**
     * Only the lower bounds have private setters. This class never reassigns them, so every range
     * starts at zero, while the upper bounds are fixed. validateAll and the per-field watchers
     * read the same pairs.
     */
    internal var MIN_WIDTH_METERS = 0.0
        private set
    internal val MAX_WIDTH_METERS = 3.0
    internal var MIN_HEIGHT_METERS = 0.0
        private set
    internal val MAX_HEIGHT_METERS = 5.0
    internal var MIN_WEIGHT_TONS = 0.0
        private set
    internal val MAX_WEIGHT_TONS = 100.0
    internal var MIN_LENGTH_METERS = 0.0
        private set
    internal val MAX_LENGTH_METERS = 24.0
    /**
     * The axle bounds are Int but are passed on as Double, because areBoundariesValid compares
     * doubles; an entry such as 2.5 lies within 0.0 to 10.0.
     */
    internal var MIN_AXILE_COUNT = 0
        private set
    internal val MAX_AXILE_COUNT = 10
    internal var MIN_AXILE_LOAD_TONS = 0.0
        private set
    internal val MAX_AXILE_LOAD_TONS = 20.0

    /**
     * Reads the current state of each widget and emits it once on the matching subject: the seven
     * text fields first, then the spinner and the checkbox. Needs a created view, since
     * requireView throws otherwise. The spinner's selected item id is converted with
     * VehicleLoadTrc.getByInt.
     */
    override fun updateTruckProfileFields() {
        (onTruckProfileNameChanged as PublishSubject<String>).onNext(requireView().findViewById<FontEditText>(R.id.name_edit).text.toString())
        (onTruckProfileWidthChanged as PublishSubject<String>).onNext(requireView().findViewById<FontEditText>(R.id.width_edit).text.toString())
        (onTruckProfileHeightChanged as PublishSubject<String>).onNext(requireView().findViewById<FontEditText>(R.id.height_edit).text.toString())
        (onTruckProfileWeightChanged as PublishSubject<String>).onNext(requireView().findViewById<FontEditText>(R.id.weight_edit).text.toString())
        (onTruckProfileLengthChanged as PublishSubject<String>).onNext(requireView().findViewById<FontEditText>(R.id.length_edit).text.toString())
        (onTruckProfileNumberOfAxesChanged as PublishSubject<String>).onNext(requireView().findViewById<FontEditText>(R.id.numberOfAxes_edit).text.toString())
        (onTruckProfileAxleLoadChanged as PublishSubject<String>).onNext(requireView().findViewById<FontEditText>(R.id.axleLoad_edit).text.toString())
        (onTruckProfileTRCChanged as PublishSubject<VehicleLoadTrc>).onNext(VehicleLoadTrc.getByInt(requireView().findViewById<FontSpinner>(R.id.vehicleLoad_spinner).selectedItemId.toInt()))
        (onTruckProfileHazardousGoodsChanged as PublishSubject<Boolean>).onNext(requireView().findViewById<FontCheckBox>(R.id.hazardousGood_checkbox).isChecked)
    }

    /**
     * Checks the fields in form order and stops at the first failure, so only that field gets an
     * error on this pass. For example, an empty name returns false before width is even parsed.
     */
    override fun validateAll(): Boolean {
        if (!validateNameEdit()) {
            return false
        }

        if (!areBoundariesValid(requireView().findViewById(R.id.width_edit), MIN_WIDTH_METERS, MAX_WIDTH_METERS)) {
            return false
        }

        if (!areBoundariesValid(requireView().findViewById(R.id.height_edit), MIN_HEIGHT_METERS, MAX_HEIGHT_METERS)) {
            return false
        }

        if (!areBoundariesValid(requireView().findViewById(R.id.weight_edit), MIN_WEIGHT_TONS, MAX_WEIGHT_TONS)) {
            return false
        }

        if (!areBoundariesValid(requireView().findViewById(R.id.length_edit), MIN_LENGTH_METERS, MAX_LENGTH_METERS)) {
            return false
        }

        if (!areBoundariesValid(requireView().findViewById(R.id.numberOfAxes_edit), MIN_AXILE_COUNT.toDouble(), MAX_AXILE_COUNT.toDouble())) {
            return false
        }

        return if (!areBoundariesValid(requireView().findViewById(R.id.axleLoad_edit), MIN_AXILE_LOAD_TONS, MAX_AXILE_LOAD_TONS)) {
            false
        } else true

    }

    /**
     * Shows a multi-choice list with the given initial checked states and forwards each toggle to
     * onMultiChoiceClickSubject. OK forwards v, which must be a CheckBox or the cast throws when
     * OK is pressed.
     */
    @MainThread
    override fun onCheckBoxClicked(v: View, title: String, items: Array<CharSequence>, selected: BooleanArray) {
        val builder = AlertDialogBuilderFactory.createAlertDialog(v.context);
        builder.setTitle(title)
        builder.setInverseBackgroundForced(true)

        // add a checkbox list
        builder.setMultiChoiceItems(items, selected) { dialog, which, isChecked -> onMultiChoiceClickSubject.onNext(Pair(which, isChecked)) }

        builder.setPositiveButton(R.string.ok) { dialogInterface, i ->
            onOkHazardDialogClickSubject.onNext(v as CheckBox)

        }

        // Any exception from show is caught and ignored, so the caller gets no signal when the
        // dialog cannot appear.
        try {
            builder.show()
        } catch (exception: Exception) {

        }

    }

    /**
     * Asks whether to save only when the view model reports a change and its profile is editable;
     * otherwise it leaves at once through goBack. The user's answer arrives only as an emission on
     * the positive or negative subject, and this method neither saves nor navigates after showing
     * the dialog.
     */
    @MainThread
    override fun saveConfirm(title: String, message: String, yes: String, no: String) {

        // When truckProfileChanged is false, the && short-circuits and the profile is never read;
        // when it is true and the view model holds no profile, the !! throws.
        if (viewModel.truckProfileChanged && viewModel.truckProfile?.isEditable!!) {
            // Because the dialog is not cancelable, back presses and outside taps do not dismiss
            // it; one of the two buttons must be chosen.
            AlertDialogBuilderFactory.createAlertDialog(activity)
                    .setMessage(message)
                    .setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton(yes) { dialog, which -> onSaveConfirmPositiveClickSubject.onNext(Any()) }
                    .setNegativeButton(no) { dialog, which -> onSaveConfirmNegativeClickSubject.onNext(Any()) }
                    .show()
        } else
            goBack()
    }

    /**
     * Injection comes before super.onCreate and subject creation after it, and
     * subscribeToViewModel runs last so that onViewCreated finds viewModel assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initializeInjector()
        super.onCreate(savedInstanceState)

        // Each is a fresh PublishSubject, which hands subscribers only items emitted after they
        // subscribe and buffers nothing for late subscribers.
        onMenuSaveClicked = PublishSubject.create()
        onMenuDeleteClicked = PublishSubject.create()

        onHazardousGoodsClicked = PublishSubject.create()

        onMultiChoiceClickSubject = PublishSubject.create()
        onOkHazardDialogClickSubject = PublishSubject.create()
        onSaveConfirmPositiveClickSubject = PublishSubject.create()
        onSaveConfirmNegativeClickSubject = PublishSubject.create()

        onTruckProfileNameChanged = PublishSubject.create()
        onTruckProfileWidthChanged = PublishSubject.create()
        onTruckProfileHeightChanged = PublishSubject.create()
        onTruckProfileWeightChanged = PublishSubject.create()
        onTruckProfileLengthChanged = PublishSubject.create()
        onTruckProfileNumberOfAxesChanged = PublishSubject.create()
        onTruckProfileAxleLoadChanged = PublishSubject.create()
        onTruckProfileTRCChanged = PublishSubject.create()
        onTruckProfileHazardousGoodsChanged = PublishSubject.create()

        subscribeToViewModel()
    }

    /**
     * The result of super.onCreateView is discarded and the layout is inflated here. Passing this
     * fragment as listener routes menu clicks to onMenuItemClick.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        inflateToolbarMenu(ActivityName.TRUCKPROFILES, this)
        setLogo(ActivityName.TRUCKPROFILES)
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_truck_profile_management, container, false)
    }

    /**
     * Copies the values given to newInstance into the view model. postValue delivers later on the
     * main thread, so the LiveData values are not updated yet when this method returns.
     */
    fun subscribeToViewModel() {
        viewModel = ViewModelProviders.of(this).get(TruckProfileEditViewModel::class.java)

        if (truckProfile != null)
            viewModel.truckProfileLiveData.postValue(truckProfile)
        if (profileIndex != -1)
            viewModel.truckProfileIndexLiveData.postValue(profileIndex)
        // A new profile counts as changed, so saving it unedited still asks and stores it.
        if (profileIndex == truckProfiles.size)
            viewModel.truckProfileChanged = true


    }

    /**
     * Save runs validateAll first and emits only when every field passes, so an invalid form shows
     * its first error and nothing is sent. Delete emits without any check.
     */
    override fun onMenuItemClick(menuItem: iwMenuItem) {

        val item = menuItem.menuItem
        if (item.itemId == R.id.menu_save) {
            if (!validateAll())
            {
                return
            }
            (onMenuSaveClicked as PublishSubject<Any>).onNext(Any())

        }

        if (item.itemId == R.id.menu_delete) {
            onMenuDeleteClicked.onNext(Any())
        }
    }

    /**
     * setTitle receives null when the view model holds no profile. For a profile that is not
     * editable, the seven text fields lose focusability; the spinner and the hazard checkbox are
     * not changed here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(viewModel.truckProfile?.getVisibleName(context))
        if (viewModel.truckProfile != null && !viewModel.truckProfile!!.isEditable) {
            requireView().findViewById<FontEditText>(R.id.name_edit).isFocusable = false
            requireView().findViewById<FontEditText>(R.id.width_edit).isFocusable = false
            requireView().findViewById<FontEditText>(R.id.height_edit).isFocusable = false
            requireView().findViewById<FontEditText>(R.id.weight_edit).isFocusable = false
            requireView().findViewById<FontEditText>(R.id.length_edit).isFocusable = false
            requireView().findViewById<FontEditText>(R.id.numberOfAxes_edit).isFocusable = false
            requireView().findViewById<FontEditText>(R.id.axleLoad_edit).isFocusable = false
        }

        // Wiring happens only here, once the view exists, because every listener and observer
        // looks its widget up through requireView.
        subscribeToUiFieldsUpdates()

    }

    /**
     * Wires the name field. Each change may set the changed flag and reruns func, and
     * afterTextChanged stores the final text in truckProfileName. func's Boolean result is
     * ignored; it is called for the error it sets on the field.
     */
    private fun addListenersToUiTextFieldsChanges(view:FontEditText, func: () -> Boolean)
    {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A text change that differs from the view model's value marks the profile as
                // changed, so setText from an observer does not. The field is validated on each change.
                if (s.toString() != viewModel.truckProfileName.value) viewModel.truckProfileChanged = true
                func()
            }

            override fun afterTextChanged(s: Editable) {
                // Storing the text notifies the name observer, which skips setText because the
                // field already shows that value, so the watcher does not fire a second time.
                viewModel.truckProfileName.setValue(s.toString())
            }
        })

    }

    /**
     * The same pattern for numeric fields, given the LiveData to write and the bounds for func.
     * Commas are turned into dots before comparing, so typing 2,5 over a stored 2.5 does not count
     * as a change.
     */
    private fun addListenersToUiDoubleFieldsChanges(mutableData:MutableLiveData<String>, view:FontEditText, validValueMin: Double, validValueMax: Double, func: (editText: FontEditText, min: Double, max: Double) -> Boolean)
    {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().replace(',', '.') != mutableData.value) viewModel.truckProfileChanged = true
                // Validation runs on every change, so emptying the field shows its error at once.
                func(view, validValueMin, validValueMax)
            }
            override fun afterTextChanged(s: Editable) {
                // the view model keeps the value with a dot as decimal separator
                val str = view.text.toString().replace(',', '.')
                mutableData.value = str
            }
        })

    }

    /**
     * Each field gets a watcher that pushes edits into the view model and an observer that writes
     * view-model values into the field only when they differ from its text. Observers are bound to
     * viewLifecycleOwner, so they are removed when the view is destroyed.
     */
    private fun subscribeToUiFieldsUpdates() {
        addListenersToUiTextFieldsChanges(requireView().findViewById(R.id.name_edit)) {validateNameEdit()}
        // The inequality check keeps setText, and therefore the watcher, from running for a value
        // the field already shows.
        viewModel.truckProfileName.observe(viewLifecycleOwner, Observer<String> { value ->
            if (value != requireView().findViewById<FontEditText>(R.id.name_edit).text.toString()) {
                requireView().findViewById<FontEditText>(R.id.name_edit).setText(value)
            }
        })

        addListenersToUiDoubleFieldsChanges(viewModel.truckProfileWidth, requireView().findViewById(R.id.width_edit),MIN_WIDTH_METERS,MAX_WIDTH_METERS){ editText, l, r -> areBoundariesValid(editText, l, r) }
        // Example: the user types 2,5, and the watcher stores 2.5. This observer sees 2.5 differ
        // from the text 2,5, so it rewrites the field. The watcher then fires again, finds 2.5
        // equal to the stored value and leaves the changed flag alone, and the next notification
        // finds the text matching and stops.
        viewModel.truckProfileWidth.observe(viewLifecycleOwner, Observer<String> { value ->
            val txt = requireView().findViewById<FontEditText>(R.id.width_edit).text.toString()
            if (value != txt) {
                requireView().findViewById<FontEditText>(R.id.width_edit).setText(value)
                // The caret goes to the length of the old text. After a rewrite of equal length,
                // such as 2,5 to 2.5, that puts it at position 3, the end of the field.
                requireView().findViewById<FontEditText>(R.id.width_edit).setSelection(txt.length)
            }
        })
        addListenersToUiDoubleFieldsChanges(viewModel.truckProfileHeight, requireView().findViewById(R.id.height_edit),MIN_HEIGHT_METERS,MAX_HEIGHT_METERS){ editText, l, r -> areBoundariesValid(editText, l, r) }
        viewModel.truckProfileHeight.observe(viewLifecycleOwner, Observer<String> { value ->
            val txt = requireView().findViewById<FontEditText>(R.id.height_edit).text.toString()
            if (value != txt) {
                requireView().findViewById<FontEditText>(R.id.height_edit).setText(value)
                requireView().findViewById<FontEditText>(R.id.height_edit).setSelection(txt.length)
            }
        })

        addListenersToUiDoubleFieldsChanges(viewModel.truckProfileWeight, requireView().findViewById(R.id.weight_edit),MIN_WEIGHT_TONS,MAX_WEIGHT_TONS){ editText, l, r -> areBoundariesValid(editText, l, r) }
        viewModel.truckProfileWeight.observe(viewLifecycleOwner, Observer<String> { value ->
            val txt = requireView().findViewById<FontEditText>(R.id.weight_edit).text.toString()
            if (value != txt) {
                requireView().findViewById<FontEditText>(R.id.weight_edit).setText(value)
                requireView().findViewById<FontEditText>(R.id.weight_edit).setSelection(txt.length)
            }
        })

        addListenersToUiDoubleFieldsChanges(viewModel.truckProfileLength, requireView().findViewById(R.id.length_edit),MIN_LENGTH_METERS,MAX_LENGTH_METERS){ editText, l, r -> areBoundariesValid(editText, l, r) }
        viewModel.truckProfileLength.observe(viewLifecycleOwner, Observer<String> { value ->
            val txt = requireView().findViewById<FontEditText>(R.id.length_edit).text.toString()
            if (value != txt) {
                requireView().findViewById<FontEditText>(R.id.length_edit).setText(value)
                requireView().findViewById<FontEditText>(R.id.length_edit).setSelection(txt.length)
            }
        })

        // Unlike the other numeric observers, this one does not move the caret after setText.
        addListenersToUiDoubleFieldsChanges(viewModel.truckProfileNumberOfAxles, requireView().findViewById(R.id.numberOfAxes_edit),MIN_AXILE_COUNT.toDouble(),MAX_AXILE_COUNT.toDouble()){ editText, l, r -> areBoundariesValid(editText, l, r) }
        viewModel.truckProfileNumberOfAxles.observe(viewLifecycleOwner, Observer<String> { value ->
            if (value != requireView().findViewById<FontEditText>(R.id.numberOfAxes_edit).text.toString()) {
                requireView().findViewById<FontEditText>(R.id.numberOfAxes_edit).setText(value)
            }
        })

        addListenersToUiDoubleFieldsChanges(viewModel.truckProfileAxleLoad, requireView().findViewById(R.id.axleLoad_edit),MIN_AXILE_LOAD_TONS,MAX_AXILE_LOAD_TONS){ editText, l, r -> areBoundariesValid(editText, l, r) }
        viewModel.truckProfileAxleLoad.observe(viewLifecycleOwner, Observer<String> { value ->

            val txt = requireView().findViewById<FontEditText>(R.id.axleLoad_edit).text.toString()
            if (value != txt) {
                requireView().findViewById<FontEditText>(R.id.axleLoad_edit).setText(value)
                requireView().findViewById<FontEditText>(R.id.axleLoad_edit).setSelection(txt.length)
            }
        })


        // The entries are the enum constants' strings in declaration order, so a spinner position
        // equals the constant's index in values().
        val trcList = VehicleLoadTrc.values().map { x -> x.toString() }.toList()
        val spinnerArrayAdapter = FontSpinnerAdapter(context, android.R.layout.simple_spinner_dropdown_item, trcList, GUIHelper.isUseAlternativeColorTheme())

        requireView().findViewById<FontSpinner>(R.id.vehicleLoad_spinner).adapter = spinnerArrayAdapter
        // In the alternative color theme, the spinner background is tinted white.
        if (GUIHelper.isUseAlternativeColorTheme()) {
            requireView().findViewById<FontSpinner>(R.id.vehicleLoad_spinner).background.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        }
        // Finds the position by scanning values(). An enum value matches exactly one constant, so
        // the third constant, for example, selects position 2.
        viewModel.truckProfileTRC.observe(viewLifecycleOwner, Observer<VehicleLoadTrc> { value ->
            // falls back to the first entry when no value matches
            var i = 0
            var position = 0
            for (j in VehicleLoadTrc.values()) {
                if (value == j) {
                    i = position
                }
                position++
            }
            // Setting the selection can call onItemSelected; when getByInt returns the observed
            // value for that position, the listener finds no difference and posts nothing.
            requireView().findViewById<FontSpinner>(R.id.vehicleLoad_spinner).setSelection(i)
        })

        requireView().findViewById<FontSpinner>(R.id.vehicleLoad_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The position is turned into an enum with getByInt. A selection made while
            // truckProfileTRC is still null posts a value without setting the changed flag.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                if (viewModel.truckProfileTRC.value !== VehicleLoadTrc.getByInt(i)) {
                    // A pick that differs from the filled-in value is a user change.
                    if (viewModel.truckProfileTRC.value != null) viewModel.truckProfileChanged = true
                    // postValue delivers later on the main thread, after which the observer above
                    // moves the spinner to the same position.
                    viewModel.truckProfileTRC.postValue(VehicleLoadTrc.getByInt(i))
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }

        }

        // A CheckBox normally toggles itself before its click listener runs, so this flip restores
        // the prior state. The checkbox then changes only when truckProfileIsHazardousGood is
        // updated, and the click itself is reported on onHazardousGoodsClicked.
        requireView().findViewById<FontCheckBox>(R.id.hazardousGood_checkbox).setOnClickListener { x ->
            requireView().findViewById<FontCheckBox>(R.id.hazardousGood_checkbox).setChecked(!requireView().findViewById<FontCheckBox>(R.id.hazardousGood_checkbox).isChecked())
            (onHazardousGoodsClicked as PublishSubject<CheckBox>).onNext(x as CheckBox)
        }


        // LiveData calls the observer only once a value has been set, but the !! throws if that
        // value is null.
        viewModel.truckProfileIsHazardousGood.observe(viewLifecycleOwner, Observer<Boolean?> { value -> requireView().findViewById<FontCheckBox>(R.id.hazardousGood_checkbox).setChecked(value!!) })
    }

    /**
     * Completes every subject after super.onDestroy, so subscribers receive onComplete and any
     * later onNext on a completed subject is not delivered.
     */
    override fun onDestroy() {
        super.onDestroy()
        (onMenuSaveClicked as PublishSubject<Any>).onComplete()
        onMenuDeleteClicked.onComplete()
        (onHazardousGoodsClicked as PublishSubject<CheckBox>).onComplete()

        onMultiChoiceClickSubject.onComplete()
        onOkHazardDialogClickSubject.onComplete()
        onSaveConfirmPositiveClickSubject.onComplete()
        onSaveConfirmNegativeClickSubject.onComplete()

        (onTruckProfileNameChanged as PublishSubject<String>).onComplete()
        (onTruckProfileWidthChanged as PublishSubject<String>).onComplete()
        (onTruckProfileHeightChanged as PublishSubject<String>).onComplete()
        (onTruckProfileWeightChanged as PublishSubject<String>).onComplete()
        (onTruckProfileLengthChanged as PublishSubject<String>).onComplete()
        (onTruckProfileNumberOfAxesChanged as PublishSubject<String>).onComplete()
        (onTruckProfileAxleLoadChanged as PublishSubject<String>).onComplete()
        (onTruckProfileTRCChanged as PublishSubject<VehicleLoadTrc>).onComplete()
        (onTruckProfileHazardousGoodsChanged as PublishSubject<Boolean>).onComplete()
    }

    /**
     * Fails on an empty name or on a name that the manager maps to a different profile. Keeping a
     * profile's own name passes, because the found profile equals the one being edited. For a new
     * profile, whose index equals the list size, editingProfile is null, so any existing match
     * counts as a duplicate.
     */
    private fun validateNameEdit(): Boolean {
        val te = requireView().findViewById<FontEditText>(R.id.name_edit)!!
        val text = te.text.toString()
        val emptyInput = text.length == 0
        val editingProfile: TruckProfile?
        var existingProfile: TruckProfile? = null
        editingProfile = if (viewModel.truckProfileIndex == truckProfiles.size) {
            null
        } else
            truckProfiles[viewModel.truckProfileIndex]
        // The lookup also runs for empty text, but the empty check below is tested first and
        // decides the result.
        existingProfile = truckProfileMgr.getTruckProfile(text)

        val profileAlreadyExists = existingProfile != null && existingProfile != editingProfile

        if (emptyInput) {
            te.error = getString(R.string.truck_profile_name_empty)
            return false
        }

        if (profileAlreadyExists) {
            te.error = getString(R.string.truck_profile_name_exists)
            return false
        }
        // A previous error is cleared only after both checks pass.
        requireView().findViewById<FontEditText>(R.id.name_edit).error = null
        return true
    }

    /**
     * Checks emptiness, then parses with a comma accepted as decimal separator, then tests a range
     * that includes both ends. Parse and range failures show the same message naming min and max.
     * For width, 3,5 parses to 3.5, which is above 3.0 and fails, while 3 passes.
     */
    private fun areBoundariesValid(editText: EditText, valueMin: Double, valueMax: Double): Boolean {

        if (!validateForEmptiness(editText)) {
            return false
        }

        val value: Double
        try {
            value = editText.text.toString().replace(",", ".").toDouble()
        } catch (e: NumberFormatException) {
            editText.error = getString(R.string.error_value_between_double, valueMin, valueMax)
            return false
        }

        if (value < valueMin || value > valueMax) {
            editText.error = getString(R.string.error_value_between_double, valueMin, valueMax)
            return false
        }
        return true
    }

    /**
     * Only zero length counts as empty here; text made only of spaces goes on to parsing in
     * areBoundariesValid and fails there.
     */
    private fun validateForEmptiness(te: EditText): Boolean {
        val emptyInput = te.text.length == 0
        if (emptyInput) {
            te.error = getString(R.string.truck_profile_field_empty)
            return false
        }
        return true
    }

    private fun initializeInjector() {
        DaggerTruckProfileEditComponent
                .builder()
                .applicationComponent(applicationComponent)
                .activityModule(ActivityModule(activity))
                .build()
                .inject(this)
    }

    companion object {

        /**
         * The only place shown that sets truckProfile and profileIndex. The attached Bundle is
         * empty, so neither value is kept in the fragment's arguments.
         */
        fun newInstance(truckProfile: TruckProfile, index: Int): TruckProfileEditFragment {

            val fragment = TruckProfileEditFragment()
            fragment.truckProfile = truckProfile
            fragment.profileIndex = index
            fragment.arguments = Bundle()
            return fragment
        }
    }


}
