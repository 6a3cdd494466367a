/*
 * A framework preference that lists its entries with checkboxes in a dialog and keeps one string
 * value. onClick builds the dialog around an inner adapter. A row's checkbox is checked when its
 * position is the index of the current value, and a tap stores that row's entry value, binds the
 * rows again and reports the value to the change listener. The dialog stays open after a tap, and
 * entries and entry values must line up by index.
 */
package de.velravik.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import de.velravik.maptrip.R;

import timber.log.Timber;

public class iwListPreferenceMultipleChoice extends Preference
{
    private Dialog dialog;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    /**
     * Current value; findIndexOfValue maps it to the single row shown as checked.
     */
    private String mValue;

    public iwListPreferenceMultipleChoice(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Searches from the end, so with duplicates the highest index is returned; a null value or
     * unset entry values give -1.
     */
    public int findIndexOfValue(String value) {
        if ((value != null) &&
                (this.mEntryValues != null))
            for (int i = -1 + this.mEntryValues.length; ; i--) {
                if (i < 0)
                    break;
                if (this.mEntryValues[i].equals(value)) {
                    return i;
                }
            }

        return -1;
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public CharSequence[] getEntries() {
        return this.mEntries;
    }

    public CharSequence[] getEntryValues() {
        return this.mEntryValues;
    }

    public String getValue() {
        return this.mValue;
    }

    public void setEntries(CharSequence[] entries) {
        this.mEntries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.mEntryValues = entryValues;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    @Override
    protected void onClick()
    {
        Timber.d("val " + getValue() + " key " + getKey());

        // No index is passed here; each row gets its state from getValue when it is bound.
        iwListPreferenceMultipleChoiceArrayAdapter adapter = new iwListPreferenceMultipleChoiceArrayAdapter(this, getContext(), R.layout.iwlistpreference_checkbox_view, getEntries());


        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getContext());
        builder.setTitle(getTitle());


        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.toString();
            }
        });

        dialog = AlertDialogBuilderFactory.createDialog(builder);
        dialog.show();
        super.onClick();
    }

    /**
     * Builds the checkbox rows and handles taps on them.
     */
    public class iwListPreferenceMultipleChoiceArrayAdapter extends ArrayAdapter<CharSequence>
            implements View.OnClickListener
    {
        private Context context;
        private iwListPreferenceMultipleChoice preference;
        private int resId;

        public iwListPreferenceMultipleChoiceArrayAdapter(iwListPreferenceMultipleChoice preference, Context context, int resourceId, CharSequence[] values)
        {
            super(context, resourceId, values);

            this.context = context;
            this.resId = resourceId;
            this.preference = preference;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The context must be an Activity, because its layout inflater is used.
            View itemView = ((Activity)this.context).getLayoutInflater().inflate(this.resId, parent, false);
            // The position as view id lets onClick find the matching entry value.
            itemView.setId(position);
            itemView.setOnClickListener(this);
            itemView.setBackgroundResource(R.drawable.selector_default_list);

            TextView textView = (TextView)itemView.findViewById(R.id.item);
            textView.setText(getItem(position));

            CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.ckbox);
            // At most one row is checked, because findIndexOfValue returns a single index.
            checkBox.setChecked(position == this.preference.findIndexOfValue(this.preference.getValue()));
            checkBox.setClickable(false);

            return itemView;
        }

        @Override
        public void onClick(View v)
        {
            CharSequence entryValue = iwListPreferenceMultipleChoice.this.getEntryValues()[v.getId()];
            Preference.OnPreferenceChangeListener changeListener = this.preference.getOnPreferenceChangeListener();
            // Each tap replaces the stored value with the tapped entry alone, and the dialog stays
            // open with its rows bound again to check that entry.
            this.preference.setValue((String)entryValue);
            notifyDataSetChanged();
            // The listener is called after the value is already stored, and its result is not
            // used.
            if (changeListener != null)
                changeListener.onPreferenceChange(this.preference, entryValue);
        }
    }
}
