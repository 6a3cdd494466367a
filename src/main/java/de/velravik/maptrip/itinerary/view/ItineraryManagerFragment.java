/*
 * Shows the list of saved itinerary files in a RecyclerView and turns user actions into event
 * streams for the presenter. Adapter clicks and toolbar menu choices are pushed into three
 * PublishSubjects, and the presenter reads them through the ItineraryManagerView getters. Data
 * comes back through an ItineraryManagerViewModel whose LiveData fields drive the list, its delete
 * mode, the loading indicators and a follow-me sync progress dialog. onCreate must inject
 * dependencies and create the subjects and the adapter before onCreateView binds views and
 * subscribes to the view model. onDestroy completes the subjects.
 */
package de.velravik.maptrip.itinerary.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.IwMenuItemListener;
import de.velravik.gui.SpacesItemDecoration;
import de.velravik.gui.iwMenuItem;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.ItineraryManagerListMode;
import de.velravik.maptrip.itinerary.adapter.ItineraryFileAdapter;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.injection.DaggerItineraryComponent;
import de.velravik.maptrip.itinerary.injection.ItineraryComponent;
import de.velravik.maptrip.itinerary.presentation.ItineraryManagerPresenter;
import de.velravik.maptrip.itinerary.viewmodel.ItineraryManagerViewModel;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

import timber.log.Timber;

public class ItineraryManagerFragment
        extends TiAppFragment<ItineraryManagerPresenter, ItineraryManagerView>
        implements ItineraryManagerView, IwMenuItemListener
{
    /**
     * Filled by mComponent.inject in onCreate; used to build the adapter and to look up the
     * activity background color.
     */
    @Inject @NonNull protected ResourceManager mResourceManager;

    @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;
    @BindView(R.id.progressbar) protected ProgressBar mProgressBar;

    /**
     * Assigned only in subscribeToViewModel, so it stays unset when onCreateView returns early.
     */
    @NonNull private ItineraryManagerViewModel mViewModel;

    private ItineraryComponent mComponent;
    private Unbinder mUnbinder;

    /**
     * Receives every adapter item click; the presenter reads it through onListItemClick.
     */
    @NonNull
    private PublishSubject<ItineraryFile> mOnResultClickSubject;
    @NonNull
    private PublishSubject<Object> mOnMenuFollowUpdateClickSubject;
    @NonNull
    private PublishSubject<Object> mOnMenuDeleteClickSubject;

    private ItineraryFileAdapter mAdapter;

    @NonNull
    private ItineraryManagerPresenter mPresenter;
    /**
     * Mirrors whether the follow-me sync progress dialog is showing; while true, onMenuItemClick
     * drops follow-me update clicks so a second sync cannot be requested.
     */
    private boolean isFollowMeSyncAtProgress = false;
    private ProgressDialog mProgressDialog;
    /**
     * Both stay -1 until initializeView reads the launching intent.
     */
    private int mColorSet = -1;
    private int mShowMode = -1;


    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The component has to exist before either inject call below; it is built from the hosting
        // activity, which is attached by the time onCreate runs.
        initializeInjector();
        mComponent.inject(this);

        // The presenter is injected here only when providePresenter has already created it;
        // otherwise this step is skipped.
        if (mPresenter != null)
            mComponent.inject(mPresenter);

        mOnResultClickSubject = PublishSubject.create();
        mOnMenuFollowUpdateClickSubject = PublishSubject.create();
        mOnMenuDeleteClickSubject = PublishSubject.create();

        // The subjects are created before the adapter, so the method reference passed to add
        // points at a live subject, and each item click is forwarded as onNext.
        mAdapter = new ItineraryFileAdapter(mResourceManager);
        mAdapter.add(mOnResultClickSubject::onNext);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // When the global ResourceManager instance is missing, no layout is inflated or bound, the
        // view model subscription and view setup are skipped, and mUnbinder stays null.
        if(ResourceManager.Instance() == null)
        {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_itinerary_manager_list, container, false);
        // Binding has to come first because initializeView and showLoading touch mRecyclerView and
        // mProgressBar.
        mUnbinder = ButterKnife.bind(this, view);

        subscribeToViewModel();
        initializeView(view);
        return view;
    }

    @Override
    public void onDestroy()
    {
        // Listeners are cleared before the subjects complete, so no late adapter click reaches a
        // completed subject. Completing the subjects sends onComplete to every subscriber of the
        // three click streams.
        mAdapter.clearListeners();

        mOnMenuFollowUpdateClickSubject.onComplete();
        mOnResultClickSubject.onComplete();
        mOnMenuDeleteClickSubject.onComplete();

        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // mUnbinder is null when onCreateView returned without a layout.
        if (mUnbinder != null)
            mUnbinder.unbind();

        super.onDestroyView();
    }

    /* *** ItineraryManagerView *** */

    @Override
    public ItineraryManagerViewModel getViewModel() { return mViewModel; }

    @Override
    public Observable<ItineraryFile> onListItemClick()
    {
        // The subject itself is returned, so a subscriber sees only the clicks emitted after it
        // subscribes.
        return mOnResultClickSubject;
    }

    @Override
    public Observable<Object> onMenuDeleteClick()
    {
        return mOnMenuDeleteClickSubject;
    }

    @Override
    public Observable<Object> onMenuFollowMeUpdateClick()
    {
        return mOnMenuFollowUpdateClickSubject;
    }

    @MainThread
    @Override
    public int getShowMode()
    {
        // Only the presence of each extra matters, not its value. The follow-me extra is checked
        // first, so an intent with both extras yields SHOW_ONLY_FOLLOWME, and one with neither
        // yields SHOW_NORMAL.
        Intent intent = getIntent();
        if (intent.hasExtra("show_only_followme"))
        {
            return ItineraryManagerListMode.SHOW_ONLY_FOLLOWME;
        }
        else if (intent.hasExtra("show_only_refroute"))
        {
            return ItineraryManagerListMode.SHOW_ONLY_REFROUTE;
        }
        else
        {
            return ItineraryManagerListMode.SHOW_NORMAL;
        }
    }

    @Override
    public String getFollowMeTourDescription()
    {
        return getString(R.string.itinerary_followme_route);
    }

    @Override
    public String getRefrouteTourDescription()
    {
        return getString(R.string.itinerary_ref_route);
    }

    @Override
    public void onMenuItemClick(@NonNull iwMenuItem menuItem)
    {
        // Menu ids other than the two below emit nothing.
        MenuItem item = menuItem.menuItem;
        if (item.getItemId() == R.id.menu_itinerary_delete)
        {
            // A plain Object is emitted because subscribers only need the fact of the click, not a
            // payload.
            mOnMenuDeleteClickSubject.onNext(new Object());
        }
        else if (item.getItemId() == R.id.menu_followme_update)
        {
            if (!isFollowMeSyncAtProgress)
                mOnMenuFollowUpdateClickSubject.onNext(new Object());
        }
    }

    @Override
    @NonNull
    public ItineraryManagerPresenter providePresenter()
    {
        // Lazy creation means repeated calls return the same presenter instance.
        if(mPresenter == null)
        {
            mPresenter = new ItineraryManagerPresenter();
        }
        return mPresenter;
    }

    @MainThread
    @Override
    public void showMenuDeleteItem(boolean show)
    {
        getMenuItem(R.id.menu_itinerary_delete).setVisible(show);
    }

    @MainThread
    @Override
    public void showMenuFollowMeUpdateItem(boolean show)
    {
        getMenuItem(R.id.menu_followme_update).setVisible(show);
    }

    @MainThread
    @Override
    public void showFollowMeSyncProgressDialog(boolean showDialog)
    {
        // The flag is set before any dialog work, so it follows the requested state even when show
        // or dismiss throws.
        isFollowMeSyncAtProgress = showDialog;

        if(showDialog)
        {
            // Each show request creates a new dialog and replaces the previous reference. With a
            // maximum of 100, a progress value of 50 from the view model fills half the bar.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle(R.string.followme_download_title);
            mProgressDialog.setMax(100);
            try
            {
                // A failure from show is printed and swallowed so the caller carries on; the
                // dismiss branch below does the same.
                mProgressDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Without an earlier show request there is no dialog to dismiss.
            if (mProgressDialog != null)
            {
                try
                {
                    mProgressDialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @MainThread
    @Override
    public void showFollowSyncDialog(boolean success)
    {
        // Title and message depend only on success. The neutral OK button has no listener, so
        // pressing it just closes the dialog.
        AlertDialog.Builder alertBuilder = AlertDialogBuilderFactory.createAlertDialog(getActivity());

        if (!success)
        {
            alertBuilder.setTitle(R.string.error);
            alertBuilder.setMessage(R.string.followme_download_error);
        }
        else
        {
            alertBuilder.setTitle(R.string.followme_title);
            alertBuilder.setMessage(R.string.followme_download_complete);
        }

        alertBuilder.setNeutralButton(R.string.ok, null);

        try
        {
            alertBuilder.show();
        }
        catch (Exception e)
        {
            // The dialog could not be shown; ignored
        }
    }

    @MainThread
    public void showLoading(boolean show)
    {
        // Toggles the toolbar progress item and the inline progress bar together; the view model's
        // loading LiveData drives it, and it needs the bound progress bar.
        Timber.d("updateRefreshIcon isSearching " + show);
        setMenuItemProgressVisible(show);
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showIncompleteLoginDataForFollowMeSync()
    {
        Toast.makeText(getContext(), R.string.followme_sync_incomplete_login_data, Toast.LENGTH_LONG).show();
    }

    @Override
    @MainThread
    public void startItineraryActivity(@NonNull ItineraryFile itineraryFile)
    {
        Intent intent = new Intent(getContext(), ItineraryActivity.class);
        // The file goes to the next screen as an extra under "itinerary_file". SINGLE_TOP makes
        // Android reuse an ItineraryActivity that is already on top instead of stacking a new one.
        intent.putExtra("itinerary_file", itineraryFile);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /* *** Implementation *** */

    private void inflateMenu()
    {
        inflateToolbarMenu(ActivityName.TOUR_MANAGER, this);
    }

    private void initializeInjector()
    {
        // Combines the application-wide component with an ActivityModule for the hosting activity,
        // so getActivity must be non-null here.
        mComponent = DaggerItineraryComponent.builder()
                .applicationComponent(MaptripApplication.getApplication(getActivity()).getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    private void initializeView(View view)
    {
        mShowMode = getShowMode();

        // Check if we have settings for the color set
        Intent intent = getIntent();
        // Without the extra the color set defaults to 4, which is handed unchanged to the adapter
        // as its background id.
        mColorSet = intent.getIntExtra("use_other_colorset", 4);

        inflateMenu();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        // Spacing is 4 density-independent pixels converted to pixels and truncated: density 1.5
        // gives 6 px, and density 2.75 gives 11 px.
        float density = getResources().getDisplayMetrics().density;
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int)(density * 4.0f)));
        mAdapter.setBackgroundId(mColorSet);

        int id = mResourceManager.getActivityBackgroundColorRes();

        // A resource id of -1 means no activity background color is set, so the window and this
        // view keep their default backgrounds.
        if (id != -1)
        {
            int nColor = getResources().getColor(id);
            // The window decor and the fragment root get the same color so they match.
            getActivity().getWindow().getDecorView().setBackgroundColor(nColor);
            view.setBackgroundColor(nColor);
        }

        // 1 = follow-me routes only, 2 = reference routes only
        switch (mShowMode)
        {
            case ItineraryManagerListMode.SHOW_ONLY_REFROUTE:
                setTitle(getString(R.string.refroute_title));
                setLogo(ActivityName.TOUR_REFROUTE);
                break;
            case ItineraryManagerListMode.SHOW_ONLY_FOLLOWME:
                setTitle(getString(R.string.menu_followme));
                setLogo(ActivityName.TOUR_FOLLOWME);
                break;
            // SHOW_NORMAL and any other mode get the general list title and logo.
            default:
                setTitle(getString(R.string.itinerary_list_title));
                setLogo(ActivityName.TOUR);
                break;
        }
    }

    private void subscribeToViewModel()
    {
        // The view model is scoped to this fragment, so it and its LiveData values survive
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(ItineraryManagerViewModel.class);

        // Each observer is bound to this fragment's lifecycle, so updates arrive only while the
        // fragment is at least started.
        mViewModel.getItineraryFiles().observe(this, mAdapter::replaceData);
        // Delete edit mode is on only for LIST_MODE_DELETE; LIST_MODE_NONE or any other value
        // turns it off.
        mViewModel.getListMode().observe(this, i -> mAdapter.setEditModeEnabled(i == ItineraryManagerView.LIST_MODE_DELETE));
        mViewModel.getDialogProgress().observe(this, i -> updateDialogProgress(i));
        mViewModel.getFollowMeSyncMode().observe(this, i -> updateProgressDialogMessage(i));
        mViewModel.getLoading().observe(this, this::showLoading);
    }

    @MainThread
    private void updateDialogProgress(int progress)
    {
        // Progress updates are ignored until a progress dialog has been created.
        if (mProgressDialog != null)
            mProgressDialog.setProgress(progress);
    }

    @MainThread
    private void updateProgressDialogMessage(int syncMode)
    {
        if (mProgressDialog != null)
        {
            // Only FOLLOWME_UPDATE_DOWNLOAD selects the download text; FOLLOWME_UPDATE_UPLOAD and
            // any other value show the upload text.
            if (syncMode == FOLLOWME_UPDATE_DOWNLOAD)
                mProgressDialog.setMessage(getString(R.string.followme_download));
            else
                mProgressDialog.setMessage(getString(R.string.followme_upload));
        }
    }
}
