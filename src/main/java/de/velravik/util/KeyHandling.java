/*
 * Maps hardware keys to focus movement, scrolling and list selection. init fills the static
 * key-code fields for the running app version and marks the class initialized only if an up code
 * was set; until then every handle method returns false. The handlers act on key down and consume
 * the matching key up without acting, and a handled navigation or scroll key sets
 * receivedKeyEvent. Focus changes go through requestFocus so they also work in touch mode.
 */
package de.velravik.util;

import android.app.Activity;
import android.os.Handler;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.resource.ResourceManager;

public class KeyHandling
{
	/**
	 * -1 means unassigned; Android key codes are never negative, so an unassigned field never
	 * matches an event.
	 */
	public static int keycode_back = -1;
	public static int keycode_left = -1;
	public static int keycode_right = -1;
	public static int keycode_up = -1;
	public static int keycode_down = -1;
	public static int keycode_turn_left = -1;
	public static int keycode_turn_right = -1;
	public static int keycode_settings = -1;
	public static int keycode_menu = -1;
	public static int keycode_zoom_in = -1;
	public static int keycode_zoom_out = -1;
	public static int keycode_minimize = -1;
	public static int keycode_dispatcher_left = -1;
	public static int keycode_dispatcher_right = -1;

	public static int keycode_tab_left_1 = -1;
	public static int keycode_tab_left_2 = -1;
	public static int keycode_tab_left_3 = -1;
	public static int keycode_tab_left_4 = -1;
	
	public static int keycode_tab_right_1 = -1;
	public static int keycode_tab_right_2 = -1;
	public static int keycode_tab_right_3 = -1;
	public static int keycode_tab_right_4 = -1;

	public static int keycode_click = -1;
	
	private static boolean initialized = false;
	private static boolean receivedKeyEvent = false;
	
	/**
	 * Tries the view's own focusSearch first and falls back to FocusFinder within top, which must
	 * be a ViewGroup for the cast; returns the newly focused view, or null when neither search
	 * finds one.
	 */
	public static View focusNext(View top, View curView, int direction)
	{
		if (curView == null)
			return null;
			
		View nextView = curView.focusSearch(direction);
		
		if (nextView == null)
		{
			nextView = FocusFinder.getInstance().findNextFocus((ViewGroup) top, curView, direction);
		}
		if (nextView != null)
		{
			requestFocus(nextView);
			
			return nextView;	
		}
		
		return null;
	}	
	
	public static View focusNextLeft(Activity act)
	{
		if (act == null) 
			return null;
		
		// Starts from the window's focused view; unlike focusNext there is no FocusFinder
		// fallback, so null comes back when nothing lies to the left.
		return focusNextLeft(act.getWindow().getCurrentFocus());
	}	
	
	public static View focusNextLeft(View curView)
	{
		if (curView == null) 
			return null;
		
		View nextView = curView.focusSearch(View.FOCUS_LEFT);
		
		if (nextView != null)
		{
			requestFocus(nextView);
			
			return nextView;	
		}
		
		return null;
	}	
	
	public static View focusNextRight(Activity act)
	{
		if (act == null) 
			return null;
		
		return focusNextRight(act.getWindow().getCurrentFocus());
	}
	
	public static View focusNextRight(View curView)
	{
		if (curView == null) 
			return null;
		
		View nextView = curView.focusSearch(View.FOCUS_RIGHT);
		
		if (nextView != null)
		{
			requestFocus(nextView);
			
			return nextView;	
		}
		return null;
	}
	
	public static View focusNextRoot(View parent, int direction)
	{
		// do root search on top view
		View curView = Util.getFocusedChild(parent);
		
		if (curView == null)
		{
			// no view is focused, start focusing from root
			curView = FocusFinder.getInstance().findNextFocus((ViewGroup) parent, null, direction);
		}
		
		// The starting view, found or picked from the root, goes to focusNext, which searches
		// onward from it in the given direction.
		return focusNext(parent, curView, direction);
	}
	
	public static boolean handleKeyNavigation(View topview, KeyEvent event)
	{
		return handleKeyNavigation(topview, event, false);
	}
	
	public static boolean handleKeyNavigation(View topview, KeyEvent event, boolean swapLeftRight)
	{
		if (!initialized)
			return false;
		
		if (topview == null || event == null)
			return false;
		
		// keypressed is true for the key release; releases of navigation keys are consumed without
		// moving focus.
		boolean keypressed = event.getAction() == event.ACTION_UP;
		
		ResourceManager mgr = ResourceManager.Instance();
		if (mgr == null)
			return false;
		
		int key = event.getKeyCode();
		 
		int direction = -1;
		
		// swapLeftRight mirrors both horizontal key pairs, so turn-left then moves focus right; up
		// and down are never swapped.
		if ((key == keycode_turn_left) || (key == keycode_left))
			direction = swapLeftRight ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
		else if ((key == keycode_turn_right) || (key == keycode_right)) 
			direction = swapLeftRight ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
		else if (key == keycode_down)
			direction = View.FOCUS_DOWN;
		else if (key == keycode_up)
			direction = View.FOCUS_UP;
		
		if (direction != -1)
		{
			// released key
			if (keypressed)
				return true;
			
			KeyHandling.receivedKeyEvent = true;
			focusNextRoot(topview, direction);
			
			return true;
		}
		
		// Any key that is not a navigation key returns false and is left to the caller.
		return false;
	}
	
	public static boolean handleKeyNavigationScrollView(ScrollView topview, KeyEvent event)
	{
		if (!initialized)
			return false;
		
		if (topview == null || event == null)
			return false;
		
		if (!topview.hasFocus())
			return false;
		
		boolean keypressed = event.getAction() == event.ACTION_UP;
		
		ResourceManager mgr = ResourceManager.Instance();
		if (mgr == null)
			return false;
		
		int key = event.getKeyCode();
		 
		int direction = -1;
		
		// Only the turn keys page the ScrollView, turn-left downward and turn-right upward; other
		// keys return false.
		if ((key == keycode_turn_left))
			direction = View.FOCUS_DOWN;
		else if (key == keycode_turn_right) 
			direction = View.FOCUS_UP;
		
		if (direction != -1)
		{
			// released key
			if (keypressed)
				return true;
			
			KeyHandling.receivedKeyEvent = true;
			// Returns pageScroll's own result instead of always true.
			return topview.pageScroll(direction);
		}

		return false;
	}
	
	
	
	public static boolean handleLeftRightListNavigation(KeyEvent event, AbsListView list, boolean focusList)
	{
		return handleLeftRightListNavigation(event, list, focusList, false);
	}
	
	public static boolean handleLeftRightListNavigation(KeyEvent event, AbsListView list, boolean focusList, boolean swapLeftRight)
	{
		if (!initialized)
			return false;
		
		int key = event.getKeyCode();
		
		boolean keypressed = event.getAction() == event.ACTION_UP;
		
		// available list navigation keys
		int keycode_left1 = keycode_turn_left;
		int keycode_left2 = keycode_left;
		int keycode_right1 = keycode_turn_right;
		int keycode_right2 = keycode_right;
		
		// Only the turn keys are exchanged; the plain left and right keys keep their direction.
		if (swapLeftRight)
		{
			keycode_left1 = keycode_turn_right;
			keycode_right1 = keycode_turn_left;
		}
		
		if ((key == keycode_left1) || (key == keycode_left2))
		{
			if (keypressed)
				return true;
			
			// The list gets focus first only when neither it nor a child already has it.
			if (focusList)
				focusView(list);
			
			// Keyevent for up
			if (list.getSelectedItemPosition() > 0)
			{
				// Left moves the selection one item up, right one item down; at the first or last
				// item nothing changes and false is returned, e.g. with 5 items at position 4 a
				// right key falls through.
				list.setSelection(list.getSelectedItemPosition() - 1);
				list.setPressed(true);
				
				return true;
			}
		}
		else if ((key == keycode_right1) || (key == keycode_right2))
		{			
			if (keypressed)
				return true;
		
			if (focusList)
				focusView(list);
			
			if (list.getSelectedItemPosition() < list.getCount() - 1)
			{
				list.setSelection(list.getSelectedItemPosition() + 1);
				
				return true;
			}
		}
		
		return false;
	}
	
	public static void init()
	{
		KeyHandling.receivedKeyEvent = false;
		
		AppVersion version = MaptripApplication.getAppVersion();
		if (version == null)
			return;
		
		// Only MAPTRIP_IDRIVE assigns codes; any other version leaves the fields as they were, so
		// initialized stays false on a first call.
		switch(version)
		{
		case MAPTRIP_IDRIVE:
			keycode_up = 19;
			keycode_down = 20;
			keycode_left = 21;
			keycode_right = 22;
			keycode_turn_left = 107;
			keycode_turn_right = 106;
			
			keycode_minimize = 82;
			
			keycode_click = KeyEvent.KEYCODE_ENTER;
			
			// Zoom and the fourth tab keys reuse the turn and left/right codes, so one key can
			// serve several roles depending on which handler receives it.
			keycode_zoom_in = keycode_turn_left;
			keycode_zoom_out = keycode_turn_right;
			
			keycode_tab_left_1 = 102;
			keycode_tab_left_2 = 104;
			keycode_tab_left_3 = 188;
			keycode_tab_left_4 = keycode_left;
			
			keycode_tab_right_1 = 103;
			keycode_tab_right_2 = 105;
			keycode_tab_right_3 = 189;
			keycode_tab_right_4 = keycode_right;
			
			break;
			
		default:
		}
		
		// Only keycode_up is checked to decide whether the class counts as initialized.
		initialized = keycode_up != -1;
	}
	
	public static boolean isInitialized()
	{
		return initialized;
	}
	
	public static void makeActionbarFocusable(final Activity activity, final View lastViewBeforeFocusActionBar, final int actionBarItemIdToFocusFirst)
	{
		// new Handler() binds to the calling thread's looper, so the caller needs one; the linking
		// runs on a later message, not during this call.
		Handler hdlr = new Handler();
		hdlr.post(new Runnable()
		{
			public void run()
			{
				try
				{
					// Links the last view's left focus to the action bar item and that item's
					// right focus back; any exception, such as a null result from findViewById, is
					// swallowed.
					if (lastViewBeforeFocusActionBar != null)
					{
						View firstViewInActionBar = activity.findViewById(actionBarItemIdToFocusFirst);
						lastViewBeforeFocusActionBar.setNextFocusLeftId(actionBarItemIdToFocusFirst);
						firstViewInActionBar.setNextFocusRightId(lastViewBeforeFocusActionBar.getId());
					}
				}
				catch (Exception ex)
				{
				}
			}
		});
		
	}

	/**
	 * True once a navigation or scroll key-down was handled since the last init.
	 */
	public static boolean isReceivedKeyEvent() {
		return receivedKeyEvent;
	}
	
	private static void focusView(View view)
	{
		if (!view.hasFocus())
		{
			requestFocus(view);
			view.setSelected(true);
		}
	}
	
	public static void setNextFocusLeftRight(final View view, final int idFocusLeft, final int idFocusRight)
	{
		Handler hdlr = new Handler();
		hdlr.post(new Runnable()
		{
			public void run()
			{
				// An id of -1 leaves that direction unchanged.
				if (view != null)
				{
					if (idFocusLeft != -1)
						view.setNextFocusLeftId(idFocusLeft);
					
					if (idFocusRight != -1)
						view.setNextFocusRightId(idFocusRight);	
				}
			}
		});
	}
	
	public static void requestFocus(View view)
	{
		// In touch mode plain requestFocus does not focus views that are not focusable in touch
		// mode, so requestFocusFromTouch is used there.
		if (view.isInTouchMode())
			view.requestFocusFromTouch();
		else
			view.requestFocus();
	}
}
