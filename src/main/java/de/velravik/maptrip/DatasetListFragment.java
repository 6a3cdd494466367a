package de.velravik.maptrip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.velravik.android.api.DataSetCountry;
import de.velravik.android.api.DataSetHelper;
import de.velravik.maptrip.adapter.DatasetListAdapter;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.CountryData;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Fragment showing a list of available datasets
 *
 */
public class DatasetListFragment extends DialogFragment implements DatasetListAdapter.DataSetListAdapterListener {

    /**
     * Set only in onCreate, and only when the host is an AppActivity. The back-key handler
     * dereferences it, so the fragment must be hosted by an AppActivity.
     */
    @Inject protected AppSettingsManager mAppSettingsManager;

    /** List adapter */
    private DatasetListAdapter mAdapter = null;

    /** Bundle key: Position of the current list top item */
    private static final String SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM = "SSICLTI";


    /**
     * List adapter callback method: called when user toggled the "Do Install" checkbox for a country
     */
	@Override
	public void onCheckBoxClicked(DataSetCountry country, boolean doInstall) {
		// The flag is set first because the size display and the OK button both read the doInstall
		// flags.
		country.doInstall = doInstall;
		showDatasizeOfSelectedCountries();
		autoenableOkButton();

        // Pass to parent activity
        FragmentActivity parent = getActivity();

        // instanceof is false for null, so a detached fragment only updates its own views.
        if (parent instanceof DataDownloadActivity) {
            DataDownloadActivity activity = (DataDownloadActivity) parent;

            activity.onCheckBoxClicked(country, doInstall);
        }
	}

    /**
	 * Called to do initial creation of a fragment
     * @param savedInstanceState Saved state to restore to, or null
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AppActivity) {
            AppActivity appActivity = (AppActivity) activity;
            // Injection is skipped for any other host, which leaves mAppSettingsManager null.
            appActivity.getOldActivityComponent().inject(this);
        }
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme. setStyle has to run before
        // the dialog is created, so it stays in onCreate.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
	 * Called to have the fragment instantiate its user interface view.
     * @param inflater Layout inflater object to inflate UI views
     * @param container Optional parent view
     * @param savedInstanceState Saved state to restore to, or null
	 */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dataset_list_view, container, false);

        // Create items to display
        List<DataSetCountry> countryDataList;
        // Without a helper the list stays empty, but the adapter is still created and attached.
        if(getDatasetHelper() != null) {
            countryDataList = getDatasetHelper().getCountryData();
        } else {
            countryDataList = null;
        }

        final ArrayList<DataSetCountry> sortedlist = new ArrayList<>();
        if (countryDataList != null) {
            for (final DataSetCountry country : countryDataList) {
                // Countries that are already installed start out selected. sortedlist holds the
                // same objects as the returned list, so flags toggled through the adapter show up
                // on those objects.
                country.doInstall = country.isInstalled;
                sortedlist.add(country);
            }
            // Locale-aware ordering by display name under the default locale. For example,
            // accented names sort next to their base letters instead of after "Z".
            final Collator coll = Collator.getInstance();
            Collections.sort(sortedlist, new Comparator<DataSetCountry>() {
                @Override
                public int compare(DataSetCountry country1, DataSetCountry country2) {
                    String name1 = CountryData.getCountryName(country1);
                    String name2 = CountryData.getCountryName(country2);

                    return coll.compare(name1, name2);
                }
            });
        }

        // Initialize and assign dataset list adapter to list view
        mAdapter = new DatasetListAdapter(getActivity(), sortedlist, this);
        mAdapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.DATADOWNLOAD));

        ListView lv = (ListView) view.findViewById(R.id.dataset_list);
        if (lv != null) {
            lv.setAdapter(mAdapter);

            lv.setBackgroundColor(Color.WHITE);
        }

        Button okButton = (Button) view.findViewById(de.mapandroute.android.vnavi.R.id.button_ok);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentActivity activity = getActivity();
                        // The whole sortedlist is passed, including countries that are not
                        // selected. The receiver has to check doInstall.
                        if (activity instanceof DataDownloadActivity) {
                            DataDownloadActivity dda = (DataDownloadActivity) activity;

                            // Notify that download is confirmed
                            dda.onDownloadConfirmed(sortedlist);
                        }

                        // Close dialog by dismissing it
                        dismiss();
                    }

            });
        }

        // Don't allow the user to leave the dialog without selecting a download item or canceling the download itself
        setCancelable(false);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDownloadConfirmed(List<DataSetCountry> countries) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DataDownloadActivity) {
            // Pass to parent activity
            DataDownloadActivity dda = (DataDownloadActivity) activity;

            dda.onDownloadConfirmed(countries);
        }
    }


    /**
     * Called when the Fragment is no longer resumed
     */
    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Called when the fragment is visible to the user and actively running
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Save current instance state
     * @param outState Bundle for storing state information
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Retrieve current (= top) list item
        final int exceptionImpossible = -42;
        // -42 marks "nothing found". Valid list positions are never negative, so it cannot clash
        // with one.
        int listItem = exceptionImpossible;

        // Any exception thrown while reading the list leaves the key unwritten.
        try {
            ListView lv = (ListView) findViewInFragmentById(R.id.dataset_list);
            if (lv != null) {
                int firstVisiblePosition = lv.getFirstVisiblePosition();

                // getFirstVisiblePosition can return ListView.INVALID_POSITION (-1), which would
                // make the lookup fail.
                if (firstVisiblePosition >= 0) {
                    CountryData fvItem = (CountryData) lv.getItemAtPosition(firstVisiblePosition);

                    if (fvItem != null) {
                        listItem = firstVisiblePosition;
                    }
                }
            }
        }
        catch (Exception exception) {
            // Ignore; nothing is saved in this case
        }

        if (listItem != exceptionImpossible) {
            outState.putInt(SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM, listItem);
        }
    }

    /**
     * Called immediately after {@link onCreateView} has returned, but before any saved state has been restored in to the view.
     * @param view Newly created view
     * @param savedInstanceState Previous saved state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Display initial data size
        showDatasizeOfSelectedCountries();

        autoenableOkButton();

        Dialog dialog = getDialog();

	    /* Activate countries skip via the back key */
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        final int installedCountries = getDatasetHelper().getInstalledCountries();

                        // With nothing installed, the pending data, resource and map-download
                        // states are cleared so the start activity does not resume them.
                        if (installedCountries == 0) {
                            mAppSettingsManager.resetDataUpdate();
                            mAppSettingsManager.resetResourceUpdate();
                            mAppSettingsManager.resetMapDownload();
                        }

                        // Was this a map update?
                        final boolean isUpdate = mAppSettingsManager.isWantToDoMapUpdate();

                        // Reset flag
                        mAppSettingsManager.setWantToDoMapUpdate(false);

                        // Jump to start activity and abort countries selection
                        Intent intent = new Intent(new Intent(getActivity(), MaptripApplication.getStartActivity()));
                        // CLEAR_TOP finishes the activities above an existing start activity
                        // instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.putExtra("abort_country_selection", true);

                        // Report an aborted update only if countries are already installed
                        if (installedCountries > 0) {
                            intent.putExtra("download_update_abort", isUpdate);
                        }

                        startActivity(intent);
                    }

                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Activate or deactivate the "Next" button according to the contents of the countries list
     */
    private void autoenableOkButton() {
        Button okButton = (Button) findViewInFragmentById(de.mapandroute.android.vnavi.R.id.button_ok);

        if (okButton != null) {
            int doInstallCountries = getDoInstallCountries();

            // This also runs on the initial display, so it logs an error whenever the dialog opens
            // with nothing selected.
            if (doInstallCountries == 0) {
                Timber.e("autoenableOkButton no country selected");
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

    /**
     * Calculate the total datasize of all selected countries.
     * @return The total size, in bytes
     */
    private long calculateDatasizeOfSelectedCountries() {

        DataSetHelper datasetHelper = getDatasetHelper();
        if (datasetHelper == null) {
            return 0;
        }

        return datasetHelper.getCompleteUpdateDataSize();
    }


    /**
     *
     * Helper to find a view by ID in the fragment's own layout.
     * @param id View ID to search for
     * @return View, if found, else null
     */
    private View findViewInFragmentById(int id) {
        View view = getView();

        if (view == null) {
            return null;
        }

        return view.findViewById(id);
    }

    /**
     * Convenience method for retrieving the dataset helper from the parent activity.
     * @return Dataset helper, or null if not found
     */
    private DataSetHelper getDatasetHelper() {
        FragmentActivity activity = getActivity();
        if (activity == null
            ||
            (activity instanceof DataDownloadActivity) == false) {
            return null;
        }

        return ((DataDownloadActivity) getActivity()).getDatasetHelper();
    }

    /**
     * Determines how many countries are selected for download.
     * @return Number of countries selected (0 = none; positive values = selected)
     */
    private int getDoInstallCountries() {
        int downloadCountries = 0;
        // Requires a DataDownloadActivity host with a non-null helper.
        List<DataSetCountry> countryDataList = getDatasetHelper().getCountryData();

        for (DataSetCountry country : countryDataList) {
            if (country.doInstall) {
                ++downloadCountries;
            }
        }

        return downloadCountries;
    }


    /**
     * Determine and show the total data size. This method has no input parameters. Instead it accesses the selected countries.
     * @return The total size of all selected countries, in MB
     */
    private long showDatasizeOfSelectedCountries() {
        long datasize = calculateDatasizeOfSelectedCountries();

        // With no country selected, the display shows 0 whatever total the helper reports.
        if(getDoInstallCountries() == 0) {
            // if no countries are selected, datasize should be zero
            datasize = 0;
        }

        TextView datasizeView = (TextView) findViewInFragmentById(R.id.datasize_view);

        final String template = getString(R.string.products_download_size);
        // Two ceiling divisions turn bytes into KB and then KB into MB. For example, 1,500,000
        // bytes gives 1465 KB and then 2 MB. Any nonzero size shows at least 1 MB, and 0 stays 0.
        final String datasizeMBytesString = Long.toString(((datasize + 1024 - 1) / 1024 + 1024 - 1) / 1024);

        if (datasizeView != null) {
            datasizeView.setText(template + " " + datasizeMBytesString + " MB");
        }

        // Returns the same rounded MB value that is displayed, not the byte count.
        return (Long.parseLong(datasizeMBytesString));
    }
}
