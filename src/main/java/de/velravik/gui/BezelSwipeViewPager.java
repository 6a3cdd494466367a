/*
 * A ViewPager that only changes page when the gesture starts in a narrow strip at a side edge. On
 * ACTION_DOWN, onInterceptTouchEvent checks the strip and sets isBezelSwipeDetected. Later events
 * reach the ViewPager's own handling only while that flag is set, and onTouchEvent clears it on
 * ACTION_UP. Outside code reports the scroll state through setViewPagerState and can block paging
 * with setSwipeEventsDisabled. While either block applies, events are dropped until the gesture
 * ends.
 */
package de.velravik.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import timber.log.Timber;

/**
 * This class differentiates between swiping content within the {@code ViewPager} and swiping it from one
 * page to another.
 */
public class BezelSwipeViewPager extends ViewPager {

	/**
	 * Divisor of the width that gives the edge strip: a 700 px pager has a 100 px strip on each
	 * side.
	 */
	private static final int SWIPE_DETECT_FACTOR = 7;
	/**
	 * Set by a down inside an edge strip and cleared by the matching up. It gates every later
	 * event of the same gesture.
	 */
	private boolean isBezelSwipeDetected = false;
	private boolean isSwipeDisabled = false;
	private boolean isViewPagerActive = false;
	private boolean isViewPagerSettling = false;
	/**
	 * Set when a gesture goes on while swiping is disabled or the pager is settling. Every event
	 * is dropped until the next ACTION_UP.
	 */
	private boolean waitingForActionUp = false;

	public BezelSwipeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BezelSwipeViewPager(Context context) {
		super(context);
		init();
	}

	public boolean isBezelSwipeDetected() {
		return isBezelSwipeDetected;
	}
	
	public boolean isSwipeEventsDisabled() {
		return isSwipeDisabled;
	}

	public boolean isViewPagerActive() {
		return isViewPagerActive;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(isSwipeDisabled) {
			Timber.w("isSwipeDisabled - ignoring event %s", event);
			return false;
		}
		if(isViewPagerSettling) {
			Timber.w("isViewPagerSettling - ignoring event %s", event);
			return false;
		}
		if(waitingForActionUp) {
			Timber.w("waitingForActionUp - ignoring event %s", event);
			return false;
		}
		
		Timber.v("onInterceptTouchEvent %s", event);
		
		if(getAdapter() == null){
			return false;
		}
		
		boolean isFirstPageIndex = false;
		boolean isLastPageIndex = false;
		
		int action = event.getAction();
		int actionLimited = action & MotionEvent.ACTION_MASK;
		int pageCount = getAdapter().getCount();
		// A single page, or a second finger, never starts a page swipe.
		if(pageCount == 1){
			return false;
		}
		if(event.getPointerCount() == 2){
			return false;
		}
		int selectedPageIndex = getCurrentItem();
		float swipeStartPosX = event.getX();
		float fullWidth = getWidth();
		float swipeDetectBorderWidth = fullWidth / SWIPE_DETECT_FACTOR;
		
		// With width 700, a down at x=650 on the first page passes, x=50 on the last page passes,
		// and x=300 on a middle page is rejected.
		if(selectedPageIndex == 0){
			isFirstPageIndex = true;
		}
		
		if(pageCount == (selectedPageIndex +1)){
			isLastPageIndex = true;
		}
		
		if(actionLimited == MotionEvent.ACTION_DOWN) {
			
			//only if left page hit the right area should be actionable for the swipe detector
			if(isFirstPageIndex && swipeStartPosX < fullWidth-swipeDetectBorderWidth) {
				Timber.d("onInterceptTouchEvent RETURN");
				return false;
			}
			
			if(isLastPageIndex && swipeStartPosX > swipeDetectBorderWidth) {
				Timber.d("onInterceptTouchEvent RETURN");
				return false;
			}

			if(swipeStartPosX < fullWidth-swipeDetectBorderWidth && swipeStartPosX > swipeDetectBorderWidth) {
				Timber.d("onInterceptTouchEvent RETURN");
				return false;
			}
			
			isBezelSwipeDetected = true;
		}
		
		// Moves and ups that follow a rejected down end here, so the child views keep handling the
		// gesture.
		if(isBezelSwipeDetected == false) {
			Timber.d("onInterceptTouchEvent RETURN");
			return false;
		}
		
		boolean retExec = false;
		// The ViewPager decides whether the movement is a drag worth intercepting. If it throws,
		// the event is not intercepted.
		try{
			retExec = super.onInterceptTouchEvent(event);	
		} catch (Exception e){
		}
		return  retExec;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		int actionLimited = action & MotionEvent.ACTION_MASK;
		

		// Consumes the event without paging when no edge swipe is in progress.
		if(isBezelSwipeDetected == false) {
			Timber.v("onTouchEvent RETURN no bezel swipe");
			return true;
		}
		
		
		// Cleared before the waiting check, so the flag resets even when this up is dropped.
		if(actionLimited == MotionEvent.ACTION_UP) {
			Timber.d("onTouchEvent detected SWIPE end");
			isBezelSwipeDetected = false;
		}
		
		if(isSwipeDisabled) {
			waitingForActionUp = true;
		}
		if(isViewPagerSettling) {
			waitingForActionUp = true;
		}
	
		if(waitingForActionUp) {
			if(actionLimited == MotionEvent.ACTION_UP) {
				Timber.w("waitingForActionUp  release FLAG ");
				waitingForActionUp = false;
			}
			return true;
		}
		
		Timber.v("onTouchEvent %s", event);
		
		// If the ViewPager throws IllegalArgumentException, the event is reported as not handled.
		try {
			return super.onTouchEvent(event);
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void init() {
	}
	
	
	/**
	 * Ignores the value, so this setter and setScrollY cannot move the pager's scroll position.
	 */
	public void setScrollX(int value) {
		//do nothing
	}
	
	public void setScrollY(int value) {
		//do nothing
	}
	
	public void setSwipeEventsDisabled(boolean isSwipeDisabled) {
		Timber.d("setSwipeEventsDisabled %b", isSwipeDisabled );
		this.isSwipeDisabled = isSwipeDisabled;
	}
	
	/**
	 * Takes ViewPager SCROLL_STATE_* values. SETTLING sets only the settling flag and leaves
	 * isViewPagerActive as it was. Other values change nothing.
	 */
	public void setViewPagerState(int viewPagerState) {
		
		switch(viewPagerState) {
			case SCROLL_STATE_IDLE:{
				isViewPagerActive = false;
				isViewPagerSettling = false;
				break;
			}
			case SCROLL_STATE_DRAGGING:{
				isViewPagerActive = true;
				isViewPagerSettling = false;
				break;
			}
			case SCROLL_STATE_SETTLING:{
				isViewPagerSettling = true;
				break;
			}
		}
		Timber.d("setViewPagerState isViewPagerActive: %b", isViewPagerActive);
		
	}	
}
