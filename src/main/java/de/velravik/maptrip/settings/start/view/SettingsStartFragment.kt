/*
 * Shows the settings start screen as a list and routes user input to the presenter. The presenter
 * is injected in onCreate, and a fragment-scoped view model's settingItems LiveData fills the
 * RecyclerView. List clicks and the download dialog's yes/no buttons are pushed into relays, which
 * the presenter sees as Observables. The presenter calls back to open the start activity or to
 * show a dialog.
 */
package de.velravik.maptrip.settings.start.view

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxrelay2.PublishRelay
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter

import de.velravik.gui.AlertDialogBuilderFactory
import de.velravik.gui.DividerItemDecoration
import de.velravik.gui.FeedbackDialogProvider
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.settings.start.adapter.SettingsStartRecyclerItem
import de.velravik.maptrip.settings.start.injection.DaggerSettingsStartComponent
import de.velravik.maptrip.settings.start.presentation.SettingsStartPresenter
import de.velravik.maptrip.settings.start.viewmodel.SettingsStartViewModel
import de.velravik.settings.AppSettingsManager
import de.velravik.util.KeyHandling

import io.reactivex.Observable

import javax.inject.Inject

class SettingsStartFragment : TiAppFragment<SettingsStartPresenter, SettingsStartView>(), SettingsStartView {

    companion object {
        /**
         * The arguments Bundle is set even though it is empty, so later code can put values into
         * it without a null check.
         */
        fun newInstance(): Fragment {
            val fragment = SettingsStartFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    @Inject
    lateinit var presenter: SettingsStartPresenter

    override lateinit var viewModel: SettingsStartViewModel

    /**
     * PublishRelays do not buffer, so a value accepted while nothing is subscribed is lost.
     */
    private lateinit var onItemClickedRelay: PublishRelay<SettingsStartRecyclerItem>
    private lateinit var onDownloadMapPositiveClickedRelay: PublishRelay<Any>
    private lateinit var onDownloadMapNegativeClickedRelay: PublishRelay<Any>

    lateinit var settings: RecyclerView

    /**
     * Returning each relay typed as Observable lets the presenter subscribe but not emit.
     */
    override val downloadMapNegativeButton: Observable<Any>
        get() = onDownloadMapNegativeClickedRelay

    override val downloadMapPositiveButton: Observable<Any>
        get() = onDownloadMapPositiveClickedRelay

    override val onItemClicked: Observable<SettingsStartRecyclerItem>
        get() = onItemClickedRelay

    override fun goToStartActivity() {
        // Casting activity throws if the fragment is detached. Finishing the host afterwards keeps
        // the settings screen off the back stack.
        startActivity(Intent(activity as Context, MaptripApplication.getStartActivity()))
        activity?.finish()
    }

    override fun showDownloadDialog(title: String, message: String) {
        val builder = AlertDialogBuilderFactory.createAlertDialog(context)
        builder.setTitle(title)
        builder.setMessage(message)

        // The emitted Any() is only a signal, so subscribers react to the emission and not to its
        // value.
        builder.setPositiveButton(R.string.yes) { _, _ -> onDownloadMapPositiveClickedRelay.accept(Any()) }
        builder.setNegativeButton(R.string.no) { _, _ -> onDownloadMapNegativeClickedRelay.accept(Any()) }

        builder.show()
    }

    override fun showFeedbackDialog(settings: AppSettingsManager) {
        FeedbackDialogProvider(false).showFeedbackDialog(context, settings)
    }

    override fun providePresenter(): SettingsStartPresenter {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit presenter is already set when
        // providePresenter is read. Reading it earlier would throw.
        initializeInjector()
        super.onCreate(savedInstanceState)

        // LiveData delivers only once the fragment is at least started, which comes after
        // onViewCreated has assigned settings. The relays built below therefore exist before any
        // click lambda can use them.
        subscribeToViewModel()

        onItemClickedRelay = PublishRelay.create()
        onDownloadMapPositiveClickedRelay = PublishRelay.create()
        onDownloadMapNegativeClickedRelay = PublishRelay.create()
    }

    private fun subscribeToViewModel() {
        // Because the view model is scoped to this fragment, it survives configuration changes,
        // and its current items are delivered again to the recreated view.
        viewModel = ViewModelProviders.of(this).get(SettingsStartViewModel::class.java)

        viewModel.settingItems.observe(this, Observer { items ->
            addElementsToRecycler(items!!)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setTitle(R.string.settings)
        setLogo(ActivityName.SETTINGS)

        // view is non-null here because this runs from onViewCreated.
        settings = view!!.findViewById(R.id.settingsList)
        settings.layoutManager = LinearLayoutManager(context)
        // The extra LinearLayoutManager is only used to read its default orientation, which is
        // vertical.
        val dividerItemDecoration = DividerItemDecoration(context,
                LinearLayoutManager(context).getOrientation())
        settings.addItemDecoration(dividerItemDecoration)
        if (KeyHandling.isInitialized())
            settings.setBackgroundResource(R.drawable.selector_default_list)

    }


    /**
     * Each delivery builds a new adapter and replaces the old one, so the list is replaced rather
     * than appended to.
     */
    private fun addElementsToRecycler(items: List<SettingsStartRecyclerItem>) {
        val itemAdapter = ItemAdapter<SettingsStartRecyclerItem>()
        val fastAdapter: FastAdapter<SettingsStartRecyclerItem> = FastAdapter.with(itemAdapter)
        fastAdapter.withSelectable(true)
        fastAdapter.withOnClickListener { _, _, item, _ ->
            onItemClickedRelay.accept(item)
            // Returning true marks the click as consumed.
            true
        }
        settings.adapter = fastAdapter

        itemAdapter.add(items)
    }

    private fun initializeInjector() {
        // The activity cast requires the fragment to be attached before onCreate.
        DaggerSettingsStartComponent.builder()
                .applicationComponent(applicationComponent)
                .activityModule(ActivityModule(activity as Activity))
                .build()
                .inject(this)
    }
}
