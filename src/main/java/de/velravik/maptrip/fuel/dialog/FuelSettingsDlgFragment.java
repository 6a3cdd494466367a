/*
 * Dialog that lets the user pick one preferred fuel type from a radio list and any set of payment
 * methods from a checkbox list, with two buttons switching which list is shown. While open, picks
 * live only in mCurFueltype and mCurPayments, and every click sets mIsSettingsChanged. When the
 * fragment stops with that flag set, it saves both, notifies the registered listeners and starts a
 * new fuel station search.
 */
package de.velravik.maptrip.fuel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import de.velravik.maptrip.AppDialogFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.enums.FuelPaymentEnum;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.fuel.OnPreferredFuelTypeChangeListener;
import de.velravik.maptrip.fuel.injection.DaggerFuelComponent;
import de.velravik.maptrip.fuel.injection.FuelComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Dialog for choosing the preferred fuel type and the accepted payment methods.
 */
public class FuelSettingsDlgFragment extends AppDialogFragment {

	public static final String TAG = "FuelSettingsDlgFragment";
	private FuelComponent mComponent;
	/**
	 * Set by any click in either list, even one that picks the value already chosen; it is never
	 * reset here, and it gates saving and notifying in onStop.
	 */
	private boolean mIsSettingsChanged = false;

	@Inject protected FuelStationSearchManager mFuelStationSearchManager;
	@Inject	protected AppSettingsManager mAppSettingsManager;

	/**
	 * Row labels for the radio list; row i stands for Fueltype.values()[i], so the resource array
	 * must follow the enum's declaration order.
	 */
	private String[] mAllFuelTypes;
	private String mValue;

	/**
	 * Parallel with mAllPaymentsReadableNames: slot i holds the name of
	 * FuelPaymentEnum.values()[i], the form stored in mCurPayments.
	 */
	private CharSequence[] mAllPaymentsAbstractNames;
	private CharSequence[] mAllPaymentsReadableNames;

	/**
	 * Enum names of the chosen payments; null until setPreferredPayment runs or the first checkbox
	 * row is drawn, changed in place by checkbox clicks, and the same instance goes to settings
	 * and listeners.
	 */
	private HashSet<String> mCurPayments;
	private Fueltype mCurFueltype;
	
	private RadioButtonListAdapter fueltypeListAdapter;
	private CheckboxListAdapter paymentListAdapter;
	
	/**
	 * Notified in registration order; duplicates are kept, so a listener added twice is called
	 * twice.
	 */
	@NonNull private final List<OnPreferredFuelTypeChangeListener> mOnPreferredFuelTypeListeners = new ArrayList<OnPreferredFuelTypeChangeListener>();

	@Override
	public int getDialogId() {
		return 0;
	}
	
	/**
	 * Adds a listener that is notified when the fuel settings change.
	 */
	public void addListener(final OnPreferredFuelTypeChangeListener listener) {
        mOnPreferredFuelTypeListeners.add(listener);
	}

	/**
	 * Clears all listeners from this dialog.
	 */
	public void clearListeners() {
		mOnPreferredFuelTypeListeners.clear();
	}

	/**
	 * Scans from the last slot down, so for unique enum names the result is the enum's index;
	 * gives -1 for a null value, before onCreateView has filled the array, or when nothing
	 * matches.
	 */
	public int findIndexOfValue(final String val) {
		if ((val != null) && (mAllPaymentsAbstractNames != null))
		{
			for (int i = mAllPaymentsAbstractNames.length - 1; i >= 0; i--)
			{
				if (mAllPaymentsAbstractNames[i].equals(val))
					return i;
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
	 * Toggles between the fuel type list and the payment list, or closes the dialog.
	 */
	public void onButtonClicked(final int id) {
		ListView lv = (ListView) findViewById(R.id.fuelsettings_fueltype_list);
		ListView cv = (ListView) findViewById(R.id.fuelsettings_payment_list);
		// Both buttons act the same: whichever list is visible is hidden and the other shown. For
		// example, pressing the payment button while the payment list shows switches back to the
		// fuel types.
		if (((id == R.id.fuelsettings_fueltype_button) || id == R.id.fuelsettings_payment_button) && lv != null) {
			if (lv.getVisibility() == View.VISIBLE)
			{
				lv.setVisibility(View.GONE);
				if (cv != null)
				{
					cv.setVisibility(View.VISIBLE);
				}
			} 
			else
			{
				lv.setVisibility(View.VISIBLE);
				if (cv != null)
				{
					cv.setVisibility(View.GONE);
				}
			}
		}
		
		// OK only closes the dialog; the choices are saved later in onStop.
		if (id == de.mapandroute.android.vnavi.R.id.button_ok) {
			dismissDialog();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The component has to exist before inject, and injection has to happen before
		// onCreateView, which reads mAppSettingsManager.
		initializeInjector();
		mComponent.inject(this);

        // Called here because a DialogFragment's style must be set before its dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_CustomDialog);
	}
	

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View v = inflater.inflate(R.layout.fuelsettings_fragment, container, false);

		this.mAllFuelTypes = getResources().getStringArray(R.array.fueltype_array);

		// Replaces any fuel type passed to setPreferredFueltype earlier with the saved one;
		// getView derives the checked row from its ordinal.
		mCurFueltype = mAppSettingsManager.getPreferredFueltype();
		this.fueltypeListAdapter = new RadioButtonListAdapter(this.getActivity(),
				R.layout.iwlistpreference_view, mAllFuelTypes,
				Fueltype.getIndex(mCurFueltype));
		
		// One slot per FuelPaymentEnum constant in declaration order, so slot i matches
		// FuelPaymentEnum.values()[i] in the click handlers; CASH gets a localized label, the rest
		// show their type id.
		String[] payAbstr = new String[FuelPaymentEnum.values().length];
		String[] payReadable = new String[FuelPaymentEnum.values().length];
		int i = 0;
		for (FuelPaymentEnum payment : FuelPaymentEnum.values()) {
			if (payment == FuelPaymentEnum.CASH)
			{
				payReadable[i] = getResources().getString(R.string.cash);
			}
			else
			{
				payReadable[i] = payment.getTypeId();
			}
			payAbstr[i] = payment.name();
			i++;
		}
		this.paymentListAdapter = new CheckboxListAdapter(this.getActivity(),
				R.layout.iwlistpreference_checkbox_view, payAbstr);
		
		// Must be set before the list draws, since the checkbox rows read both arrays by position
		// rather than the adapter data.
		setAllPaymentsAbstractNames(payAbstr);
		setAllPaymentsReadableNames(payReadable);
		
		final ListView lv = (ListView) v.findViewById(R.id.fuelsettings_fueltype_list);
		if (lv != null) {
			lv.setAdapter(fueltypeListAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mIsSettingsChanged = true;
					mCurFueltype = Fueltype.values()[position];
				}
			});
		}
		
		final ListView cv = (ListView) v.findViewById(R.id.fuelsettings_payment_list);
		if (cv != null)
		{
			cv.setAdapter(paymentListAdapter);
			cv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only flags the change; the payment set itself is updated by the row
					// listeners in CheckboxListAdapter.
					mIsSettingsChanged = true;
				}
			});
		}
		
		return v;
	}
	

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("PreparkReport");
		super.onResume();
	}
	
	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		// Saving, notifying and the new search all run only when some click happened, and before
		// super.onStop.
		if (mIsSettingsChanged) {
			mAppSettingsManager.setPreferredFueltype(mCurFueltype);
			mAppSettingsManager.setFuelstopPayments(mCurPayments);
			notifyListeners();
			mFuelStationSearchManager.searchNow();
		}
		super.onStop();
	}
	

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState); // Add event handling to button...
		final View.OnClickListener o = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onButtonClicked(v.getId());
			}
		};
		findViewById(R.id.fuelsettings_fueltype_button).setOnClickListener(o);
		findViewById(R.id.fuelsettings_payment_button).setOnClickListener(o);
		findViewById(de.mapandroute.android.vnavi.R.id.button_ok).setOnClickListener(o);

		// back key was pressed
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
				// Acts on the key-up, meaning any action other than down, and consumes it; the
				// down event returns false and passes on.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
					dismiss();
					return true;
				} else {
					return false;
				}
			}
		});

	}
	
	/**
	 * Removes the listener at the given index.
	 * @param index
	 */
	public OnPreferredFuelTypeChangeListener removeListener(final int index) {
        // Returns the removed listener; an index outside the list makes ArrayList throw
        // IndexOutOfBoundsException.
        return mOnPreferredFuelTypeListeners.remove(index);
	}

	public void setAllPaymentsAbstractNames(CharSequence[] _data) {
		mAllPaymentsAbstractNames = _data;
	}
	
	public void setAllPaymentsReadableNames(CharSequence[] _data) {
		mAllPaymentsReadableNames = _data;
	}
	
	/**
	 * Sets the preferred fuel type
	 * @param pref
	 */
	public void setPreferredFueltype(final Fueltype pref) {
		// Has no effect on the list if called before onCreateView, which overwrites mCurFueltype
		// with the saved type.
		mCurFueltype = pref;
	}
	
	/**
	 * Sets the preferred payment methods
	 * @param pref
	 */
	public void setPreferredPayment(final Set<String> pref) {
		// Copies into a new set, so toggling checkboxes never changes the caller's set; a null
		// argument makes addAll throw NullPointerException.
		mCurPayments = new HashSet<String>();
		mCurPayments.addAll(pref);
	}
	
	public void setValue(String _value) {
		mValue = _value;
	
	}

	private void dismissDialog() {
		try
		{
			// Any exception from dismiss is caught and dropped.
			dismiss();
		}
		catch (Exception e)
		{
			// ignore
		}
	}

    private void initializeInjector() {
        // Uses the host activity, so it has to run while the fragment is attached, as it is in
        // onCreate.
        mComponent = DaggerFuelComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(this.getActivity()))
                .build();
    }
	
	private void notifyListeners() {
		// Only called from onStop after the settings were saved; with no listeners it returns
		// before touching settings.
		if (mOnPreferredFuelTypeListeners.isEmpty()) {
			return;
		}

		if(mIsSettingsChanged) {
			mAppSettingsManager.setPreferredFueltype(mCurFueltype);
			// Each listener gets the same mCurPayments instance the dialog keeps editing, not a
			// copy.
			for (OnPreferredFuelTypeChangeListener listener : mOnPreferredFuelTypeListeners) {
				listener.onPreferredFuelTypeChanged(mCurFueltype, mCurPayments);
			}
		}
	}
	
	/**
	 * Draws fuel type rows with one radio button each. Clicking the row, its label or the radio
	 * does the same: set mCurFueltype to Fueltype.values()[position], mark a change and call
	 * notifyDataSetChanged, so every row redraws and only the tapped one stays checked. Tapping
	 * row 2 while row 0 is checked sets the type with ordinal 2 and unchecks row 0.
	 */
	public class RadioButtonListAdapter extends ArrayAdapter<CharSequence> {
		private Context context;
        private int resId;
        private int index;
        public RadioButtonListAdapter(final Context context, final int resource, final CharSequence[] data, int _index) {
            super(context, resource, data);
            this.index = _index;
            this.context = context;
            this.resId = resource;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The context must be an Activity for this cast; a fresh row is inflated on every call
            // instead of reusing convertView.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resId, parent, false);
            TextView textBox = (TextView) convertView.findViewById(R.id.item);
            final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.ckbox);
            convertView.setId(position);
            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton.setChecked(true);
					mCurFueltype = Fueltype.values()[position];
					mIsSettingsChanged = true;
					notifyDataSetChanged();
				}
			});
            convertView.setBackgroundResource(R.drawable.selector_default_list);
            final CharSequence item = this.getItem(position);
            textBox.setText(item);
            textBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton.setChecked(true);
					mCurFueltype = Fueltype.values()[position];
					mIsSettingsChanged = true;
					notifyDataSetChanged();
				}
			});
            // Variants without a preferred fuel type (VNAVI) give null: no row is checked then.
            if (mCurFueltype != null && position == mCurFueltype.ordinal()) {
            	radioButton.setChecked(true);
            } else {
            	radioButton.setChecked(false);
            }
            radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton.setChecked(true);
					mCurFueltype = Fueltype.values()[position];
					mIsSettingsChanged = true;
					notifyDataSetChanged();
				}
			});
            return convertView;
        }
    }
	
	/**
	 * Draws payment rows with one checkbox each. A click on the row or label flips the checkbox
	 * itself and adds or removes the enum name in mCurPayments, while a click on the checkbox
	 * reads the state it has already toggled to. Tapping the row of an unchecked payment checks it
	 * and adds its name.
	 */
	public class CheckboxListAdapter extends ArrayAdapter<CharSequence> {
		private Context context;
        private int resId;
        public CheckboxListAdapter(final Context context, final int resource, final CharSequence[] data) {
            super(context, resource, data);
            this.context = context;
            this.resId = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resId, parent, false);
            TextView textBox = (TextView) convertView.findViewById(R.id.item);
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.ckbox);
            convertView.setId(position);
            convertView.setBackgroundResource(R.drawable.selector_default_list);
            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state before the flip decides the set change: unchecked means the
					// payment is being added.
					boolean curChecked = cb.isChecked();
					cb.setChecked(!curChecked);
					mIsSettingsChanged = true;
					FuelPaymentEnum payment = FuelPaymentEnum.values()[position];
					if (!curChecked) {
						mCurPayments.add(payment.name());
					} else {
						mCurPayments.remove(payment.name());
					}
				}
			});
            // Labels come from mAllPaymentsReadableNames by position, not from the enum names
            // given to the adapter.
            final CharSequence item = mAllPaymentsReadableNames[position];
            textBox.setText(item);
            textBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean curChecked = cb.isChecked();
					cb.setChecked(!curChecked);
					mIsSettingsChanged = true;
					FuelPaymentEnum payment = FuelPaymentEnum.values()[position];
					if (!curChecked) {
						mCurPayments.add(payment.name());
					} else {
						mCurPayments.remove(payment.name());
					}
				}
			});
            // A row is checked only when the set holds its enum name; a still-null set is replaced
            // by an empty one so the click handlers have a set to change.
            if (mCurPayments != null)
            {
            	if (mCurPayments.contains(mAllPaymentsAbstractNames[position].toString()))
            	{
            		cb.setChecked(true);
            	}
            }
            else
            {
            	mCurPayments = new HashSet<String>();
            }
            cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean curChecked = cb.isChecked();
					FuelPaymentEnum payment = FuelPaymentEnum.values()[position];
					mIsSettingsChanged = true;
					// CheckBox has already switched state before this listener runs, so isChecked
					// is the new state.
					if (curChecked) {
						mCurPayments.add(payment.name());
					} else {
						mCurPayments.remove(payment.name());
					}
				}
			});
            return convertView;
        }
	}
}
