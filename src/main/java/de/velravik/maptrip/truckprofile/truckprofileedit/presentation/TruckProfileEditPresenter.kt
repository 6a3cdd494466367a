/*
 * Drives a screen for editing one truck profile: it turns the view's debounced input streams into
 * writes on the view model's current profile, and it copies a loaded profile into the view model's
 * per-field LiveData. onAttachView must run first, because it stores the view model that every
 * subscription and observer reads. Saving adds the profile or updates it in the repository,
 * depending on whether its index equals the current profile count. Deleting asks for confirmation
 * first, then removes the stored profile and navigates back. Input subscriptions are made again on
 * every attach, while the LiveData observers are registered only once per fragment.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.presentation

import android.arch.lifecycle.Observer
import android.support.annotation.MainThread
import de.velravik.android.api.VehicleProfile
import de.velravik.config.PresenterConfig
import de.velravik.gui.AlertDialogBuilderFactory
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository
import de.velravik.maptrip.truckprofile.domain.DeleteProfiles
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditFragment
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditView
import de.velravik.maptrip.truckprofile.truckprofileedit.viewmodel.TruckProfileEditViewModel
import de.velravik.settings.truckprofiles.TruckProfile
import de.velravik.settings.truckprofiles.TruckProfileMgr
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

class TruckProfileEditPresenter : TiPresenter<TruckProfileEditView>() {

    /**
     * Its mClickDebounce, in milliseconds, sets the debounce window for every stream subscribed
     * below.
     */
    @Inject
    protected lateinit var mPresenterConfig: PresenterConfig

    @Inject
    protected lateinit var mRepository: TruckProfileRepository

    /**
     * Assigned in onAttachView; reading it before the first attach throws because it is lateinit.
     */
    private lateinit var viewModel: TruckProfileEditViewModel

    /**
     * Every view subscription is registered through this handler, so it ends when the view
     * detaches instead of outliving the fragment.
     */
    private val mHandler = RxTiPresenterDisposableHandler(this)

    /**
     * Held weakly so the presenter does not keep a destroyed fragment alive just to remember which
     * fragment it observed.
     */
    private var mObservedView: WeakReference<TruckProfileEditView>? = null

    override fun onAttachView(view: TruckProfileEditView) {
        super.onAttachView(view)
        // This must come before both subscribe calls, since their lambdas and observers read
        // viewModel.
        viewModel = view.viewModel
        subscribeToView(view)
        subscribeToTruckProfileLiveData(view)
    }

    fun subscribeToView(view: TruckProfileEditView) {

        // The confirmation dialog needs the main thread, hence observeOn; the cast means the view
        // must be a TruckProfileEditFragment or a ClassCastException is thrown.
        mHandler.manageViewDisposable(view.onMenuSaveClicked
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Pushes the field contents into the profile before asking, so the save that
                    // may follow sees the latest input.
                    view.updateTruckProfileFields()
                    view.saveConfirm((view as TruckProfileEditFragment).getString(R.string.save),
                            (view as TruckProfileEditFragment).getString(R.string.truck_profile_wantto_save),
                            (view as TruckProfileEditFragment).getString(R.string.yes),
                            (view as TruckProfileEditFragment).getString(R.string.no))
                })

        // This stream has no observeOn because deleteConfirm moves its own dialog work onto the UI
        // thread.
        mHandler.manageViewDisposable(view.onMenuDeleteClicked
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (viewModel.truckProfile != null) {
                        deleteConfirm(viewModel.truckProfile!!)
                    }
                })

        mHandler.manageViewDisposable(view.onTruckProfileNameChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Stored as typed, without parsing; nothing happens while no profile is
                    // loaded.
                    viewModel.truckProfile?.name = it
                })

        mHandler.manageViewDisposable(view.onTruckProfileWidthChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                    // Text that does not parse as a Double is ignored, as in the height, weight,
                    // length and axle load streams below.
                    it.toDoubleOrNull()?.let { w -> viewModel.truckProfile?.width = w }
                })

        mHandler.manageViewDisposable(view.onTruckProfileHeightChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                    it.toDoubleOrNull()?.let { h -> viewModel.truckProfile?.height = h }
                })

        mHandler.manageViewDisposable(view.onTruckProfileWeightChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                    it.toDoubleOrNull()?.let { w -> viewModel.truckProfile?.weight = w }
                })

        mHandler.manageViewDisposable(view.onTruckProfileLengthChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                    it.toDoubleOrNull()?.let { l -> viewModel.truckProfile?.length = l }
                })

        mHandler.manageViewDisposable(view.onTruckProfileNumberOfAxesChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                    // Expects text that parses as an Int; other text is ignored.
                    it.toIntOrNull()?.let { n -> viewModel.truckProfile?.numberOfAxes = n }
                })

        mHandler.manageViewDisposable(view.onTruckProfileAxleLoadChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                    it.toDoubleOrNull()?.let { a -> viewModel.truckProfile?.axleLoad = a }
                })

        mHandler.manageViewDisposable(view.onTruckProfileTRCChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                    // Written both to the profile and to its LiveData; postValue lets this run off
                    // the main thread.
                    viewModel.truckProfile?.vehicleLoadTrc = it
                    viewModel.truckProfileTRC.postValue(it)
                })

        mHandler.manageViewDisposable(view.onHazardousGoodsClicked
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { v ->
                    val itemsHazard = arrayOf<CharSequence>(v.context.getString(R.string.truck_generalhazardous_load),
                            v.context.getString(R.string.truck_explosive_load), v.context.getString(R.string.truck_waterharmful_load))
                    // The order here, general, explosive, harmful to water, must match the labels
                    // above and the indices 0, 1 and 2 handled in the multi-choice stream.
                    val checkedHazard = booleanArrayOf(viewModel.truckProfile!!.hasGeneralHazardousLoad
                            , viewModel.truckProfile!!.hasExplosiveLoad
                            , viewModel.truckProfile!!.hasHarmfulToWaterLoad)

                    view.onCheckBoxClicked(v, (view as TruckProfileEditFragment).getString(R.string.truck_dangerous_goods), itemsHazard, checkedHazard)

                })

        // Pairs carry a checkbox index and its new checked state. Grouping by index debounces each
        // checkbox on its own: toggling box 0 and then box 2 inside one window keeps both changes,
        // while repeated toggles of box 0 keep only the last one.
        mHandler.manageViewDisposable(view.multiChoiceClickSubject
                .groupBy { it.first }
                .flatMap { group -> group.debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS) }
                .subscribe {
                    // On a profile that is not editable, every toggle is dropped, and the changed
                    // flag stays untouched.
                    when (viewModel.truckProfile!!.isEditable) {
                        true -> {
                            // Set for any index, including one above 2, which changes no flag.
                            viewModel.truckProfileChanged = true
                            if (it.first == 0) {
                                viewModel.truckProfile!!.hasGeneralHazardousLoad = it.second
                            }
                            if (it.first == 1) {
                                viewModel.truckProfile!!.hasExplosiveLoad = it.second
                            }
                            if (it.first == 2) {
                                viewModel.truckProfile!!.hasHarmfulToWaterLoad = it.second
                            }
                        }
                        false -> {}
                    }
                })

        mHandler.manageViewDisposable(view.okHazardDialogClickSubject
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS).subscribe {
                    // The summary flag is true when any one category is set; for example, only
                    // explosive checked gives true.
                    val value = viewModel.truckProfile!!.hasGeneralHazardousLoad || viewModel.truckProfile!!.hasExplosiveLoad || viewModel.truckProfile!!.hasHarmfulToWaterLoad
                    viewModel.truckProfile?.hazardousGood = value
                    viewModel.truckProfileIsHazardousGood.postValue(value)
                })

        mHandler.manageViewDisposable(view.saveConfirmPositiveClickSubject
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Saves before leaving the screen; both repository calls are subscribed
                    // without waiting, so the view goes back before they finish.
                    saveTruckProfile(viewModel.truckProfile!!)
                    view.goBack()
                })

        mHandler.manageViewDisposable(view.saveConfirmNegativeClickSubject
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    view.goBack()
                })

        mHandler.manageViewDisposable(view.onTruckProfileHazardousGoodsChanged
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Sets the summary flag directly and leaves the three category flags as they
                    // are.
                    viewModel.truckProfile?.hazardousGood = it
                })

        mHandler.manageViewDisposable(view.backClickActivity.getBackClickPublisher()
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // When validation fails, nothing happens and the screen stays open; only valid
                    // input reaches the save prompt.
                    if (view.validateAll()) {
                        view.updateTruckProfileFields()
                        view.saveConfirm((view as TruckProfileEditFragment).getString(R.string.save),
                                (view as TruckProfileEditFragment).getString(R.string.truck_profile_wantto_save),
                                (view as TruckProfileEditFragment).getString(R.string.yes),
                                (view as TruckProfileEditFragment).getString(R.string.no))
                    }
                })
    }

    /**
     * Registers LiveData observers on the fragment, so they are removed when the fragment's
     * lifecycle is destroyed.
     */
    fun subscribeToTruckProfileLiveData(view: TruckProfileEditView) {
        // Observers stay registered for as long as the same fragment lives, so a reattach adds none.
        if (mObservedView?.get() === view) return
        mObservedView = WeakReference(view)

        viewModel.truckProfileLiveData.observe(view as TruckProfileEditFragment, object : Observer<TruckProfile> {
            override fun onChanged(truckProfile: TruckProfile?) {
                // The profile object is replaced on every emission, even when the fields below are
                // kept.
                viewModel.truckProfile = truckProfile
                // Only fill fields that have no value yet
                if (viewModel.truckProfileName.value == null) {
                    viewModel.truckProfileName.postValue(truckProfile?.visibleName)
                }
                if (viewModel.truckProfileWidth.value == null) {
                    viewModel.truckProfileWidth.postValue(truckProfile?.width.toString())
                }
                if (viewModel.truckProfileHeight.value == null) {
                    viewModel.truckProfileHeight.postValue(truckProfile?.height.toString())
                }
                if (viewModel.truckProfileWeight.value == null) {
                    viewModel.truckProfileWeight.postValue(truckProfile?.weight.toString())
                }
                if (viewModel.truckProfileLength.value == null) {
                    viewModel.truckProfileLength.postValue(truckProfile?.length.toString())
                }
                if (viewModel.truckProfileNumberOfAxles.value == null) {
                    viewModel.truckProfileNumberOfAxles.postValue(truckProfile?.numberOfAxes.toString())
                }
                if (viewModel.truckProfileAxleLoad.value == null) {
                    viewModel.truckProfileAxleLoad.postValue(truckProfile?.axleLoad.toString())
                }
                if (viewModel.truckProfileTRC.value == null) {
                    viewModel.truckProfileTRC.postValue(truckProfile?.vehicleLoadTrc)
                }
                if (viewModel.truckProfileIsHazardousGood.value == null) {
                    viewModel.truckProfileIsHazardousGood.postValue(truckProfile?.hazardousGood)
                }
            }

        })

        // A null index throws here because of the non-null assertion.
        viewModel.truckProfileIndexLiveData.observe(view, Observer { viewModel.truckProfileIndex = it!! })
    }

    /**
     * The profile that is written is the view model's; the parameter is used only to check whether
     * it is the selected profile.
     */
    @MainThread
    fun saveTruckProfile(truckProfile: TruckProfile) {
        val truckProfileIndex = viewModel.truckProfileIndex
        // An index equal to the profile count points one past the end, which marks a new profile:
        // with 3 stored profiles, index 3 adds, while index 1 updates the second.
        if (truckProfileIndex == mRepository.mgrInstance.profileCount) {
            mRepository.add(viewModel.truckProfile!!).subscribe()
        } else {
            mRepository.update(truckProfileIndex, viewModel.truckProfile!!).subscribe()
        }
        if (truckProfile.isSelected) {
            // When the edited profile is the selected one, its attributes are pushed to the active
            // vehicle profile and the companion map viewer.
            TruckProfileMgr.Instance().setTruckAttributes(VehicleProfile.getActiveProfile(), MaptripApplication.getMapviewer(R.integer.mapview_companion_map))
        }
    }

    @MainThread
    private fun deleteConfirm(truckProfile: TruckProfile) {
        // The delete stream has no observeOn, so this hop makes the dialog run on the UI thread.
        runOnUiThread {
            AlertDialogBuilderFactory.createAlertDialog((view as TruckProfileEditFragment).context)
                    .setMessage(R.string.truck_profile_delete_confirm)
                    .setTitle(R.string.delete)
                    .setCancelable(true)
                    .setPositiveButton(R.string.yes) { di, i ->
                        if (viewModel.truckProfileIndex != mRepository.mgrInstance.profileCount) {
                            // A selected profile first has vehicle attributes disabled and its
                            // extended attributes hidden on the companion map, so neither still
                            // shows the removed profile.
                            if (truckProfile.isSelected) {
                                val vehicleProfile = VehicleProfile.getActiveProfile()
                                vehicleProfile.setVehicleAttributesEnabled(false)
                                val mapviewer = MaptripApplication.getMapviewer(R.integer.mapview_companion_map)
                                mapviewer!!.showExtendedVehicleAttributes(false)
                            }
                            // An index other than the profile count means a stored profile; for a
                            // new, unsaved one, the else branch just goes back.
                            deleteTruckProfile(truckProfile).subscribe()
                        } else view!!.goBack()
                    }
                    .setNegativeButton(R.string.no) { dialog, which -> }
                    .show()
        }
    }

    /**
     * Finds the first stored profile whose name matches and deletes that one, falling back to the
     * passed object when no name matches. The returned Completable goes back on completion and
     * throws if no view is attached by then.
     */
    internal fun deleteTruckProfile(truckProfile: TruckProfile): Completable {
        // Prefer the stored profile with the same name, if there is one
        var truckP : TruckProfile? = null
        for (profile in mRepository.mgrInstance.profiles) {
            if (profile.name == truckProfile.name) {
                truckP = profile
                break
            }
        }
        truckP?.let { return DeleteProfiles(mRepository).execute(it).toCompletable().doOnComplete { view!!.goBack() } }
        return DeleteProfiles(mRepository).execute(truckProfile).toCompletable().doOnComplete { view!!.goBack() }
    }
}
