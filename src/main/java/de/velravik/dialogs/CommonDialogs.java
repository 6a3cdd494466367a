/*
 * Builds and shows at once the alert dialogs several screens share. Each one is built on the
 * builder from AlertDialogBuilderFactory. A button passed a null listener only closes its dialog.
 * The two non-cancelable dialogs can be closed only by their OK button, and they report the close
 * through the given dismiss listener.
 */
package de.velravik.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.R;

/**
 * Dialogs several screens show alike.
 */
public class CommonDialogs {

    /**
     * Informational only: the OK button closes the dialog and nothing else happens.
     */
    public static void showNoNetworkDialog(Context context) {
        AlertDialogBuilderFactory.createAlertDialog(context)
                .setTitle(R.string.network_title)
                .setMessage(R.string.no_network)
                .setNeutralButton(R.string.ok, null)
                .show();
    }

    /** The listener (may be null) runs when the dialog closes; callers end the app there. */
    public static void showNoNetworkDialogExit(Context context, DialogInterface.OnDismissListener onDismiss) {
        // setCancelable(false) blocks back and outside taps, so OK is the only way out and
        // onDismiss runs after it.
        AlertDialogBuilderFactory.createAlertDialog(context)
                .setTitle(R.string.network_title)
                .setMessage(R.string.no_network_exit)
                .setCancelable(false)
                .setNeutralButton(R.string.ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * onYes gets the dialog and button id when Yes is pressed; No only closes the dialog.
     */
    public static void showDoSureExitDialog(Context context, DialogInterface.OnClickListener onYes) {
        AlertDialogBuilderFactory.createAlertDialog(context)
                .setTitle(R.string.exit)
                .setMessage(R.string.exit_question)
                .setPositiveButton(R.string.yes, onYes)
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * onYes must not be null: it is wrapped in a click listener and run when Yes is pressed. It
     * gets no dialog arguments.
     */
    public static void showFollowReallyEndDialog(Context context, final Runnable onYes) {
        AlertDialogBuilderFactory.createAlertDialog(context)
                .setMessage(R.string.followme_really_end)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onYes.run();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Single-button notice; closing it triggers nothing.
     */
    public static void showFollowStartedErrorDialog(Context context) {
        AlertDialogBuilderFactory.createAlertDialog(context)
                .setMessage(R.string.followme_start_error)
                .setNeutralButton(R.string.ok, null)
                .show();
    }

    /**
     * Single-button notice with no callback.
     */
    public static void showOnlyOnboardDialog(Context context) {
        AlertDialogBuilderFactory.createAlertDialog(context)
                .setMessage(R.string.only_onboard)
                .setNeutralButton(R.string.ok, null)
                .show();
    }

    /**
     * Same pattern as showNoNetworkDialogExit: it cannot be cancelled, and OK closes it and fires
     * onDismiss.
     */
    public static void showDeactivateUsbDialog(Context context, DialogInterface.OnDismissListener onDismiss) {
        AlertDialogBuilderFactory.createAlertDialog(context)
                .setMessage(R.string.deactivate_usb)
                .setCancelable(false)
                .setNeutralButton(R.string.ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }
}
