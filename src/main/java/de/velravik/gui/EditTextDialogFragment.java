package de.velravik.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.maptrip.R;

import timber.log.Timber;

/**
 * Custom dialog
 * <h3>Activity implementation</h3>
 * What you have to do is that you have to implement the necessary methods in the
 * activity which you are calling the the dialog: <br>
 * 
 * <pre>
 * {@code
 * &#064;Override
 * public void onDialogPositiveClick(DialogFragment dialog) {
 * }
 * 
 * &#064;Override
 * public void onDialogNegativeClick(DialogFragment dialog) {
 * }
 *           }
 * </pre>
 * <h3>Dialog creation</h3> You have to make sure you call
 * {@code setListener(this)} <br>
 * 
 * <pre>
 * {
 * 	&#064;code
 * 	EditTextDialogFragment dialog = new EditTextDialogFragment();
 * 	dialog.setListener(this); // this returns dialog box to the activity
 * 	dialog.show(getSupportFragmentManager(), &quot;EditTextDialogFragment&quot;);
 * }
 * </pre>
 */
public class EditTextDialogFragment extends DialogFragment {

	/**
	 * <p>
	 * You need to provide implementation of the methods in order to get result of the
	 * AlertDialog so the caller Activity will be notified <br>
	 * </p>
	 * <p>
	 * Basically this is somehow an equalizer to score an event of the dialog
	 * events e.g. when an edittext's value changed
	 * </p>
	 * <br>
	 * You can get the values whatever is inputed in the edit field basically calling getEditBoxValue()
	 */
    public interface EditTextDialogListener {
        /**
         * The positive callback runs after the trimmed text is stored, so getEditBoxValue already
         * holds the new value. The negative callback leaves the stored value unchanged.
         */
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Just a dummy id there is only one edit box, not more 
     */
    private static final int DUMMY_ID_FOR_EDIT_BOX = 4711;
    /**
     * The bundle id is just to restore the correct dialog title which has been set 
     */
	private final String DIALOG_TITLE_BUNDLE_ID = "DialogTitle";
    private String dialogTitle = "";
    /**
     * You can optionally set a default value
     */
    private String editTextValue = "";
    /**
     * The listening dialog methods implementation
     */
	EditTextDialogListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keep a listener that was already set
        if (mListener != null) {
        	return;
        }
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the EditTextDialogListener so we can send events to the host
            mListener = (EditTextDialogListener) getActivity();
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, log and close the dialog
            Timber.e(getActivity().toString() + " must implement EditTextDialogListener");
            // If the activity is not a listener, the dialog closes so the button handlers never
            // run without one.
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	if (savedInstanceState != null) {
    		// Only the title is kept across recreation. The stored text value comes from the
    		// fields.
    		dialogTitle = savedInstanceState.getString(DIALOG_TITLE_BUNDLE_ID);
    	}
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
        builder.setTitle(dialogTitle);
        final FontEditText input = new FontEditText(getActivity());
        // A fixed id lets the framework save and restore the typed text with the dialog's view
        // state.
        input.setId(DUMMY_ID_FOR_EDIT_BOX);
        // Keeps the keyboard from switching to the full screen editor, e.g. in landscape.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI); 
		// Night mode needs white text to stay readable.
		if(Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE) {
			input.setTextColor(Color.WHITE);
		}
        if (editTextValue != null) {
        	input.setText(editTextValue);
        }
        builder.setView(input);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	mListener.onDialogNegativeClick(EditTextDialogFragment.this);
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	// Leading and trailing spaces are dropped before the listener reads the value.
            	editTextValue = input.getText().toString().trim();
            	mListener.onDialogPositiveClick(EditTextDialogFragment.this);
            }
        });
        Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
        // The keyboard is requested only once the dialog is shown, so the input can take focus.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	outState.putString(DIALOG_TITLE_BUNDLE_ID, dialogTitle);
    	super.onSaveInstanceState(outState);
    }
    
    /**
     * Set a title for the dialog
     * @param dialogTitle
     */
    public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

    /**
     * Sets an existing value which should be displayed in the edit text
     * @param value
     */
	public void setEditTextValue(String value) {
		editTextValue = value;
	}
   
	/**
	 * Sets a listening dialog for the dialog box 
	 * Note: The activity you submit that this instance of this dialog should implement the {@code EditTextDialogListener} interface!
	 * @param eventListener
	 * @see EditTextDialogListener
	 */
	public void setListener(EditTextDialogListener eventListener){
		// Set this before the dialog attaches. Otherwise the host activity must implement the
		// interface.
		this.mListener = eventListener;
	}
	
	public String getEditBoxValue() {
		return editTextValue;
	}
	/**
	 * Get the edittext value of the dialog
	 * @return edittext value or {@code null} if there is none
	 */
	public String getEditTextValue() {
		return editTextValue;
	}

}
