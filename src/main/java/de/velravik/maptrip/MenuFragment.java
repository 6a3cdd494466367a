/*
 * Abstract base for the menu pages. By default it consumes no keys, and it offers hideMenu, which
 * finishes the hosting activity directly or when timeoutHandler fires. It also has an optional
 * fly-in animation of the QuickMenuView grid, and handleNavigationMenu, which turns quick-menu ids
 * into intents for the map activity. For the animation, onCreateView decides useAnimation and
 * builds the AnimatorSet and showAnimationHandler. initAnimation then registers a layout listener
 * that sizes the cells once, prepares one animator pair for each child and hides the children. The
 * 200 ms handler, restarted by layout passes and onResume, starts the set only once layout is done
 * and the fragment is resumed. Subclasses must assign quickMenu before calling initAnimation, or
 * it does nothing.
 */
package de.velravik.maptrip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.NavRouteStatistic;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.map.quickmenu.QuickMenuEnum;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.mapandroute.android.vnavi.R;

public abstract class MenuFragment extends Fragment {
	
	/**
	 * Created on first Facebook share and reused afterwards.
	 */
	private ShareDialog shareDialog;
	protected QuickMenuView quickMenu = null;
	/**
	 * Set in onResume and read by showAnimationHandler as one of its three start conditions.
	 */
	private boolean isFragmentVisible = false;
	/**
	 * Set at the end of each layout pass in initAnimation's listener.
	 */
	private boolean isLayoutFinished = false;
	private AnimatorSet set;
	/**
	 * Makes the cell size apply once per created view; onCreateView resets it.
	 */
	private boolean sizeSet = false;
	/**
	 * Set once the AnimatorSet has started. It stops further animators from being added and makes
	 * layout passes show the children.
	 */
	private boolean animationExcecuted = false;
	private boolean useAnimation = false;
	/**
	 * Exists only when useAnimation was true in onCreateView.
	 */
	private TimeoutHandler showAnimationHandler;
	/**
	 * Null until onActivityCreated, which is why stopTimeout checks it.
	 */
	protected TimeoutHandler timeoutHandler;
	
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	public void hideMenu(){
		stopTimeout();
		// getActivity must be non-null here, so this works only while the fragment is attached.
		getActivity().finish();
	}
	
	public void initAnimation(){
		if (    ResourceManager.Instance().useFixedGridInMenu() && 
			quickMenu!=null){
			
			// The listener stays registered and runs on every layout pass, so each step inside is
			// guarded by a flag.
			quickMenu.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener(){
						public void onGlobalLayout() {
							// Doubles allow fractional row counts such as 2.1 in the divisions
							// below.
							double numItemsX = getResources().getInteger(R.integer.menu_items_x);
							double numItemsY = getResources().getInteger(R.integer.menu_items_y);
							
							if(MySpinHelper.Instance().isConnected()){
								numItemsX = 2;
								numItemsY = 2.1;
								quickMenu.setNumColumns(2);
							}
							
							Log.d("MenuFragment","OnGlobalLayoutListener itemsX " + numItemsX + " itemsY "+ numItemsY + " size quickmenu "+ quickMenu.getWidth()+ "x"+ quickMenu.getHeight());
							if (!sizeSet && numItemsX > 0 && numItemsY > 0){
								// Example with a 1000x840 grid while connected: the width is
								// 1000/2 = 500 and the height is 840/2.1 = 400 per item.
								int width = (int)(quickMenu.getWidth() / numItemsX); 
								int height = (int)(quickMenu.getHeight() / numItemsY);
								Log.d("MenuFragment","OnGlobalLayoutListener size width " + width+ "x" + height);
								quickMenu.setItemSize(width, height);
								sizeSet = true;
							}
				
							//CHANGE VISIBILITY FOR ANIMATION
							int numChilds = quickMenu.getChildCount();
							// Before the set has run, each child gets a translation from minus its
							// screen location back to 0, so it slides in from the top-left screen
							// corner, and it stays invisible until the set starts. After the set
							// has run, layout passes only make the children visible.
							if (useAnimation){
								for(int i=0; i<numChilds; i++){
									View v = quickMenu.getChildAt(i);
									if (!animationExcecuted){
										int[] location = new int[2];  
										v.getLocationOnScreen(location);
										Log.i("MenuFragment","ObjectAnimator "+i+" x " +-location[0]+ " y "+-location[1]);
										ObjectAnimator translateX = ObjectAnimator.ofFloat(v, "translationX", -location[0], 0f);
										translateX.setDuration(1000);
										ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", -location[1], 0f);
										translateY.setDuration(1000);
										set.playTogether(translateX, translateY);
									}
									v.setVisibility(animationExcecuted?View.VISIBLE:View.INVISIBLE);	
								}
								// Each layout pass restarts the 200 ms check, so the start is
								// retried once the layout settles.
								showAnimationHandler.start(200);
							}
							
							isLayoutFinished = true;
						}
					}
				);
			}
	}
	
	public void onActivityCreated(Bundle icicle){
		super.onActivityCreated(icicle);
		
		timeoutHandler = new TimeoutHandler(new TimeoutHandlerListener(){
			public void timeout(){
				hideMenu();		
			}
		});
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Animation requires both settings, and a MySpinHelper connection always turns it off.
		useAnimation = AppSettingsManager.Instance().isUseNiceAnimations()&&ResourceManager.Instance().doMenuScaleUpAnimation();
		
		if(MySpinHelper.Instance().isConnected()){
			useAnimation = false;
		}
		
		if (useAnimation){
			//ANIMATION
			set = new AnimatorSet();
			set.addListener(new Animator.AnimatorListener(){
				public void onAnimationCancel(Animator arg0) {}

				public void onAnimationEnd(Animator arg0) {}

				public void onAnimationRepeat(Animator arg0) {}

				public void onAnimationStart(Animator arg0) {
					//SWITCH FROM INVISIBLE TO VISIBLE WITH START OF ANIMATION
					int numChilds = quickMenu.getChildCount();
					for(int i=0; i<numChilds; i++){
						quickMenu.getChildAt(i).setVisibility(View.VISIBLE);		
					}
				}
			});
			
			showAnimationHandler = new TimeoutHandler(new TimeoutHandlerListener(){
				public void timeout(){
					// Example: if the timer from onResume fires before the first layout,
					// isLayoutFinished is false and nothing happens. The layout listener then
					// restarts the timer and the set starts on that run.
					if (isLayoutFinished && isFragmentVisible && !animationExcecuted){
						Log.d("MenuFragment","showAnimationHandler size quickmenu "+ quickMenu.getWidth()+ "x"+ quickMenu.getHeight());
						set.start();		
						
						animationExcecuted = true;
					}	
				}
			});
		}
		
		sizeSet = false;
		View view = inflater.inflate(R.layout.menu_view, container, false);
		return view;
	}
	

	public void onResume(){
		super.onResume();
		
		isFragmentVisible = true;
		if (useAnimation){
			showAnimationHandler.start(200);
		}
		
	}
	
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Marks the fragment as visible to the user whenever its state is saved.
		setUserVisibleHint(true);	
	}

	public void onStop(){
		super.onStop();
	}
	
	/**
	 * All startActivity calls from this fragment, including those in handleNavigationMenu, go
	 * through the hosting activity and get the slide-in transition.
	 */
	public void startActivity (Intent intent){
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition( R.anim.slide_in_left, R.anim.hold);
	}
	
	public void stopTimeout(){
		if (timeoutHandler != null){
			timeoutHandler.stop();
		}
	}
	
	/**
	 * Each case sends the map activity a boolean or Waypoint extra naming the action; several also
	 * add show_map_companion. Ids without a case do nothing, and the id is returned unchanged in
	 * every case.
	 */
	protected int handleNavigationMenu(int id) {
		QuickMenuEnum m = QuickMenuEnum.getByInt(id);
		switch (m){
			// The quit and pause/resume cases close this menu and then start the map activity.
			// Show-destination and route-overview start first and close afterwards.
			case MI_QUIT_NAVIGATION:
				hideMenu();
				Statistics.Instance().trackActivity("Menu_StopNavigation");
				Intent stopNavigation = new Intent( getActivity(), MaptripApplication.getMapActivity());
				stopNavigation.putExtra("stop_navigation",true);
				startActivity(stopNavigation);
				break;
			case MI_QUIT_FOLLOWME:
				hideMenu();
				Statistics.Instance().trackActivity("Menu_StopFollowMe");
				Intent stopFollowme = new Intent( getActivity(), MaptripApplication.getMapActivity());
				stopFollowme.putExtra("stop_followme",true);
				startActivity(stopFollowme);	
				break;
			case MI_PAUSE_FOLLOWME:
				Statistics.Instance().trackActivity("Menu_FollowMePause");
				hideMenu();
				Intent pauseFollowme = new Intent( getActivity(), MaptripApplication.getMapActivity());
				pauseFollowme.putExtra("followme_pause",true);
				startActivity(pauseFollowme);	
				break;
			case MI_RESUME_FOLLOWME:
				Statistics.Instance().trackActivity("Menu_FollowMeResume");
				hideMenu();
				Intent resumeFollowme = new Intent( getActivity(), MaptripApplication.getMapActivity());
				resumeFollowme.putExtra("followme_continue",true);
				startActivity(resumeFollowme);	
				break;
			case MI_SHOW_DESTINATION:
				Statistics.Instance().trackActivity("Menu_ShowDestination");
				Waypoint waypointTo = NavigationController.Instance().getItineraryNextDestination();
				Intent showPosition = new Intent( getActivity(), MaptripApplication.getMapActivity());
				showPosition.putExtra("show_position",waypointTo);
				showPosition.putExtra("show_map_companion",true);
				startActivity(showPosition);
				hideMenu();
				break;
			case MI_SHARE_DESTINATION_ON_FACEBOOK:
				Statistics.Instance().trackActivity("Menu_ShareDestinationFacebook");
				Waypoint waypointFB = NavigationController.Instance().getItineraryNextDestination();
				String addressStringFB = WaypointHelper.getAddressStringWithName(waypointFB);
				Navigation navigation = NavigationController.Instance().getNavigation();
				// Route statistics are requested here, but the result is not stored or shared.
				navigation.getRouteStatistic(NavRouteStatistic.DRIVE_TIME_SECONDS, 0, 1);
				// The dialog appears only if the share dialog can show link content, and the menu
				// closes in either case.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=de.mapandroute.android.vnavi"))
					.setContentTitle("Ich fahre mit V-Navi!")
					.setContentDescription("Ich fahre jetzt zu:\n"+addressStringFB)
					.setImageUrl(Uri.parse("http://www.vendor.example/playstore/logo.png"))
					.build();
					if (shareDialog == null) {
						shareDialog = new ShareDialog(this);
					}
					shareDialog.show(content);
				}
				hideMenu();
				break;
			case MI_ROUTE_OVERVIEW:
				Statistics.Instance().trackActivity("Menu_RouteOverview");
				Intent routeOverview = new Intent( getActivity(), MaptripApplication.getMapActivity());
				routeOverview.putExtra("route_overview",true);
				routeOverview.putExtra("show_map_companion",true);
				startActivity(routeOverview);
				hideMenu();
				break;
			// The companion and follow-me position cases leave the menu open, since they do not
			// call hideMenu.
			case MI_COMPANION_MAP:
				Intent showMapCompanion = new Intent( getActivity(), MaptripApplication.getMapActivity());
				showMapCompanion.putExtra("show_map_companion",true);
				startActivity(showMapCompanion);
				break;
			case MI_COMPANION_TRAFFIC:
				Intent showTrafficCompanion = new Intent( getActivity(), MaptripApplication.getMapActivity());
				showTrafficCompanion.putExtra("show_traffic_companion",true);
				startActivity(showTrafficCompanion);
				break;
			case MI_SELECT_POSITION_FOLLOWME:
				Intent fmposIntent = new Intent( getActivity(), MaptripApplication.getMapActivity());
				fmposIntent.putExtra("select_followme_destination",true);
				fmposIntent.putExtra("show_map_companion", true);
				startActivity(fmposIntent);
				break;
			case MI_FOLLOWME_JUMP_HERE:
				Intent fmjmpIntent = new Intent( getActivity(), MaptripApplication.getMapActivity());
				fmjmpIntent.putExtra("followme_discard",true);
				fmjmpIntent.putExtra("show_map_companion", true);
				startActivity(fmjmpIntent);
				break;		
			case MI_FOLLOWME_MOVE_ARROW:
				Intent arrowMoveIntent = new Intent(getActivity(), MaptripApplication.getMapActivity());
				arrowMoveIntent.putExtra("fmr_move_arrow", true);
				arrowMoveIntent.putExtra("show_map_companion", true);
				startActivity(arrowMoveIntent);
				break;
		}
		return id;
	}

	
}
