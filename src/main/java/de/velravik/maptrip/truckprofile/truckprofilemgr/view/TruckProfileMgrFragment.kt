/*
 * Hosts the truck-profile manager screen. It lists the stored profiles and turns user input into
 * RxJava streams that the presenter subscribes to. Toolbar, options-menu, row and
 * no-profile-button clicks are pushed into PublishSubjects, which the view contract exposes as
 * Observables. The presenter then calls toTruckProfileEditActivity to edit an existing profile or
 * create a new one. Data flows the other way through a ViewModel: its LiveData for profiles,
 * delete mode and edit mode is observed and pushed into the RecyclerView adapter. onCreate must
 * run before onCreateView, because it injects dependencies, creates the subjects and builds the
 * adapter that the view setup attaches; onDestroy completes all five subjects.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import de.velravik.gui.FontButton
import de.velravik.gui.IwMenuItemListener
import de.velravik.gui.SpacesItemDecoration
import de.velravik.gui.iwMenuItem
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.lifecycle.ClassTracker
import de.velravik.maptrip.truckprofile.commoninterface.BackClickPublisher
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditActivity
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditFragment
import de.velravik.maptrip.truckprofile.truckprofilemgr.adapter.OnTruckProfileClickListener
import de.velravik.maptrip.truckprofile.truckprofilemgr.adapter.TruckProfileMgrRecyclerViewAdapter
import de.velravik.maptrip.truckprofile.truckprofilemgr.injection.DaggerTruckProfileMgrComponent
import de.velravik.maptrip.truckprofile.truckprofilemgr.presentation.TruckProfileMgrPresenter
import de.velravik.maptrip.truckprofile.truckprofilemgr.viewmodel.TruckProfileMgrViewModel
import de.velravik.resource.ResourceManager
import de.velravik.settings.truckprofiles.TruckProfile
import de.velravik.settings.truckprofiles.TruckProfileMgr

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.io.Serializable

import javax.inject.Inject

@Suppress("WeakerAccess")
class TruckProfileMgrFragment : TiAppFragment<TruckProfileMgrPresenter, TruckProfileMgrView>(), TruckProfileMgrView, IwMenuItemListener {

    /**
     * Filled by initializeInjector and returned from providePresenter as the presenter for the
     * TiAppFragment base class.
     */
    @Inject lateinit var mPresenter: TruckProfileMgrPresenter
    @Inject protected lateinit var mResourceManager: ResourceManager
    @Inject protected lateinit var mClassTracker: ClassTracker

    /**
     * Each subject is created in onCreate and completed in onDestroy. A PublishSubject only
     * delivers to observers already subscribed, so a click emitted before the presenter subscribes
     * is dropped.
     */
    private lateinit var mOnAddClickedSubject: PublishSubject<Any>
    private lateinit var mOnEditClickedSubject: PublishSubject<Any>
    private lateinit var mOnDeleteClickedSubject: PublishSubject<Any>
    private lateinit var mOnProfileClickSubject: PublishSubject<TruckProfile>
    private lateinit var mOnNoProfileButtonClickSubject: PublishSubject<Any>
    /**
     * Nullable because findViewById may find no no_profile view in the layout; every access uses a
     * safe call.
     */
    var noProfileButton: FontButton? = null

    private lateinit var mViewModel: TruckProfileMgrViewModel
    /**
     * Created in onCreate before subscribeToViewModel, so the LiveData observers can push data
     * into it; later uses dereference it with !!.
     */
    private var mAdapter: TruckProfileMgrRecyclerViewAdapter? = null
    protected lateinit var mRecyclerView: RecyclerView

    private fun initializeInjector() {
        DaggerTruckProfileMgrComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(ActivityModule(activity))
                .build()
                .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are already set while the
        // base class's onCreate runs.
        initializeInjector()
        super.onCreate(savedInstanceState)
        // On first creation there is no saved state, so the arguments bundle set by create is used
        // instead; a fragment without arguments throws here.
        loadBundle(savedInstanceState ?: arguments!!)
        mOnAddClickedSubject = PublishSubject.create()
        mOnEditClickedSubject = PublishSubject.create()
        mOnDeleteClickedSubject = PublishSubject.create()
        mOnProfileClickSubject = PublishSubject.create()
        mOnNoProfileButtonClickSubject = PublishSubject.create()
        mClassTracker.setCustomTrackIdentifier("TruckProfileMgr")

        // The adapter belongs to the fragment rather than to its view, so it outlives view
        // recreation and is reattached in initializeView.
        mAdapter = TruckProfileMgrRecyclerViewAdapter(context!!)

        // Forwards each row click, with the clicked profile, to the stream returned by
        // onProfileClick.
        mAdapter!!.addTruckProfileClickListener(object : OnTruckProfileClickListener {
            override fun onTruckProfileClick(truckProfile: TruckProfile) {
                mOnProfileClickSubject.onNext(truckProfile)
            }
        })

        // Must follow the adapter's creation, because the observers registered there write into
        // mAdapter.
        subscribeToViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without the global ResourceManager no view is created and initializeView is skipped,
        // leaving mRecyclerView unset.
        if (ResourceManager.Instance() == null) {
            return null
        }

        val view = inflater.inflate(R.layout.fragment_truckprofile_list, container, false)
        mRecyclerView = view.findViewById(R.id.recycler_view_truck_profiles)
        noProfileButton = view.findViewById(R.id.no_profile)

        if (noProfileButton != null) {
            // Zero stored profiles hides the button; any other count, e.g. 3, shows it.
            noProfileButton?.visibility = when (TruckProfileMgr.Instance().profileCount) {
                0 -> View.GONE
                else -> View.VISIBLE
            }
        }

        noProfileButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Emits a placeholder Any, since subscribers only need to know the click happened.
                mOnNoProfileButtonClickSubject.onNext(Any())
            }
        })
        initializeView(view)
        return view
    }

    override fun onDestroy() {
        // Completing the subjects ends the presenter's subscriptions; events pushed after
        // completion are ignored.
        mOnProfileClickSubject.onComplete()
        mOnNoProfileButtonClickSubject.onComplete()
        mOnEditClickedSubject.onComplete()
        mOnDeleteClickedSubject.onComplete()
        mOnAddClickedSubject.onComplete()
        super.onDestroy()
    }

    override fun onProfileClick(): Observable<TruckProfile> {
        return mOnProfileClickSubject
    }

    /**
     * Each of the three ids is checked on its own; an unknown id emits nothing.
     */
    override fun onMenuItemClick(menuItem: iwMenuItem) {
        if (menuItem.menuItem.itemId == R.id.menu_add) {
            mOnAddClickedSubject.onNext(Any())
        }
        if (menuItem.menuItem.itemId == R.id.menu_edit) {
            mOnEditClickedSubject.onNext(Any())
        }
        if (menuItem.menuItem.itemId == R.id.menu_delete) {
            mOnDeleteClickedSubject.onNext(Any())
        }
    }

    /**
     * Mirrors onMenuItemClick for the framework options menu, then still returns the base class's
     * result. The item must not be null.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.getItemId() == R.id.menu_delete) {
            mOnDeleteClickedSubject.onNext(Any())
        }
        if (item!!.getItemId() == R.id.menu_edit) {
            mOnEditClickedSubject.onNext(Any())
        }
        if (item!!.getItemId() == R.id.menu_add) {
            mOnAddClickedSubject.onNext(Any())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMenuAddClicked(): Observable<Any> {
        return mOnAddClickedSubject
    }

    override fun onMenuEditClicked(): Observable<Any> {
        return mOnEditClickedSubject
    }

    override fun onMenuDeleteClicked(): Observable<Any> {
        return mOnDeleteClickedSubject
    }

    override fun onNoProfileButtonClick(): Observable<Any> {
        return mOnNoProfileButtonClickSubject
    }

    override fun getViewModel(): TruckProfileMgrViewModel {
        return mViewModel
    }

    /**
     * Opens the editor as a separate activity for an existing profile. indexOf compares with
     * equals, so a profile missing from the manager's list is passed with index -1.
     */
    override fun toTruckProfileEditActivity(truckProfile: TruckProfile) {

        val truckProfileMgr = TruckProfileMgr.Instance()
        val truckProfileSelectedIndex = truckProfileMgr.profiles.indexOf(truckProfile)

        val truckProfileEditIntent =
            Intent(activity, TruckProfileEditActivity::class.java!!)
        truckProfileEditIntent.putExtra("truck_profile_object", truckProfile as Serializable?)
        truckProfileEditIntent.putExtra("truck_profile_index", truckProfileSelectedIndex)
        // FLAG_ACTIVITY_NO_HISTORY keeps the editor activity off the history stack once the user
        // leaves it.
        truckProfileEditIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        startActivity(truckProfileEditIntent)
    }

    override fun getBackClickActivity(): BackClickPublisher = activity as BackClickPublisher


    /**
     * Creates a new profile: the editor fragment replaces this one in fragment_container, and the
     * back stack entry returns here on Back. The index is the current count, the slot just past
     * the last profile; with 2 profiles the new one gets index 2.
     */
    override fun toTruckProfileEditActivity() {

        val newProfile = TruckProfileMgr.createNewTruckProfile()
        val truckProfileMgr = TruckProfileMgr.Instance()
        val truckProfileSelectedIndex = truckProfileMgr.profileCount

        activity!!.supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container, TruckProfileEditFragment.newInstance(
                        newProfile, truckProfileSelectedIndex
                    )
                )
            .addToBackStack(null).commit()
    }

    /**
     * Called from the LiveData observer on the main thread. An empty list hides the no-profile
     * button; a non-empty one leaves its visibility as it is. The adapter then receives the whole
     * list.
     */
    @MainThread
    private fun applyTruckProfileMgrData(truckProfiles: List<TruckProfile>) {
        if (truckProfiles.isEmpty()) {
            noProfileButton?.visibility = View.GONE
        }
        mAdapter!!.replaceData(truckProfiles)
    }

    override fun getApplicationComponent(): ApplicationComponent {
        val myApp = MaptripApplication.getApplication(context!!)
        return myApp.applicationComponent
    }

    override fun providePresenter(): TruckProfileMgrPresenter {
        return mPresenter
    }

    private fun initializeView(view: View) {
        inflateToolbarMenu(ActivityName.TRUCKPROFILES_MANAGER, this)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter

        // Converts 4 dp to pixels and truncates: density 2.0 gives 8 px, density 1.33 gives 5.32,
        // stored as 5.
        val itemOffsetDp = (4 * resources.displayMetrics.density).toInt()
        mRecyclerView.addItemDecoration(SpacesItemDecoration(itemOffsetDp))

        mAdapter!!.backgroundId = mResourceManager.getColorSetForActivity(ActivityName.TRUCKPROFILES_MANAGER)
        val backgroundColorRes = mResourceManager.getActivityBackgroundColorRes()
        // -1 means no background colour resource is set; otherwise both the window's decor view
        // and this fragment's root view get that colour.
        if (backgroundColorRes != -1) {
            val window = activity!!.window
            window.decorView.setBackgroundColor(resources.getColor(backgroundColorRes))
            view.setBackgroundColor(resources.getColor(backgroundColorRes))
        }
        // Logo and title are set after the menu and list so the toolbar shows this screen's
        // branding.
        setLogo(ActivityName.TRUCKPROFILES)
        setTitle(R.string.truck_routing_title)
    }

    private fun subscribeToViewModel() {
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so one instance
        // survives configuration changes and keeps its LiveData values.
        mViewModel = ViewModelProviders.of(this).get(TruckProfileMgrViewModel::class.java)
        // Observing with the fragment as lifecycle owner delivers updates only while it is started
        // and removes the observer on destroy; a null list throws at !!.
        mViewModel.getTruckProfiles().observe(this, object : Observer<List<TruckProfile>> {
            override fun onChanged(truckProfiles: List<TruckProfile>?) {
                applyTruckProfileMgrData(truckProfiles!!)
            }
        })
        mViewModel.isDeleteModeEnabled().observe(this, object : Observer<Boolean> {
            override fun onChanged(deleteModeEnabled: Boolean?) {
                // Kotlin's assert checks only when JVM assertions are enabled; the !! below still
                // throws on null.
                assert(deleteModeEnabled != null)
                // The icon is set before the flag on every change, so the adapter has an icon
                // whenever the mode turns on.
                mAdapter!!.setDeleteModeIconResId(R.drawable.ic_list_item_delete)
                mAdapter!!.setDeleteModeEnabled(deleteModeEnabled!!)
            }
        })
        mViewModel.isEditModeEnabled().observe(this, object : Observer<Boolean> {
            override fun onChanged(editModeEnabled: Boolean?) {
                assert(editModeEnabled != null)
                mAdapter!!.setEditModeIconResId(R.drawable.ic_list_item_edit)
                mAdapter!!.setEditModeEnabled(editModeEnabled!!)
            }
        })
    }

    private fun loadBundle(savedInstanceState: Bundle) {}
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Attaches an empty arguments bundle, which onCreate falls back to when there is no saved
         * state.
         */
        fun create(initListButtons: Boolean): Fragment {
            val mTruckProfileMgrFragment = TruckProfileMgrFragment()
            val args = Bundle()
            mTruckProfileMgrFragment.arguments = args
            return mTruckProfileMgrFragment
        }
    }


}
