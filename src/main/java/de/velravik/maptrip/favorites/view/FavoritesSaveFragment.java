/*
 * Lets the user save a place as a favorite and pick whether it fills the home, work or one of two
 * express-favorite slots. onCreate builds the injection component, injects this fragment and its
 * presenter, and binds to a FavoritesSaveViewModel. Three LiveData streams in that view model
 * (address, name, selected type) are mirrored into the views. The presenter listens to the click
 * observables and calls back one of the start methods. initializeView takes its starting state
 * from static Globals flags and the launching intent's extras, and every navigation clears those
 * flags again.
 */
package de.velravik.maptrip.favorites.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.FontTextView;
import de.velravik.gui.MenuItemView;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.injection.DaggerFavoritesComponent;
import de.velravik.maptrip.favorites.injection.FavoritesComponent;
import de.velravik.maptrip.favorites.injection.FavoritesModule;
import de.velravik.maptrip.favorites.presentation.FavoritesSavePresenter;
import de.velravik.maptrip.favorites.viewmodel.FavoritesSaveViewModel;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Globals;

import io.reactivex.Observable;

import javax.inject.Inject;

public class FavoritesSaveFragment
		extends TiAppFragment<FavoritesSavePresenter, FavoritesSaveView>
		implements FavoritesSaveView {

	@BindView(R.id.address)
	protected TextView mAdressText;

	@Inject
	@NonNull
	protected ClassTracker mClassTracker;

	/**
	 * Null until initializeInjector runs in onCreate; providePresenter checks for null because it
	 * may be called before that.
	 */
	@Nullable
	private FavoritesComponent mComponent;

	@BindView(R.id.radio_fav1)
	protected View mFav1Item;

	@BindView(R.id.radio_fav2)
	protected View mFav2Item;

	@Nullable
	@BindView(R.id.express_fav_container)
	protected View mFavContainer;

	@BindView(R.id.radio_home)
	protected View mFavHomeItem;

	@BindView(R.id.radio_work)
	protected View mFavWorkItem;

	@BindView(R.id.name)
	protected TextView mNameEditText;


	@Nullable
	private FavoritesSavePresenter mPresenter;

	/**
	 * Assigned in subscribeToViewModel during onCreate, so it can only be used from onCreate
	 * onward, including in initializeView.
	 */
	@NonNull
	private FavoritesSaveViewModel mViewModel;

	@BindView(R.id.save_favorite)
	protected View mSaveButton;

	@NonNull
	public static Fragment create() {
		return new FavoritesSaveFragment();
	}

	@NonNull
	public FavoritesSaveViewModel getViewModel() {
		return mViewModel;
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initializeInjector();

		// The component must be built before either inject call. If the presenter was created
		// before this point, it is injected here; otherwise providePresenter injects it later.
		// Either way, it is injected exactly once.
		mComponent.inject(this);

		if (mPresenter != null) {
			mComponent.inject(mPresenter);
		}

		mClassTracker.setCustomTrackIdentifier("FavoritesSaveEdit");
		// Tracks this fragment under a fixed identifier for as long as the fragment's lifecycle
		// runs.
		getLifecycle().addObserver(mClassTracker);

		subscribeToViewModel();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout id comes from ResourceManager, so every layout it can return must contain the
		// ids bound below; only express_fav_container may be absent.
		final View view = inflater.inflate(ResourceManager.Instance().getFavoriteSaveLayoutResId(), container, false);
		// Fills the @BindView fields; initializeView and the click observables depend on them
		// being set.
		ButterKnife.bind(this, view);

		initializeView();

		return view;
	}

	@NonNull
	public Observable<Object> onFav1Click() {
		return RxView.clicks(mFav1Item);
	}

	@NonNull
	public Observable<Object> onFav2Click() {
		return RxView.clicks(mFav2Item);
	}

	@NonNull
	public Observable<Object> onFavHomeClick() {
		return RxView.clicks(mFavHomeItem);
	}

	@NonNull
	public Observable<Object> onFavWorkClick() {
		return RxView.clicks(mFavWorkItem);
	}

	@NonNull
	public Observable<Object> onSaveClick() {
		return RxView.clicks(mSaveButton);
	}

	@NonNull
	@Override
	public FavoritesSavePresenter providePresenter() {
		// Creates a new presenter on each call and keeps it, so a later onCreate can inject it if
		// the component did not exist yet.
		mPresenter = new FavoritesSavePresenter();
		if (mComponent != null) {
			mComponent.inject(mPresenter);
		}
		return mPresenter;
	}


	@MainThread
	@Override
	public void startFavoriteActivity() {
		final Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		// CLEAR_TOP reuses an existing favorites screen in the task and closes the activities
		// above it instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		// Clears the flags so that a later visit to this screen does not preselect a slot or go
		// back to the map because of this run.
		resetGlobals();
	}

	@MainThread
	@Override
	public void startMapActivity(@NonNull final Waypoint waypoint) {
		final Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
		// The map activity receives the saved waypoint under the "waypoint_direct" key.
		intent.putExtra("waypoint_direct", waypoint);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		resetGlobals();
	}

	@MainThread
	@Override
	public void startMapActivityAndOpenMenu(@NonNull final Waypoint waypoint) {
		final Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
		intent.putExtra("open_quickmenu", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		resetGlobals();
	}

	@MainThread
	private void applyAddressData(@NonNull final String address) {
		mAdressText.setText(address);
	}

	@MainThread
	private void applyFavItemSelection(@NonNull final Integer favType) {
		mFavHomeItem.setSelected(false);
		mFavWorkItem.setSelected(false);
		mFav1Item.setSelected(false);
		mFav2Item.setSelected(false);
		switch (favType) {
			case TYPE_HOME:
				mFavHomeItem.setSelected(true);
				break;
			case TYPE_WORK:
				mFavWorkItem.setSelected(true);
				break;
			case TYPE_FAV_1:
				mFav1Item.setSelected(true);
				break;
			case TYPE_FAV_2:
				mFav2Item.setSelected(true);
				break;
			default:
				// Nothing to do here. Just keep everything deselected.
				break;
		}
	}

	@MainThread
	private void applyNameData(@NonNull final String name) {
		// setText fires the TextWatcher, which writes the name back to the view model; skipping
		// identical text prevents that round trip from repeating for every keystroke.
		if (!name.equals(mNameEditText.getText().toString())) {
			mNameEditText.setText(name);
		}
	}

	private void initializeInjector() {
		// The component joins the application-wide component with modules for the hosting activity
		// and for favorites.
		mComponent = DaggerFavoritesComponent.builder()
				.applicationComponent(MaptripApplication.getApplication(getActivity()).getApplicationComponent())
				.activityModule(new ActivityModule(getActivity()))
				.favoritesModule(new FavoritesModule())
				.build();
	}

	@MainThread
	private void initializeView() {
		setLogo(ActivityName.FAVORITES);
		setTitle(R.string.favorite_save);

		// button style 2 is used for the save button
		final int backgroundDrawableRes = ResourceManager.Instance().getButtonBackgroundDrawableRes(2);
		// A value of -1 means ResourceManager has no style 2 background, so the layout's default
		// is kept.
		if (backgroundDrawableRes != -1) {
			mSaveButton.setBackgroundResource(backgroundDrawableRes);
		}
		// If express favorites are off, the two express slots and their optional container are
		// hidden.
		if (!AppSettingsManager.Instance().hasExpressFavorites()) {
			mFav1Item.setVisibility(View.GONE);
			mFav2Item.setVisibility(View.GONE);
			if (mFavContainer != null) {
				mFavContainer.setVisibility(View.GONE);
			}
		}

		// -1 means no slot is selected.
		int favType = -1;

		// Later checks overwrite earlier ones, so when several flags are set the last wins. For
		// example, if both HOME and WORK are set, favType is TYPE_WORK.
		if (Globals.SET_HOME_ADDRESS) {
			favType = TYPE_HOME;
		}
		if (Globals.SET_WORK_ADDRESS) {
			favType = TYPE_WORK;
		}
		if (Globals.SET_EXPRESSFAV1_ADDRESS) {
			favType = TYPE_FAV_1;
		}
		if (Globals.SET_EXPRESSFAV2_ADDRESS) {
			favType = TYPE_FAV_2;
		}
		// When this screen was opened to set one of the four special slots, the user is returned
		// to the map after saving.
		if (Globals.SET_HOME_ADDRESS || Globals.SET_WORK_ADDRESS || Globals.SET_EXPRESSFAV1_ADDRESS || Globals.SET_EXPRESSFAV2_ADDRESS) {
			mViewModel.setBackToMapAfterSaveLiveData(true);
		}

		final Intent intent = getIntent();
		// A waypoint from the intent overrides the Globals choice. For example, with
		// SET_WORK_ADDRESS set and a home waypoint, favType becomes TYPE_HOME.
		if (intent.getExtras() != null) {
			final Waypoint waypoint = intent.getExtras().getParcelable("waypoint");
			mViewModel.setWaypoint(waypoint);

			// The "position" extra marks an existing favorite being changed, so the title switches
			// and its position is stored.
			if (intent.hasExtra("position")) {
				final int position = intent.getExtras().getInt("position");
				setTitle(R.string.favorites_change_title);
				mViewModel.setFavPositionLiveData(position);
			}

			if (FavoriteHelper.isHome(waypoint)) {
				favType = TYPE_HOME;
			}
			else if (FavoriteHelper.isWork(waypoint)) {
				favType = TYPE_WORK;
			}
			else if (FavoriteHelper.isQuick1(waypoint)) {
				favType = TYPE_FAV_1;
			}
			else if (FavoriteHelper.isQuick2(waypoint)) {
				favType = TYPE_FAV_2;
			}
		}

		final int buttonTextColorRes = ResourceManager.Instance().getFavoriteSaveButtonTextColorRes();
		if (buttonTextColorRes != -1) {
			// The four slot views must be MenuItemView instances in every layout, or these casts
			// throw.
			for (final MenuItemView favoriteItem : new MenuItemView[]{
					(MenuItemView)mFavHomeItem,
					(MenuItemView)mFavWorkItem,
					(MenuItemView)mFav1Item,
					(MenuItemView)mFav2Item
			}) {
				final FontTextView textView = favoriteItem.getText();
				textView.setUseGlobalTextColor(false);
				//noinspection deprecation
				textView.setTextColor(getResources().getColor(buttonTextColorRes));
			}
		}

		// Set only after all sources are applied, so observers see the final type once. A type
		// already held by the view model is kept, so a recreated view shows the current choice.
		if (mViewModel.getFavTypeSelectedLiveData().getValue() == -1) {
			mViewModel.setFavTypeSelectedLiveData(favType);
		}
		// Each edit is pushed to the view model so that the name survives recreation and reaches
		// the presenter.
		mNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable s) {
				mViewModel.setNameLiveData(s.toString());
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
		});
	}

	/**
	 * Clears every static flag that initializeView and other screens read, including
	 * ADD_NEW_FAVORITE and NAVIGATE_TO_NEW_FAVORITE.
	 */
	private void resetGlobals() {
		Globals.ADD_NEW_FAVORITE = false;
		Globals.SET_HOME_ADDRESS = false;
		Globals.SET_WORK_ADDRESS = false;
		Globals.SET_EXPRESSFAV1_ADDRESS = false;
		Globals.SET_EXPRESSFAV2_ADDRESS = false;
		Globals.NAVIGATE_TO_NEW_FAVORITE = false;
	}

	private void subscribeToViewModel() {
		// The view model is scoped to this fragment and survives configuration changes, so
		// previously entered values are restored.
		mViewModel = ViewModelProviders.of(this).get(FavoritesSaveViewModel.class);
		// The observers use the fragment itself as lifecycle owner, so they stay registered until
		// the fragment is destroyed.
		mViewModel.getAddressLiveData().observe(this, this::applyAddressData);
		mViewModel.getNameLiveData().observe(this, this::applyNameData);
		mViewModel.getFavTypeSelectedLiveData().observe(this, this::applyFavItemSelection);
	}
}
