/*
 * Drives the truck profile list screen. When a view attaches, the presenter takes its view model,
 * subscribes to the view's click streams and loads the profiles. A tap selects a profile, opens a
 * delete confirmation or opens the editor, depending on which of two exclusive modes in the view
 * model is on. Selection changes go through the repository's manager, which is saved and then
 * reread so the list shows the stored state.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.presentation

import de.velravik.android.api.VehicleProfile
import de.velravik.config.PresenterConfig
import de.velravik.gui.AlertDialogBuilderFactory
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.apihelper.VehicleProfileHelper
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository
import de.velravik.maptrip.truckprofile.domain.DeleteProfiles
import de.velravik.maptrip.truckprofile.domain.LoadProfiles
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrFragment
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrView
import de.velravik.maptrip.truckprofile.truckprofilemgr.viewmodel.TruckProfileMgrViewModel
import de.velravik.settings.truckprofiles.TruckProfile
import io.reactivex.Observable
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler
import timber.log.Timber
import java.util.concurrent.TimeUnit.MILLISECONDS
import javax.inject.Inject

class TruckProfileMgrPresenter : TiPresenter<TruckProfileMgrView>() {

    @Inject protected lateinit var mPresenterConfig: PresenterConfig

    @Inject protected lateinit var mRepository: TruckProfileRepository

    private lateinit var mViewModel: TruckProfileMgrViewModel

    /**
     * Keeps two groups of disposables: those added with manageViewDisposable end when the view
     * detaches, and those added with manageDisposable end when the presenter is destroyed.
     */
    private val mHandler = RxTiPresenterDisposableHandler(this)

    override fun onAttachView(view: TruckProfileMgrView) {
        super.onAttachView(view)
        mViewModel = view.getViewModel()
        subscribeToView(view)
        loadProfiles()
    }

    private fun loadProfiles() {
        // A failed load is logged and shown as an empty list rather than ending the stream, so the
        // view model still gets a value.
        mHandler.manageViewDisposable(
                LoadProfiles(mRepository).execute(null)
                        .onErrorReturn {
                            Timber.e(it, "Could not load profiles")
                            ArrayList()
                        }
                        .subscribe { profiles -> mViewModel.setTruckProfiles(profiles.toMutableList()) }
        )
    }

    /**
     * Removes the item from the view model only once the repository delete succeeds; on failure
     * the list is left unchanged. It is tied to the presenter's lifetime, so a delete confirmed
     * just before the view detaches still completes.
     */
    internal fun removeProfileFromList(profile: TruckProfile) {
        mHandler.manageDisposable(
                DeleteProfiles(mRepository).execute(profile).subscribe(
                        { _ -> mViewModel.removeTruckProfile(profile) },
                        { Timber.e(it, "Could not delete profile") })
        )
    }

    /**
     * Every stream is debounced by mClickDebounce milliseconds, so of taps closer together than
     * that only the last gets through. With a 500 ms setting, taps at 0 and 200 ms yield one event
     * at about 700 ms. RxJava's debounce emits on its computation scheduler, so these handlers may
     * not run on the UI thread.
     */
    private fun subscribeToView(view: TruckProfileMgrView) {
        // onProfileClick
        mHandler.manageViewDisposable(
                view.onProfileClick()
                        .debounce(mPresenterConfig.mClickDebounce, MILLISECONDS)
                        .flatMap { truckProfile -> Observable.just(truckProfile) }
                        .subscribe { truckProfile ->
                            val isDeleteModeEnabled = mViewModel.isDeleteModeEnabled().value
                            val isEditModeEnabled = mViewModel.isEditModeEnabled().value
                            // A mode value that is still null counts as off, and a tap selects or
                            // deselects the profile only when neither mode is on.
                            if ((isDeleteModeEnabled == null || !isDeleteModeEnabled) &&
                                    (isEditModeEnabled == null || !isEditModeEnabled)) {
                                changeProfileSelection(truckProfile)
                            }

                            // The menu handlers switch one mode off before toggling the other, so
                            // at most one of these two branches runs per tap.
                            if (isDeleteModeEnabled != null && isDeleteModeEnabled) {
                                showDeleteItemDialog(truckProfile)
                            }

                            if (isEditModeEnabled != null && isEditModeEnabled) {
                                view.toTruckProfileEditActivity(truckProfile)
                            }
                        }
        )

        // onMenuDeleteClicked
        mHandler.manageViewDisposable(
                view.onMenuDeleteClicked()
                        .debounce(mPresenterConfig.mClickDebounce, MILLISECONDS)
                        .subscribe {
                            mViewModel.setEditModeEnabled(false)
                            mViewModel.toggleDeleteModeEnabled()
                        }
        )

        // onMenuAddClicked()
        mHandler.manageViewDisposable(
                view.onMenuAddClicked()
                        .debounce(mPresenterConfig.mClickDebounce, MILLISECONDS)
                        .subscribe { view.toTruckProfileEditActivity() }
        )

        // onMenuEditClicked()
        mHandler.manageViewDisposable(
                view.onMenuEditClicked()
                        .debounce(mPresenterConfig.mClickDebounce, MILLISECONDS)
                        .subscribe {
                            mViewModel.setDeleteModeEnabled(false)
                            mViewModel.toggleEditModeEnabled()
                        }
        )

        // onNoProfileButtonClick
        mHandler.manageViewDisposable(
                view.onNoProfileButtonClick()
                        .debounce(mPresenterConfig.mClickDebounce, MILLISECONDS)
                        .subscribe {
                            // Clears every selection, persists that, deactivates the profile on
                            // the companion map viewer, and reloads so no entry shows as selected.
                            val manager = mRepository.mgrInstance
                            manager.unselectAll()
                            manager.save()
                            manager.deactivateProfile(MaptripApplication.getMapviewer(de.velravik.maptrip.R.integer.mapview_companion_map))
                            loadProfiles()
                        }
        )

        // Back click ...
        mHandler.manageViewDisposable(
                view.getBackClickActivity().getBackClickPublisher()
                        .debounce(mPresenterConfig.mClickDebounce, MILLISECONDS)
                        .subscribe({
                            // With no profiles stored, back is always passed on through the
                            // supplied callback, even if a mode is on.
                            if (mRepository.mgrInstance.profileCount == 0) {
                                it()
                                return@subscribe
                            }

                            // Otherwise back first leaves delete mode, then edit mode, and only
                            // calls the callback when neither is on. For example, in delete mode
                            // one back press ends the mode and a second leaves the screen.
                            if (mViewModel.isDeleteModeEnabled().value != null && mViewModel.isDeleteModeEnabled().value!!) {
                                mViewModel.setDeleteModeEnabled(false)
                                return@subscribe
                            }

                            if (mViewModel.isEditModeEnabled().value != null && mViewModel.isEditModeEnabled().value!!) {
                                mViewModel.setEditModeEnabled(false)
                                return@subscribe
                            }

                            it()
                        })
        )
    }

    private fun showDeleteItemDialog(truckProfile: TruckProfile) {
        // Posted to the UI thread because this is called from a debounced stream. The cast
        // requires the attached view to be a TruckProfileMgrFragment.
        runOnUiThread {
            val fragment = view as TruckProfileMgrFragment

            AlertDialogBuilderFactory.createAlertDialog(fragment.context)
                    .setMessage(R.string.truck_profile_delete_confirm)
                    .setTitle(R.string.delete)
                    .setCancelable(true)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        if (truckProfile.isSelected) {
                            // Deleting the selected profile first turns off the active profile's
                            // vehicle attributes and deactivates the profile on the companion map
                            // viewer, before the delete starts.
                            val mapViewer = MaptripApplication.getMapviewer(de.velravik.maptrip.R.integer.mapview_companion_map)
                            VehicleProfile.getActiveProfile().setVehicleAttributesEnabled(false)
                            mRepository.mgrInstance.deactivateProfile(mapViewer)
                        }
                        removeProfileFromList(truckProfile)
                    }
                    .setNegativeButton(R.string.no) { _, _ -> }
                    .show()
        }
    }

    private fun changeProfileSelection(truckProfile: TruckProfile) {
        val manager = mRepository.mgrInstance

        // A tap on the selected profile deselects it and turns the vehicle attributes off, leaving
        // no profile selected.
        if (truckProfile.isSelected) {
            truckProfile.isSelected = false
            val mapViewer = MaptripApplication.getMapviewer(de.velravik.maptrip.R.integer.mapview_companion_map)
            mapViewer!!.showExtendedVehicleAttributes(false)
            VehicleProfileHelper.disableAllVehicleAttributes()
        } else {
            // Any other tap makes this profile the only selected one. All profiles are unselected
            // first and the attributes are cleared, then the manager sets truck attributes on the
            // active vehicle profile for the companion map viewer.
            manager.unselectAll()
            truckProfile.isSelected = true
            VehicleProfileHelper.disableAllVehicleAttributes()
            manager.setTruckAttributes(VehicleProfile.getActiveProfile(), MaptripApplication.getMapviewer(de.velravik.maptrip.R.integer.mapview_companion_map))
        }

        // The change is persisted before the reload, so the reloaded list shows the new selection.
        manager.save()
        loadProfiles()
    }
}
