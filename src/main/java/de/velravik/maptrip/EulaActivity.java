/*
 * Shows a non-cancelable agreement dialog over the start screen and returns to the start activity
 * with the user's answer. onCreate injects the managers, reads the asset text name, title, button
 * and message resources from the intent extras, then calls showEulaDialog. Accepting records the
 * acceptance and sends eula_refused false. Refusing shows a second dialog that either reopens the
 * agreement or sends eula_refused true. curDialog is shared by the buttons, the dismiss listener
 * and onDestroy: clearing it before a dialog goes away marks that dialog as already handled.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.CustomAlertDialogBuilder;
import de.velravik.license.LicenseManager;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.FileUtil;
import de.velravik.util.Statistics;

import java.util.Locale;

import javax.inject.Inject;

public class EulaActivity extends AppActivity {
	
	/**
	 * Dialog currently on screen; set after show and nulled by accept, refuse and onDestroy, so a
	 * later dismiss of that dialog is not taken for a refusal.
	 */
	private Dialog curDialog;

	@Inject protected LicenseManager mLicenseManager;
	@Inject protected ResourceManager mResourceManager;
	@Inject protected AppSettingsManager mAppSettingsManager;
	
	private int mTitleRes;
	/**
	 * Asset name of the text, not a resource ID; it also selects which acceptance flag acceptEula
	 * sets.
	 */
	private String mTextRes;
	private int mAccepButtontRes;
	private int mCancelButtonRes;
	private int mTextIfCancelPressedRes;
	/**
	 * -1 means no additional text. It matches the default used when reading the extra, so a
	 * missing extra keeps the plain message layout.
	 */
	private int mAdditionalInfoTextRes = -1; 
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getOldActivityComponent().inject(this);

		// If injection left either manager null, the screen cannot be built, so control goes
		// straight back to the start activity.
		if(mAppSettingsManager == null || mResourceManager == null){
			Intent intent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(intent);
			finish();
		} else {
			final Intent intent = getIntent();
			if(intent != null){
				final Bundle extras = intent.getExtras();
				if(extras != null){
					mTextRes = extras.getString("TEXT_TO_SHOW");
					mTitleRes = extras.getInt("TITLE_TEXT_RES");
					mAccepButtontRes = extras.getInt("ACCEPT_TEXT_RES");
					mCancelButtonRes = extras.getInt("CANCEL_TEXT_RES");
					mTextIfCancelPressedRes = extras.getInt("IF_CANCEL_PRESSED_TEXT_RES");
					mAdditionalInfoTextRes = extras.getInt("ADDITIONAL_INFO_RES", -1);
				}
			}
			
			setContentView(R.layout.start_screen);
			
			/* Keine Infonachricht für die Aufrufapp anzeigen */
			if(mLicenseManager.isCallingApp())
				findViewById(R.id.start_info_message).setVisibility(View.GONE);

			// The splash image is replaced only when a URI is available; otherwise the layout's
			// own image stays.
			final Uri splashUri = mResourceManager.getSplashScreenUri();
			if(splashUri != null){
				ImageView splash = (ImageView) findViewById(R.id.splash_image);
				splash.setImageURI(splashUri);
			}
		
			showEulaDialog();
		}
	
	}


	@Override
	public void onDestroy() {
		try{
			// curDialog is cleared before dismiss so the dismiss listener sees a non-current
			// dialog and does not start a refusal while the activity is being destroyed. Any
			// exception from dismissing is ignored.
			if(curDialog != null && curDialog.isShowing()){
				final Dialog dialog = curDialog;
				curDialog = null;
				dialog.dismiss();
			}
		} catch (Exception e){}
		super.onDestroy();
	}


	/**
	 * Matches the text name case-insensitively. Any name other than the two checked records
	 * nothing but still returns to the start activity.
	 */
	public void acceptEula(){
		/* Return to the StartActivity */
		if(mTextRes.equalsIgnoreCase("eula")){
			mAppSettingsManager.setEulaAccepted();
		}else if(mTextRes.equalsIgnoreCase("dataprivacystatement")){
			mAppSettingsManager.setDPSAccepted();
		}
		// Cleared before finish so the dismiss that follows the accept button is ignored by the
		// dismiss listener.
		curDialog = null;
		Intent startIntent = new Intent(this, MaptripApplication.getStartActivity());
		startIntent.putExtra("eula_refused", false);
		// CLEAR_TOP brings back an existing start activity and removes the activities above it
		// instead of stacking a new one.
		startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startIntent);
		/* End this Activity */
		finish();
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("EULA");
		super.onResume();
	}

	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}
	public void refuseEula(){
		// Cleared first so the dismiss of the agreement dialog does not call this method a second
		// time through the dismiss listener.
		curDialog = null;
		AlertDialogBuilderFactory.createAlertDialog(this).setMessage(mTextIfCancelPressedRes)
		.setTitle(mTitleRes)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					// Reopens the agreement, which makes the new dialog the current one.
					showEulaDialog();
			}
		})
		.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* Return to the StartActivity */
				Intent startIntent = new Intent(EulaActivity.this, MaptripApplication.getStartActivity());
				startIntent.putExtra("eula_refused", true);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startIntent);
				/* End this Activity */
				finish();
			}
		})
		.show();
	}
	
	
	private void showEulaDialog(){
		/* Show Eula dialog */
		final Locale locale = Locale.getDefault();
		// The text is loaded for the device's default language.
		final String eulaText = FileUtil.getAssetText(this, mTextRes, locale.getLanguage());
		AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
	
		builder.setTitle(mTitleRes);
		// With additional info, the message and the extra text go into a custom view instead of
		// the builder's plain message.
		if(mAdditionalInfoTextRes != -1){
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View customDialogView = layoutInflater.inflate(
			    R.layout.dialog_with_additional_text, null);
			((TextView) customDialogView.findViewById(R.id.message))
					.setText(eulaText);
			((TextView) customDialogView.findViewById(R.id.additional_text))
					.setText(mAdditionalInfoTextRes);
			((CustomAlertDialogBuilder) builder).setView(customDialogView,
			    true);
		} else builder.setMessage(eulaText);


		builder.setCancelable(false);
		
		builder.setPositiveButton(mAccepButtontRes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Statistics.Instance().trackActivity("EULA_Dialog_yes");
				acceptEula();
			}
		});
		
		builder.setNegativeButton(mCancelButtonRes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Statistics.Instance().trackActivity("EULA_Dialog_no");
				refuseEula();
			}
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Statistics.Instance().trackActivity("EULA_Dialog_cancel");
				refuseEula();
			}
		});

		// AlertDialog.Builder.setOnDismissListener exists only from API 17, so older devices rely
		// on the buttons and the cancel listener alone.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The dismiss listener also fires after the accept button. The isEulaAccepted
					// check keeps an accepted EULA from being treated as a refusal.
					// A dialog that is no longer current was already handled by a button or onDestroy.
					if(dialog == curDialog && !AppSettingsManager.Instance().isEulaAccepted() && mTextRes.equals("eula")){
						Statistics.Instance().trackActivity("EULA_Dialog_cancel");
						refuseEula();
					}
				}
			});

		Dialog eulaDialog = AlertDialogBuilderFactory.createDialog(builder);
		eulaDialog.show();
		curDialog = eulaDialog;

		final Display display = this.getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();
		/* Full screen scrollbar parameters */
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Starts from the dialog's current attributes so that only width and height change.
		params.copyFrom(eulaDialog.getWindow().getAttributes());
		// Full display width. The height set next is 90% of the display height with the fraction
		// truncated, e.g. 1728 for a 1920-pixel display.
		params.width = width;
		// 90% of the screen height
		params.height = (int) (height * 0.9);
		eulaDialog.getWindow().setAttributes(params);
	}
}
