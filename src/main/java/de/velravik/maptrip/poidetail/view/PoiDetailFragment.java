/*
 * Shows the detail screen for one waypoint: a small map centred on it, general data such as
 * address, opening times and contacts, and optional fuel, parking or prepark sections inflated
 * from view stubs. onCreate injects dependencies, obtains the fragment-scoped PoiDetailViewModel,
 * subscribes a render method to each of its LiveData streams and seeds it with the waypoint from
 * the arguments. Start and show-all clicks leave as RxJava Observables, and the start/show methods
 * open other activities. In portrait, a drag at the top of the scroll view enlarges the map.
 * onDestroyView unbinds the fragment and the three stub helpers.
 */
package de.velravik.maptrip.poidetail.view;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.view.RxView;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.FontButton;
import de.velravik.gui.FontTextView;
import de.velravik.gui.WaypointWebView;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.IOnFuelSettingsChanged;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.enums.IconAlignmentEnum;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.fragments.FragmentContainerCallback;
import de.velravik.maptrip.fuel.view.FuelActivity;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.poidetail.data.PoiDetailFuelData;
import de.velravik.maptrip.poidetail.data.PoiDetailGeneralData;
import de.velravik.maptrip.poidetail.data.PoiDetailParkingData;
import de.velravik.maptrip.poidetail.data.PoiDetailPreparkData;
import de.velravik.maptrip.poidetail.injection.DaggerPoiDetailComponent;
import de.velravik.maptrip.poidetail.injection.PoiDetailComponent;
import de.velravik.maptrip.poidetail.presentation.PoiDetailPresenter;
import de.velravik.maptrip.poidetail.viewmodel.PoiDetailViewModel;
import de.velravik.maptrip.prepark.view.PreparkActivity;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashSet;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Acts as its own touch listener for the scroll view, map-ready listener for the map view and
 * fuel-settings listener. The presenter that TiAppFragment works with comes from providePresenter.
 */
public class PoiDetailFragment extends TiAppFragment<PoiDetailPresenter, PoiDetailView>
	implements PoiDetailView, IOnFuelSettingsChanged, View.OnTouchListener, IwOnMapviewerReadyListener, FragmentContainerCallback {
	private static final String TAG = "PoiDetailFragment";

	@Nullable @BindView(R.id.address_content) FontTextView mAddressContent;

	@Nullable @BindView(R.id.button_show_all) FontButton mButtonShowAll;
	/**
	 * This id, like those of the map and the title, comes from another package's R class; binding
	 * only needs the inflated layout to hold a view with that id.
	 */
	@Nullable @BindView(de.mapandroute.android.vnavi.R.id.button_start) FontButton mButtonStart;

	@Nullable @BindView(R.id.distance_on_route) FontTextView mDistanceOnRoute;
	@Nullable @BindView(R.id.dynamic_data) WaypointWebView mDynamicData;
	@Nullable @BindView(R.id.email) FontTextView mEmail;

	@Nullable @BindView(R.id.headline_poi_icon) iwImageView mHeadlinePoiIcon;
	@Nullable @BindView(R.id.headline_poi_icon_container) RelativeLayout mHeadlinePoiIconContainer;

	@Nullable @BindView(R.id.opening_times_days) FontTextView mOpeningTimesDays;
	@Nullable @BindView(R.id.opening_times_divider)	View mOpeningTimesDivider;
	@Nullable @BindView(R.id.opening_times_hours) FontTextView mOpeningTimesHours;
	@Nullable @BindView(R.id.opening_times_layout) RelativeLayout mOpeningTimesLayout;
	@Nullable @BindView(R.id.opening_times_title) FontTextView mOpeningTimesTitle;

	@Nullable @BindView(R.id.payment_content) FontTextView mPaymentContent;
	@Nullable @BindView(R.id.payment_divider) View mPaymentDivider;
	@Nullable @BindView(R.id.payment_title)	FontTextView mPaymentTitle;
	@Nullable @BindView(R.id.phone) FontTextView mPhone;
	@Nullable @BindView(R.id.scrollview) ScrollView mScrollview ;
	@Nullable @BindView(R.id.socket_value) FontTextView mSocketValue;

	@Nullable @BindView(R.id.standard_data) LinearLayout mStandardData;
	@Nullable @BindView(R.id.stub_divider) View mStubDivider;
	/**
	 * Placeholders for the optional sections. Each is inflated at most once per view, by its
	 * render method, and is then replaced in the hierarchy by its content.
	 */
	@Nullable @BindView(R.id.stub_fuel) ViewStub mStubFuel;
	@Nullable @BindView(R.id.stub_parking) ViewStub mStubParking;
	@Nullable @BindView(R.id.stub_prepark) ViewStub mStubPrepark;

	@Nullable @BindView(com.facebook.R.id.title) FontTextView mTitle;
	@Nullable @BindView(R.id.title_2) FontTextView mTitle2;
	@Nullable @BindView(R.id.type_title) FontTextView mTypeTitle;
	@Nullable @BindView(R.id.type_value) FontTextView mTypeValue;
	@Nullable @BindView(R.id.view_distance_image) ImageView mViewDistanceImage;

	@Nullable @BindView(R.id.web) FontTextView mWeb;

	@Inject @NonNull protected AppSettingsManager mAppSettingsManager;
	@Inject @NonNull protected ClassTracker mClassTracker;
	/**
	 * Built in initializeInjector; it injects both this fragment and the presenter.
	 */
	private PoiDetailComponent mComponent;
	@Inject
	protected FeatureManager mFeatureManager;
	@Inject protected FuelStationSearchManager mFuelStationSearchManager;
	/**
	 * Non-null only while the fuel stub is inflated for the current view. The render method reads
	 * null as not inflated yet, and onDestroyView resets it so a recreated view inflates a stub of
	 * its own.
	 */
	private FuelStub mFuelStubHelper = null;
	/**
	 * Pixel height of the map after its first layout, recorded by the listener in onViewCreated.
	 * onTouch uses it as the minimum map height and twice its value as the maximum, and
	 * animateToNewHeight divides by it.
	 */
	private int mInitialMapHeight = 0;
	/**
	 * Turns true once a drag produces a height strictly between the two limits. While it is true,
	 * moves that clamp to a limit still report the event as consumed; ACTION_UP clears it.
	 */
	private boolean mIsInsideZoomAnimation = false;
	/**
	 * Read once in onCreate; only portrait enables drag resizing.
	 */
	private boolean mIsPortrait = true;
	/**
	 * Captured at ACTION_DOWN together with mPosTouchY. Each move computes the height from these
	 * start values and not from the previous move, so the map follows the finger's total travel.
	 */
	private int mMapHeightAtStartTouch = 0;
	/**
	 * Has the same lifecycle as mFuelStubHelper, for the parking stub; mPreparkStubHelper follows
	 * it for the prepark stub.
	 */
	private ParkingStub mParkingStubHelper = null;
	private float mPosTouchY = 0.0f;
	private PreparkStub mPreparkStubHelper = null;
	@Inject protected RouteGuidanceManager mRouteGuidanceManager;
	/**
	 * Holds the last value from renderButtonShowAll. onViewCreated applies it and then resets it,
	 * and renderGeneralData needs it to still be true.
	 */
	private Boolean mShowButtonShowAll = false;
	@Inject protected SystemManager mSystemManager;
	private Unbinder mUnbinder;
	/**
	 * Assigned only in providePresenter, so the dialog callbacks check it for null.
	 */
	@Nullable private PoiDetailPresenter mPresenter;
	@NonNull private PoiDetailViewModel mViewModel;
	private View mView;
	/**
	 * A PublishSubject created in onCreate and completed in onDestroy. Subscribers see only values
	 * emitted after they subscribe, and the completion tells them the fragment is gone.
	 */
	private Subject<Boolean> mOnRequestSimulationToFuelstation;
	@BindView(de.mapandroute.android.vnavi.R.id.map) IwMapView mMap;

	@Override
	@NonNull
	public PoiDetailViewModel getViewModel() {
		return mViewModel;
	}

	@Override
	@NonNull
	public Observable<Object> onButtonShowAllClicked() {
		// RxView.clicks installs the button's OnClickListener when subscribed, so only one
		// subscription per button should be active at a time. The same holds for the two
		// start-button streams below.
		return RxView.clicks(mButtonShowAll);
	}

	@Override
	@NonNull
	public Observable<Object> onButtonStartClicked() {
		return  RxView.clicks(mButtonStart);
	}

	@Override
	@NonNull public Observable<Object> onButtonStartLongClicked() {
		// RxView.longClicks reports each long click as handled, so a long press does not also emit
		// on onButtonStartClicked.
		return RxView.longClicks(mButtonStart);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the arguments, but loadBundle does nothing with
		// either.
		loadBundle((savedInstanceState == null) ? getArguments() : savedInstanceState);
		// The component has to exist before the two inject calls that follow.
		initializeInjector();
		mComponent.inject(this);
		// providePresenter may run before or after this point. Injecting here covers a presenter
		// created before mComponent existed, and providePresenter covers the opposite order.
		if (mPresenter != null) {
			mComponent.inject(mPresenter);
		}
		mClassTracker.setCustomTrackIdentifier("PoiDetail");
		// Read from the arguments even when state is restored. Arguments survive recreation, so
		// the waypoint is pushed into the view model again on each onCreate.
		final Waypoint waypoint = getArguments().getParcelable("waypoint");
		// create stores the flag as 1 or 0, so any value above 0 means true; a missing key reads
		// as 0, which means false.
		final boolean showButtonShowAll = getArguments().getInt("show_button_showall")>0;

		mIsPortrait = mSystemManager.isOrientationPortrait();
		// Must come before setWpt because it assigns mViewModel. The observers it registers get
		// values once the fragment is at least started.
		subscribeToViewModel();
		if (waypoint !=null) { // initial value set
			mViewModel.setWpt(waypoint, mRouteGuidanceManager, mFeatureManager);
			mViewModel.setShowButtonShowAll(showButtonShowAll, mRouteGuidanceManager);
		}
		mOnRequestSimulationToFuelstation = PublishSubject.create();
	}

	@Override
	public View onCreateView(
		final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Without a ResourceManager no layout is known. Returning null leaves the fragment without
		// a view, so onViewCreated is not called and the fields stay unbound.
		if (ResourceManager.Instance() == null) {
			return null;
		}
		mView = inflater.inflate(ResourceManager.Instance().getPoiDetailLayoutResId(), container, false);
		// Binds the fragment's fields against this root. The stub sections are inflated into it
		// later, and each stub helper binds those views itself.
		mUnbinder = ButterKnife.bind(this, mView);
		initializeView();
		return mView;
	}

	@Override
	public void onDestroy() {
		// Delivers completion to every subscriber of onRequestSimulationToFuelstation; onCreate
		// created the subject, so it is non-null here.
		mOnRequestSimulationToFuelstation.onComplete();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// mUnbinder is null when onCreateView returned early for lack of a ResourceManager.
		if (mUnbinder !=null) {
			mUnbinder.unbind();
		}

		// Each helper unbinds its own views and is then dropped, so the next view inflates fresh
		// stubs. Setting the field to null also keeps destroy from running twice, which would
		// throw.
		if (mFuelStubHelper != null) {
			mFuelStubHelper.destroy();
			mFuelStubHelper = null;
		}

		if (mPreparkStubHelper != null) {
			mPreparkStubHelper.destroy();
			mPreparkStubHelper = null;
		}
		if (mParkingStubHelper != null) {
			mParkingStubHelper.destroy();
			mParkingStubHelper = null;
		}
		super.onDestroyView();
	}

	/**
	 * Both parameters are ignored. The waypoint becomes whatever FuelStationSearchManager reports
	 * as cheapest, and the wpt observer runs renderWaypointData for it.
	 */
	@Override public void OnPreferredFuelTypeChanged(final Fueltype newFuelType, final HashSet<String> brandsList) {
		mViewModel.setWpt(mFuelStationSearchManager.getCheapestFuelstation(), mRouteGuidanceManager, mFeatureManager);
	}

	/**
	 * Returns false: this fragment adds no options menu and consumes no key events, so handling
	 * continues elsewhere.
	 */
	@Override public boolean onCreateOptionsMenu(final Menu menu) {
		return false;
	}

	@Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return false;
	}

	@Override
	public void onMapviewerReady() {
		// Centres on the waypoint that onCreate put into the view model, using the same default
		// viewing distance that animateToNewHeight later scales.
		final Position mapCenter = mViewModel.getWpt().getValue().getPosition();
		final Mapviewer mapviewer = getMapviewer();
		if (mapviewer != null) {
			getMapviewer().setCenterPoint(mapCenter);
			getMapviewer().setViewingDistance(PoiDetailViewModel.DEFAULT_VIEWING_DISTANCE, false);
			// A separate waypoint carrying only the position and the pin icon marks the spot, so
			// the marker shows the pin whatever icon the detail waypoint has.
			final Waypoint waypoint = new Waypoint();
			waypoint.setPosition(mapCenter);
			waypoint.setPoiIcon("ic_poi_detail_pin.png");
			WaypointHelper.setPoiIconAlignment(waypoint, IconAlignmentEnum.BOTTOM_CENTER);
			mapviewer.showWaypoint(waypoint, true);

			// The onboard-mode check inside does not change between iterations, so in onboard mode
			// the loop shows nothing.
			for (PoiSource poiSource : PoiSource.getPoiSources()) {
				// Only show vector base map when not in onboard map mode
				if (!mAppSettingsManager.isMapModeOnboard() && PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.VECTOR_MAP_DATA)) {
					mapviewer.showPoiSource(poiSource, true);
				}
			}
		}
	}

	@Override public void onPause() {
		super.onPause();
	}

	@Override
	@NonNull public Observable<Boolean> onRequestSimulationToFuelstation() {
		return mOnRequestSimulationToFuelstation;
	}

	@Override
	public void onResume() {
		// focus the start button when key handling is active
		if (KeyHandling.isInitialized()) {
			// When key handling is active the start button takes focus first, so key presses act
			// on it.
			findViewById(de.mapandroute.android.vnavi.R.id.button_start).requestFocus();
		}
		super.onResume();
	}

	/**
	 * Tracks the screen under a name built from the view model's type text; onCreate has already
	 * set the waypoint by this point.
	 */
	@Override
	public void onStart() {
		// XXX determine POI type from actual type
		Statistics.Instance().trackActivity("Poi Detail " + mViewModel.getWptPoiTypeTextDeprecated());
		super.onStart();
	}

	@Override
	public void onStop() {
		// Pairs with the trackActivity call in onStart.
		Statistics.Instance().onStop();
		super.onStop();
	}

	@Override public boolean onTouch(final View view, final MotionEvent event) {

		if (!mIsPortrait) { // only portrait mode is intelligent
			return false;
		}

		// The map is resized only while the scroll view sits at its very top. Once the content has
		// scrolled, returning false lets the ScrollView scroll normally.
		Timber.d("onTouch scrolly " + mScrollview.getScrollY());
		if (mScrollview.getScrollY() > 0) { // scroll up, don't zoom
			return false;
		}

		// Returning true consumes the event so the ScrollView does not scroll during a resize;
		// returning false passes the event on.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				final ViewGroup.LayoutParams lp = mMap.getLayoutParams();
				// Raw screen Y, so the diff computed on each move is the finger's total travel on
				// screen since the press.
				mPosTouchY = event.getRawY();
				// Taken from the layout params, which is the value animateToNewHeight writes, not
				// from the measured height.
				mMapHeightAtStartTouch = lp.height;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				final ViewGroup.LayoutParams lp = mMap.getLayoutParams();
				final float diff = event.getRawY() - mPosTouchY;
				Timber.d("onTouch 1 diff " + diff + " touch " + event.getRawY() + " mapCurrentHeight " + lp.height);
				// calculate parameter for new zoom level
				int newMapHeight = (int) (mMapHeightAtStartTouch + diff);
				// With mInitialMapHeight 400 and a press at raw Y 500 on a 400-high map, a move to
				// 600 gives 500, which stays. A move to 505 gives 405, below 410, so it snaps to
				// 400. A move to 900 gives 800, above 790, so it snaps to 800.
				if (newMapHeight < mInitialMapHeight + 10) {
					newMapHeight = mInitialMapHeight;
				} else if (newMapHeight > mInitialMapHeight * 2 - 10) {
					// max zoom level reached
					newMapHeight = mInitialMapHeight * 2;
				}
				// Applied on every move, including moves clamped to a limit.
				animateToNewHeight(newMapHeight);
				if ((newMapHeight != mInitialMapHeight) && (newMapHeight != mInitialMapHeight * 2)) { // no animation when minimum or maximum level was set
					mIsInsideZoomAnimation = true;
					return true;
				} else {
					// At a limit the event is still consumed if this drag earlier passed through
					// an intermediate height, so the ScrollView does not take over mid-gesture.
					return mIsInsideZoomAnimation;
				}
			}

			case MotionEvent.ACTION_UP: {
				// Resets the flag for the next gesture; ACTION_CANCEL leaves it as it is.
				mIsInsideZoomAnimation = false;
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				break;
			}
		}

		// Down, up and cancel all return false, so the ScrollView still receives them and keeps
		// its own touch tracking.
		return false;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// apply the activity background drawable from the resource manager
		final View detailPoiRoot = findViewById(R.id.poi_root);
		// The background drawable is applied only when both the root view and a drawable exist.
		if (detailPoiRoot!=null && ResourceManager.Instance().getActivityBackgroundDrawable()!=null) {
			detailPoiRoot.setBackgroundDrawable(ResourceManager.Instance().getActivityBackgroundDrawable());
		}

		final int primaryButtonBackgroundDrawableRes = ResourceManager.Instance().getButtonBackgroundDrawableRes(2);
		// A value of -1 means no configured drawable, and the layout's backgrounds stay as they
		// are.
		if (primaryButtonBackgroundDrawableRes != -1) {
			mButtonStart.setBackgroundResource(primaryButtonBackgroundDrawableRes);
			mButtonShowAll.setBackgroundResource(primaryButtonBackgroundDrawableRes);
		}
		// If mShowButtonShowAll still holds a true value from renderButtonShowAll, the button is
		// shown and the flag reset. The reset also stops renderGeneralData from showing the button
		// afterwards.
		if (mShowButtonShowAll) {
			mButtonShowAll.setVisibility(View.VISIBLE);
			mShowButtonShowAll = false; // do not restore
		}

		// Map gestures are off; the preview changes size only through onTouch on the scroll view.
		mMap.setTouchEnabled(false);

		// Drag resizing is wired up only when nice animations are enabled. Otherwise the scroll
		// view gets no listener and onTouch is not called.
		if (mAppSettingsManager.isUseNiceAnimations()) {
			if (mScrollview != null) {
				mScrollview.setOnTouchListener(this);
			}
		}

		if(mMap != null) {
			// The map's height is known only after layout, so a one-shot global layout listener
			// records it and then removes itself. The branch for API levels before 16 uses the
			// older removal method because removeOnGlobalLayoutListener was added in API 16.
			mMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Taken from the first layout pass only. Later size changes, including those
					// from animateToNewHeight, do not update it, so it stays the baseline for
					// resizing.
					mInitialMapHeight = mMap.getHeight();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						mMap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						mMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
	}

	/**
	 * Arguments survive recreation, which is why onCreate reads the waypoint from them. The
	 * boolean is stored as 1 or 0 and decoded with a greater-than-zero test.
	 */
	static public PoiDetailFragment create(final Waypoint waypoint, final boolean showButtonShowAll) {
		final PoiDetailFragment fragment = new PoiDetailFragment();

		final Bundle bundle = new Bundle();
		bundle.putParcelable("waypoint", waypoint);
		bundle.putInt("show_button_showall", showButtonShowAll ? 1 : 0);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	@NonNull public PoiDetailPresenter providePresenter() {
		// Injected here only if onCreate has already built the component; otherwise onCreate
		// injects it.
		mPresenter = new PoiDetailPresenter();
		if (mComponent != null) {
			mComponent.inject(mPresenter);
		}
		return mPresenter;
	}

	protected Mapviewer getMapviewer() {
		// Null when the map is not bound, for example after onCreateView returned early; callers
		// check for it.
		if (mMap == null) {
			return null;
		} else {
			return mMap.getMapviewer();
		}
	}

	@Override
	public void requestSimulationToFuelstation() {
		// The positive button passes false and the neutral button true as the last argument of
		// simulateToFuelstop; the negative button only closes the dialog. Any exception while
		// showing is swallowed, and the dialog then does not appear.
		final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
		builder.setTitle("Simulate");
		builder.setMessage("Simulate to fuel stop?");
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override public void onClick(final DialogInterface dialog, final int which) {
				// With no presenter yet, the button only closes the dialog.
				if (mPresenter != null) {
					mPresenter.simulateToFuelstop(dialog, which, false);
				}
			}
		});
		builder.setNeutralButton("yes save always", new DialogInterface.OnClickListener() {
			@Override public void onClick(final DialogInterface dialog, final int which) {
				if (mPresenter != null) {
					mPresenter.simulateToFuelstop(dialog, which, true);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		try {
			AlertDialogBuilderFactory.createDialog(builder).show();
		} catch (final Exception e) {
		} 
	}

	@Override
	public void showAllFuelstations() {
		startActivity(new Intent(getActivity(), FuelActivity.class));
	}

	@Override
	public void showAllPreparkPlaces() {
		startActivity(new Intent(getActivity(), PreparkActivity.class));
	}

	@Override
	public void startCompanionActivity(final Waypoint waypoint, final boolean simulation, final boolean isFuelstop) {
		final Intent intent = new Intent(getActivity(), CompanionActivity.class);
		// Fuel stops travel under "fuelstop" with "alternative" false, and other waypoints under
		// "waypoint". FLAG_ACTIVITY_CLEAR_TOP brings an existing CompanionActivity forward and
		// finishes the activities above it.
		if (!isFuelstop) {
			intent.putExtra("waypoint", waypoint);
		} else {
			intent.putExtra("fuelstop", waypoint);
			intent.putExtra("alternative", false);
		}
		intent.putExtra("simulation", simulation);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void startFavoriteSaveActivity(final Waypoint waypoint) {
		final Intent intent = new Intent(getActivity(), FavoritesSaveActivity.class);
		// The intent carries the view model's current waypoint, not the parameter;
		// startItineraryActivity does the same.
		intent.putExtra("waypoint", mViewModel.getWpt().getValue());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void startItineraryActivity(final Waypoint waypoint) {
		final Intent intent = new Intent(getActivity(), ItineraryActivity.class);
		intent.putExtra("waypoint", mViewModel.getWpt().getValue());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void startSimulationToFuelstation(final Waypoint waypoint) {
		// The null check applies to the parameter, while the intent carries the view model's
		// waypoint.
		if(waypoint==null) {
			return;
		}
		final Intent intent = new Intent(getActivity(), CompanionActivity.class);
		intent.putExtra("fuelstop", mViewModel.getWpt().getValue());
		intent.putExtra("simulation", true);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void animateToNewHeight(final int mapHeight) {
		// With an initial height of 400, height 500 gives scale 1.25, doubled to 2.5, so the
		// distance becomes DEFAULT_VIEWING_DISTANCE / 2.5. Height 400 keeps the default and 800
		// gives a quarter of it. Enlarging the map therefore zooms in more steeply than the height
		// grows.
		double scale = (double) mapHeight / (double) mInitialMapHeight;
		if (scale > 1.0) {
			scale *= 2;
		}
		final PoiDetailViewModel viewModel = mViewModel;
		final double newViewingDistance = PoiDetailViewModel.DEFAULT_VIEWING_DISTANCE / scale;
		// With a duration of 0 the animator goes straight to mapHeight on start. The listener then
		// sets the height, requests layout and applies the viewing distance in a single step.
		final ValueAnimator anim = ValueAnimator.ofInt(mapHeight);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(final ValueAnimator animation) {
				// Changes the existing layout params in place; requestLayout is needed because
				// changing the field alone does not trigger a new measure pass.
				mMap.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				mMap.requestLayout();
				final Mapviewer mapviewer = getMapviewer();
				if (mapviewer != null) {
					mapviewer.setViewingDistance(newViewingDistance, false);
				}
				Timber.d("setViewingDistance  " + newViewingDistance);
			}
		});
		anim.setDuration(0);
		anim.start();
	}

	private void initializeInjector() {
		// Built per fragment from the application component and an activity module for the hosting
		// activity; getActivity is available during onCreate.
		this.mComponent = DaggerPoiDetailComponent.builder()
			.applicationComponent(getApplicationComponent())
			.activityModule(new ActivityModule(getActivity()))
			.build();
	}

	private void initializeView() {
		// onMapviewerReady centres the map once the viewer is ready; onCreate has already seeded
		// the view model by then.
		mMap.setOnMapviewerReadyListener(this);

		final float poiMapviewMarginTop = ResourceManager.Instance().getPoiMapviewMarginTop();
		// Only a positive margin replaces the layout's top margin, and the cast truncates, so 12.7
		// becomes 12. The cast to MarginLayoutParams needs the map's parent to supply
		// margin-capable params.
		if (poiMapviewMarginTop >0) {
			final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMap.getLayoutParams();
			lp.topMargin = (int) poiMapviewMarginTop;
			mMap.setLayoutParams(lp);
		}
	}

	@UiThread
	private void renderButtonShowAll(final Boolean showButtonShowAll) {
		mShowButtonShowAll = showButtonShowAll;
		// Comparing with true unboxes the Boolean, so a null value would throw.
		if (showButtonShowAll == true) {
			mButtonShowAll.setVisibility(View.VISIBLE);
		} else {

			mButtonShowAll.setVisibility(View.GONE);
		}
	}

	@UiThread
	private void renderFuelData(@Nullable final PoiDetailFuelData poiDetailFuelData) {
		// If the layout has no fuel stub, the section is skipped entirely.
		if (mStubFuel == null) {
			return;
		}

		// Null data hides a section that was inflated earlier; a stub never inflated has nothing
		// to hide.
		if (poiDetailFuelData==null) {
			if (mFuelStubHelper != null) {
				mStubFuel.setVisibility(View.GONE);
			}
			return;
		}
		// The first data inflates and renders the section, and the helper check keeps
		// ViewStub.inflate, which works only once, from running again. Later data only makes the
		// section visible; it is not rendered anew, so the views keep the content of the first
		// render.
		if(mFuelStubHelper == null) {
			final View fuelInflated = mStubFuel.inflate();
			mFuelStubHelper = new FuelStub(fuelInflated);
			mFuelStubHelper.render(poiDetailFuelData);
		}else {
			// After inflation ViewStub.setVisibility forwards to the inflated view, so this
			// toggles the section itself.
			mStubFuel.setVisibility(View.VISIBLE);
		}
	}

	@UiThread
	private void renderGeneralData(PoiDetailGeneralData data) {
		// The divider and the start button are only ever hidden here; nothing in this class shows
		// them again.
		if (!data.mShowStubDivider) {
			mStubDivider.setVisibility(View.GONE);
		}
		if (data.mHideStartButton) {
			mButtonStart.setVisibility(View.GONE);
		}
		// Requires both the flag stored by renderButtonShowAll and the data's own flag.
		if (mShowButtonShowAll && data.mShowButtonShowAll) {
			mButtonShowAll.setVisibility(View.VISIBLE);
		}
		// For a fuel stop, this text and red background replace those set in onViewCreated.
		if (data.mShowStartButtonForFuelstop) {
			mButtonStart.setText(R.string.poi_add_gas_stop);
			mButtonStart.setBackgroundResource(R.drawable.selector_button_red);
		}
		final int activityBackgroundColorRes = ResourceManager.Instance().getActivityBackgroundColorRes();
		// A value of -1 means no colour is configured. Any failure while applying it is swallowed
		// and the earlier background stays.
		if(activityBackgroundColorRes != -1) {
			try {
				getView().setBackgroundColor(getContext().getResources().getColor(activityBackgroundColorRes));
			} catch (Exception e) {
			}
		}
		setTextView(mTitle, data.mTitle);
		setTextView(mTitle2, data.mTitle2);
		if (!data.mIsDynamicPoi) {
			mTitle.setVisibility(View.GONE); // no duplicate title
		}

		// Only the hours decide visibility, and the days follow them. Clearing the texts removes
		// values left over from an earlier render.
		if (data.mOpeningTimesHours.isEmpty()) {
			mOpeningTimesDivider.setVisibility(View.GONE);
			mOpeningTimesTitle.setVisibility(View.GONE);
			mOpeningTimesLayout.setVisibility(View.GONE);
			mOpeningTimesDays.setText("");
			mOpeningTimesHours.setText("");
		} else {
			mOpeningTimesDivider.setVisibility(View.VISIBLE);
			mOpeningTimesTitle.setVisibility(View.VISIBLE);
			mOpeningTimesLayout.setVisibility(View.VISIBLE);
			setTextView(mOpeningTimesDays, data.mOpeningTimesDays);
			setTextView(mOpeningTimesHours, data.mOpeningTimesHours);
		}
		 
		setTextView(mAddressContent, data.mAddressContent);
		setTextViewWithDescription(mPaymentTitle, mPaymentContent, data.mPaymentContent);
		// The divider follows the payment text's length, while the helper shows the title and
		// content only when that text is non-empty.
		mPaymentDivider.setVisibility((data.mPaymentContent.length() == 0) ? View.GONE : View.VISIBLE);

		setTextView(mEmail, data.mEmail);
		setTextView(mPhone, data.mPhone);
		setTextView(mWeb, data.mWeb);
		setTextView(mDistanceOnRoute, data.mDistanceOnRoute);
		// The container follows the flag both ways, but the icon is set only when the category has
		// one.
		if (mHeadlinePoiIconContainer != null) {
			mHeadlinePoiIconContainer.setVisibility(data.mShowPoiCategoryIcon ? View.VISIBLE : View.GONE);
		}

		if (data.mShowPoiCategoryIcon && mHeadlinePoiIcon != null) {
			final Drawable drawable = PoiCategoryHelper.getPoiCategoryIcon(getActivity(), data.mPoiCategory);
			if (drawable == null) { // no icon defined for category
				return;
			}
			// A mutated copy from the constant state keeps the white filter from tinting other
			// users of the same cached drawable.
			final Drawable newDrawable = drawable.getConstantState().newDrawable().mutate();
			newDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
			mHeadlinePoiIcon.setImageDrawable(newDrawable);
			mHeadlinePoiIcon.setVisibility(View.VISIBLE);
		}
	}
	
	@UiThread
	private void renderParkingData(@Nullable final PoiDetailParkingData poiDetailParkingData) {
		// Follows the same null, first-inflate and re-show scheme as renderFuelData.
		if (mStubParking == null) {
			return;
		}
		if (poiDetailParkingData==null) {
			if (mParkingStubHelper != null) {
				mStubParking.setVisibility(View.GONE);
			}
			return;
		}
		if(mParkingStubHelper == null) {
			final View parkingInflated = mStubParking.inflate();
			mParkingStubHelper = new ParkingStub(parkingInflated);
			mParkingStubHelper.render(poiDetailParkingData);
		}else {
			mStubParking.setVisibility(View.VISIBLE);
		}
	}
	
	@UiThread
	private void renderPreparkData(@Nullable final PoiDetailPreparkData poiDetailPreparkData) {
		// Follows the same scheme as renderFuelData for the prepark section.
		if (mStubPrepark == null) {
			return;
		}
		if (poiDetailPreparkData==null) {
			if (mPreparkStubHelper != null) {
				mStubPrepark.setVisibility(View.GONE);
			}
			return;
		}
		if(mPreparkStubHelper == null) {
			final View preparkInflated = mStubPrepark.inflate();
			mPreparkStubHelper = new PreparkStub(preparkInflated);
			mPreparkStubHelper.render(poiDetailPreparkData);
		}else {
			mStubPrepark.setVisibility(View.VISIBLE);
		}
	}
 
	@UiThread
	private void renderWaypointData(final Waypoint waypoint) {
		// XXXX getters per data item deprecated
		final boolean wptIsPreparkDeprecated = mViewModel.getWptIsPreparkDeprecated();
		final boolean wptIsADACParkingDeprecated = mViewModel.getWptIsADACParkingDeprecated();
		final boolean wptIsFuelStationDeprecated = mViewModel.getWptIsFuelStationDeprecated();
		final boolean wptIsDynamicPOIDeprecated = WaypointHelper.isDynamicPOIWithHTML(waypoint);

		// Only a dynamic POI with HTML that is none of the three special kinds switches to the web
		// view and hides the standard block; otherwise both keep their visibility.
		if (!wptIsPreparkDeprecated && !wptIsADACParkingDeprecated && !wptIsFuelStationDeprecated && wptIsDynamicPOIDeprecated) {
			mDynamicData.setWaypoint(waypoint);
			mDynamicData.setVisibility(View.VISIBLE);
			mStandardData.setVisibility(View.GONE);
		}

		// ADD_NEW_STOPOVER is checked first, so when both globals are set the button gets
		// R.string.add.
		if (Globals.ADD_NEW_STOPOVER) {
			mButtonStart.setText(R.string.add);
		} else if(Globals.ADD_NEW_FAVORITE) {
			mButtonStart.setText(R.string.favorite_add_new);
		}

		// use PoiDetail button start for cheapest fuelstation estimation
		if (wptIsFuelStationDeprecated && mAppSettingsManager.isDevOptionsEnabled()) {
			// A one-element array passed to getPriceDifference; slot 0 is read back afterwards as
			// the original price.
			final double[] originalPrice = new double[]{0.0};
			double priceDiff = mFuelStationSearchManager.getPriceDifference(waypoint, originalPrice);

			// A difference of 0.0456 and an original price of 1.5 append "\ndiff: 0.046 orig:
			// 1.50" in a dot-decimal locale. String.format uses the default locale, so a comma may
			// appear instead. The text is added to whatever the button already shows.
			mButtonStart.setText(mButtonStart.getText() + String.format("\ndiff: %.3f orig: %.2f", priceDiff, originalPrice[0]));
		}
	}

	private void setTextView(final TextView textView, final String text) {
		// Null text, empty text or a missing view leave the view unchanged, including its
		// visibility, so a view hidden by the layout stays hidden.
		if (text == null) {
			return;
		}
		// The emptiness check comes before trim, so a whitespace-only text still makes the view
		// visible with empty content.
		if (text.isEmpty()) { // might be called on purpose (if text comes from poi data point)
			return;
		}
		if (textView == null) {  // view might not be inflated
			return;
		}

		textView.setVisibility(View.VISIBLE);
		textView.setText(text.trim());
	}

	private void setTextView(
		final TextView textViewTitle, final TextView textViewValue,	final String titleText,  final String valueText) {
		// The title is shown only when the value has content, even if the value view itself is
		// missing. A null titleText keeps the title text from the layout.
		if (valueText == null) {
			return;
		}
		if (valueText.isEmpty()) { // might be called on purpose (if text comes from poi data point)
			return;
		}
			
		if (textViewTitle != null) {
			textViewTitle.setVisibility(View.VISIBLE);
			if (titleText != null) {
				textViewTitle.setText(titleText);
			}
		}
		setTextView(textViewValue, valueText);
	}
 
	private void setTextViewWithDescription(final TextView textViewTitle, final TextView textViewValue, final String valueText) {
		// Passing a null title keeps the label that the layout defines.
		setTextView(textViewTitle, textViewValue, null, valueText);
	}
	private void subscribeToViewModel() {
		// Scoped to this fragment, so the same instance comes back after a configuration change.
		mViewModel = ViewModelProviders.of(this).get(PoiDetailViewModel.class);
		final PoiDetailFragment fragment = this;
		// The fragment itself is the lifecycle owner, so updates arrive only while it is started,
		// and the observers are removed on destroy.
		mViewModel.getWpt().observe(this, (Waypoint waypoint)->{fragment.renderWaypointData(waypoint);});
		mViewModel.getShowButtonShowAll().observe(this, (Boolean b)->{fragment.renderButtonShowAll(b);});

		mViewModel.getGeneralData().observe(this, (PoiDetailGeneralData data)->{fragment.renderGeneralData(data);});
		mViewModel.getFuelData().observe(this, (PoiDetailFuelData data)->{fragment.renderFuelData(data);});
		mViewModel.getPreparkData().observe(this, (PoiDetailPreparkData data)->{fragment.renderPreparkData(data);});
		mViewModel.getParkingData().observe(this, (PoiDetailParkingData data)->{fragment.renderParkingData(data);});
	}

	private void loadBundle(@NonNull final Bundle savedInstanceState) {
		// Nothing to do yet..
	}

	/**
	 * A non-static inner class, so it can use the fragment's getString and text helpers; one
	 * instance exists per inflated prepark stub.
	 */
	public class PreparkStub {
		@Nullable @BindView(R.id.description_title) FontTextView mDescriptionTitle;
		@Nullable @BindView(R.id.description_value) FontTextView mDescriptionValue;
		@Nullable @BindView(R.id.lots_value) FontTextView mLotsValue;
		@Nullable @BindView(R.id.service_content) FontTextView mServiceContent;
		@Nullable @BindView(R.id.service_title) FontTextView mServiceTitle;
		@BindView(R.id.type_title) FontTextView mTypeTitle;
		@BindView(R.id.type_value) FontTextView mTypeValue;

		private Unbinder mUnbinder;

		public PreparkStub(final View view) {
			// Creates the PoiDetailFragment$PreparkStub_ViewBinding; it throws when the type views
			// are missing.
			mUnbinder = ButterKnife.bind(this, view);
		}

		public void destroy() {
			// Must be called only once, because a second unbind throws.
			mUnbinder.unbind();
		}

		public void render(final PoiDetailPreparkData data) {
			// XXX add different ADAC icons
			setTextViewWithDescription(mServiceTitle, mServiceContent, data.getFeatures());

			// The description and the type appear with their layout titles only when their values
			// are non-empty.
			setTextViewWithDescription(mDescriptionTitle, mDescriptionValue, data.getDescriptionValue());
			setTextViewWithDescription(mTypeTitle, mTypeValue, data.getTypeValue());

			// total number of parking lots for represented region
			String lotsValue = getString(R.string.poi_parking_lots);

			// A count of 0 or less leaves the lots view untouched; a positive count appends the
			// formatted number to the lots label.
			if(data.getNumberOfParkings() > 0) {
				lotsValue += data.getNumberOfParkingsFormatted();
				setTextView(mLotsValue, lotsValue);
			}
		}
	}

	/*
		class for stub for parking extra
	*/
	public class ParkingStub {
		@Nullable @BindView(R.id.behi_value) FontTextView mBehiValue;
		@Nullable @BindView(R.id.bw_value) FontTextView mBwValue;
		@Nullable @BindView(R.id.dimensions) LinearLayout mDimensions;
		@Nullable @BindView(R.id.dimensions_height_title) FontTextView mDimensionsHeightTitle;
		@Nullable @BindView(R.id.dimensions_height_value) FontTextView mDimensionsHeightValue;
		@Nullable @BindView(R.id.dimensions_width_title) FontTextView mDimensionsWidthTitle;
		@Nullable @BindView(R.id.dimensions_width_value) FontTextView mDimensionsWidthValue;
		@Nullable @BindView(R.id.dyn_info_title) FontTextView mDynInfoTitle;
		@Nullable @BindView(R.id.dyn_info_value) FontTextView mDynInfoValue;
		@Nullable @BindView(R.id.family_value) FontTextView mFamilyValue;
		@Nullable @BindView(R.id.frau_value) FontTextView mFrauValue;

		@Nullable @BindView(R.id.parking_price) View mParkingPrice;
		@Nullable @BindView(R.id.parking_price_capacity_title) FontTextView mParkingPriceCapacityTitle;
		@Nullable @BindView(R.id.parking_price_capacity_value) FontTextView mParkingPriceCapacityValue;
		@Nullable @BindView(R.id.parking_price_saturday_comment_title) FontTextView mParkingPriceSaturdayCommentTitle;
		@Nullable @BindView(R.id.parking_price_saturday_comment_value) FontTextView mParkingPriceSaturdayCommentValue;
		@Nullable @BindView(R.id.parking_price_saturday_title) FontTextView mParkingPriceSaturdayTitle;
		@Nullable @BindView(R.id.parking_price_saturday_value) FontTextView mParkingPriceSaturdayValue;
		@Nullable @BindView(R.id.parking_price_sunday_comment_title) FontTextView mParkingPriceSundayCommentTitle;
		@Nullable @BindView(R.id.parking_price_sunday_comment_value) FontTextView mParkingPriceSundayCommentValue;
		@Nullable @BindView(R.id.parking_price_sunday_title) FontTextView mParkingPriceSundayTitle;
		@Nullable @BindView(R.id.parking_price_sunday_value) FontTextView mParkingPriceSundayValue;
		@Nullable @BindView(R.id.parking_price_title) FontTextView mParkingPriceTitle;
		@Nullable @BindView(R.id.parking_price_type) FontTextView mParkingPriceType;
		@Nullable @BindView(R.id.parking_price_workday_comment_title) FontTextView mParkingPriceWorkdayCommentTitle;
		@Nullable @BindView(R.id.parking_price_workday_comment_value) FontTextView mParkingPriceWorkdayCommentValue;
		@Nullable @BindView(R.id.parking_price_workday_title) FontTextView mParkingPriceWorkdayTitle;
		@Nullable @BindView(R.id.parking_price_workday_value) FontTextView mParkingPriceWorkdayValue;
		@Nullable @BindView(R.id.type_value) FontTextView mTypeValue;
		private Unbinder mUnbinder;

		/**
		 * Created by renderParkingData on the first parking data, against the freshly inflated
		 * stub; destroy must be called once per instance.
		 */
		public ParkingStub(final View view) {
			mUnbinder = ButterKnife.bind(this, view);
		}

		public void destroy() {
			mUnbinder.unbind();
		}

		public void render(final PoiDetailParkingData data) {	
			// A count below 0 shows nothing, 0 shows the bare label, and 3 shows the label
			// followed by " (3 " plus the lots label and ")". The socket, women and family counts
			// follow the same rule.
			if(data.mBehiCount >= 0) {
				String behiValue = getString(R.string.poi_behi);
				if(data.mBehiCount > 0) { // number of <0 means not set
					behiValue += " (" + data.mBehiCount + " " + getString(R.string.poi_parking_lots) + ")";
				}
				setTextView(mBehiValue, behiValue);
			}
			if(data.mSocketCount >= 0) {
				String socketValue = getString(R.string.poi_socket);
				if(data.mSocketCount > 0) { // number of <0 means not set
					socketValue += " (" + data.mSocketCount + " " + getString(R.string.poi_parking_lots) + ")";
				}
				setTextView(mSocketValue, socketValue);
			}
			if(data.mFrauCount >= 0) {
				String frauValue = getString(R.string.poi_frau);
				if(data.mFrauCount > 0) { // number of <0 means not set
					frauValue += " (" + data.mFrauCount + " " + getString(R.string.poi_parking_lots) + ")";
				}
				setTextView(mFrauValue, frauValue);
			}
			if(data.mFamilyCount >= 0) {
				String familyValue = getString(R.string.poi_family);
				if(data.mFamilyCount > 0) { // number of <0 means not set
					familyValue += " (" + data.mFamilyCount + " " + getString(R.string.poi_parking_lots) + ")";
				}
				setTextView(mFamilyValue, familyValue);
			}

			// Height and width appear only when the data has dimensions, and each only when its
			// value is non-empty.
			if (data.mHasDimensions) {
				mDimensions.setVisibility(View.VISIBLE);
				if (!data.mDimensionsHeightValue.isEmpty()) {
					setTextViewWithDescription(
						mDimensionsHeightTitle, mDimensionsHeightValue,	data.mDimensionsHeightValue);
				}
				if (!data.mDimensionsWidthValue.isEmpty()) {
					setTextViewWithDescription(
						mDimensionsWidthTitle, mDimensionsWidthValue, data.mDimensionsWidthValue);
				}
			}
			
			if (!data.mTypeValue.isEmpty()) {
				setTextViewWithDescription(mTypeTitle, mTypeValue, data.mTypeValue);
			}

			// Shown without a title, and only when the value is non-empty.
			if (!data.mBwValue.isEmpty()) {
				setTextView(mBwValue, data.mBwValue);
			}
					
			// The free-lots row always gets a text: the no-info string by default, or the
			// free-lots label, ": " and mDynInfoFreeLots when mDynInfoValue is non-empty.
			String text = getString(R.string.poi_free_lots_no_info);
			if (!data.mDynInfoValue.isEmpty()) {
				text = getString(R.string.poi_free_lots)+ ": " + data.mDynInfoFreeLots;
			}
			setTextViewWithDescription(mDynInfoTitle, mDynInfoValue, text);

			// The price container is made visible whenever the flag is set, but only the first
			// entry of the price list fills it; an empty list leaves it visible and unfilled.
			if (data.mParkingPrice) {
				if(mParkingPrice != null) { // parking with price
					mParkingPrice.setVisibility(View.VISIBLE);
				}
				if(data.mPriceList.size() > 0) { // price list
					setTextView(mParkingPriceType, data.mPriceList.get(0).mType);
					// A capacity of 120 becomes "120 " followed by the places string.
					setTextViewWithDescription(mParkingPriceCapacityTitle, mParkingPriceCapacityValue, data.mPriceList.get(0).mCapacity + " " + getString(R.string.places));
					setTextViewWithDescription(mParkingPriceWorkdayTitle, mParkingPriceWorkdayValue, getParkingPrice(data.mPriceList.get(0).mWorkday));
					setTextViewWithDescription(mParkingPriceWorkdayCommentTitle, mParkingPriceWorkdayCommentValue, data.mPriceList.get(0).mWorkdayComment);
					setTextViewWithDescription(mParkingPriceSaturdayTitle, mParkingPriceSaturdayValue, getParkingPrice(data.mPriceList.get(0).mSaturday));
					setTextViewWithDescription(mParkingPriceSaturdayCommentTitle, mParkingPriceSaturdayCommentValue, data.mPriceList.get(0).mSaturdayComment);
					setTextViewWithDescription(mParkingPriceSundayTitle, mParkingPriceSundayValue, getParkingPrice(data.mPriceList.get(0).mSunday));
					setTextViewWithDescription(mParkingPriceSundayCommentTitle, mParkingPriceSundayCommentValue, data.mPriceList.get(0).mSundayComment);
				}
			}
		}
		
		/**
		 * "2.5" gives "2.50 € / " plus the hour string, "-1" gives the free-parking string, and
		 * unparsable text gives "", which the helpers ignore, leaving that row untouched.
		 */
		private String getParkingPrice(final String priceInput) {
			double price;
			try {
				price = Double.parseDouble(priceInput);
			} catch (NumberFormatException ex) { // price may not be set
				return "";
			}
			if (price == -1) {
				return getString(R.string.poi_free_parking);
			}
			// Formatted in the default locale, so the decimal separator may be a comma.
			return String.format("%.2f %s / %s", price, "\u20AC", getString(R.string.poi_hour));
		}
	}
 
	/*
		class for stub for fuel extra
	*/
	public class FuelStub {
		@Nullable @BindView(R.id.autogas) RelativeLayout mAutogas;
		@Nullable @BindView(R.id.autogas_price) FontTextView mAutogasPrice;
		@Nullable @BindView(R.id.autogas_price_3) FontTextView mAutogasPrice3;
		@Nullable @BindView(R.id.autogas_title) FontTextView mAutogasTitle;
		@Nullable @BindView(R.id.bioethanol) RelativeLayout mBioethanol;
		@Nullable @BindView(R.id.bioethanol_price) FontTextView mBioethanolPrice;
		@Nullable @BindView(R.id.bioethanol_price_3) FontTextView mBioethanolPrice3;
		@Nullable @BindView(R.id.bioethanol_title) FontTextView mBioethanolTitle;
		@Nullable @BindView(R.id.diesel) RelativeLayout mDiesel;
		@Nullable @BindView(R.id.diesel_price) FontTextView mDieselPrice;
		@Nullable @BindView(R.id.diesel_price_3) FontTextView mDieselPrice3;
		@Nullable @BindView(R.id.diesel_title) FontTextView mDieselTitle;
		@Nullable @BindView(R.id.erdgas) RelativeLayout mErdgas;
		@Nullable @BindView(R.id.erdgas_price) FontTextView mErdgasPrice;
		@Nullable @BindView(R.id.erdgas_price_3) FontTextView mErdgasPrice3;
		@Nullable @BindView(R.id.erdgas_title) FontTextView mErdgasTitle;
		@Nullable @BindView(R.id.lastupdate_content) FontTextView mLastupdateContent;
		@Nullable @BindView(R.id.lkwdiesel) RelativeLayout mLkwDiesel;
		@Nullable @BindView(R.id.lkwdiesel_price) FontTextView mLkwDieselPrice;
		@Nullable @BindView(R.id.lkwdiesel_price_3) FontTextView mLkwDieselPrice3;
		@Nullable @BindView(R.id.lkwdiesel_title) FontTextView mLkwDieselTitle;
		@Nullable @BindView(R.id.premiumdiesel) RelativeLayout mPremiumDiesel;
		@Nullable @BindView(R.id.premiumdiesel_price) FontTextView mPremiumDieselPrice;
		@Nullable @BindView(R.id.premiumdiesel_price_3) FontTextView mPremiumDieselPrice3;
		@Nullable @BindView(R.id.premiumdiesel_title) FontTextView mPremiumDieselTitle;
		@Nullable @BindView(R.id.price_title) FontTextView mPriceTitle;
		@Nullable @BindView(R.id.service_content) FontTextView mServiceContent;
		@Nullable @BindView(R.id.service_title) FontTextView mServiceTitle;
		@Nullable @BindView(R.id.socket_value) FontTextView mSocketValue;
		@Nullable @BindView(R.id.super_e10) RelativeLayout mSuperE10;
		@Nullable @BindView(R.id.super_e10_price) FontTextView mSuperE10Price;
		@Nullable @BindView(R.id.super_e10_price_3) FontTextView mSuperE10Price3;
		@Nullable @BindView(R.id.super_e10_title) FontTextView mSuperE10Title;
		@Nullable @BindView(R.id.super_e5) RelativeLayout mSuperE5;
		@Nullable @BindView(R.id.super_e5_price) FontTextView mSuperE5Price;
		@Nullable @BindView(R.id.super_e5_price_3) FontTextView mSuperE5Price3;
		@Nullable @BindView(R.id.super_e5_title) FontTextView mSuperE5Title;
		@Nullable @BindView(R.id.super_plus) RelativeLayout mSuperPlus;
		@Nullable @BindView(R.id.super_plus_price) FontTextView mSuperPlusPrice;
		@Nullable @BindView(R.id.super_plus_price_3) FontTextView mSuperPlusPrice3;
		@Nullable @BindView(R.id.super_plus_title) FontTextView mSuperPlusTitle;
		private Unbinder mUnbinder;

		/**
		 * Created by renderFuelData for the first fuel data after inflation; destroy must run once
		 * per instance.
		 */
		public FuelStub(final View view) {
			this.mUnbinder = ButterKnife.bind(this, view);
		}

		public void destroy() {
			mUnbinder.unbind();
		}

		public void render(final PoiDetailFuelData data) {
			// The price title is shown on every render.
			if(mPriceTitle != null) {
				mPriceTitle.setVisibility(View.VISIBLE);
			}
			// Each fuel type is looked up in the map; a type that is missing yields null and its
			// row is hidden.
			showFuelField(
				data.mFuels.get(Fueltype.Diesel), Fueltype.Diesel, mDieselTitle, mDieselPrice, mDieselPrice3, mDiesel);
			showFuelField(
				data.mFuels.get(Fueltype.SuperE5), Fueltype.SuperE5, mSuperE5Title, mSuperE5Price, mSuperE5Price3, mSuperE5);
			showFuelField(
				data.mFuels.get(Fueltype.SuperE10), Fueltype.SuperE10, mSuperE10Title, mSuperE10Price, mSuperE10Price3, mSuperE10);
			showFuelField(
				data.mFuels.get(Fueltype.SuperPlus), Fueltype.SuperPlus, mSuperPlusTitle, mSuperPlusPrice, mSuperPlusPrice3, mSuperPlus);
			showFuelField(
				data.mFuels.get(Fueltype.Autogas), Fueltype.Autogas, mAutogasTitle, mAutogasPrice, mAutogasPrice3, mAutogas);
			showFuelField(
			    data.mFuels.get(Fueltype.Erdgas), Fueltype.Erdgas, mErdgasTitle, mErdgasPrice, mErdgasPrice3, mErdgas);
			showFuelField(
			    data.mFuels.get(Fueltype.PremiumDiesel), Fueltype.PremiumDiesel, mPremiumDieselTitle, mPremiumDieselPrice, mPremiumDieselPrice3, mPremiumDiesel);
			showFuelField(
			    data.mFuels.get(Fueltype.LKWDiesel), Fueltype.LKWDiesel, mLkwDieselTitle, mLkwDieselPrice, mLkwDieselPrice3, mLkwDiesel);
			showFuelField(
			    data.mFuels.get(Fueltype.Bioethanol), Fueltype.Bioethanol, mBioethanolTitle, mBioethanolPrice, mBioethanolPrice3, mBioethanol);
			
			// accumulate services
			StringBuffer sb = new StringBuffer();
			// Each set flag adds its label and a newline, in this fixed order.
			if (data.mShop) sb.append(getString(R.string.poi_shop) + "\n");
			if (data.mCarwash) sb.append(getString(R.string.poi_carwash) + "\n");
			if (data.mGarage) sb.append(getString(R.string.poi_garage) + "\n");
			if (data.mAutomat) sb.append(getString(R.string.poi_automat) + "\n");
			if (data.mOpen24h) sb.append(getString(R.string.poi_open24h) + "\n");
			if (data.mTruck) sb.append(getString(R.string.poi_truck) + "\n");
	
			// remove the trailing "\n" of the last entry
			if (sb.length() > 2) {
				// "Shop\nCarwash\n" becomes "Shop\nCarwash". An empty buffer stays empty, so the
				// service row is left untouched. A lone one-character label plus newline has
				// length 2 and keeps its newline.
				sb.delete(sb.length()-1, sb.length());
			}
	 
			// The prefix makes this text non-empty, so the last-update row is shown on every
			// render.
			setTextView(mLastupdateContent, getString(R.string.poi_last_update) + ": " + data.mLastUpdate);
			setTextViewWithDescription(mServiceTitle, mServiceContent, sb.toString());
		}

		private void showFuelField(
		    @Nullable final PoiDetailFuelData.FuelTypeData fuelTypeData, final Fueltype fueltype,
		    final TextView textViewTitle, final TextView textViewPrice, final TextView textViewPrice3, final View layout) {
			// A fuel type without data hides its whole row.
			if(fuelTypeData == null) {
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
				return;
			}
			// Both prices share one title. Each call shows the title only when its own price is
			// non-empty.
			setTextViewWithDescription(textViewTitle, textViewPrice, fuelTypeData.mPrice);
			setTextViewWithDescription(textViewTitle, textViewPrice3, fuelTypeData.mPrice3);
			// The row is only ever made visible here; with mLayout false it keeps its existing
			// visibility.
			if(fuelTypeData.mLayout && layout != null) {
				layout.setVisibility(View.VISIBLE);
			}
		}
	}
}
