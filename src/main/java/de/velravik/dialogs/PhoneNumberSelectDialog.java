/*
 * Dialog fragment that shows a name as its title and phone numbers as a list. Tapping an entry
 * opens the dialer. The values travel in the fragment's arguments Bundle, so they are still there
 * when the system re-creates the fragment.
 */
package de.velravik.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import de.velravik.gui.AlertDialogBuilderFactory;

/**
 * Lists the destination's phone numbers; the chosen one opens the dialer.
 */
public class PhoneNumberSelectDialog extends DialogFragment {

    private static final String ARG_NAME = "name";
    private static final String ARG_NUMBERS = "numbers";

    /**
     * The only way to create this dialog; onCreateDialog reads both arguments back.
     */
    public static PhoneNumberSelectDialog newInstance(String name, ArrayList<String> phoneNumbers) {
        PhoneNumberSelectDialog dialog = new PhoneNumberSelectDialog();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putStringArrayList(ARG_NUMBERS, phoneNumbers);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the arguments from newInstance; a null list would fail at toArray below.
        final ArrayList<String> numbers = getArguments().getStringArrayList(ARG_NUMBERS);
        return AlertDialogBuilderFactory.createAlertDialog(getActivity())
                .setTitle(getArguments().getString(ARG_NAME))
                .setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index in the same list order. ACTION_DIAL only
                        // pre-fills the dialer, so no call permission is needed.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(which))));
                    }
                })
                .create();
    }
}
