/*
 * Shows the quick-menu grid for one menu group and turns its item clicks and the presenter's
 * requests into navigation. SubMenuFragment.create stores the group id in the arguments. onCreate
 * builds the injector, injects the fragment and the presenter, copies the group id into the
 * SubMenuViewModel, creates the Rx subjects and starts observing the view model's group. Each
 * group emission calls renderMenu. The presenter listens to the exposed observables and calls back
 * into the start and show methods, which mostly open other activities. onDestroy completes every
 * subject, so subscribers see the stream end together with the fragment.
 */
package de.velravik.maptrip.menu.view.sub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.widget.AdapterViewItemClickEvent;
import com.jakewharton.rxbinding2.widget.RxAdapterView;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.FontEditText;
import de.velravik.gui.QuickMenuView;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.CalendarActivity;
import de.velravik.maptrip.HorizontListActivity;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.MemoryActivity;
import de.velravik.maptrip.PoiCategoryWrapperListActivity;
import de.velravik.maptrip.R;
import de.velravik.maptrip.RankingBoardActivity;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.android.DispatchKeyEventListener;
import de.velravik.maptrip.android.MapExtensionsKt;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.contacts.view.ContactsActivity;
import de.velravik.maptrip.coordinate.view.CoordinateActivity;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.view.FavoritesActivity;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalActivity;
import de.velravik.maptrip.fragments.ObstacleFragment;
import de.velravik.maptrip.history.view.HistoryActivity;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.itinerary.view.ItineraryManagerActivity;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;
import de.velravik.maptrip.menu.data.db.QuickMenuGroup;
import de.velravik.maptrip.menu.injection.DaggerMenuComponent;
import de.velravik.maptrip.menu.injection.MenuComponent;
import de.velravik.maptrip.menu.presentation.sub.SubMenuPresenter;
import de.velravik.maptrip.menu.viewmodel.SubMenuViewModel;
import de.velravik.maptrip.poi.view.PoiCategoryActivity;
import de.velravik.maptrip.prepark.view.PreparkActivity;
import de.velravik.maptrip.search.SearchProviders;
import de.velravik.maptrip.search.view.SearchActivity;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Acts both as the presenter's view and as a key listener, so back presses can be routed to the
 * presenter before the host activity handles them.
 */
public class SubMenuFragment extends TiAppFragment<SubMenuPresenter, SubMenuView> implements SubMenuView, DispatchKeyEventListener {

	/**
	 * View id of the file name input in the GPS recording dialog
	 */
    private static final int GPS_DIALOG_TEXT_ID = 99;

    /**
     * The Bundle is attached before the id is put into it; this still works because the fragment
     * holds the same Bundle object, so the later putInt is visible to getArguments.
     */
    @NonNull
    public static SubMenuFragment create(int secondaryMenuId) {
        SubMenuFragment fragment = new SubMenuFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putInt(EXTRA_MENU_GROUP, secondaryMenuId);
        return fragment;
    }

    /**
     * Bound by ButterKnife in onCreateView, so it is only usable between onCreateView and
     * onDestroyView.
     */
    @BindView(R.id.gridview)
    protected QuickMenuView mQuickMenuView;

    /**
     * These injected fields are filled by mComponent.inject(this) at the start of onCreate and are
     * null before that.
     */
    @Inject@NonNull
    protected AppSettingsManager mAppSettingsManager;

    @Inject@NonNull
    protected CallingAppManager mCallingAppManager;

    @Inject@NonNull
    protected ResourceManager mResourceManager;

    @Inject@NonNull
    protected LicenseManager mLicenseManager;

    @Inject@NonNull
    protected ClassTracker mClassTracker;

    @Inject@NonNull
    protected SubMenuAnimator mSubMenuAnimator;

    /**
     * Built by initializeInjector in onCreate and used to inject both this fragment and the
     * presenter.
     */
    @Nullable
    private MenuComponent mComponent;

    /**
     * Assigned by providePresenter; the POI start methods read data from it, so it must exist
     * before those are called.
     */
    @Nullable
    private SubMenuPresenter mPresenter;

    private Unbinder mUnbinder;

    @NonNull
    private SubMenuViewModel mViewModel;

    /**
     * The most recent GPS recording dialog; showGpsRecordingDialog replaces it, and dismissDialog
     * and showGpsFileAlreadyExistsError read it.
     */
    @Nullable
    private Dialog mDialog;

    /**
     * The subjects below are created in onCreate and completed in onDestroy; as PublishSubjects
     * they only deliver to observers subscribed at the time onNext is called.
     */
    @NonNull
    private Subject<String> mOnGpsRecordClick;

    @NonNull
    private Subject<Object> mOnBackPressSubject;

    @NonNull
    private Subject<Integer> mOnBlockRouteAheadRequest;

    @NonNull
    private Subject<Object> mOnRemoveBlockedRouteAheadRequest;

    @NonNull
    private Subject<Object> mOnShowDestinationRequest;

    @NonNull
    private Subject<Object> mOnStartHomeActivityRequest;

    @NonNull
    private Subject<Object> mOnStartWorkActivityRequest;

    @NonNull
    private Subject<Object> mOnShowCurrentPositionRequest;

    @NonNull
    private Subject<Object> mOnStoreCurrentPositionInFavoritesRequest;

    @MainThread
    public void closeApp() {
        // Starts the map activity with an "exit_application" flag in the extras; what that
        // activity does with it is up to the activity.
        Intent startMapActivityIntent = new Intent(getContext(), MaptripApplication.getMapActivity());
        startMapActivityIntent.putExtra("exit_application", true);
        startActivity(startMapActivityIntent);
    }

    @MainThread
    public void dismissDialog() {
        // Does nothing when no recording dialog has been created yet.
        if(mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Without a presenter the event is never consumed, so the host activity handles it.
        if(mPresenter != null) {
            if(keyCode == KeyEvent.KEYCODE_BACK && mPresenter.canHandleBackPress()) {
                // Both the down and the up event are consumed, but only the up event is emitted.
                // One back press therefore produces exactly one emission.
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    mOnBackPressSubject.onNext(EMPTY);
                }
                return true;
            }
        }
        return false;
    }

    @NonNull
    public String getPositionFromMapString() {
        return getString(R.string.position_from_map);
    }

    @NonNull
    public SubMenuViewModel getViewModel() {
        return mViewModel;
    }

    @MainThread
    public void hideMenu() {
    	// In widget mode the menu is embedded rather than hosted in its own activity, so the
    	// activity is left running.
    	if (isWidgetMode() == false) {
    		getActivity().finish();
    	}
    }

    @MainThread
    public void launchCallingApp(@NonNull String poiCategory) {
        // The reflective route is taken if the license's calling-app string contains "telefonbuch"
        // or the stored connected-app setting equals a fixed package name. The poiCategory
        // argument plays no part in the choice.
        boolean connectToApp = mLicenseManager.getCallingApp().contains("telefonbuch");
        String pref = mAppSettingsManager.getConnectedCallingApp();
        connectToApp |= (pref.equals("de.dastelefonbuch.android"));
        if(connectToApp) {
            Class<?> cls = null;
            // The activity class is loaded by name. If it is absent from the build, the exception
            // is printed and nothing is launched.
            try {
                cls = Class.forName("de.velravik.maptrip.tbsearch.Activities.TBSearchActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if(cls != null) {
                Intent intent = new Intent(getContext(), cls);
                getContext().startActivity(intent);
            }
        } else {
            // Otherwise the launch intent of the matching installed calling app's package is
            // started; if no such app is found, nothing happens.
            CallingApp callingApp = mCallingAppManager.findCallingApp("telefonbuch");
            if(callingApp != null) {
                Intent callingAppLaunchIntent = getContext().getPackageManager().getLaunchIntentForPackage(callingApp.getPackageName());
                getContext().startActivity(callingAppLaunchIntent);
            }
        }
    }

    @MainThread
    public void minimize() {
    	// Sends the whole task to the background instead of finishing it, so the menu is still
    	// there when the user returns.
    	getActivity().moveTaskToBack(true);
    }

    @Override
    public void navigateBack() {
        hideMenu();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init animation
        boolean useAnimation = mAppSettingsManager.isUseNiceAnimations() && ResourceManager.Instance().doMenuScaleUpAnimation();
        // The group id comes from loadBundle in onCreate. create always supplies it in the
        // arguments. The search menu never animates, the same rule renderMenu applies on every re-render.
        useAnimation = useAnimation && mViewModel != null && mViewModel.getGroupdId().getValue().intValue() != QuickMenuGroupConsts.SEARCH_MENU;
        // The animator is either prepared or disabled here; renderMenu later makes the same choice
        // again for each group it draws.
        if(useAnimation) {
            mSubMenuAnimator.initAnimation();
        } else {
            mSubMenuAnimator.disable();
        }
    }

    @NonNull
    public Observable<Object> onBackPress() {
        return mOnBackPressSubject;
    }

    @Override
    @NonNull
    public Observable<Integer> onBlockRouteAheadRequest() {
        return mOnBlockRouteAheadRequest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is built before super.onCreate, so the injected fields are already set when
        // the base class runs its own setup.
        initializeInjector();
        mComponent.inject(this);

        // providePresenter only injects when mComponent exists, and this branch only runs when the
        // presenter exists. Whichever of the two runs first, the presenter is injected once both
        // are available.
        if(mPresenter != null) {
            mComponent.inject(mPresenter);
        }

        super.onCreate(savedInstanceState);

        // check api
        boolean check = Util.checkApiValid(getActivity());
        // On an invalid API the method returns before the view model and subjects are created.
        // onDestroy catches the resulting NullPointerException for that case.
        if(!check) {
            return;
        }

        mViewModel = ViewModelProviders.of(this).get(SubMenuViewModel.class);

        // get info from arguments
        if(getArguments() != null) {
            // Fragments made by create always carry arguments; this guard covers instances built
            // some other way.
            loadBundle(getArguments());
        }

        // Each request from the presenter's callbacks and the menu has its own subject, so the
        // presenter can subscribe to each kind of event separately.
        mOnGpsRecordClick = PublishSubject.create();
        mOnBackPressSubject = PublishSubject.create();
        mOnBlockRouteAheadRequest = PublishSubject.create();
        mOnShowDestinationRequest = PublishSubject.create();
        mOnStartHomeActivityRequest = PublishSubject.create();
        mOnStartWorkActivityRequest = PublishSubject.create();
        mOnShowCurrentPositionRequest = PublishSubject.create();
        mOnRemoveBlockedRouteAheadRequest = PublishSubject.create();
        mOnStoreCurrentPositionInFavoritesRequest = PublishSubject.create();

        // Registering the animator as a lifecycle observer lets it follow this fragment's
        // lifecycle events without explicit calls here.
        getLifecycle().addObserver(mSubMenuAnimator);

        // Observation is tied to this fragment's lifecycle, so renderMenu only runs while the
        // fragment is at least started.
        subscribeToViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View next = inflater.inflate(R.layout.menu_view, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, next);

        // init QuickMenuView animator
        mSubMenuAnimator.setQuickMenuView(mQuickMenuView);

        return next;
    }

    @Override
    public void onDestroy() {
        // Completing the subjects ends every subscription the presenter holds on them, so no event
        // can reach a destroyed fragment.
        try {
            mOnGpsRecordClick.onComplete();
            mOnBackPressSubject.onComplete();
            mOnBlockRouteAheadRequest.onComplete();
            mOnShowDestinationRequest.onComplete();
            mOnStartHomeActivityRequest.onComplete();
            mOnStartWorkActivityRequest.onComplete();
            mOnShowCurrentPositionRequest.onComplete();
            mOnRemoveBlockedRouteAheadRequest.onComplete();
            mOnStoreCurrentPositionInFavoritesRequest.onComplete();
        } catch (NullPointerException npe) {
            Timber.e(npe);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // mUnbinder is null if the view was never created.
        if (mUnbinder != null) mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    @NonNull
    public Observable<String> onGpsRecordStart() {
        return mOnGpsRecordClick;
    }

    @Override
    @NonNull
    public Observable<AdapterViewItemClickEvent> onMenuItemClick() {
        // Unlike the other observables, this is a new stream bound to the current grid view each
        // time it is called, so it must be requested after onCreateView.
        return RxAdapterView.itemClickEvents(mQuickMenuView);
    }

    @Override
    @NonNull
    public Observable<Object> onRemoveBlockedRouteAheadRequest() {
        return mOnRemoveBlockedRouteAheadRequest;
    }

    @Override
    @NonNull
    public Observable<Object> onShowCurrentPositionRequest() {
        return mOnShowCurrentPositionRequest;
    }

    @Override
    @NonNull
    public Observable<Object> onShowDestinationRequest() {
        return mOnShowDestinationRequest;
    }

    @Override
    @NonNull
    public Observable<Object> onStartHomeActivityRequest() {
        return mOnStartHomeActivityRequest;
    }

    @Override
    @NonNull
    public Observable<Object> onStartWorkActivityRequest() {
        return mOnStartWorkActivityRequest;
    }

    @Override
    @NonNull
    public Observable<Object> onStoreCurrentPositionInFavoritesRequest() {
        return mOnStoreCurrentPositionInFavoritesRequest;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Widget mode is passed on to the grid before it takes focus, so key navigation starts in
        // the grid.
        mQuickMenuView.setWidgetMode(isWidgetMode());
        mQuickMenuView.requestFocus();
    }

    @Override
    @NonNull
    public SubMenuPresenter providePresenter() {
        // A new presenter replaces any earlier one each time this is called. It is injected right
        // away only if onCreate has already built the component.
        mPresenter = new SubMenuPresenter();
        if (mComponent != null) {
            mComponent.inject(mPresenter);
        }
        return mPresenter;
    }

    @Override
    public void requestBlockRouteAhead(int blockDistance) {
        mOnBlockRouteAheadRequest.onNext(blockDistance);
    }

    @Override
    public void requestMapActivityToHome() {
        mOnStartHomeActivityRequest.onNext(EMPTY);
    }

    @Override
    public void requestMapActivityToWork() {
        mOnStartWorkActivityRequest.onNext(EMPTY);
    }

    @Override
    public void requestRemoveBlockedRouteAhead() {
        mOnRemoveBlockedRouteAheadRequest.onNext(EMPTY);
    }

    @Override
    public void requestShowDestination() {
        mOnShowDestinationRequest.onNext(EMPTY);
    }

    @Override
    public void showCurrentPosition() {
        mOnShowCurrentPositionRequest.onNext(EMPTY);
    }

    @MainThread
    public void showFavoriteSavedMessage() {
        String message = getString(R.string.map_toast_saved_current_position);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @MainThread
    public void showGpsFileAlreadyExistsError() {
        String message = getString(R.string.file_exists);

        boolean error = false;
        // The red inline error is used only while the recording dialog is showing and its field
        // can be found. Otherwise the same message appears as a long toast.
        if(mDialog != null && mDialog.isShowing()) {
            View messageEditText = mDialog.findViewById(GPS_DIALOG_TEXT_ID);
            if(messageEditText != null && messageEditText instanceof EditText) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
                // The span covers the whole message, from index 0 to its length, so the entire
                // error text is red.
                spannableStringBuilder.setSpan(foregroundColorSpan, 0, message.length(), 0);

                EditText editText = (EditText) messageEditText;
                editText.setError(spannableStringBuilder);

                error = true;
            }
        }

        if(!error) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void showGpsRecordingDialog(boolean isGpx) {

        // Any earlier dialog is closed first, so mDialog only ever refers to the one on screen.
        dismissDialog();

        // build the recording dialog
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getContext());

        String title = getResources().getString(R.string.menu_gps_recorder);
        // The title wording follows the app-wide GPX setting; the isGpx argument is not consulted.
        // Both capitalisations are replaced because the localized title may use either.
        if (mAppSettingsManager.isGpxAllowed()) {

            title = title.replace("GPS", "GPX");
            title = title.replace("Gps", "Gpx");
        }

        builder.setTitle(title);

        final EditText inputEditText = new FontEditText(getContext());
        inputEditText.setId(GPS_DIALOG_TEXT_ID);

        // The default file name is "Route_" followed by the current local time as
        // year_month_day_hourminutesecond, so each opening suggests a new name.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        String formattedDate = df.format(c.getTime());

        inputEditText.setText(String.format("Route_%s", formattedDate));
        builder.setView(inputEditText);

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {

            // Cancel button pressed: close the dialog
            dialog.dismiss();
        });
        // The trimmed name is emitted on OK. Whether that name already exists is decided by the
        // subscriber, which can answer with showGpsFileAlreadyExistsError while the dialog is
        // still open.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> mOnGpsRecordClick.onNext(inputEditText.getText().toString().trim()));

        // show this Dialog
        mDialog = AlertDialogBuilderFactory.createDialog(builder);
        mDialog.show();
    }

    @MainThread
    public void showHistoryFragment() {
        Intent intent = new Intent(getContext(), HistoryActivity.class);
        startActivity(intent);
    }

    public void showObstacleFragment() {
        startFragment(ObstacleFragment.class);
    }

    public void storeCurrentPositionInFavorites() {
        mOnStoreCurrentPositionInFavoritesRequest.onNext(EMPTY);
    }

    public void track(@NonNull String trakerString) {
        mClassTracker.track(trakerString);
    }

    @MainThread
    public void startCalendarActivity() {
        Intent intent = new Intent(getContext(), CalendarActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startCameraPreparkActivity() {
        Intent intent = new Intent(getContext(), PreparkActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startContactsActivity() {
        Intent intent = new Intent(getContext(), ContactsActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startCoordinateActivity() {
        Intent intent = new Intent(getContext(), CoordinateActivity.class);
        startActivity(intent);
    }

    public void startFavoritesActivity(@NonNull Waypoint waypoint) {
        Intent intent = new Intent(getContext(), FavoritesSaveActivity.class);
        intent.putExtra("waypoint", waypoint);
        // CLEAR_TOP makes an existing FavoritesSaveActivity in the task come to the front with
        // this waypoint, finishing the activities above it, instead of adding another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @MainThread
    public void startFavoritesActivity() {
        Intent intent = new Intent(getContext(), FavoritesActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startFollowMeIntervalActivity() {
        Intent intent = new Intent(getContext(), FollowMeIntervalActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startHorizontListActivity() {
        Intent intent = new Intent(getContext(), HorizontListActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startItineraryActivity(@NonNull Map<String, Object> state) {
        Intent intent = new Intent(getContext(), ItineraryActivity.class);
        // The state map is converted into Bundle extras by toBundle from MapExtensionsKt.
        Bundle extras = MapExtensionsKt.toBundle(state, new Bundle());
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    @MainThread
    public void startItineraryActivity() {
        Intent intent = new Intent(getContext(), ItineraryActivity.class);
        startActivity(intent);
    }

    public void startItineraryActivityFollowme() {
        Intent intent = new Intent(getContext(), ItineraryManagerActivity.class);
        intent.putExtra("show_only_followme", true);
        // The follow-me variant opens the manager filtered to follow-me tours, with the colour set
        // for that screen and the pager index set to 1.
        intent.putExtra("use_other_colorset", mResourceManager.getColorSetForActivity(ActivityName.TOUR_FOLLOWME));
        intent.putExtra("menu_pager_index", 1);
        startActivity(intent);
    }

    @MainThread
    public void startItineraryManagerActivity() {
        Intent intent = new Intent(getContext(), ItineraryManagerActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startItineraryManagerActivity(@NonNull Map<String, Object> itineraryState) {
        Intent intent = new Intent(getContext(), ItineraryManagerActivity.class);
        Bundle extras = MapExtensionsKt.toBundle(itineraryState, new Bundle());
        intent.putExtras(extras);
        startActivity(intent);
    }

    @MainThread
    public void startMapActivity(@NonNull Waypoint waypoint) {
        Intent startMapActivityIntent = new Intent(getContext(), MaptripApplication.getMapActivity());
        startMapActivityIntent.putExtra("waypoint", waypoint);
        startActivity(startMapActivityIntent);
    }

    public void startMapActivity(@Nullable Map<String, Object> mapState, int... intentFlags) {
        Intent startMapActivityIntent = MaptripApplication.createMapActivityIntent(getContext(), mapState);

        // Only FLAG_ACTIVITY_CLEAR_TOP is honoured, and setFlags replaces any flags already on the
        // intent. For example, flags (FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_CLEAR_TOP) leave the
        // intent with CLEAR_TOP alone. Passing no flags leaves the intent's flags as
        // createMapActivityIntent set them.
        if(intentFlags != null && intentFlags.length > 0) {
            for(int flag: intentFlags) {
                if(flag == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
                    startMapActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }

        startActivity(startMapActivityIntent);
    }

    @MainThread
    public void startMemoryActivity() {
        Intent intent = new Intent(getContext(), MemoryActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startOldSearchAddressActivity() {
        Intent intent = new Intent(getContext(), SearchAddressActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startPoiCategoryListActivity(final int mode) {
        Intent startPoiCategoryListActivityIntent = new Intent(getContext(), PoiCategoryActivity.class);
        startPoiCategoryListActivityIntent.putExtra("poi_list_mode", mode);
        // The category to show comes from the presenter, not from a parameter, so the presenter
        // must already hold it.
        startPoiCategoryListActivityIntent.putExtra("poi_category", mPresenter.getPoiCategory());
        startActivity(startPoiCategoryListActivityIntent);
    }

    @MainThread
    public void startPoiCategoryWrapperListActivity(final int mode) {
        Intent startPoiCategoryWrapperListActivityIntent = new Intent(getContext(), PoiCategoryWrapperListActivity.class);
        startPoiCategoryWrapperListActivityIntent.putExtra("poi_list_mode", mode);
        // The wrapper structure is passed as a string extra taken from the presenter.
        startPoiCategoryWrapperListActivityIntent.putExtra("poi_category_wrapper_json_structure", mPresenter.getPoiCategoryWrapperStructure());
        startActivity(startPoiCategoryWrapperListActivityIntent);
    }

    public void startRankingBoardActivity() {
        Intent intent = new Intent(getContext(), RankingBoardActivity.class);
        startActivity(intent);
    }

    @MainThread
    public void startSearchActivity(int startMode) {
        Intent intent = SearchActivity.create(getContext(), startMode);
        startActivity(intent);
    }

    @MainThread
    public void startSearchAddressActivity(int mode) {
        Intent intent = new Intent(getContext(), SearchAddressActivity.class);
        intent.putExtra("search_provider", mode);
        startActivity(intent);
    }

    @MainThread
    public void startSearchAddressOffboardStructuredActivity(boolean openingStructured) {
        Intent intent = new Intent(getContext(), SearchAddressActivity.class);
        // true selects the Nominatim provider and false the MapTrip offboard provider; both open
        // the same address search screen.
        int searchProvider = openingStructured ? SearchProviders.SEARCH_NOMINATIM : SearchProviders.SEARCH_MAPTRIP_OFFBOARD;
        intent.putExtra("search_provider", searchProvider);
        startActivity(intent);
    }

    @MainThread
    public void startSettingsStartActivity() {
        Intent intent = new Intent(getContext(), SettingsStartActivity.class);
        startActivity(intent);
    }

    private void initializeInjector() {
        // The menu component is built on the application component plus an activity module for the
        // current activity, so it needs getContext and getActivity to be non-null.
        mComponent = DaggerMenuComponent.builder()
                .applicationComponent(MaptripApplication.getApplication(getContext()).getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    private void loadBundle(@NonNull Bundle args) {
        // A missing argument yields -1. The value is stored in the view model even if
        // isValidGroupId rejects it, because the check's result is not used.
        int menuGroupId = args.getInt(EXTRA_MENU_GROUP, -1);
        QuickMenuGroupConsts.isValidGroupId(menuGroupId);

        mViewModel.setGroupdId(menuGroupId);
    }

    @MainThread
    private void renderMenu(@NonNull QuickMenuGroup quickMenuGroup) {
        // The grid is reset to the top for each new group, so a switch never opens partway down a
        // long list.
        mQuickMenuView.setItemList(quickMenuGroup.getItems());
        mQuickMenuView.scrollTo(0, 0);

        // start animation
        int groupId = quickMenuGroup.getMenuId().getId();
        // The search menu, or animations turned off, keeps the animator disabled. Every other group
        // re-initialises it, so switching groups restores the animation.
        if(groupId == QuickMenuGroupConsts.SEARCH_MENU || !(mAppSettingsManager.isUseNiceAnimations() && ResourceManager.Instance().doMenuScaleUpAnimation())) {
            mSubMenuAnimator.disable();
        } else {
           mSubMenuAnimator.initAnimation();
        }
    }

    private void subscribeToViewModel() {
        // render the menu group whenever it changes
        mViewModel.getMenuGroup().observe(this, group -> renderMenu(group));
    }
}
