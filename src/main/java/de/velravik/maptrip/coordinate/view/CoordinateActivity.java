/*
 * Coordinate-entry screen that serves as the view for CoordinatePresenter. Two text fields and
 * four hemisphere buttons are bound both ways to a CoordinateViewModel. TextWatchers write edits
 * into the view model, and LiveData observers write changes back, replacing text only when it
 * differs. The button clicks and dialog choices are exposed as RxJava observables; the dialog
 * choices travel on two PublishSubjects that are completed in onDestroy. Dagger injection happens
 * before super.onCreate, and the presenter is injected by whichever of providePresenter or
 * onCreate finds both the component and the presenter present.
 */
package de.velravik.maptrip.coordinate.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppActivity;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.coordinate.injection.CoordinateComponent;
import de.velravik.maptrip.coordinate.injection.DaggerCoordinateComponent;
import de.velravik.maptrip.coordinate.presentation.CoordinatePresenter;
import de.velravik.maptrip.coordinate.viewmodel.CoordinateViewModel;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.velravik.util.Util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

public class CoordinateActivity extends TiAppActivity<CoordinatePresenter, CoordinateView> implements CoordinateView {

	/*
		Dagger
	 */
	@Nullable
	private CoordinateComponent mComponent;

	@Inject
	@NonNull
	protected SystemManager mSystemManager = null;

	@Inject
	@NonNull
	protected ClassTracker mClassTracker = null;

	@BindView(R.id.coordinate_y_pref)
	protected TextView mTextCoordinateYPrefix = null;

	@BindView(R.id.coordinate_x_pref)
	protected TextView mTextCoordinateXPrefix = null;

	@BindView(R.id.coordinate_y)
	protected EditText mTextCoordinateY = null;

	@BindView(R.id.coordinate_x)
	protected EditText mTextCoordinateX = null;

	@BindView(R.id.button_e)
	protected Button mButtonE = null;

	@BindView(R.id.button_w)
	protected Button mButtonW = null;

	@BindView(R.id.button_n)
	protected Button mButtonN = null;

	@BindView(R.id.button_s)
	protected Button mButtonS = null;

	@BindView(R.id.button_set)
	protected Button mButtonSave = null;

	@NonNull
	private CoordinateViewModel mViewModel;

	@Nullable
	private CoordinatePresenter mPresenter;

	@NonNull
	private PublishSubject<Waypoint> mOnDialogAddressClickSubject;

	@NonNull
	private PublishSubject<Waypoint> mOnDialogCoordinateClickSubject;

	@Override
	@NonNull
	public String getCoordinateNamePrefix() {
		// Used by the presenter as the name prefix for waypoints built from typed coordinates.
		return getString(R.string.coordinate);
	}

	@Override
	@NonNull
	public CoordinateViewModel getViewModel() {
		// Assigned in subscribeToViewModel during onCreate; the presenter reads it when the view
		// attaches.
		return mViewModel;
	}

	@Override
	@NonNull
	public Observable<Object> onButtonEClick() {
		// Each call wraps the bound button in a fresh click observable, so ButterKnife.bind must
		// have run before the presenter subscribes.
		return RxView.clicks(mButtonE);
	}

	@Override
	@NonNull
	public Observable<Object> onButtonNClick() {
		return RxView.clicks(mButtonN);
	}

	@Override
	@NonNull
	public Observable<Object> onButtonSClick() {
		return RxView.clicks(mButtonS);
	}

	@Override
	@NonNull
	public Observable<Object> onButtonSaveClick() {
		return RxView.clicks(mButtonSave);
	}

	@Override
	@NonNull
	public Observable<Object> onButtonWClick() {
		return RxView.clicks(mButtonW);
	}

	@Override
	public void onCreate(Bundle instance) {
		// The component is built and injects this activity before super.onCreate; if
		// providePresenter runs inside super.onCreate, it injects the presenter only when
		// mComponent is already set.
		initializeInjector();
		mComponent.inject(this);

		super.onCreate(instance);

		// When the API check fails, the start activity is launched and this one finishes, but the
		// rest of onCreate still runs, so views and subjects are still set up.
		if (Util.checkApiValid(this) == false) {
			startActivity(new Intent(this, MaptripApplication.getStartActivity()));
			finish();
		}

		// One pair of subjects per activity instance; completing them in onDestroy ends the
		// presenter's dialog subscriptions.
		mOnDialogAddressClickSubject = PublishSubject.create();
		mOnDialogCoordinateClickSubject = PublishSubject.create();

		// Covers a presenter created before the component existed; when both paths run, the fields
		// are simply assigned again from the providers.
		if (mPresenter != null) {
			mComponent.inject(mPresenter);
		}

		mClassTracker.setCustomTrackIdentifier("Coordinate");
		// The layout comes from ResourceManager, so ButterKnife can bind views only after this
		// call.
		setContentView(ResourceManager.Instance().getCoordinateViewRes());

		ButterKnife.bind(this);
		subscribeToViewModel();
		initializeView();
	}

	@Override
	public void onDestroy() {
		mOnDialogAddressClickSubject.onComplete();
		mOnDialogCoordinateClickSubject.onComplete();

		super.onDestroy();
	}

	@Override
	@NonNull
	public Observable<Waypoint> onDialogAddressClick() {
		return mOnDialogAddressClickSubject;
	}

	@Override
	@NonNull
	public Observable<Waypoint> onDialogCoordinateClick() {
		return mOnDialogCoordinateClickSubject;
	}

	@Override
	public void onPostResume() {
		super.onPostResume();

		// Every resume focuses the Y (latitude) field and asks for the keyboard on it; a missing
		// field is passed on to showKeyboard as null.
		EditText editText = findViewById(R.id.coordinate_y);
		if (editText != null) {
			editText.requestFocus();
		}

		mSystemManager.showKeyboard(true, editText);
	}

	@Override
	public void onResume() {
		// The visit is recorded before the superclass resume runs.
		Statistics.Instance().trackActivity("Coordinate");
		super.onResume();
	}

	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}


	@Override
	@NonNull
	public CoordinatePresenter providePresenter() {
		// Creates a new presenter on each call; mPresenter keeps it so onCreate can inject it if
		// the component did not exist yet.
		mPresenter = new CoordinatePresenter();

		if (mComponent != null) {
			mComponent.inject(mPresenter);
		}

		return mPresenter;
	}

	@Override
	@MainThread
	public void showAfterReverseGeocodingDialog(@NonNull Waypoint geocodedItem, @NonNull Waypoint locatedItem) {
		// Both waypoints are checked despite the annotations; if either is null, no dialog is
		// shown.
		if ((geocodedItem != null) && (locatedItem != null)) {
			AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);

			// The title defaults to the no-reverse-result string and is replaced by the POI
			// category name when the geocoded waypoint has one.
			String messageText = getString(R.string.contacts_no_reverse_result_title);

			View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mapclicked_view, null);

			final Button addressButton = (Button) layout.findViewById(R.id.address_button);
			final Button positionButton = (Button) layout.findViewById(R.id.position_button);

			int mapClickedBackground = ResourceManager.Instance().getButtonBackgroundDrawableRes(11);
			// -1 means no themed background was supplied, so the layout's own button background
			// stays.
			if (mapClickedBackground != -1) {
				addressButton.setBackgroundResource(mapClickedBackground);
				positionButton.setBackgroundResource(mapClickedBackground);
			}

			String addressText = WaypointHelper.getAddressStringWithName(geocodedItem);
			String positionText = WaypointHelper.getAddressStringWithName(locatedItem);


			addressButton.setText(addressText);
			positionButton.setText(positionText);

			// One listener serves both buttons: it reads the dialog from the view tag, dismisses
			// it, then publishes the geocoded waypoint for the address button or the coordinate
			// waypoint otherwise.
			View.OnClickListener addressClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Dialog dialog = (Dialog) view.getTag();
					dialog.dismiss();
					if (view.getId() == R.id.address_button) {
						mOnDialogAddressClickSubject.onNext(geocodedItem);
					}
					else {
						mOnDialogCoordinateClickSubject.onNext(locatedItem);
					}
				}
			};

			addressButton.setOnClickListener(addressClickListener);
			positionButton.setOnClickListener(addressClickListener);

			if (geocodedItem.getPoiCategory() != null) {
				TextView info = (TextView) layout.findViewById(R.id.detail_view_info);
				info.setText(geocodedItem.getName());

				messageText = geocodedItem.getPoiCategory().getName();
			}

			builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					}
					catch (Exception e) {
					}
				}
			});
			builder.setTitle(messageText);
			builder.setView(layout);

			final Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);

			// The tags must be set before the dialog can be clicked, because the shared listener
			// reads them to dismiss it.
			addressButton.setTag(dialog);
			positionButton.setTag(dialog);

			// Any exception from show is ignored, so the dialog just does not appear.
			try {
				dialog.show();
			}
			catch (Exception ignored) {
			}
		}
	}

	@Override
	@MainThread
	public void showNoReverseGeocoderAvailableDialog(@NonNull Waypoint wpt) {
		AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
		builder.setTitle(R.string.contacts_no_reverse_result_title);
		builder.setMessage(R.string.contacts_no_reverse_result_message);

		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Yes publishes the coordinate-only waypoint, which the presenter routes like a
				// coordinate choice; No only closes the dialog.
				mOnDialogCoordinateClickSubject.onNext(wpt);
			}
		});

		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

	@Override
	@MainThread
	public void showNoValidCoordinateDialog() {
		AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
		// The presenter shows this for any error in the save pipeline, including text that cannot
		// be parsed.
		builder.setTitle(R.string.error).setMessage(R.string.coordinate_not_valid);
		builder.setNeutralButton(R.string.ok, null);
		try {
			builder.show();
		}
		catch (Exception ignored) {
		}
	}

	@Override
	@MainThread
	public void startFavoritesActivity(@NonNull Waypoint wpt) {
		final Intent intent = new Intent(this, FavoritesSaveActivity.class);
		// Each start method passes the waypoint as the "waypoint" extra and uses
		// FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the target in the task has the
		// activities above it closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("waypoint", wpt);
		startActivity(intent);
	}

	@Override
	@MainThread
	public void startItineraryActivity(@NonNull Waypoint wpt) {
		final Intent intent = new Intent(this, ItineraryActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("waypoint", wpt);
		startActivity(intent);
	}

	@Override
	@MainThread
	public void startMapActivity(@NonNull Waypoint wpt) {
		final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("waypoint", wpt);
		startActivity(intent);
	}

	private void applyButtonEastWestData(Boolean aBoolean) {
		// true selects East and sets the east label, false selects West; the Boolean is unboxed,
		// so a null value would throw.
		mButtonE.setSelected(aBoolean);
		mButtonW.setSelected(!aBoolean);
		mTextCoordinateXPrefix.setText(getString(aBoolean ? R.string.dir_e : R.string.dir_w));
	}

	private void applyButtonNorthSouthData(Boolean aBoolean) {
		mButtonN.setSelected(aBoolean);
		mButtonS.setSelected(!aBoolean);
		mTextCoordinateYPrefix.setText(getString(aBoolean ? R.string.dir_n : R.string.dir_s));
	}

	private void applyCoordinateXData(String coord) {
		// Skipping identical text stops a loop: setText fires the TextWatcher, which sets the view
		// model, and LiveData then notifies this observer again even for an equal value.
		if (coord.equals(mTextCoordinateX.getText().toString()) == false) {
			mTextCoordinateX.setText(coord);
		}
	}

	private void applyCoordinateYData(String coord) {
		if (coord.equals(mTextCoordinateY.getText().toString()) == false) {
			mTextCoordinateY.setText(coord);
		}
	}

	private void initializeInjector() {
		mComponent = DaggerCoordinateComponent.builder()
											  .applicationComponent(MaptripApplication.getApplication(this).getApplicationComponent())
											  .activityModule(new ActivityModule(this))
											  .build();
	}

	@MainThread
	private void initializeView() {
		setLogo(ActivityName.COORDINATES);
		setTitle(getString(R.string.menu_coordinate));

		// When a themed background exists, it is applied to the four direction buttons, along with
		// the color state list if there is one; the save button is left out, and a color list that
		// fails to parse is ignored.
		int buttonSetBackground = ResourceManager.Instance().getButtonBackgroundDrawableRes(9);
		if (buttonSetBackground != -1) {
			for (int id : new int[]{R.id.button_n, R.id.button_s, R.id.button_w, R.id.button_e}) {
				Button button = findViewById(id);
				button.setBackgroundResource(buttonSetBackground);

				int colorStateList = ResourceManager.Instance().getButtonColorStateListRes(9);
				if (colorStateList != -1) {
					try {
						button.setTextColor(ColorStateList.createFromXml(getResources(), getResources().getXml(colorStateList)));
					}
					catch (Exception ignored) {
					}
				}
			}
		}

		// In favorite or stopover mode the save button reads OK, matching the presenter's routing
		// on the same global flags.
		if ((Globals.ADD_NEW_FAVORITE) || (Globals.ADD_NEW_STOPOVER)) {
			mButtonSave.setText(R.string.ok);
		}

		mTextCoordinateX.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit pushes the whole text to the view model, which the presenter reads
				// when save is clicked.
				mViewModel.setCoordinateX(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		mTextCoordinateY.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				mViewModel.setCoordinateY(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	private void subscribeToViewModel() {
		// ViewModelProviders returns the same view model for this activity across configuration
		// changes, so typed values survive rotation; the observers follow the activity's
		// lifecycle.
		mViewModel = ViewModelProviders.of(this).get(CoordinateViewModel.class);

		mViewModel.getCoordinateX().observe(this, (String s) -> applyCoordinateXData(s));
		mViewModel.getCoordinateY().observe(this, (String s) -> applyCoordinateYData(s));
		mViewModel.getIsEast().observe(this, (Boolean b) -> applyButtonEastWestData(b));
		mViewModel.getIsNorth().observe(this, (Boolean b) -> applyButtonNorthSouthData(b));
	}

}
