/*
 * An Android screen that lists follow-me events in a RecyclerView and acts as the view half of a
 * presenter setup. User input is pushed into PublishSubjects that the presenter reads through the
 * FollowMeEventView interface: toolbar add/edit/delete taps, list item taps and OK clicks from the
 * two edit dialogs. Display state flows the other way, through LiveData on FollowMeEventViewModel:
 * the event list and the last menu action, which toggles the adapter's edit mode. onCreate must
 * run first, because it creates the subjects, builds the Dagger component and subscribes to the
 * ViewModel. onViewCreated then builds the adapter, and onDestroy completes every subject.
 */
package de.velravik.maptrip.followmeevent.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.velravik.gui.IwMenuItemListener
import de.velravik.gui.SpacesItemDecoration
import de.velravik.gui.iwMenuItem
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.maptrip.followmeevent.adapter.FollowMeEventItemAdapter
import de.velravik.maptrip.followmeevent.adapter.OnFollowMeEventItemClickListener
import de.velravik.maptrip.followmeevent.dialogs.EditDialogFragment
import de.velravik.maptrip.followmeevent.dialogs.FreeTextEditDialogFragment
import de.velravik.maptrip.followmeevent.injection.DaggerFollowMeEventComponent
import de.velravik.maptrip.followmeevent.injection.FollowMeEventComponent
import de.velravik.maptrip.followmeevent.injection.FollowMeEventModule
import de.velravik.maptrip.followmeevent.presentation.FollowMeEventPresenter
import de.velravik.maptrip.followmeevent.viewmodel.FollowMeEventViewModel
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.lifecycle.ClassTracker
import de.velravik.resource.ResourceManager

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class FollowMeEventFragment : TiAppFragment<FollowMeEventPresenter, FollowMeEventView>(),
        FollowMeEventView, IwMenuItemListener {
    companion object {
        /**
         * The flag is stored under "useForRemarks", and onCreate reads it back with arguments!!. A
         * fragment created without this factory therefore throws in onCreate.
         */
        fun newInstance(useForFollowMeRemarks: Boolean): FollowMeEventFragment {
            val fragment = FollowMeEventFragment()
            val args = Bundle()
            args.putBoolean("useForRemarks", useForFollowMeRemarks)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * These are created in onCreate, exposed read-only through the overriding properties below,
     * and completed in onDestroy. Emitting before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onMenuAddClickedSubject: PublishSubject<Any>
    private lateinit var onMenuEditClickedSubject: PublishSubject<Int>
    private lateinit var onFollowMeEventItemClickedSubject: PublishSubject<FollowMeEvent>
    private lateinit var onFreeTextEditDialogOkClickedSubject: PublishSubject<FollowMeEvent>
    private lateinit var onEditDialogOkClickedSubject: PublishSubject<Pair<FollowMeEvent, Boolean>>

    /**
     * The value read from the arguments picks the title text and is passed to FollowMeEventModule
     * and to both dialog factories.
     */
    private var useForFollowMeRemarks: Boolean = false

    @Inject
    lateinit var resourceManager: ResourceManager

    @Inject
    lateinit var classTracker: ClassTracker

    override lateinit var viewModel: FollowMeEventViewModel

    /**
     * This stays null until initializeInjector runs in onCreate.
     */
    private var mComponent: FollowMeEventComponent? = null

    private var presenter: FollowMeEventPresenter? = null

    val freeTextEditDialogTag = "FreeTextEditDialogFragment"
    val editDialogTag = "EditDialogFragment"

    private lateinit var adapter: FollowMeEventItemAdapter

    override val menuAddClickedSubject: Observable<Any>
        get() = onMenuAddClickedSubject

    override val menuEditClickedSubject: PublishSubject<Int>
        get() = onMenuEditClickedSubject

    override val followMeEventItemClickedSubject: PublishSubject<FollowMeEvent>
        get() = onFollowMeEventItemClickedSubject

    override val freeTextEditDialogOkClickedSubject: Observable<FollowMeEvent>
        get() = onFreeTextEditDialogOkClickedSubject

    override val editDialogOkClickedSubject: Observable<Pair<FollowMeEvent, Boolean>>
        get() = onEditDialogOkClickedSubject

    /**
     * Add emits a bare Any() signal. Edit and delete share one subject and are told apart by the
     * emitted item id. Any other menu id is ignored.
     */
    override fun onMenuItemClick(menuItem: iwMenuItem) {
        if (menuItem.menuItem.itemId == R.id.menu_followme_add) {
            onMenuAddClickedSubject.onNext(Any())
        } else if (menuItem.menuItem.itemId == R.id.menu_followme_edit || menuItem.menuItem.itemId == R.id.menu_followme_delete) {
            onMenuEditClickedSubject.onNext(menuItem.menuItem.itemId)
        }
    }

    /**
     * The presenter may be requested before onCreate has built mComponent. In that case the ?.
     * call skips injection, and onCreate injects the presenter once the component exists.
     */
    override fun providePresenter(): FollowMeEventPresenter {
        presenter = FollowMeEventPresenter()
        mComponent?.inject(presenter!!)

        return presenter!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before initializeInjector, because FollowMeEventModule is constructed with
        // this flag.
        useForFollowMeRemarks = arguments!!.getBoolean("useForRemarks")

        onMenuAddClickedSubject = PublishSubject.create()
        onMenuEditClickedSubject = PublishSubject.create()
        onFollowMeEventItemClickedSubject = PublishSubject.create()
        onFreeTextEditDialogOkClickedSubject = PublishSubject.create()
        onEditDialogOkClickedSubject = PublishSubject.create()

        initializeInjector()

        // The fragment's own fields are injected before classTracker is used two lines below.
        mComponent!!.inject(this)
        if (presenter != null) {
            mComponent!!.inject(presenter!!)
        }

        classTracker.setCustomTrackIdentifier("FollowMeEventFragment")

        subscribeToViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        inflateToolbarMenu(ActivityName.FOLLOWME_EVENTS, this)

        // Returning null here means no view is created. In that case onViewCreated is not called,
        // and the adapter is never initialized.
        if (ResourceManager.Instance() == null) {
            return null
        }

        // Reattach the ok handlers to dialogs that are already shown.
        val freeTextEditDialogFragment = this.activity!!.supportFragmentManager.findFragmentByTag(freeTextEditDialogTag) as FreeTextEditDialogFragment?
        freeTextEditDialogFragment?.okClickHandler = { onFreeTextEditDialogOkClickedSubject.onNext(it) }

        val editDialogFragment = this.activity!!.supportFragmentManager.findFragmentByTag(editDialogTag) as EditDialogFragment?
        editDialogFragment?.okClickHandler = { onEditDialogOkClickedSubject.onNext(it) }

        return inflater.inflate(R.layout.fragment_followme_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()
    }

    /**
     * The handler is attached right after show(). Because show() commits the transaction
     * asynchronously, the dialog cannot report an OK click before this assignment.
     */
    override fun openFreeTextEditDialog(useForFollowMeRemarks: Boolean, event: FollowMeEvent) {
        val dialog = FreeTextEditDialogFragment.newInstance(useForFollowMeRemarks, event)
        dialog.show(this.activity!!.supportFragmentManager, freeTextEditDialogTag)
        dialog.okClickHandler = { onFreeTextEditDialogOkClickedSubject.onNext(it) }
    }

    override fun openEditDialogFragment(useForFollowMeRemarks: Boolean, event: FollowMeEvent, addEvent: Boolean) {
        val dialog = EditDialogFragment.newInstance(useForFollowMeRemarks, event, addEvent)
        dialog.show(this.activity!!.supportFragmentManager, editDialogTag)
        dialog.okClickHandler = { onEditDialogOkClickedSubject.onNext(it) }
    }

    private fun subscribeToViewModel() {
        // Scoping the ViewModel to this fragment keeps it across configuration changes. LiveData
        // delivers to these observers only once the fragment is started, which is after
        // onViewCreated has created the adapter.
        val viewModel = ViewModelProviders.of(this).get(FollowMeEventViewModel::class.java!!)
        this.viewModel = viewModel

        viewModel.followMeEvents.observe(this, Observer { this.applyFollowMeEventData(it) })

        // Delete and edit both switch the adapter into edit mode, each with its own icon. Any
        // other value, including the add item id, leaves edit mode off, with -1 as the icon id.
        viewModel.lastActionPressed.observe(this, Observer {
            when (it) {
                R.id.menu_followme_delete -> {
                    adapter.editModeIconResId = R.drawable.ic_list_item_delete
                    adapter.editMode = true
                }
                R.id.menu_followme_edit -> {
                    adapter.editModeIconResId = R.drawable.ic_list_item_edit
                    adapter.editMode = true
                }
                else -> {
                    adapter.editModeIconResId = -1
                    adapter.editMode = false
                }
            }
        })
    }

    private fun initializeView() {
        initializeTitle()

        // The adapter is rebuilt for every new view, so after recreation the list is filled again
        // from the current followMeEvents value.
        adapter = FollowMeEventItemAdapter(this.context!!)
        adapter.backgroundId = resourceManager.getColorSetForActivity(ActivityName.FOLLOWME_EVENTS)

        val recyclerView = this.view!!.findViewById(R.id.list) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        // The 4 dp spacing is converted to pixels, truncated to an Int. For example, a density of
        // 2.0 gives 8 px and a density of 1.5 gives 6 px.
        recyclerView.addItemDecoration(SpacesItemDecoration((4 * resources.displayMetrics.density).toInt()))
        recyclerView.adapter = adapter

        // Item taps are only forwarded into the subject. The presenter decides what a tap means,
        // for example in edit or delete mode.
        adapter.addItemClickListener(object : OnFollowMeEventItemClickListener {
            override fun onFollowMeEventItemClick(followMeEvent: FollowMeEvent) {
                onFollowMeEventItemClickedSubject.onNext(followMeEvent)
            }
        })
    }

    private fun initializeTitle() {
        val titleText: String
        if (useForFollowMeRemarks) {
            titleText = getString(R.string.followme_remarks_dialog_title)
        } else {
            titleText = getString(R.string.followme_dialog_title)
        }

        this.setTitle(titleText)
    }

    /**
     * A null LiveData value is ignored, which leaves the current list in place.
     */
    private fun applyFollowMeEventData(events: List<FollowMeEvent>?) {
        if (events == null) {
            return
        }
        adapter.replaceData(events)
    }

    /**
     * Completing the subjects before super.onDestroy() ends every presenter stream built on them.
     * Any emission after this point is dropped.
     */
    override fun onDestroy() {
        onMenuAddClickedSubject.onComplete()
        onMenuEditClickedSubject.onComplete()
        onFollowMeEventItemClickedSubject.onComplete()
        onFreeTextEditDialogOkClickedSubject.onComplete()
        onEditDialogOkClickedSubject.onComplete()

        super.onDestroy()
    }

    private fun initializeInjector() {
        // The component chains the application component, the hosting activity and the remarks
        // flag. The resulting component injects both this fragment and the presenter.
        this.mComponent = DaggerFollowMeEventComponent.builder().applicationComponent(getApplicationComponent()).activityModule(ActivityModule(activity)).followMeEventModule(FollowMeEventModule(useForFollowMeRemarks)).build()
    }
}
