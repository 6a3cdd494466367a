/*
 * Shows a dialog where the user picks one preferred fuel type from a radio list and any number of
 * payment methods from a check list; two buttons swap which list is visible and an OK button
 * closes the dialog. onCreateView loads the current fuel type from AppSettingsManager, builds both
 * adapters and fills the payment name arrays. The click handlers in the two inner adapters write
 * the shared fields mCurFueltype, mCurPayments and mIsSettingsChanged. When the fragment stops
 * after a recorded change, the fuel type is saved, the open CameraFuelActivity instance, if any,
 * gets both selections, and a fuel station search is started.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.enums.FuelPaymentEnum;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Fuel-Settings Dialog.
 */
public class FuelSettingsDlgFragment extends android.support.v4.app.DialogFragment {

    private CheckboxListAdapter paymentListAdapter;

    /**
     * Enum names of FuelPaymentEnum in declaration order; index i here, in
     * mAllPaymentsReadableNames and in the payment list all refer to the same payment method.
     */
    private CharSequence[] mAllPaymentsAbstractNames; // For submitting values.
    private CharSequence[] mAllPaymentsReadableNames;

    private String[] mAllFuelTypes;
    private RadioButtonListAdapter fueltypeListAdapter;

    private String mValue;     // Preference Value.

    /**
     * Set by clicks in either list and never cleared here; onStop writes and hands on the
     * selections only when it is true.
     */
    private boolean mIsSettingsChanged = false; // Track if Preference was chosen.
    private Fueltype mCurFueltype;
    /**
     * Holds FuelPaymentEnum.name() values of the checked payment methods; stays null until
     * setPreferredPayment or the first payment click creates it, and is passed on as is in onStop.
     */
    private HashSet<String> mCurPayments;

    /**
     * Check rows for payments. Each row maps to FuelPaymentEnum.values()[position], and clicking
     * it adds or removes that enum's name in mCurPayments. mCurPayments is normally set through
     * setPreferredPayment; the click handlers start an empty set if it has not been set.
     */
    public class CheckboxListAdapter extends ArrayAdapter<CharSequence> {
        private Context context;
        private int resId;
        public CheckboxListAdapter(Context context, int textViewResourceId, CharSequence[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            resId = textViewResourceId;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            View row = inflater.inflate(resId, parent, false);

            final TextView tv = (TextView) row.findViewById(R.id.item);
            final CheckBox cb = (CheckBox) row.findViewById(R.id.ckbox);
            row.setId(position);
            row.setBackgroundResource(R.drawable.selector_default_list);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row or its label does not reach the checkbox, so the box is
                    // flipped by hand before the set is updated; e.g. an unchecked box becomes
                    // checked and the enum name is added.
                    boolean isChecked = cb.isChecked() ? false : true;
                    cb.setChecked(isChecked);
                    if (mCurPayments == null) mCurPayments = new HashSet<String>();
                    
                    mIsSettingsChanged = true;
                    FuelPaymentEnum payment = FuelPaymentEnum.values()[position];
                    
                    if (isChecked) mCurPayments.add(payment.name());
                    else mCurPayments.remove(payment.name());
                }
            });

            tv.setText(mAllPaymentsReadableNames[position]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = cb.isChecked() ? false : true;
                    cb.setChecked(isChecked);
                    if (mCurPayments == null) mCurPayments = new HashSet<String>();
                    
                    mIsSettingsChanged = true;
                    FuelPaymentEnum payment = FuelPaymentEnum.values()[position];
                    
                    if (isChecked) mCurPayments.add(payment.name());
                    else mCurPayments.remove(payment.name());
                }
            });
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the checkbox itself has already toggled it, so its current state
                    // is read rather than flipped again.
                    boolean isChecked = cb.isChecked();
                    if (mCurPayments == null) mCurPayments = new HashSet<String>();
                    
                    FuelPaymentEnum payment = FuelPaymentEnum.values()[position];
                    mIsSettingsChanged = true;
                    if (isChecked) mCurPayments.add(payment.name());
                    else mCurPayments.remove(payment.name());

                }
            });
            
            // Only checks, never unchecks; this relies on the freshly inflated row, so a name
            // missing from mCurPayments leaves the box as the layout created it.
            if (mCurPayments != null && mCurPayments.contains(mAllPaymentsAbstractNames[position].toString()))cb.setChecked(true);
            return row;
        }
    }
    
    /**
     * Radio rows for fuel types where a row's position is taken as the Fueltype ordinal, so
     * fueltype_array has to list the types in enum order.
     */
    public class RadioButtonListAdapter extends ArrayAdapter<CharSequence> {
        private Context context;
        private int resId, index;
        public RadioButtonListAdapter(Context context, int textViewResourceId, CharSequence[] objects, int selected) {
            super(context, textViewResourceId, objects);
            index = selected;
            this.context = context;
            resId = textViewResourceId;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            View row = inflater.inflate(resId, parent, false);
            final TextView tv = (TextView) row.findViewById(R.id.item);
            final RadioButton tb = (RadioButton) row.findViewById(R.id.ckbox);
            
            row.setId(position);
            row.setOnClickListener(new View.OnClickListener() {                  
                @Override
                public void onClick(View v) {
                    tb.setChecked(true);
                    mCurFueltype = Fueltype.values()[position];
                    mIsSettingsChanged = true;
                    // Redraws all rows so the ordinal check in getView moves the radio mark off
                    // the previously chosen fuel type.
                    notifyDataSetChanged();
                }
            });
            row.setBackgroundResource(R.drawable.selector_default_list);

            tv.setText(getItem(position));
            
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tb.setChecked(true);
                    mCurFueltype = Fueltype.values()[position];
                    mIsSettingsChanged = true;
                    notifyDataSetChanged();
                }
            });

            // Marks only the row whose position equals the current fuel type's ordinal;
            // mCurFueltype is loaded in onCreateView before this adapter is attached.
            if (position == mCurFueltype.ordinal()) tb.setChecked(true);
            else tb.setChecked(false);
            
            tb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tb.setChecked(true);
                    mCurFueltype = Fueltype.values()[position];
                    mIsSettingsChanged = true;
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }

    /**
     * Searches the abstract names from the end and returns the matching index, e.g. "CASH" stored
     * at index 0 gives 0; a null value, no names yet, or no match gives -1.
     */
    public int findIndexOfValue(String value) {
        if (value != null && mAllPaymentsAbstractNames != null) {
            for (int i = mAllPaymentsAbstractNames.length - 1; i >= 0; i--) {
                if (mAllPaymentsAbstractNames[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence[] getAllPaymentAbstractNames() {
        return mAllPaymentsAbstractNames;
    }

    public CharSequence[] getAllPaymentsReadableNames() {
        return mAllPaymentsReadableNames;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Either list button flips the pair: a visible fuel type list is hidden and the payment list
     * shown, otherwise the reverse. If the fuel type list is not found, nothing is toggled.
     */
    public void onButtonClicked(final int which) {
    	
    	ListView fueltypeList = (ListView) findViewById(R.id.fuelsettings_fueltype_list);
    	ListView paymentList = (ListView) findViewById(R.id.fuelsettings_payment_list);
       
        if (which == R.id.fuelsettings_fueltype_button || which == R.id.fuelsettings_payment_button) {
            if (fueltypeList != null) {
            	if (fueltypeList.getVisibility() == View.VISIBLE) {
            		fueltypeList.setVisibility(View.GONE);
            		if (paymentList != null) paymentList.setVisibility(View.VISIBLE);
            	} else {
            		fueltypeList.setVisibility(View.VISIBLE);
            		if (paymentList != null) paymentList.setVisibility(View.GONE);
            	}
            }
        }
        if (which == R.id.button_ok) {
            dismissDialog();
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title and applies the custom dialog style; it has to run here, before
        // the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_CustomDialog);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View fragmentview = inflater.inflate(R.layout.fuelsettings_fragment, container, false);
        
        mAllFuelTypes = getResources().getStringArray(R.array.fueltype_array);
        // Overwrites any value given earlier through setPreferredFueltype with the stored setting.
        mCurFueltype = AppSettingsManager.Instance().getPreferredFueltype();
        fueltypeListAdapter = new RadioButtonListAdapter(getActivity(), R.layout.iwlistpreference_view, mAllFuelTypes, Fueltype.getIndex(mCurFueltype));
        
        String[] text_array = new String[FuelPaymentEnum.values().length];
        String[] value_array = new String[FuelPaymentEnum.values().length];
        int i = 0;
        // values() is walked in order and i counts along, so each slot index equals the enum's
        // ordinal, which the checkbox handlers rely on. CASH gets a localized label; every other
        // method shows its type id.
        for(FuelPaymentEnum payment : FuelPaymentEnum.values()){
        	if(payment == FuelPaymentEnum.CASH){
        		text_array[i] = getResources().getString(R.string.cash);
        	}else{
        		text_array[i] = payment.getTypeId();
        	}
        	value_array[i++] = payment.name(); 
        }
        
        // The adapter's items are the enum names, but getView shows the readable names stored just
        // below, which are set before the list first draws.
        paymentListAdapter = new CheckboxListAdapter(getActivity(), R.layout.iwlistpreference_checkbox_view, value_array);
        
        setAllPaymentsAbstractNames(value_array);
        setAllPaymentsReadableNames(text_array);
        
	    ListView fueltypelist = (ListView) fragmentview.findViewById(R.id.fuelsettings_fueltype_list);
        if (fueltypelist != null) {
            fueltypelist.setAdapter(fueltypeListAdapter);
            fueltypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mIsSettingsChanged = true;
                    // Position again maps straight to the Fueltype ordinal.
                    mCurFueltype = Fueltype.values()[position];
                }
            });
        }

        ListView paymentlist = (ListView) fragmentview.findViewById(R.id.fuelsettings_payment_list);
        if (paymentlist != null) {
            paymentlist.setAdapter(paymentListAdapter);
            paymentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only flags a change; the checked set itself is maintained by the row click
                    // handlers.
                    mIsSettingsChanged = true;
                }
            });
        }
	    
	    return fragmentview;
	}
	
	@Override
	public void onResume() {
		//Register tracing
		Statistics.Instance().trackActivity("PreparkReport");
		
		super.onResume();
	}

	@Override
	public void onStop() {
		// Nothing is written unless a click was recorded; mCurPayments goes to CameraFuelActivity
		// but is not saved through AppSettingsManager here, and may be null if it was never set or
		// touched.
		Statistics.Instance().onStop();
		if (mIsSettingsChanged) {
            AppSettingsManager.Instance().setPreferredFueltype(mCurFueltype);
            CameraFuelActivity cfa = CameraFuelActivity.Instance();
            if (cfa != null) cfa.OnPreferredFuelTypeChanged(mCurFueltype, mCurPayments);

            // Starts a new fuel station search after the selections have been handed on.
            FuelStationSearchManager.Instance().searchNow();
        }
        
        super.onStop();
	}

	// We want to call onButtonClicked when Buttons are pressed.
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	    // Routes all three buttons to onButtonClicked by view id.
	    final View.OnClickListener clickListener = new View.OnClickListener() { 
	        public void onClick(View v) { 
	            onButtonClicked(v.getId());
	        }
	    }; 
	
	    this.findViewById(R.id.fuelsettings_fueltype_button).setOnClickListener(clickListener);
	    this.findViewById(R.id.fuelsettings_payment_button).setOnClickListener(clickListener);
	    this.findViewById(R.id.button_ok).setOnClickListener(clickListener);
        // Dismisses on the back key's non-down event (normally the release) and consumes it; the
        // down event and every other key return false and keep their default handling.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean
			onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean res = false;
				
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(event.getAction() != KeyEvent.ACTION_DOWN) {
						dismiss();
						res = true;
					}
				}
				
				return res;
			}
		});
	}

	public void setAllPaymentsAbstractNames(CharSequence[] entryValues) {
        mAllPaymentsAbstractNames = entryValues;
    }

    public void setAllPaymentsReadableNames(CharSequence[] entries) {
        mAllPaymentsReadableNames = entries;
    }
    
	public void setPreferredFueltype(Fueltype preferredFueltype) {
		mCurFueltype = preferredFueltype;
	}
	
	/**
	 * Copies the given set, so later checkbox clicks change only this dialog's set, not the
	 * caller's.
	 */
	public void setPreferredPayment(Set<String> fuelstopPayments) {
		mCurPayments = new HashSet<String>();
		mCurPayments.addAll(fuelstopPayments);
	}

	public void setValue(String value) {
        mValue = value;
    }

    /**
     * Any exception from dismiss is caught and dropped, so the OK button does not propagate it.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception ex) {
        }
    }
	
    /**
     * Looks up views in the fragment's own view, so it works only after onCreateView has returned
     * one; onViewCreated and the button handler call it at that point or later.
     */
    private View findViewById(int resId) {
        return getView().findViewById(resId);
    }
}
