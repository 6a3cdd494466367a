/*
 * Shows a timed warning dialog for one horizon waypoint, which the caller must pass to setWaypoint
 * before the view is created. onViewCreated plays a sound, fills the title, type, image and
 * distance views, and starts a timeout. Timeout, a tap on the warning view or releasing BACK all
 * end in exitDialog, which cancels the pending timeout before dismissing. The fragment is retained
 * across configuration changes, and its media player is injected in onCreate.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontItemType;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.sound.MaptripMediaPlayer;
import de.velravik.util.Constants;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;

import javax.inject.Inject;

public class HorizontWarningDlgFragment extends AppDialogFragment {

	private Activity mActivity;

	private TimeoutHandler timeoutHandler = null;

	private HorizontWaypoint waypoint = null;

	@Inject
	protected MaptripMediaPlayer mMaptripMediaPlayer;

	@Override
	public int getDialogId() {
		return Constants.DIALOG_FRAGMENT_HORIZONT_WARNING;
	}

	public HorizontWaypoint getWaypoint() {
		return waypoint;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Fills mMaptripMediaPlayer, which playWarningSound needs once the view is created.
		getOldActivityComponent().inject(this);

		super.onCreate(savedInstanceState);

		setRetainInstance(true);
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_CustomDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.horizont_warning_dialog, container, false);
	}

	@Override
	public void onDestroyView() {

		// Clearing the dismiss listener keeps the dialog's teardown on a configuration change from
		// dismissing the retained fragment.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without a waypoint there is nothing to show, so the dialog closes at once and no sound
		// or timer is started.
		if (waypoint == null){
			exitDialog();
			return;
		}

		playWarningSound();

		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		timeoutHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				exitDialog();
			}
		});

		// Milliseconds: warnings close after 5 s by default, but a wrong-way driver warning stays
		// up for 30 s.
		int timeout = 5000;
		if (waypoint.type == HorizontItemType.WRONG_WAY_DRIVER) {
			timeout = 30000;
		}
		timeoutHandler.start(timeout);

		// The distance comes from a user attribute on the wrapped waypoint and is formatted for
		// display by Util.formatLength.
		double distance = UserAttributeHelper.getDouble(waypoint.waypoint, "DISTANCE_TO_CURRENT_POS");
		
		TextView title = (TextView) findViewById(com.facebook.R.id.title);
		TextView distanceText = (TextView) findViewById(R.id.distance);
		TextView type = (TextView) findViewById(R.id.type);

		ImageView image = (ImageView) findViewById(R.id.image);

		title.setText(R.string.horizont_warning_title);
		type.setText(HorizontHelper.getHorizontTitle(waypoint));

		image.setImageResource(HorizontHelper.getHorizontWarningImage(waypoint.type));
		distanceText.setText(Util.formatLength(distance));

		findViewById(R.id.warning).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog();
			}
		});

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// close the dialog once the BACK key is released; the key-down event is passed on
					if (event.getAction() != KeyEvent.ACTION_DOWN){
						exitDialog();
						return true;
					}

					return false;
				}

				return false;
			}
		});

	}

	public void setWaypoint(HorizontWaypoint waypoint) {
		this.waypoint = waypoint;
	}

	/**
	 * Resets and clears the timer so that a later call, for example a tap after the timeout, skips
	 * the reset; exceptions from dismiss are ignored.
	 */
	private void exitDialog() {
		if (timeoutHandler != null) {
			timeoutHandler.reset();
			timeoutHandler = null;
		}

		try {
			dismiss();
		} catch (Exception e) { }
	}

	/**
	 * The raw resource is opened as a descriptor with an offset and length into the package file,
	 * all three handed to the player; the descriptor is closed in finally after play returns, and
	 * any failure leaves the dialog silent.
	 */
	private void playWarningSound() {
		try {
			AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.bing);
			
			if (fd != null) {
				try {
					mMaptripMediaPlayer.play(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength(), true);
				} finally {
					fd.close();
				}
			}
		} catch (Exception e) {
		}
	}
}
