/*
 * A preference that shows its entries in a single-choice dialog with radio buttons and keeps the
 * chosen entry value as a string. onClick builds the dialog around an inner adapter whose rows
 * carry their position as their view id. A tap maps that id to the matching entry value, asks the
 * change listener, and then updates the value and selected index. The dialog is kept in a field so
 * the adapter can close it, and entries and entry values must line up by index.
 */
package de.velravik.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import de.velravik.maptrip.R;

import timber.log.Timber;

public class iwListPreference extends Preference
{
    /**
     * Dialog from the latest onClick; the adapter reads it to close the dialog.
     */
    private Dialog dialog;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    /**
     * Row that gets the checked radio button; set by setValueIndex or by a tap.
     */
    private int mIndex;
    private String mValue;

    public iwListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Searches from the end, so with duplicate values the highest index is returned; a null value
     * or unset entry values give -1.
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

    public void setValueIndex(int index) {
        this.mIndex = index;
    }

    @Override
    protected void onClick()
    {
        Timber.d("val " + getValue() + " key " + getKey());

        // The adapter receives the current index once, and uses it to mark the selected row when
        // the dialog opens.
        iwListPreferenceArrayAdapter adapter = new iwListPreferenceArrayAdapter(this, getContext(), R.layout.iwlistpreference_view, getEntries(), this.mIndex);


        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getContext());
        builder.setTitle(getTitle());


        // Each row's own listener in the adapter handles taps, so this listener is empty.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        dialog = AlertDialogBuilderFactory.createDialog(builder);
        dialog.show();
        super.onClick();
    }

    /**
     * Builds the radio rows and handles taps on them.
     */
    public class iwListPreferenceArrayAdapter extends ArrayAdapter<CharSequence>
            implements View.OnClickListener
    {
        private int index;
        private Context context;
        private iwListPreference preference;
        private int resId;

        public iwListPreferenceArrayAdapter(iwListPreference preference, Context context, int resourceId, CharSequence[] values, int index)
        {
            super(context, resourceId, values);

            this.index = index;
            this.context = context;
            this.resId = resourceId;
            this.preference = preference;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = LayoutInflater.from(this.context).inflate(this.resId, parent, false);
            // The position becomes the view id so onClick can index the entry values with it.
            itemView.setId(position);
            itemView.setOnClickListener(this);
            itemView.setBackgroundResource(R.drawable.selector_default_list);

            TextView textView = (TextView)itemView.findViewById(R.id.item);
            textView.setText(getItem(position));

            RadioButton radioButton = (RadioButton)itemView.findViewById(R.id.ckbox);
            // Only the row at the selected index is checked; other rows keep the layout's default
            // state.
            if (position == this.index) {
                radioButton.setChecked(true);
            }
            // The radio button ignores taps, so the whole row receives them.
            radioButton.setClickable(false);
            return itemView;
        }

        @Override
        public void onClick(View v)
        {
            CharSequence entryValue = iwListPreference.this.getEntryValues()[v.getId()];
            Preference.OnPreferenceChangeListener changeListener = this.preference.getOnPreferenceChangeListener();
            // The value is stored only if there is no listener or the listener accepts it.
            if (changeListener == null || changeListener.onPreferenceChange(this.preference, entryValue)) {
                this.preference.setValue((String)entryValue);
                iwListPreference.this.mIndex = v.getId();
                this.index = v.getId();
            }
            // The dialog closes whether or not the listener accepted the value, and exceptions
            // from dismiss are ignored.
            try {
                this.preference.getDialog().dismiss();
            }
            catch (Exception e)
            {
            }
        }
    }
}
