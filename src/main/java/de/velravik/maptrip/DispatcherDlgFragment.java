/*
 * Shows a full-screen launcher dialog with buttons that navigate home, to work or to two express
 * favorites, open the menu or a config dialog, or ask to exit. Four time bounds from settings are
 * checked against the current time to flag a morning or evening window; updateButtons uses these
 * flags and the current position to choose a compact 3-button layout or a 6-button layout. The
 * view slides in after a short delay, and a drag toward the top (portrait) or left (landscape), or
 * a fling, slides it out. DispatcherConfigFragment edits the bounds and reports back through
 * onChangeDispatcherConfig, which saves them and rebuilds the buttons.
 */
package de.velravik.maptrip;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mapandroute.android.vnavi.R;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwLocationManagerGPS;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.Orientation;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AnimationHelper;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.ApiTest;
import de.velravik.util.Constants;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;
import de.velravik.util.Log;
import de.velravik.util.Statistics;

public class DispatcherDlgFragment extends AppDialogFragment implements IChangeDispatcherConfig, View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Fed every touch first in onTouch, so a detected fling is handled by onFling and skips the
	 * manual drag handling.
	 */
	private GestureDetector gd;
	/**
	 * Raw Y (portrait) or raw X (landscape) of the touch at ACTION_DOWN, the origin for drag
	 * distances.
	 */
	private float mTouchVal;
	/**
	 * Drag distance divided by the view height, reset to 0 on each ACTION_DOWN; it stays 0 if no
	 * move toward the top or left has been seen.
	 */
	private float dragHeightPercentage;
	/**
	 * Set once in onViewCreated, in internal coordinates; null when the API is not initialized or
	 * no position is available, which makes updateButtons skip the distance checks.
	 */
	private Position currentPos;
	
	/**
	 * The four bounds only carry hour and minute; retrieveSettings sets their date to today so
	 * they can be compared with the current time. They are passed by reference to the config
	 * fragment and replaced by the objects it reports back.
	 */
	public Time BeginWorkEndTime = new Time();
	public Time BeginWorkStartTime = new Time();
	public Time EndWorkEndTime = new Time();
	public Time EndWorkStartTime = new Time();
	/**
	 * At most one of the two flags is true after updateCompareHours; updateButtons may clear
	 * either one again based on distance.
	 */
	public boolean isBeginWorkHour = false;
	public boolean isEndWorkHour = false;
	private DispatcherConfigFragment dispatcherConfigFragment = null;
	/**
	 * Stays false until onViewCreated has set currentPos, so the updateButtons call made through
	 * retrieveSettings returns early.
	 */
	private boolean dontUpdateButtonsBeforeOnCreate = false;
	private boolean isPortrait = true;
	/**
	 * How far the finger moved toward the top or left when a dismiss is triggered; passed to the
	 * slide-out so it starts from the dragged offset rather than from 0.
	 */
	private float touchDiff = 0f;

	@Override
	public void dismiss() {
		if (!AppSettingsManager.Instance().isUseNiceAnimations()) {
			super.dismiss();
		} else {
			final View rootView = this.findViewById(R.id.layout_root);
			ObjectAnimator anim = 
					this.isPortrait ? AnimationHelper.topOut(rootView,
										this.touchDiff > 0f ? this.touchDiff : 0f) 
									: AnimationHelper.leftOut(rootView,
										this.touchDiff > 0f ? this.touchDiff : 0f);
			anim.setDuration(500);
			AnimationHelper.doAnimation(anim,
					new Runnable() {
						@Override
						public void run() {
						}
					}, 
					new Runnable() {
						@Override
						public void run() {
							rootView.setVisibility(View.INVISIBLE);
							try { //dismissing may fail if the dialog is no longer attached
								DispatcherDlgFragment.super.dismiss();
							} catch (Exception ignore) {
								//ignore
							}
						}
					});
		}
	}

	@Override
	public int getDialogId() {
		// Identifies this dialog through a shared constant.
		return Constants.DIALOG_FRAGMENT_DISPATCHER;
	}
	
	public boolean hasLocationPermission() {
		// Below API 23 location permission is granted at install, so the runtime check only runs
		// on newer systems.
		return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Portrait stays true unless SystemManager reports a landscape orientation; it decides the
		// drag axis and the direction of both slide animations.
		super.onActivityCreated(savedInstanceState);

		if (SystemManager.Instance() != null) {
			Orientation orientation = SystemManager.Instance().getOrientation();
			if ((orientation == Orientation.PORTRAIT) || (orientation == Orientation.PORTRAIT_UPSIDEDOWN)) {
				this.isPortrait = true;
			} else {
				this.isPortrait = false;
			}		
		}
	}

	@Override
	public void onChangeDispatcherConfig(Time StartWorkBegin, Time StartWorkEnd, Time EndWorkBegin, Time EndWorkEnd) {
		this.BeginWorkStartTime = StartWorkBegin;
		this.BeginWorkEndTime = StartWorkEnd;
		this.EndWorkStartTime = EndWorkBegin;
		this.EndWorkEndTime = EndWorkEnd;					
		storeSettings();
		updateCompareHours();
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses a theme with no title bar and no background so the layout alone fills the screen.
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar_NoBackground);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The touch listener sits on the inflated root, so drags anywhere on the dialog move it.
		View view = inflater.inflate(R.layout.dispatcher_view, container, false);
		view.setOnTouchListener(this);
		gd = new GestureDetector(this.getActivity(), this);

		// With animations on, the root starts invisible; the slide-in posted from onViewCreated
		// makes it visible when it starts.
		if (AppSettingsManager.Instance() != null) {
			if (AppSettingsManager.Instance().isUseNiceAnimations()) {
				//hide display for going in
				view.findViewById(R.id.layout_root).setVisibility(View.INVISIBLE);
			}
		}
		
		return view;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning false from onDown still lets the detector go on to report flings.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling dismisses only after at least one move toward the top or left; a fling in the
		// other direction does nothing.
		if (this.dragHeightPercentage > 0) {
			float touch = this.isPortrait ? e2.getRawY() : e2.getRawX();
			this.touchDiff = this.mTouchVal - touch;
			this.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onStop() {
		// Unregisters from the config fragment so it no longer calls back into a stopped dialog.
		if (dispatcherConfigFragment != null) {
			dispatcherConfigFragment.removeChangeDispatcherConfigListener(this);
		}
		super.onStop();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//we first check if the gesturedetector catches some arbitrary gesture... 
		if (this.gd.onTouchEvent(event)) {
			//if so don't process it
			return true;
		}
		
		// Events can still arrive while the dialog is being torn down, when getView() returns
		// null.
		View view = getView();
		if (view == null) {
			//view has been removed, needn't handle any touch movement anymore
			return false;
		}
		
		//the following code is for the drag via touch
		float touch = this.isPortrait ? event.getRawY() : event.getRawX();
		switch (event.getAction()) {
		// Starts a new drag: records the origin and clears the fraction and offset left from
		// earlier gestures.
		case MotionEvent.ACTION_DOWN:
			this.mTouchVal = this.isPortrait ? event.getRawY() : event.getRawX();
			this.dragHeightPercentage = 0.0f;
			this.touchDiff = 0;
			break;
		case MotionEvent.ACTION_UP:
			// Releasing after dragging more than 30% dismisses. For example, with a 1000 px tall
			// view, a touch down at y=800 and release at y=450 gives 0.35, so the dialog dismisses
			// with touchDiff 350. Releasing at y=500 gives exactly 0.3, so the view snaps back. A
			// fraction of 0 means a plain tap, which is left alone.
			if (this.dragHeightPercentage > 0.3) {
				this.touchDiff = this.mTouchVal - touch;
				this.dismiss();
			} else if (this.dragHeightPercentage == 0) {
			} else {
				final AnimatorSet animDown = new AnimatorSet();		
				ObjectAnimator translate;
			
				// Animates the view back to translation 0 over 250 ms and clears the drag state.
				translate = ObjectAnimator.ofFloat(v, this.isPortrait ? "translationY" : "translationX", 0);
				translate.setDuration(250);

				animDown.play(translate);
				animDown.start();
				this.mTouchVal = 0;
				this.touchDiff = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
		final AnimatorSet animUp = new AnimatorSet();
	
			// A positive diff is a move toward the bottom or right, which is swallowed without
			// moving the view; only moves toward the top or left make the view follow the finger.
			float diff = touch - this.mTouchVal;
			Log.i("Dispatcher", "onTouch 1 diff " + diff + " percentage " + this.dragHeightPercentage + " touch " + touch);			
			if (diff > 0)
				return true;
			
			ObjectAnimator translate;
			float diffFabs = Math.abs(this.mTouchVal - touch);
			// The fraction divides by the view height on both axes.
			this.dragHeightPercentage = diffFabs / getView().getHeight(); 
			Log.i("Dispatcher", "onTouch diff " + diffFabs + " percentage " + this.dragHeightPercentage + " touch " + touch );
			
			translate = ObjectAnimator.ofFloat(v, this.isPortrait ? "translationY" : "translationX", diff);
			// Zero duration makes the translation follow the finger immediately.
			translate.setDuration(0);
			animUp.play(translate);
			animUp.start();
			break;
		default:
			break;
		}
		// Each event reaching here is consumed, so views underneath do not receive it.
		return true;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// All setup below runs only when AppSettingsManager exists; without it no settings,
		// buttons or key handling are installed.
		super.onViewCreated(view, savedInstanceState);
		
		if (AppSettingsManager.Instance() != null) {
			if (AppSettingsManager.Instance().isUseNiceAnimations()) {
				//now wait for a bit so that that position is established and show then
				Handler handler = new Handler(Looper.getMainLooper());
				// The 50 ms delay lets the layout get its position first, so the slide-in starts
				// from the laid-out place. The start callback reveals the root, and the end
				// callback resets its translation.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final View rootView = findViewById(R.id.layout_root);
						ObjectAnimator anim = isPortrait ? AnimationHelper.topIn(rootView) :
							AnimationHelper.leftIn(rootView);
						if (anim != null) {
							anim.setDuration(500);
						}
						AnimationHelper.doAnimation(anim, 
								new Runnable() {
									@Override
									public void run() {
										if (rootView != null) {
											rootView.setVisibility(View.VISIBLE);
										}
									}
								}, 
								new Runnable() {
									@Override
									public void run() {
										AnimationHelper.resetTranslation(rootView);
									}
								});
					}
				}, 50);
			}
		
			Statistics.Instance().trackActivity("Dispatcher");
			
			// This computes the window flags; the updateButtons call it triggers returns early
			// because the flag is still false.
			retrieveSettings();
			
			this.currentPos = null;
			// With location permission the fastest available fix is used, otherwise the current
			// GPS waypoint. A null result leaves currentPos null.
			if (ApiHelper.Instance().isApiInitialized()) {
				if (hasLocationPermission()) {
					this.currentPos = Position.createWGS84Position(IwLocationManagerGPS.getBestPositionFast(getActivity()));
				} else {
					this.currentPos = Waypoint.createCurrentGPSPosWaypoint().getPosition();
				}
				if (this.currentPos != null) {
					this.currentPos = Projection.WGS84ToInternalCoordinates(this.currentPos);
				}
			}

			// -1 means no background color resource is configured, and the layout background is
			// kept.
			int color = ResourceManager.Instance().getActivityBackgroundColorRes();
			if (color != -1) {
				getView().setBackgroundColor(getResources().getColor(color));
			}
	
			// Set only after currentPos is known, so the first real button setup can apply the
			// distance checks.
			this.dontUpdateButtonsBeforeOnCreate = true;
			updateButtons();

			//register key listener so that we can check for key presses that interest us
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// if back key pressed display ExitSelector
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
						((CompanionActivity)getActivity()).showExitApplicationDialog();
					}
					boolean keyConsumed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						keyConsumed = true;
					} else if ((keyCode == KeyHandling.keycode_minimize) && (event.getAction() == KeyEvent.ACTION_UP)) {
						getActivity().moveTaskToBack(true);
						keyConsumed = true;
					} else {
						//let other buttons respond to navigation via arrow keys
						keyConsumed = KeyHandling.handleKeyNavigation(getView(), event, true);
					}
					return keyConsumed;
				}
			});
				
			// With key navigation active, focus reaching the freedrive button closes the dialog.
			findViewById(R.id.button_freedrive).setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					 if (hasFocus) {
						 if (KeyHandling.isInitialized()) {
							//animate to nothingness, focus has been moved to an item behind it
							dismiss();
						 }
					 }
				}
			});
		}
	}

	/**
	 * Reads the eight stored values, with defaults of 6:00–10:00 for the morning window and
	 * 15:00–19:00 for the evening window. It moves all four bounds to today's date, then computes
	 * the window flags. It uses the same keys that storeSettings writes.
	 */
	public void retrieveSettings() {
		this.BeginWorkStartTime.hour = AppSettingsManager.Instance().getInt("StartWorkBeginHour", 6);
		this.BeginWorkStartTime.minute = AppSettingsManager.Instance().getInt("StartWorkBeginMinute", 0);
		this.BeginWorkEndTime.hour = AppSettingsManager.Instance().getInt("StartWorkEndHour", 10);
		this.BeginWorkEndTime.minute = AppSettingsManager.Instance().getInt("StartWorkEndMinute", 0);
		this.EndWorkStartTime.hour = AppSettingsManager.Instance().getInt("EndWorkBeginHour", 15);
		this.EndWorkStartTime.minute = AppSettingsManager.Instance().getInt("EndWorkBeginMinute", 0);
		this.EndWorkEndTime.hour = AppSettingsManager.Instance().getInt("EndWorkEndHour", 19);
		this.EndWorkEndTime.minute = AppSettingsManager.Instance().getInt("EndWorkEndMinute", 0);
		updateDateWithoutTime(BeginWorkStartTime);
		updateDateWithoutTime(BeginWorkEndTime);
		updateDateWithoutTime(EndWorkStartTime);
		updateDateWithoutTime(EndWorkEndTime);
		updateCompareHours();
	}
	
	@Override
	public void startActivity(Intent intent) {
		// The dialog is dismissed even when ApiTest blocks the launch.
		dismiss();
		if (!ApiTest.isDisableMenuButton()) {
			super.startActivity(intent);
		}
	}
	
	/**
	 * Writes hour and minute of each bound; the date part is not stored because retrieveSettings
	 * resets it to today.
	 */
	public void storeSettings() {
		AppSettingsManager.Instance().setInt("StartWorkBeginHour", this.BeginWorkStartTime.hour);
		AppSettingsManager.Instance().setInt("StartWorkBeginMinute", this.BeginWorkStartTime.minute);
		AppSettingsManager.Instance().setInt("StartWorkEndHour", this.BeginWorkEndTime.hour);
		AppSettingsManager.Instance().setInt("StartWorkEndMinute", this.BeginWorkEndTime.minute);
		AppSettingsManager.Instance().setInt("EndWorkBeginHour", this.EndWorkStartTime.hour);
		AppSettingsManager.Instance().setInt("EndWorkBeginMinute", this.EndWorkStartTime.minute);
		AppSettingsManager.Instance().setInt("EndWorkEndHour", this.EndWorkEndTime.hour);
		AppSettingsManager.Instance().setInt("EndWorkEndMinute", this.EndWorkEndTime.minute);
	}

	public void updateButtons() {
		// Returns early until onViewCreated has run its setup, including through the call chain
		// from retrieveSettings.
		if (this.dontUpdateButtonsBeforeOnCreate == false) {
			//the first call due to listener registered before onCreate(), just ignore
			return;
		}
		
		findViewById(R.id.button_exit_full).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(v);
			}
		});
		findViewById(R.id.button_menue_full).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(v);
			}
		});		

		Waypoint favHome = FavoriteHelper.getHome();
		Waypoint favWork = FavoriteHelper.getWork();
		// MAX_VALUE stands for an unknown distance, so a missing favorite or a favorite without
		// position counts as too far away.
		double distanceToHome = Double.MAX_VALUE;
		double distanceToWork = Double.MAX_VALUE;
		
		if (this.currentPos != null) {
			if (favHome != null) {
				Position posHome = favHome.getPosition();
				if (posHome != null) {
					distanceToHome = PositionHelper.calcDistance(posHome, this.currentPos);
				}
			}
			if (favWork != null) {
				Position posWork = favWork.getPosition();
				if (posWork != null) {
					distanceToWork = PositionHelper.calcDistance(posWork, this.currentPos);
				}
			}
			
			// The morning window only applies within 1000 (in calcDistance units) of home, and the
			// evening window only within 1000 of work. Clearing a flag here also changes what the
			// combined button does on click. When currentPos is null, the flags are kept
			// unchanged.
			if (this.isBeginWorkHour && (distanceToHome > 1000)) {
				//if there is a work info but the distance of the home favorite
				//is too large ignore
				this.isBeginWorkHour = false;
			}
			if (this.isEndWorkHour && (distanceToWork > 1000)) {
				//if there is a home info but the distance of the work favorite
				//is too large ignore
				this.isEndWorkHour = false;
			}
		}

		// The combined button is labeled for work in the morning and for home in the evening; with
		// neither flag it keeps its layout text.
		if (this.isBeginWorkHour) {
			setButton(R.id.button_work_home, R.string.menu_work, R.drawable.ic_fav_work);
		} else if (this.isEndWorkHour) {
			setButton(R.id.button_work_home, R.string.menu_home, R.drawable.ic_fav_home);
		}
		
		// Passing -1 only wires the click listener and keeps the layout's text and image.
		setButton(R.id.button_work, -1, -1);
		setButton(R.id.button_home, -1, -1);
		setButton(R.id.button_navigate_1, -1, -1);
		setButton(R.id.button_navigate_2, -1, -1);
		setButton(R.id.button_freedrive, -1, -1);
		
		Waypoint wpt = FavoriteHelper.getQuick1();
		String name = getString(R.string.dispatcher_fav);
		// An express favorite that is unset or has an empty name shows the generic favorite label.
		if ((wpt != null) && !wpt.getName().isEmpty()) {
			name = wpt.getName();
		}
		setButton(R.id.button_favorite1, name);
		
		wpt = FavoriteHelper.getQuick2();
		name = getString(R.string.dispatcher_fav);
		if ((wpt != null) && !wpt.getName().isEmpty()) {
			name = wpt.getName();
		}
		setButton(R.id.button_favorite2, name);
		
		// Either window active shows the compact layout with the combined button; otherwise the
		// full layout is shown.
		boolean show3Favs = (this.isBeginWorkHour || this.isEndWorkHour);
		findViewById(R.id.layout_3favorites).setVisibility(show3Favs ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_6favorites).setVisibility(show3Favs ? View.GONE : View.VISIBLE);

		// Initial key-navigation focus goes to the combined button or to the home button,
		// depending on the visible layout.
		if (KeyHandling.isInitialized()) {
			if (show3Favs) {
				requestFocusById(R.id.button_work_home);
			} else {
				requestFocusById(R.id.button_home);
			}
		}
		View background = findViewById(R.id.dispatcher_background); 

		if (background != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) background.getLayoutParams();
			
			// The background's share of the space is read from integer resources that differ for
			// the 3-button and 6-button layouts.
			final int weightRes = show3Favs ? R.integer.dispatcher_background_weight_3items : R.integer.dispatcher_background_weight_6items;
			lp.weight = getResources().getInteger(weightRes);
			background.setLayoutParams(lp);
		}
		
		View freedrive = findViewById(R.id.button_freedrive);

		if (freedrive != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) freedrive.getLayoutParams();
			
			// A weight of 0 in the layout means freedrive is not weight-sized there, and it is
			// left unchanged.
			if (lp.weight != 0) {
				final int weightRes = show3Favs ? R.integer.dispatcher_freedrive_weight_3items : R.integer.dispatcher_freedrive_weight_6items;
				lp.weight = getResources().getInteger(weightRes);
				freedrive.setLayoutParams(lp);
			}
		}
	}

	public void updateCompareHours() {
		// The comparisons are strict, so a time equal to a bound is outside the window. The
		// morning window is checked first and wins if both overlap. For example, at 7:30 with the
		// defaults the morning flag is set, and at 12:00 neither flag is set. The buttons are
		// rebuilt afterward.
		Time NowTime = new Time();
		NowTime.setToNow();
		if (NowTime.after(this.BeginWorkStartTime) && NowTime.before(this.BeginWorkEndTime)) {
			this.isBeginWorkHour = true;
			this.isEndWorkHour = false;
		}
		else if (NowTime.after(this.EndWorkStartTime) && NowTime.before(this.EndWorkEndTime)) {
			this.isBeginWorkHour = false;
			this.isEndWorkHour = true;
		}
		else {
			this.isBeginWorkHour = false;
			this.isEndWorkHour = false;
		}

		updateButtons();
	}
	
	
	protected void onButtonClicked(View v) {
		int nId = v.getId();
		onButtonClicked(nId);
	}
	
	/**
	 * Most branches track the click and open a screen; the shared dismiss check at the end handles
	 * closing the dialog.
	 */
	protected void onButtonClicked(int nId) {
		// possibilities: work_home, work, home, fav1, fav2, navigate1,
		// navigate2, menue, exit
		
		if (nId == R.id.button_work_home) {			
			// The combined button re-enters this method with the work or home id chosen by the
			// current flags; with neither flag it opens nothing.
			if (this.isBeginWorkHour) {
				onButtonClicked(R.id.button_work);
			} else if (this.isEndWorkHour) {
				onButtonClicked(R.id.button_home);
			}
		} else if (nId == R.id.button_work) {
			Statistics.Instance().trackActivity("Dispatcher_Work");

			// start navigation to work
			if (!FavoriteHelper.hasWork()) {
				// For an unset favorite, global flags tell the search screen to save the result as
				// this favorite and navigate to it. The search screen is onboard when geocoding
				// runs onboard. Otherwise it is the structured offboard screen if that feature is
				// present, and the plain offboard screen if not.
				Globals.SET_WORK_ADDRESS = true;
				Globals.ADD_NEW_FAVORITE = true;
				Globals.NAVIGATE_TO_NEW_FAVORITE = true;
				if (ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.ONBOARD) {
					startActivity(new Intent(getActivity(), SearchAddressActivity.class));
				} else if (FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED)) {
					startActivity(new Intent(getActivity(), SearchAddressActivityOffboardStructured.class));
				} else {
					startActivity(new Intent(getActivity(), SearchAddressActivityOffboard.class));
				}
			} else {
				// navigate to work favorite
				Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
				intent.putExtra("waypoint_direct", FavoriteHelper.getWork());
				startActivity(intent);
			}
		} else if (nId == R.id.button_home) {
			Statistics.Instance().trackActivity("Dispatcher_Home");

			// start navigation to home
			if (!FavoriteHelper.hasHome()) {
				Globals.SET_HOME_ADDRESS = true;
				Globals.ADD_NEW_FAVORITE = true;
				Globals.NAVIGATE_TO_NEW_FAVORITE = true;
				if (ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.ONBOARD) {
					startActivity(new Intent(getActivity(), SearchAddressActivity.class));
				} else if (FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED)) {
					startActivity(new Intent(getActivity(), SearchAddressActivityOffboardStructured.class));
				} else {
					startActivity(new Intent(getActivity(), SearchAddressActivityOffboard.class));
				}
			} else {
				Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
				intent.putExtra("waypoint_direct", FavoriteHelper.getHome());
				startActivity(intent);
			}
		} else if (nId == R.id.button_favorite1) {
			Statistics.Instance().trackActivity("Dispatcher_ExpressFav1");

			// start navigation to Express Favorite 1
			if (!FavoriteHelper.hasQuick1()) {
				Globals.SET_EXPRESSFAV1_ADDRESS = true;
				Globals.ADD_NEW_FAVORITE = true;
				Globals.NAVIGATE_TO_NEW_FAVORITE = true;
				if (ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.ONBOARD) {
					startActivity(new Intent(getActivity(), SearchAddressActivity.class));
				} else if (FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED)) {
					startActivity(new Intent(getActivity(), SearchAddressActivityOffboardStructured.class));
				} else {
					startActivity(new Intent(getActivity(), SearchAddressActivityOffboard.class));
				}
			} else {
				Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
				intent.putExtra("waypoint_direct", FavoriteHelper.getQuick1());
				startActivity(intent);
			}
		} else if (nId == R.id.button_favorite2) {
			Statistics.Instance().trackActivity("Dispatcher_ExpressFav2");

			// start navigation to Express Favorite 2
			if (!FavoriteHelper.hasQuick2()) {
				Globals.SET_EXPRESSFAV2_ADDRESS = true;
				Globals.ADD_NEW_FAVORITE = true;
				Globals.NAVIGATE_TO_NEW_FAVORITE = true;
				if (ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.ONBOARD) {
					startActivity(new Intent(getActivity(), SearchAddressActivity.class));
				} else if (FeatureManager.Instance().hasFeature(Feature.GECO_OFFBOARD_STRUCTURED)) {
					startActivity(new Intent(getActivity(), SearchAddressActivityOffboardStructured.class));
				} else {
					startActivity(new Intent(getActivity(), SearchAddressActivityOffboard.class));
				}
			} else {
				Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
				intent.putExtra("waypoint_direct", FavoriteHelper.getQuick2());
				startActivity(intent);
			}
		} else if (nId == R.id.button_navigate_1 || nId == R.id.button_navigate_2) {
			// navigate to any destination, go to menu
			if (ApiTest.isDisableMenuButton()) {
				// Returns before the final dismiss, so a blocked menu leaves the dialog open.
				return;
			}
			Intent intent = new Intent(getActivity(), MenuActivity.class);
			intent.putExtra("navigate_from_dispatcher", true);
			startActivity(intent);
		} else if (nId == R.id.button_menue || nId == R.id.button_menue_full) {
			showDispatcherConfigFragment();
		} else if (nId == R.id.button_exit || nId == R.id.button_exit_full) {
			// exit Application, Dialog
			//the dispatcher is not dismissed here
			((CompanionActivity)getActivity()).showExitApplicationDialog();
		} 
		// Every id except menu and exit, including unknown ids, closes the dialog; menu opens the
		// config dialog on top, and exit shows a confirmation.
		if (nId != R.id.button_menue && nId != R.id.button_exit && nId != R.id.button_menue_full && nId != R.id.button_exit_full) {
			dismiss();
		}
	}
	
	/**
	 * A value of -1 for text or image keeps the layout's resource; the image is looked up only
	 * when the button has a text child.
	 */
	private void setButton(int idParent, int textRes, int imageRes) {
		View v = findViewById(idParent);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClicked(v);
				}
			});
			TextView tv = (TextView)v.findViewById(R.id.text);
			if (tv != null) {
				if (textRes > -1) {
					tv.setText(textRes);
				}
				ImageView iv = (ImageView) v.findViewById(R.id.image);
				if (iv != null) {
					if (imageRes > -1) {
						iv.setImageResource(imageRes);
					}
				}
			}
		}
	}
	
	/**
	 * Sets a literal label; used for favorite names that come from stored waypoints.
	 */
	private void setButton(int idParent, String textRes) {
		View v = findViewById(idParent);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClicked(v);
				}
			});
			TextView tv = (TextView)v.findViewById(R.id.text);
			if (tv != null) {
				tv.setText(textRes);
			}
		}
	}
	
	private void showDispatcherConfigFragment() {
		// Detaches from any earlier config fragment so this dialog is not registered on two of
		// them.
		if (dispatcherConfigFragment != null) {
			dispatcherConfigFragment.removeChangeDispatcherConfigListener(this);
		}
		
		dispatcherConfigFragment = DispatcherConfigFragment.Instance();
		// Hands over the same Time objects, not copies, then listens for the edited values.
		dispatcherConfigFragment.BeginWorkStartTime = this.BeginWorkStartTime;
		dispatcherConfigFragment.BeginWorkEndTime = this.BeginWorkEndTime;
		dispatcherConfigFragment.EndWorkStartTime = this.EndWorkStartTime;
		dispatcherConfigFragment.EndWorkEndTime = this.EndWorkEndTime;
		dispatcherConfigFragment.registerChangeDispatcherConfigListener(this);
		// A failure to show the fragment is ignored, leaving the dispatcher as it was.
		try {
			dispatcherConfigFragment.show(getFragmentManager(), "");
		} catch (Exception ignore) {
		}
	}
	
	/**
	 * Moves t to today's date while keeping its hour and minute, so updateCompareHours compares
	 * only the time of day.
	 */
	private void updateDateWithoutTime(Time t) {
		Time NowTime = new Time();
		NowTime.setToNow();
		t.year 		= NowTime.year;
		t.month 	= NowTime.month;
		t.monthDay 	= NowTime.monthDay;
	}
}
