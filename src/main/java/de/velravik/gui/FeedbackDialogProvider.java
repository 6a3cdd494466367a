/*
 * Shows a two-step feedback flow: a first dialog with a negative and a positive image button, each
 * of which opens a second dialog on top of it. The first dialog is kept in the feedbackDialog
 * field, so sending, leaving for the store page or dismissing the second dialog also closes the
 * first. The isRelatedToLastNavigation flag, fixed at construction, decides which widgets each
 * dialog shows. After a navigation the "don't show again" box and the navigation-specific
 * complaint boxes appear, while a user-opened dialog offers free text and Send instead. Showing
 * the dialog and clicking its buttons are reported to Statistics under fixed event names.
 */
package de.velravik.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;

public class FeedbackDialogProvider {
	/**
	 * Holds the first dialog and stays null until createDialog in showFeedbackDialog succeeds; the
	 * follow-up dialogs' dismiss listeners check for that null before closing it.
	 */
	private Dialog feedbackDialog;
	
	private boolean isRelatedToLastNavigation = false;
	
	/**
	 * 
	 * @param isRelatedToLastNavigation true if a navigation has ended recently, false if the feedback dialog was opened by the user
	 */
	public FeedbackDialogProvider(boolean isRelatedToLastNavigation){
		this.isRelatedToLastNavigation = isRelatedToLastNavigation;
	}
	
	/**
	 * creates a new feedback dialog
	 * @param context the context which should be used
	 * @param appSettingsManager stores whether the feedback dialog is enabled
	 * @return the dialog or null if it could not be shown
	 */
	public Dialog showFeedbackDialog(Context context, final AppSettingsManager appSettingsManager) {
		Statistics.Instance().trackActivity("FB_showFeedback");
		
	    final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(context);
		// Only the custom builder exposes its dialog before creation, so only then is the title
		// view made multi-line and centred, letting a long title wrap instead of being cut to one
		// line.
		if(builder instanceof CustomAlertDialogBuilder){
			TextView tv = (TextView) ((CustomAlertDialogBuilder) builder).getDialog().findViewById(com.facebook.R.id.alertTitle);
			tv.setSingleLine(false);
			tv.setGravity(Gravity.CENTER);
		}
        builder.setTitle(R.string.feedback_title);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        
        ImageButton negativeButton;
        ImageButton postiveButton;
        final View view = inflater.inflate(R.layout.feedback_view, null);

        negativeButton = (ImageButton)view.findViewById(R.id.negativeFeedbackButton);
        // Each button is looked up with a null check, so a layout without one of them still yields
        // a dialog; a click opens the follow-up dialog with the button's own context.
        if(negativeButton!=null){
        	negativeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Statistics.Instance().trackActivity("FB_negativeClicked");
					showNegativeFeedbackDialog(v.getContext());
				}
        	});
        }
        postiveButton = (ImageButton)view.findViewById(R.id.positivFeedbackButton);
        if(postiveButton!=null){
        	postiveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Statistics.Instance().trackActivity("FB_positiveClicked");
					showPositiveFeedbackDialog(v.getContext());
				}
        	});
        }
        
        TextView textView = (TextView) view.findViewById(R.id.TVHowWasNavigation);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.CBDontShowAgain);
        // The checkbox value is stored inverted: ticking it disables feedback and unticking it
        // enables it again, written on every change rather than when the dialog closes.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				appSettingsManager.setIsFeedbackEnabled(!isChecked);
			}
		});
        
        // For a user-opened dialog the box is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout, and the question text switches to the explicit wording.
        if(!isRelatedToLastNavigation) {
        	checkBox.setVisibility(View.INVISIBLE);
        	textView.setText(R.string.feedback_main_text_explicit);
        }
        
        builder.setView(view);
        // A failure while creating or showing is only printed; the method then returns whatever
        // feedbackDialog holds, which is null on a first call whose creation failed.
        try {
        	feedbackDialog = AlertDialogBuilderFactory.createDialog(builder);
        	feedbackDialog.show();	
		} catch (Exception e) {
			e.printStackTrace();
		}
        return feedbackDialog;
	}
	
	private Dialog showNegativeFeedbackDialog(final Context context){
		
		// An empty route-quality id string turns the negative path off: the method returns null
		// and the first dialog stays open.
		if(context.getString(R.string.routequality_id) == null || context.getString(R.string.routequality_id).length() == 0)
			return null; //don't show feedback dialog, if this functionality was disabled
		
		final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(context);
		builder.setTitle(R.string.feedback);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.feedback_negative_view, null);
		final CheckBox cbBadNavigation = (CheckBox) view.findViewById(R.id.CBBadNavigation);
		final CheckBox cbBadAnnouncements = (CheckBox) view.findViewById(R.id.CBBadAnnouncements);
		final CheckBox cbBadUseability = (CheckBox) view.findViewById(R.id.CBBadUseability);
		final CheckBox checkBoxRelatesToLastNav = (CheckBox) view.findViewById(R.id.CBRefersToLastNav);
		final EditText editBoxFreeText = (EditText) view.findViewById(R.id.freetextFeedbackEditText);
		
		// After a navigation the "refers to last navigation" box is hidden because that relation
		// is already known; otherwise the three navigation-specific complaint boxes are hidden, as
		// there is no recent navigation for them to describe.
		if(isRelatedToLastNavigation) {
			checkBoxRelatesToLastNav.setVisibility(View.GONE);
		}else{
			cbBadAnnouncements.setVisibility(View.GONE);
			cbBadNavigation.setVisibility(View.GONE);
			cbBadUseability.setVisibility(View.GONE);
		}
		
		// Send thanks the user, starts the map activity, gathers the text of each ticked complaint
		// box one per line plus the last-navigation note into a StringBuilder, hides the keyboard
		// and closes the first dialog.
		builder.setNeutralButton(R.string.send, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(context, R.string.feedback_thank_you, Toast.LENGTH_LONG).show();
				context.startActivity(new Intent(context, MaptripApplication.getMapActivity()));
				context.getString(R.string.routequality_id);
			    StringBuilder message = new StringBuilder();
			    if(cbBadAnnouncements.isChecked()) {
			    	message.append(context.getString(R.string.feedback_bad_announcements)).append("\n");
			    }
			    if(cbBadNavigation.isChecked()) {
			    	message.append(context.getString(R.string.feedback_bad_navigation)).append("\n");
			    }
			    if(cbBadUseability.isChecked()) {
			    	message.append(context.getString(R.string.feedback_bad_usability)).append("\n");
			    }
				// The note is added when the user ticked the box or, when that box is hidden,
				// because the flag already marks the feedback as navigation-related.
				if (checkBoxRelatesToLastNav.isChecked() || FeedbackDialogProvider.this.isRelatedToLastNavigation) {
					message.append(context.getString(R.string.feedback_refers_to_last_nav));
				}
	            
				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editBoxFreeText.getWindowToken(), 0);
				feedbackDialog.dismiss();
			}
		});
		
		// Cancelling only hides the keyboard; closing the first dialog is left to the dismiss
		// listener set after creation.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editBoxFreeText.getWindowToken(), 0);
			}
		});
		
		builder.setView(view);
		// Focus and a forced soft keyboard are requested before the dialog exists, so the
		// free-text field is ready for typing as soon as it appears.
		editBoxFreeText.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
		Dialog submitDialog = null;
		try {
			submitDialog = AlertDialogBuilderFactory.createDialog(builder);
			submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(feedbackDialog != null){
						feedbackDialog.dismiss();
					}					
				}
			});
			submitDialog.show();
		} catch (Exception e) {
			
		}
        
        // Null when creation threw, since the exception is swallowed; a dialog whose show call
        // failed is still returned.
        return submitDialog;
	}
	
	private Dialog showPositiveFeedbackDialog(final Context context){
		
		// Same switch as the negative path: an empty route-quality id string suppresses this
		// dialog.
		if(context.getString(R.string.routequality_id).length() == 0) 
			return null;
		
		final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(context);
		builder.setTitle(R.string.feedback);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.feedback_positive_view, null);
		final EditText editBoxFreeText = (EditText) view.findViewById(R.id.freetextFeedbackEditText);
		// Only a user-opened dialog gets the free-text field made visible and a Send button; after
		// a navigation the store button is offered without Send.
		if (!isRelatedToLastNavigation) {
			editBoxFreeText.setVisibility(View.VISIBLE);
		}
		builder.setView(view);		
		
		if(!isRelatedToLastNavigation){
			builder.setNeutralButton(R.string.send, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(context, R.string.feedback_thank_you, Toast.LENGTH_LONG).show();
					context.startActivity(new Intent(context, MaptripApplication.getMapActivity()));
					feedbackDialog.dismiss();
				}
			});
		}
		
		// Created before the store button is wired because its listener must dismiss this dialog;
		// creation is outside any try block, so an exception here reaches the caller.
		final Dialog dlg = AlertDialogBuilderFactory.createDialog(builder);
		
        Button switchToPlaystoreButton = (Button)view.findViewById(R.id.switchToPlaystoreButton);
        // Starts the map activity, opens the store page built from the ResourceManager prefix
        // followed by this app's package name, and closes both dialogs.
        switchToPlaystoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.Instance().trackActivity("FB_SwitchedToPlaystore");
				context.startActivity(new Intent(context, MaptripApplication.getMapActivity()));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(ResourceManager.Instance().getAppStorePrefix() + context.getPackageName()));
				context.startActivity(intent);
				v.getContext();
				dlg.dismiss();				
				feedbackDialog.dismiss();
			}
		});
        switchToPlaystoreButton.setBackgroundResource(R.drawable.google_play);
        
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editBoxFreeText.getWindowToken(), 0);
			}
		});
		
		// As in the negative path, any dismissal of this dialog also closes the first one.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(feedbackDialog != null){
					feedbackDialog.dismiss();
				}				
			}
		});
        
        try {
			dlg.show();
		} catch (Exception e) {
			
		}
        return dlg;
	}
	
}
