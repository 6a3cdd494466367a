/*
 * Shows a dialog that advertises a paid feature (speed cameras, fuel or traffic) and offers a
 * button to the products screen. A caller first checks shouldOpenDialog, then calls init with the
 * feature and two optional texts before showing the dialog. init also sets process-wide flags so
 * the fuel and traffic dialogs are offered only once until reset clears them. The view picks an
 * icon from the feature, closes itself after ten seconds, and closes on purchase, close or back;
 * every exit goes through exitDialog.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.util.Constants;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

public class UpgradeDlgFragment extends AppDialogFragment {

	
	/**
	 * Set only by init; the instance is retained, so it survives a configuration change but is not
	 * saved in the instance state.
	 */
	private UpgradeInfoEnum info = null;
	private String text_1 = null;
	private String text_2 = null;
	/**
	 * Static, so it is shared by all instances for the life of the process; TRAFFIC and
	 * TRAFFIC_TEST both set this one flag.
	 */
	private static boolean didShowTrafficUpgrade = false;
	/**
	 * Only FUEL sets this; FUEL_TEST is not recorded.
	 */
	private static boolean didShowFuelUpgrade = false;
	
	private TimeoutHandler timeoutHandler = null;
	
	
	/**
	 * info must not be null, because its name is appended to the tracked activity name.
	 */
	public void init(UpgradeInfoEnum info, String text_1, String text_2) {
		this.info = info;
		this.text_1 = text_1;
		this.text_2 = text_2;
		if (info == UpgradeInfoEnum.TRAFFIC)
			UpgradeDlgFragment.didShowTrafficUpgrade = true;
        if (info == UpgradeInfoEnum.TRAFFIC_TEST)
            UpgradeDlgFragment.didShowTrafficUpgrade = true;
        if (info == UpgradeInfoEnum.FUEL)
			UpgradeDlgFragment.didShowFuelUpgrade = true;
		Statistics.Instance().trackActivity("UpgradeDlg_"+info.toString());
	}
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps info and the texts across a configuration change; a
		// fragment recreated without init has info null and closes itself in onViewCreated.
		setRetainInstance(true);
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_CustomDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.upgrade_view, container, false);
	}

    @Override
    public void onDestroyView() {
        // Release the Dialog
        if ((getDialog() != null) && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (info == null) {
            exitDialog();
            return;
        }

        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        timeoutHandler = new TimeoutHandler(new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                // close dialog after timeout
                exitDialog();
            }
        });
        timeoutHandler.start(10000); // close dialog after 10 seconds
        // Stays -1 for any value not listed below, and the icon view then keeps its layout image.
        int iconID = -1;
        switch (info) {
            case BLITZER:
            case BLITZER_TEST:
                iconID = R.drawable.upgrade_info_radar;
                break;
            case FUEL:
            case FUEL_TEST:
                iconID = R.drawable.upgrade_info_fuel;
                break;
            case TRAFFIC:
            case TRAFFIC_TEST:
                iconID = R.drawable.upgrade_info_traffic;
                break;
            default:
                break;

        }

        TextView textView_1 = (TextView)findViewById(R.id.title);
        TextView textView_2 = (TextView)findViewById(R.id.title_more);
        ImageView iconView = (ImageView)findViewById(R.id.icon);
        // Null texts or missing views leave the layout's own content in place.
        if ((text_1 != null) && (textView_1 != null))
            textView_1.setText(text_1);
        if ((text_2 != null) && (textView_2 != null))
            textView_2.setText(text_2);
        if ((iconID != -1) && (iconView != null))
            iconView.setImageResource(iconID);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the purchase tap under the feature's name before opening the products
                // screen.
                Statistics.Instance().trackActivity("UpgradeDlg_purchase_" + info.toString());
                Intent sintent = new Intent(getActivity(), ProductsActivity.class);
                startActivity(sintent);
                exitDialog();
            }
        });

        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog();
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acts on the key release and consumes it, so the dialog's own back handling
                    // does not also run; the press itself returns false.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        exitDialog();
                        return true;
                    }
                }
                return false;
            }
        });
    }

	public static void reset() {
		UpgradeDlgFragment.didShowTrafficUpgrade = false;
		UpgradeDlgFragment.didShowFuelUpgrade = false;
	}
	/**
	 * Fuel and both traffic variants are blocked once init has run for them since the last reset;
	 * every other value, including FUEL_TEST and both speed-camera variants, is always allowed.
	 */
	public static boolean shouldOpenDialog(UpgradeInfoEnum info) {
		switch (info) {
		case FUEL:
			return !UpgradeDlgFragment.didShowFuelUpgrade;
		case TRAFFIC:
			return !UpgradeDlgFragment.didShowTrafficUpgrade;
        case TRAFFIC_TEST:
            return !UpgradeDlgFragment.didShowTrafficUpgrade;
		default: 
			return true;	
		}
	}

	
	@Override
	public int getDialogId() {
		// Constant id that tells this dialog apart from the app's other dialog fragments.
		return Constants.DIALOG_FRAGMENT_UPGRADE;
	}
	
	private void exitDialog() {

		// Stopping and dropping the timer keeps the ten-second timeout from firing after a manual
		// exit, and a second exit skips it.
		if (timeoutHandler != null) {
			timeoutHandler.reset();
			timeoutHandler = null;
		}
        try {
            // Any exception from dismiss is discarded, so exitDialog can be called from the timer,
            // the buttons or the back key without failing.
            dismiss();
        } catch (Exception e) {

        }
	}   
}
