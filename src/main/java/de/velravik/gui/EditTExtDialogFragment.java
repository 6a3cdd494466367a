package de.velravik.gui;

/**
 * Older name of {@link EditTextDialogFragment}, created with its text and title.
 */
public class EditTExtDialogFragment extends EditTextDialogFragment {

    public interface EditTextDialogListener extends EditTextDialogFragment.EditTextDialogListener {
    }

    public EditTExtDialogFragment() {
    }

    public EditTExtDialogFragment(String value, String title) {
        setEditTextValue(value);
        setDialogTitle(title);
    }
}
