/*
 * Hosts the address search as a non-swipeable ViewPager of child pages under one toolbar, acting
 * as the ThirtyInch view for SearchAddressPresenter. Country menu clicks and back presses are
 * pushed into PublishSubjects that the presenter observes. The presenter answers by switching
 * pages, setting the title, opening the country dialog or starting the next screen with a
 * waypoint. Selected country, predefined waypoint and active search level live in a
 * SearchAddressViewModel scoped to the host activity. onCreate creates the subjects and the
 * ViewModel before onCreateView injects, binds views and builds the adapter, which the toolbar
 * setup then reads.
 */
package de.velravik.maptrip.searchordered.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.velravik.android.api.Api;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.gui.GUIHelper;
import de.velravik.gui.IconContextMenu;
import de.velravik.gui.IwMenuItemListener;
import de.velravik.gui.NonSwipeableViewPager;
import de.velravik.gui.iwMenuItem;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.poi.view.PoiListActivity;
import de.velravik.maptrip.searchordered.injection.DaggerSearchAddressComponent;
import de.velravik.maptrip.searchordered.injection.SearchAddressComponent;
import de.velravik.maptrip.searchordered.presentation.SearchAddressPresenter;
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressViewModel;
import de.velravik.resource.CountryData;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/** Fragment used for switching between the different address searches. */
public class SearchAddressFragment extends TiAppFragment<SearchAddressPresenter, SearchAddressView>
    implements SearchAddressView, IwMenuItemListener {

  // Defines a key for the predefined waypoint passed to a fragment instance.
  private static final String PREDEFINED_WAYPOINT = "PREDEFINED_WAYPOINT";

  // ViewModel shared with the activity.
  @NonNull private SearchAddressViewModel mViewModel;

  // ViewPager to switch between view fragments.
  @BindView(R.id.search_viewpager)
  protected NonSwipeableViewPager mViewPager;

  // ViewPager adapter.
  @NonNull private SearchAddressFragmentAdapter mViewPagerAdapter;

  // Event subjects.
  @NonNull private PublishSubject<Object> mOnMenuCountryClicked;
  @NonNull private PublishSubject<Object> mOnMenuHomeClicked;
  /**
   * Emits only while a level other than city search is active; see onBackPressed.
   */
  @NonNull private PublishSubject<Object> mOnBackPressed;

  // Unbinder to release dependencies for ButterKnife.
  @Nullable private Unbinder mUnbinder;

  /** Create new FragmentInstance. Optionally pass a predefinedWaypoint to the new instance. */
  public static SearchAddressFragment create(Waypoint predefinedWaypoint) {
    SearchAddressFragment fragment = new SearchAddressFragment();

    // Pass the predefined waypoint if available.
    if (predefinedWaypoint != null) {
      // Arguments are set only when a waypoint is given, so getArguments stays null for the plain
      // create() and onCreate skips the lookup.
      Bundle args = new Bundle();
      args.putParcelable(PREDEFINED_WAYPOINT, predefinedWaypoint);
      fragment.setArguments(args);
    }

    return fragment;
  }

  /** Create new FragmentInstance without predefined waypoint. */
  public static SearchAddressFragment create() {
    return create(null);
  }

  // Dagger injection.
  @NonNull private SearchAddressComponent mComponent;

  // Cached presenter.
  @Nullable private SearchAddressPresenter mPresenter;

  @Override
  @NonNull
  public String getTitleStringSearchCity() {
    return getString(R.string.address_search_by_city);
  }

  @Override
  @NonNull
  public SearchAddressViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean isStartedByPOIs() {
    Intent intent = getIntent();
    // False when there is no intent; otherwise true only if the launching intent carries a
    // poi_categories extra, the same extra startPoiActivity forwards.
    return (intent != null) && intent.hasExtra("poi_categories");
  }

  @Override
  @NonNull
  public Observable<Object> onBackKeyPressed() {
    return mOnBackPressed;
  }

  @Override
  public boolean onBackPressed() {
    // If top level search is active we don't handle the back button, otherwise we return to the
    // top level.
    if (mViewModel.getActiveSearchLevel().getValue().equals(SearchLevel.SEARCH_LEVEL_CITY)) {
      // Returning false reports the press as not consumed, leaving it to the host at the city
      // level.
      return false;
    }

    // Other levels are handed to subscribers of onBackKeyPressed, and true marks the press as
    // consumed.
    mOnBackPressed.onNext(new Object());
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // Initialize internal PublishSubjects.
    mOnMenuCountryClicked = PublishSubject.create();
    mOnMenuHomeClicked = PublishSubject.create();
    mOnBackPressed = PublishSubject.create();

    // Obtain the ViewModel shared with the activity.
    subscribeToViewModel();

    // Update the selected country in the ViewModel.
    mViewModel.setSelectedCountry(GeocoderHelper.getSelectedCountry());

    // Obtain an optional predefined waypoint.
    Bundle data = getArguments();
    if (data != null) {
      Waypoint predefinedWaypoint = data.getParcelable(PREDEFINED_WAYPOINT);

      // Pass the predefined waypoint to the ViewModel.
      if (predefinedWaypoint != null) {
        mViewModel.setPredefinedWaypoint(predefinedWaypoint);
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Set up dependency injection.
    initializeInjector();
    // The fragment is injected first; the presenter is injected as well, but only when
    // providePresenter has already created and cached it.
    mComponent.inject(this);
    if (mPresenter != null) {
      mComponent.inject(mPresenter);
    }

    final View view = inflater.inflate(R.layout.fragment_searchaddress, container, false);
    mUnbinder = ButterKnife.bind(this, view);

    // Falls back to -1 when the launching intent has no search_provider extra; the adapter
    // receives the value as given.
    int searchProvider = getIntent().getIntExtra("search_provider", -1);

    // Swiping is disabled; this fragment changes pages with setCurrentItem, from switchViewPager
    // and from the waypoint click subscription.
    mViewPager.setPagingEnabled(false);
    mViewPagerAdapter = new SearchAddressFragmentAdapter(getChildFragmentManager(), searchProvider);
    mViewPager.setAdapter(mViewPagerAdapter);
    // Switch to the second page when a waypoint is clicked.
    mViewPagerAdapter.waypointClicked.subscribe(clicked -> mViewPager.setCurrentItem(1, false));

    // Configure the toolbar.
    setLogo(ActivityName.ADDRESS);
    // inflateMenu must run after the adapter is set, because it asks the adapter for the search
    // level of the current page.
    setTitle(R.string.address_search_by_city);
    inflateMenu();

    return view;
  }

  @Override
  public void onDestroy() {
    // Completing the subjects ends the streams handed out by onBackKeyPressed and
    // onMenuCountryClick, so subscribers receive onComplete instead of waiting for events.
    mOnMenuCountryClicked.onComplete();
    mOnMenuHomeClicked.onComplete();
    mOnBackPressed.onComplete();
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // mUnbinder is null if onCreateView never ran; unbinding clears mViewPager, so the pager must
    // not be used after this.
    if (mUnbinder != null) {
      mUnbinder.unbind();
    }

    super.onDestroyView();
  }

  @Override
  @NonNull
  public Observable<Object> onMenuCountryClick() {
    return mOnMenuCountryClicked;
  }

  @Override
  public void onMenuItemClick(iwMenuItem item) {
    MenuItem menuItem = item.menuItem;
    if (menuItem.getItemId() == android.R.id.home) {
      mOnMenuHomeClicked.onNext(new Object());
    }

    if (menuItem.getItemId() == R.id.menu_searchaddress_country) {
      mOnMenuCountryClicked.onNext(new Object());
    }
  }

  @NonNull
  @Override
  public SearchAddressPresenter providePresenter() {
    // Create a new presenter if mPresenter is null and cache it here.
    if (mPresenter == null) {
      // Caching makes repeated calls return the same object that onCreateView injects.
      mPresenter = new SearchAddressPresenter();
    }

    return mPresenter;
  }

  @MainThread
  @Override
  public void setTitle(@NonNull String title) {
    super.setTitle(title);
  }

  @MainThread
  @Override
  public void showCountryDialog() {
    Iterable<Waypoint> countries = Geocoder.listAvailableCountries();
    if (countries == null) {
      return;
    }

    // Collects the country codes the geocoder offers; the loop below uses them to filter the full
    // sorted country table.
    List<String> countryList = new ArrayList<>();

    for (Waypoint w : countries) {
      countryList.add(w.getCountry());
    }

    // The wildcard "*" row is added first, so it heads the list above the countries, and its flag
    // follows the alternative color theme setting.
    IconContextMenu icm =
        new IconContextMenu(getActivity(), R.layout.cm_list_item_view, 0);

    // Add the all option.
    icm.addItem(
        getResources(),
        CountryData.getCountryNameISO3("*"),
        CountryData.getCountryFlagRes("*", true, GUIHelper.isUseAlternativeColorTheme()),
        CountryData.getCountryId("*"));

    // Fill available countries.
    for (Map.Entry<String, String> country : CountryData.getSortedCountryNames().entrySet()) {
      String iso3Code = country.getKey();

      // Walking the sorted name map keeps the dialog in that map's order, while only codes
      // returned by the geocoder are shown.
      if (!countryList.contains(country.getKey())) {
        continue;
      }

      if (CountryData.getCountryNameISO3(iso3Code) == null) {
        Timber.e("Missing country name for: " + iso3Code);
        continue;
      }

      // Each row's id comes from CountryData.getCountryId, which onClick maps back to a code with
      // getISO3ById.
      icm.addItem(
          getResources(),
          CountryData.getCountryNameISO3(iso3Code),
          CountryData.getCountryFlagRes(iso3Code, true),
          CountryData.getCountryId(iso3Code));
    }

    icm.setOnClickListener(
        new IconContextMenu.IconContextMenuOnClickListener() {
          @Override
          public void onCancel() {}

          @Override
          public void onClick(int menuId) {
            // An empty string is stored when the wildcard row or an id of zero or less is chosen;
            // any other id is resolved to its ISO3 code.
            String selectedCountry = "";
            if (menuId > 0) {
              String iso3 = CountryData.getISO3ById(menuId);
              if (!iso3.equals("*")) {
                selectedCountry = iso3;
              }
            }

            // Set the new country in different components.
            mViewModel.setSelectedCountry(selectedCountry);
            // The same selection goes to the ViewModel, GeocoderHelper and the adapter, so the
            // pages and later GeocoderHelper.getSelectedCountry reads agree; inflateMenu then
            // refreshes the flag icon.
            GeocoderHelper.setSelectedCountry(selectedCountry);
            mViewPagerAdapter.setSelectedCountry(selectedCountry);

            // Update the toolbar.
            inflateMenu();
          }
        });
    icm.createMenu((String) getResources().getText(R.string.address_select_country)).show();
  }

  @Override
  public void showCountryMenuItem(boolean toShow) {
    iwMenuItem countryMenuItem = getMenuItem(R.id.menu_searchaddress_country);
    if (countryMenuItem != null) {
      countryMenuItem.setVisible(toShow);
    }
  }

  @Override
  public void startFavoritesActivity(@NonNull Waypoint selectedWaypoint) {
    Intent intent = new Intent(getContext(), FavoritesSaveActivity.class);
    // With CLEAR_TOP, an instance already in the task is brought forward and the activities above
    // it are closed instead of a new screen being stacked.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("waypoint", selectedWaypoint);
    startActivity(intent);
  }

  @Override
  public void startItineraryActivity(@NonNull Waypoint waypoint) {
    Intent intent = new Intent(getContext(), ItineraryActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("waypoint", waypoint);
    startActivity(intent);
  }

  @Override
  public void startMapActivity(@NonNull Waypoint selectedWaypoint) {
    Intent params = new Intent(getContext(), MaptripApplication.getMapActivity());
    params.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    params.putExtra("waypoint", selectedWaypoint);

    startActivity(params);
  }

  @Override
  public void startPoiActivity(@NonNull Waypoint selectedWaypoint) {
    Intent intent = new Intent(getContext(), PoiListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The category and search mode are copied from the launching intent, with the search mode
    // defaulting to 0; the chosen waypoint becomes the POI starting point.
    intent.putExtra(
        "poi_categories", (PoiCategory) getIntent().getParcelableExtra("poi_categories"));
    intent.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
    intent.putExtra("poi_starting_point", selectedWaypoint);
    if (getIntent().hasExtra("poi_category_name")) {
      intent.putExtra("poi_category_name", getIntent().getStringExtra("poi_category_name"));
    }
    startActivity(intent);
  }

  @Override
  public void switchViewPager(int viewPagerIndex) {
    // Translate the given index into the adapter position.
    mViewPager.setCurrentItem(mViewPagerAdapter.getPosition(viewPagerIndex), false);
  }

  // Defines the active search level based on the currently displayed view pager fragment.
  private int getActiveSearchLevel() {
    // Asks the adapter which SearchLevel constant the current page position belongs to;
    // inflateMenu compares the result with SEARCH_LEVEL_CITY.
    return mViewPagerAdapter.getSearchLevel(mViewPager.getCurrentItem());
  }

  // Inflates the toolbar menu and updates the country menu item.
  private void inflateMenu() {
    // Country-specific geocoding counts as available whenever the system attribute is present; its
    // value is not read.
    boolean isCountrySpecificGeocodingAvailiable =
        Api.getSystemAttribute( SystemAttribute.COUNTRY_SPECIFIC_GEOCODING_AVAILABLE) != null;
    // The menu is inflated only on the city page with that geocoding available; otherwise the
    // method returns without touching the menu.
    if (!isCountrySpecificGeocodingAvailiable
        || getActiveSearchLevel() != SearchLevel.SEARCH_LEVEL_CITY) {
      return;
    }

    inflateToolbarMenu(ActivityName.ADDRESS, this);

    // An empty selection is shown with the wildcard flag, e.g. "" becomes "*" before the flag
    // lookup, the same wildcard the country dialog offers.
    String selectedCountry = GeocoderHelper.getSelectedCountry();
    if (selectedCountry.length() == 0) {
      selectedCountry = "*";
    }

    iwMenuItem menuItem = getMenuItem(R.id.menu_searchaddress_country);

    if (selectedCountry.length() > 0) {
      int iconId = CountryData.getCountryFlagRes(selectedCountry, false);
      // A flag id of -1 means no icon was found; the item then keeps its current icon and
      // visibility.
      if (iconId != -1 && menuItem != null) {
        getMenuItem(R.id.menu_searchaddress_country).setIcon(iconId);
        getMenuItem(R.id.menu_searchaddress_country).setVisible(true);
      }
    }

    // With no countries counted, the item is hidden even if a flag was just set above.
    if (GeocoderHelper.getCountryCount() < 1) {
      if (menuItem != null) {
        getMenuItem(R.id.menu_searchaddress_country).setVisible(false);
      }
    }
  }

  // Configures the dagger injector.
  private void initializeInjector() {
    // Builds the component from the application component and an ActivityModule for getActivity(),
    // so it needs the fragment attached.
    mComponent =
        DaggerSearchAddressComponent.builder()
            .applicationComponent(
                MaptripApplication.getApplication(getActivity()).getApplicationComponent())
            .activityModule(new ActivityModule(getActivity()))
            .build();
  }

  // Obtains the view model shared with the activity.
  private void subscribeToViewModel() {
    // Scoping to getActivity() rather than the fragment gives the same ViewModel instance the host
    // activity and its other fragments get.
    mViewModel = ViewModelProviders.of(getActivity()).get(SearchAddressViewModel.class);
  }
}
