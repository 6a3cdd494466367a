// Stand-in for com.glympse.android.controls.GTimePickerFragment (Glympse SDK, served by no registry): a dialog
// to pick how long a Glympse lasts (15, 30 or 60 minutes).
package com.glympse.android.controls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class GTimePickerFragment extends DialogFragment {
    private static final int[] MINUTES = {15, 30, 60};

    public interface OnConfirmedListener {
        void onConfirmed(GTimePickerFragment fragment);
    }

    private OnConfirmedListener listener;
    private int durationMs;

    public void setOnConfirmedListener(OnConfirmedListener listener) {
        this.listener = listener;
    }

    // a picked item closes the list dialog anyway
    public void setDismissOnConfirm(boolean dismissOnConfirm) {
    }

    public int getDuration() {
        return durationMs;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            labels[i] = MINUTES[i] + " min";
        }
        return new AlertDialog.Builder(getActivity()).setItems(labels, (dialog, which) -> {
            durationMs = MINUTES[which] * 60 * 1000;
            if (listener != null) {
                listener.onConfirmed(this);
            }
        }).create();
    }
}
