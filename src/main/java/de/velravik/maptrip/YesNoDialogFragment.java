/*
 * Shows a yes/no dialog with an optional title, message, extra text and image, tells every
 * registered listener which way it was closed, and then dismisses itself. The setters only store
 * values, and updateButtons copies them into the views once the view exists, so text can be set
 * before or after the dialog is shown. When the view is created, a TimeoutHandler is started
 * unless the delay is zero or less; when it fires, listeners get onTimeout. Clicking Yes or No
 * stops that handler, and so does destroying the fragment.
 */
package de.velravik.maptrip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.resource.ResourceManager;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.Vector;

public class YesNoDialogFragment extends DialogFragment {
	
	/**
	 * Default delay handed to TimeoutHandler.start when no other delay is set.
	 */
	private final int TIMEOUT_BEFORE_DEFAULT_ACTION = 20000;

	private TimeoutHandler delayBeforeDefaultActionTimeout = null;

	private int imageResId = -1;
	
	/**
	 * True only between onViewCreated and onDestroyView; while it is false, updateButtons does
	 * nothing, so the setters can run safely without a view.
	 */
	private boolean isCreated = false;
	
	private String extraText;
	
	private String messageText;
	
	private String titleText;
	
	private Vector<IYesNoDialogListener> listeners = null;
	
	/**
	 * Read only in onViewCreated, so setTimeout, setNoTimeout and setDefaultTimeout must be called
	 * before the view is created; a value of zero or less means no timer is started.
	 */
	private int timeoutdelay = TIMEOUT_BEFORE_DEFAULT_ACTION;

	public YesNoDialogFragment() {
		super();

		listeners = new Vector<IYesNoDialogListener>();
	}

	/**
	 * Null and already registered listeners are ignored, so a listener is never called twice for
	 * one event.
	 */
	public void addListener(IYesNoDialogListener list) {
		if (list == null)
			return;

		if (listeners.contains(list))
			return;

		listeners.add(list);
	}

	/**
	 * Listeners are told first; the timer is then reset and dropped so it cannot fire onTimeout
	 * after a button has decided the dialog. Any id other than the two buttons does nothing.
	 */
	public void onButtonClicked(int id) {
		if(id == R.id.button_yes) {

			for (IYesNoDialogListener l : listeners)
				l.onYesSelected();

			if (delayBeforeDefaultActionTimeout != null) {
				delayBeforeDefaultActionTimeout.reset();
				delayBeforeDefaultActionTimeout = null;
			}
			this.dismiss();
		}
		else if(id == R.id.button_no) {

			for (IYesNoDialogListener l : listeners)
				l.onNoSelected();

			if (delayBeforeDefaultActionTimeout != null) {
				delayBeforeDefaultActionTimeout.reset();
				delayBeforeDefaultActionTimeout = null;
			}
			this.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, R.style.AppTheme_CustomDialogTransparent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yesnodialog_view, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (delayBeforeDefaultActionTimeout != null) {
			delayBeforeDefaultActionTimeout.reset();
			delayBeforeDefaultActionTimeout = null;
		}

		if (listeners != null) {
			listeners.clear();
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared before the view is torn down, so a setter called afterwards does not reach for
		// views that are gone.
		isCreated = false;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("YesNoDIalog");
		super.onResume();
	}

	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		int colorId = ResourceManager.Instance().getActivityBackgroundColorRes();
		View cv = this.findViewById(R.id.centered_view);
		if(colorId != -1  &&  cv != null) {
			cv.setBackgroundResource(colorId);
		}
		
		// Set before updateButtons so that values stored by setters called before showing are
		// written into the freshly created views.
		isCreated = true;
		updateButtons();
		
		int backgroundId = ResourceManager.Instance().getButtonBackgroundDrawableRes(6);
		if(backgroundId != -1) {
			((Button) findViewById(R.id.button_no)).setBackgroundResource(backgroundId);
			((Button) findViewById(R.id.button_yes)).setBackgroundResource(backgroundId);
		}
		
		this.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(R.id.button_no);
			}
		});
		
		this.findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked(R.id.button_yes);
			}
		});
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode,
		            KeyEvent event) {
		        // Only Back is handled, and only on its non-down event: the down event returns
		        // false. The up event counts as No, and the listener list is then cleared so that
		        // no later path notifies anyone again.
		        if ((keyCode ==  KeyEvent.KEYCODE_BACK))
		        {
		        	if(event.getAction() != KeyEvent.ACTION_DOWN)
		        	{
		        		if (delayBeforeDefaultActionTimeout != null)
							delayBeforeDefaultActionTimeout.reset();
						for (IYesNoDialogListener l : listeners)
							l.onNoSelected();
						if (listeners != null) {
							listeners.clear();
						}
						YesNoDialogFragment.this.dismiss();
		        		return true;
		        	}
		        	else return false;
		        }
		        else
		            return false;
		    }
		});
		
		// On timeout each listener gets onTimeout, the list is cleared, and dismiss runs inside a
		// try block that ignores any exception it throws.
		if(timeoutdelay > 0) {
			delayBeforeDefaultActionTimeout = new TimeoutHandler(new TimeoutHandlerListener() {
				@Override
				public void timeout() {
					for (IYesNoDialogListener l : listeners)
						l.onTimeout();
					try {
						if (listeners != null) {
							listeners.clear();
						}
						YesNoDialogFragment.this.dismiss();
					} catch (Exception e) {
					}
				}
			});
			if (delayBeforeDefaultActionTimeout != null) {
				delayBeforeDefaultActionTimeout.start(timeoutdelay);
			}
		}
	}

	public void removeListener(IYesNoDialogListener list) {
		if (list == null)
			return;

		listeners.remove(list);
	}
	
	public void setDefaultTimeout() {
		timeoutdelay = TIMEOUT_BEFORE_DEFAULT_ACTION;
	}
	
	public void setExtratext(final String extra) {
		extraText = extra;
		updateButtons();
	}
	
	public void setImage(int resid) {
		imageResId = resid;
		updateButtons();
	}
	
	public void setMessage(final String message) {
		messageText = message;
		updateButtons();
	}
	
	public void setNoTimeout() {
		timeoutdelay = 0;
	}
	
	public void setTimeout(final int timeout) {
		timeoutdelay = timeout;
	}
	
	public void setTitle(final String title) {
		titleText = title;
		updateButtons();
	}
	
	/**
	 * Goes through getView(), so it may only be used while the fragment's view exists.
	 */
	private View findViewById(int id) {
		return getView().findViewById(id);
	}
	
	/**
	 * Each text view gets its stored string whenever the view is found. The image is changed only
	 * when a resource id other than -1 was given, so without setImage the layout's own image
	 * stays.
	 */
	private void updateButtons() {
		if(!isCreated)
			return;

		TextView textView = (TextView) findViewById(R.id.message);
        if(textView != null) {
        	textView.setText(messageText);
        }
        
        textView = (TextView) findViewById(R.id.title);
        if(textView != null) {
        	textView.setText(titleText);
        }

		textView = (TextView) findViewById(R.id.extraText);
		if(textView != null) {
			textView.setText(extraText);
		}

		ImageView image = (ImageView) findViewById(R.id.image);
		if(image != null  &&  imageResId != -1) {
			image.setImageResource(imageResId);
        }
	}
}
