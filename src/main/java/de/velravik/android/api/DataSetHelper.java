package de.velravik.android.api;

import android.os.Handler;
import android.os.Looper;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.UpdateState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives check, download and install of data sets through one shared task callback. The action
 * field records which step is running, so taskFinished can start the next step or send the
 * matching error callback.
 */
public class DataSetHelper implements TaskListener {
	private final String TAG = "dts";

	/**
	 * internal enum for the current action
	 *
	 */
	enum DataSetAction {
		/**
		 * The selection variants run as a chain. DOWNLOAD_SELECTION_DELETE downloads,
		 * INSTALL_SELECTION_DELETE installs, CHECK_SELECTION queries again, and a final DOWNLOAD
		 * fetches the whole selection.
		 */
		CHECK, 
		CHECK_SELECTION,
		CHECK_RESTART,
		DOWNLOAD, 
		DOWNLOAD_SELECTION_DELETE, 
		INSTALL, 
		INSTALL_SELECTION_DELETE
	};

	/**
	 * reference to the listener class or parent
	 */
	private DataSetHelperListener listener;

	/**
	 * current acton state
	 */
	private DataSetAction action = null;

	/**
	 * Array of country data information
	 */
	private ArrayList<DataSetCountry> countryList;

	/**
	 * countries the country list is restricted to
	 */
	private ArrayList<String> countryFilter = new ArrayList<String>();

	/**
	 * filtering of the DataSet to only one name
	 */
	private String dataSetName = null;

	/**
	 * flag to identify the dataset contains data of multiple countries
	 */
	private boolean isMultipleCountryDataSet = false;

	/**
	 * basic constructor for the class
	 *
	 * @param name name of the dataset like "VecMap" 
	 * @param listener reference to the class using the helper
	 * @param maptripDirPath root of the base directory
	 */
	public DataSetHelper(String name, DataSetHelperListener listener, String maptripDirPath){
		this.listener = listener;
		this.dataSetName = name;
		this.maptripDirPath = maptripDirPath;
		// Registration sends task results to taskFinished and taskProgress. Each start method sets
		// action before it starts a task.
		DataSet.registerTaskListener(this);
	}

	/**
	 * basic constructor for the class
	 *
	 * @param name name of the dataset like "VecMap"
	 * @param isMultipleCountryDataSet true if the dataset contains data of multiple countries
	 * @param listener reference to the class using the helper
	 * @param maptripDirPath root of the base directory
	 */
	public DataSetHelper(String name, boolean isMultipleCountryDataSet, String maptripDirPath, DataSetHelperListener listener){
		this.listener = listener;
		this.dataSetName = name;
		this.maptripDirPath = maptripDirPath;
		this.isMultipleCountryDataSet = isMultipleCountryDataSet;
		DataSet.registerTaskListener(this);
	}

	private DataSet lastDataSet;

	/**
	 * internal storage of the selected countries before a restart is
	 * made due to size updates of the files
	 */
	private ArrayList<String> countriesSelected;

	/**
	 * @return returns the full download size of the set
	 */
	public long getCompleteUpdateDataSize(){
		// Without country data (a single data set, or before a check) the total comes from the
		// last queried set instead of the selection, or is 0 when no set has been queried yet.
		if(commonData == null || countryList.size() == 0){
			if(lastDataSet == null){
				return 0;
			}
			return lastDataSet.getUpdateSize();
		}

		// Example: a common part of 20 and two selected countries of 100 and 50 give 170.
		// Unselected countries add nothing.
		long sizeSelection = 0;
		if(commonData != null){
			sizeSelection += commonData.updateSize;
		}
		for(DataSetCountry c : countryList){
			if(c.doInstall){
				sizeSelection += c.updateSize;
			}
		}

		return sizeSelection;
	}

	/**
	 * @return array of country data information
	 */
	public List<DataSetCountry> getCountryData(){
		return countryList;
	}

	/**
	 * @return number of installed countries
	 */
	public int getInstalledCountries(){
		// -1 means there is no country information yet, which is different from zero installed
		// countries.
		if(commonData == null || countryList.size() == 0){
			return -1;
		}

		int sizeinstCount = 0;
		for(DataSetCountry c : countryList){
			if(c.isInstalled){
				sizeinstCount++;
			}
		}

		return sizeinstCount;
	}

	/**
	 * size information of the common part of the dataset (all files except the maps)
	 */
	private DataSetCountry commonData;
	/**
	 * root of the base directory
	 */
	private String maptripDirPath;

	/**
	 * @return true if no new countries are selected and there is nothing to download
	 */
	public boolean isOnlyDelete(){
		if(countryList == null){
			return false;
		}
		if(countryList.size() == 0){
			return false;
		}
		int updateCount = 0;
		for(DataSetCountry c : countryList){
			if(!c.isInstalled && c.doInstall){
				updateCount++;
			}
		}
		// Only-delete means no country is newly selected and the selection total is zero, so there
		// is nothing to download.
		if(updateCount == 0 && getCompleteUpdateDataSize() == 0){
			return true;
		}
		return false;
	}

	/**
	 * @return true if an update is available 
	 */
	public boolean isUpdateAvailable(){
		// Without a country list the answer comes from the last data set's update size. With no
		// data set at all it returns true, so a check is still offered.
		if(countryList == null){
			if(lastDataSet != null){
				return lastDataSet.getUpdateSize() > 0;
			}
			return true;
		}

		if(countryList.size() == 0){
			if(lastDataSet != null){
				return lastDataSet.getUpdateSize() > 0;
			}
			return true;
		}
		// check country updates
		boolean updateAvailable = false;
		for(DataSetCountry c : countryList){
			// Updates for countries that are not installed do not count. Only installed countries
			// and an installed common part make an update available.
			if(c.updateSize > 0 && c.isInstalled){
				updateAvailable = true;
				break;
			}
		}
		// check non country updates
		if(commonData != null){
			if(commonData.isInstalled && commonData.updateSize > 0){
				updateAvailable = true;
			}
		}
		return updateAvailable;
	}

	/**
	 * restart the installation and refill the selection
	 */
	public void restartDownloadSelection(){
		Log.i(TAG, "restartDownloadSelection");
		// The selection is saved by country code and reapplied to countryList when the restart
		// check finishes in taskFinished.
		countriesSelected = new ArrayList<String>();
		if(countryList != null){
			for(DataSetCountry c : countryList){
				if(c.doInstall){
					countriesSelected.add(c.country);
					Log.d(TAG, "restartDownloadSelection doInstall "+c.country);
				}
			}
		}
		action = DataSetAction.CHECK_RESTART;
		for(DataSet d : DataSet.getAllDataSets()){
			if(dataSetName != null){
				if(!d.getName().equals(dataSetName)){
					continue;
				}
			}
			d.checkForUpdate();
		}
	}

	/**
	 * @param countries a selection of countries to work with
	 */
	public void setCountryFilter(List<String> countries){
		if(countries == null){
			return;
		}
		// A null argument keeps the previous filter. An empty list turns filtering off.
		countryFilter = new ArrayList<String>();
		countryFilter.addAll(countries);
	}

	/**
	 * restart the installation and fill the selection and install
	 */
	public void startDownload(){
		Log.i(TAG, "startDownload");
		action = DataSetAction.DOWNLOAD;
		Iterable<DataSet> dataSets = DataSet.getAllDataSets();
		if(dataSets == null){
			return;
		}
		for(DataSet d : dataSets){
			if(dataSetName != null){
				if(!d.getName().equals(dataSetName)){
					continue;
				}
			}
			UpdateState state = d.getUpdateState();
			// Sets with no pending update are reported as finished right away, without a download.
			if(state != UpdateState.MANDATORY_UPDATE && state != UpdateState.REGULAR_UPDATE){
				if(listener != null){
					listener.installFinished(d);
				}
			}
			else{
				Log.d(TAG, "startDownload dataset");
				d.loadUpdate();
			}
		}
	}

	/**
	 * restart the installation and fill the selection and install
	 */
	public void startDownloadSelection(){
		Log.i(TAG, "startDownloadSelection");
		if(countryList == null){
			// no country data, download the whole set
			startDownload();
			return;
		}
		if(countryList.size() == 0){
			// no country data, download the whole set
			startDownload();
			return;
		}
		// This first pass selects only installed countries that are still selected. Deselected
		// countries are left out before any new ones are added.
		action = DataSetAction.DOWNLOAD_SELECTION_DELETE;
		Iterable<DataSet> dataSets = DataSet.getAllDataSets();
		if(dataSets == null){
			return;
		}
		for(DataSet d : dataSets){
			if(dataSetName != null){
				if(!d.getName().equals(dataSetName)){
					continue;
				}
			}
			// The filter is a query expression over FILE. Common files join it only when the
			// common part is installed, and each installed, still selected country adds an OR
			// clause.
			String selection = "";
			// add common data
			if(commonData.isInstalled){
				selection = "(NOT (FILE LIKE \"%/maps/%/%\") AND NOT (FILE LIKE \"%/routing_geocoder/%/%\") )";
			}
			int newCountries = 0;
			// add all currently installed countries
			for(DataSetCountry c : countryList){
				if(c.isInstalled && c.doInstall){
					selection += (selection.isEmpty() ? "" : " OR ") + "FILE LIKE \"%/"+c.country+"/%\"";
				}
				if(!c.isInstalled && c.doInstall){
					newCountries++;
				}
			}
			Log.i(TAG, "d.setSelection "+selection);
			d.setSelection(selection);
			// now do the check for later download
			if(selection.isEmpty() || newCountries == 0){
				// download selection but no new installation -> starts an update directly
				Log.i(TAG, "startDownloadSelection no new installs");
				// With no new country there is no need for two passes, so the full selection
				// download starts at once and the loop ends.
				startDownloadSelectionAfterDelete();
				break;
			}
			else{
				Log.d(TAG, "startDownloadSelection dataset selection "+selection);
				d.loadUpdate();
			}
		}
	}

	/**
	 * start an install of the dataset
	 */
	public void startInstall(){
		Log.i(TAG, "startInstall");
		action = DataSetAction.INSTALL;
		for(DataSet d : DataSet.getAllDataSets()){
			if(dataSetName != null){
				if(!d.getName().equals(dataSetName)){
					continue;
				}
			}
			Log.i(TAG, "startInstall dataset");
			d.installUpdate();
		}
	}

	/**
	 * start the query for an update
	 */
	public void startQuery(){
		Log.i(TAG, "startQuery");
		action = DataSetAction.CHECK;
		Iterable<DataSet> dataSets = DataSet.getAllDataSets();
		if(dataSets == null){
			if(listener != null){
				listener.queryError();
			}
			return;
		}
		boolean found = false;
		for(DataSet d : dataSets){
			Log.i(TAG, "check dataset update: "+d.getName());
			if(dataSetName != null && d.getName().equals(dataSetName)){
				d.checkForUpdate();
				found = true;
			}
			else if(dataSetName == null){
				d.checkForUpdate();
				found = true;
			}
		}

		if(!found){
			Log.e(TAG, "startQuery no package found");
			if(listener != null){
				listener.queryError();
			}
		}
	}

	@Override
	public void taskFinished(BaseTask bt) {
		Log.i(TAG, "taskFinished "+bt);
		final Task t = (Task)bt;
		if(t == null){
			return;
		}
		final DataSet ds = (DataSet)t.getResult();
		ApiError err = t.getReturnValue();
		if(ds == null){
			Log.i(TAG, "taskFinished no dataset");
			return;
		}
		if(action == null){
			Log.i(TAG, "taskFinished no action");
			return;
		}
		Log.i(TAG, "taskFinished action "+action+" err "+err);
		// Any error ends the chain. The callback for the running step is sent and no further step
		// starts.
		if(err != ApiError.OK){
			switch(action){
			case CHECK:
				if(listener != null){
					listener.queryError();
				}
				return;
			case CHECK_RESTART:
			case CHECK_SELECTION:
				if(listener != null){
					listener.updateError(ds);
				}
				return;
			case DOWNLOAD:
			case DOWNLOAD_SELECTION_DELETE:
				if(listener != null){
					listener.downloadError(ds);
				}
				return;
			case INSTALL:
			case INSTALL_SELECTION_DELETE:
				if(listener != null){
					listener.installError(ds);
				}
				return;
			default:
				break;
			}
		}
		// check if only check for update has been made
		if(action == DataSetAction.CHECK){
			Log.i(TAG, "before updateCountryInfo");
			Log.i(TAG, "taskFinished "+ds.getName()+" UpdateState "+ds.getUpdateState()+" versionloc "+ds.getLocalVersionNum()+" versionNeu "+ds.getNewestVersionNum()+" updatesize "+ds.getUpdateSize());
			// Only multi-country sets are split into a common part and countries. A single set
			// gets an empty country list, so later size and update queries use lastDataSet.
			if(isMultipleCountryDataSet){
				updateCountryInfo(ds);
			}
			else{
				lastDataSet = ds;
				countryList = new ArrayList<DataSetCountry>();
			}
			Log.i(TAG, "after updateCountryInfo");
			if(listener != null){
				listener.queryReady(ds);
				UpdateState state = ds.getUpdateState();
				Log.i(TAG, "taskFinished "+ds.getName()+" UpdateState "+state+" versionloc "+ds.getLocalVersionNum()+" versionNeu "+ds.getNewestVersionNum()+" updatesize "+ds.getUpdateSize());
				// For a named set, an update is reported only when an installed country has update
				// data or there are no countries.
				boolean single = false;
				for(DataSetCountry c : countryList){
					if(c.isInstalled && c.updateSize > 0){
						single = true;
					}
				}
				if(countryList.size() == 0){
					single = true;
				}
				if(dataSetName != null){
					if((state == UpdateState.MANDATORY_UPDATE || state == UpdateState.REGULAR_UPDATE) && single != false){
						listener.updateReady(ds);
					}
					else{
						listener.noUpdate(ds);
					}
				}
				else{
					if(state == UpdateState.MANDATORY_UPDATE || state == UpdateState.REGULAR_UPDATE){
						listener.updateReady(ds);
					}
					else{
						listener.noUpdate(ds);
					}
				}
			}
		}
		else if(action == DataSetAction.CHECK_SELECTION){
			// download the selection after the old data has been removed
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					startDownloadSelectionAfterDelete();
				}
			});
		}
		else if(action == DataSetAction.CHECK_RESTART){
			// restart the query for new dataset sizes
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				public void run() {
					// build up the selection again, check whether the size of the dataset fits together.
					if(isMultipleCountryDataSet){
						updateCountryInfo(ds);
					}
					if(countriesSelected != null && countryList != null){
						for(DataSetCountry c : countryList){
							if(countriesSelected.contains(c.country)){
								c.doInstall = true;
							}
						}
						countriesSelected = null;
					}
					startDownloadSelection();
				}
			});
		}
		else if(action == DataSetAction.DOWNLOAD){
			if(listener != null){
				if(err == ApiError.OK){
					listener.installReady(ds);
				}
				else{
					listener.installError(ds);
				}
			}
		}
		else if(action == DataSetAction.DOWNLOAD_SELECTION_DELETE){
			Log.i(TAG, "taskFinished download finished");
			// The action changes before the install is posted, so the install result lands in the
			// INSTALL_SELECTION_DELETE branch.
			action = DataSetAction.INSTALL_SELECTION_DELETE;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					ds.installUpdate();
				}
			});
		}
		else if(action == DataSetAction.INSTALL_SELECTION_DELETE){
			// restart the query but with new filter
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					startQuerySelection();
				}
			});
		}
		else if(action == DataSetAction.INSTALL){
			if(listener != null){
				if(err == ApiError.OK){
					listener.installFinished(ds);
				}
				else{
					listener.installError(ds);
				}
			}
		}
	}

	@Override
	public void taskProgress(BaseTask bt) {
		if(bt == null){
			return;
		}
		Log.v(TAG, "taskProgress");
		// Progress of the intermediate selection steps is not passed on. Only the other steps
		// report progress to the listener.
		switch(action){
		case DOWNLOAD_SELECTION_DELETE:
		case INSTALL_SELECTION_DELETE:
			break;
		default:
			if(listener != null){
				listener.progress(bt.getProgress());
			}
			break;
		}
	}

	/**
	 * @return true if a country selection is set
	 */
	private boolean isCountryFilterSet(){
		if(countryFilter != null){
			return !countryFilter.isEmpty();
		}
		return false;
	}

	/**
	 * starts an additional download after the old data has been deleted
	 */
	private void startDownloadSelectionAfterDelete(){
		Log.i(TAG, "startDownloadSelectionAfterDelete");
		action = DataSetAction.DOWNLOAD;
		Iterable<DataSet> dataSets = DataSet.getAllDataSets();
		if(dataSets == null){
			return;
		}
		for(DataSet d : dataSets){
			if(dataSetName != null){
				if(!d.getName().equals(dataSetName)){
					continue;
				}
			}
			// Unlike startDownloadSelection, this selection always includes the common files, plus
			// every selected country whether installed or not.
			String selection = "(NOT (FILE LIKE \"%/maps/%/%\") AND NOT (FILE LIKE \"%/routing_geocoder/%/%\") )";

			for(DataSetCountry c : countryList){
				if(c.doInstall){
					selection += " OR FILE LIKE \"%/"+c.country+"/%\"";
				}
			}
			Log.i(TAG, "d.setSelection "+selection);
			d.setSelection(selection);
			Log.d(TAG, "startDownloadSelectionAfterDelete dataset selection "+selection);
			d.loadUpdate();
		}
	}

	/**
	 * starts a check for updates for all vordefined data packages
	 */
	private void startQuerySelection(){
		Log.i(TAG, "startQuerySelection");
		action = DataSetAction.CHECK_SELECTION;
		for(DataSet d : DataSet.getAllDataSets()){
			if(dataSetName != null){
				if(!d.getName().equals(dataSetName)){
					continue;
				}
			}
			d.checkForUpdate();
		}
	}

	/**
	 * Initializes the DataSetCountry objects
	 */
	private void updateCountryInfo(DataSet ds){
		if(ds == null){
			return;
		}
		lastDataSet = ds;
		Log.d(TAG, "updateCountryInfo");
		// common part
		String sql = "NOT (FILE LIKE \"%/maps/%/%\") AND NOT (FILE LIKE \"%/routing_geocoder/%/%\")";
		Log.i(TAG, "ds.setSelection "+sql);
		ds.setSelection(sql);
		commonData = new DataSetCountry();
		commonData.country = "common";
		commonData.totalSize = ds.getTotalSize();
		commonData.updateSize = ds.getUpdateSize();
		// The common part counts as installed when none of it needs updating.
		commonData.isInstalled = commonData.updateSize == 0;

		sql = "FILE LIKE \"%routing_geocoder/%/RtgAndNvc.iwmono\"";
		Log.i(TAG, "ds.setSelection "+sql);
		ds.setSelection(sql);
		Iterable<DataSetFile> files = ds.getFiles();
		if(files == null){
			return;
		}
		countryList = new ArrayList<DataSetCountry>();
		for(DataSetFile f : files){
			// Characters 35 to 37 of the relative path, lower-cased, become the country code. A
			// path shorter than 38 characters throws StringIndexOutOfBoundsException.
			String country = f.getRelativePath().substring(35, 38).toLowerCase();
			Log.d(TAG, "updateCountryInfo "+country);
			if(isCountryFilterSet()){
				if(!countryFilter.contains(country)){
					continue;
				}
			}
			DataSetCountry data = new DataSetCountry();
			data.country = country;
			data.relativPath = f.getRelativePath();
			countryList.add(data);
		}
		for(DataSetCountry c : countryList){
			sql = "FILE LIKE \"%/"+c.country+"/%\"";
			Log.i(TAG, "d.setSelection "+sql);
			ds.setSelection(sql);
			c.totalSize = ds.getTotalSize();
			c.updateSize = ds.getUpdateSize();
			// Installed means the file exists on disk. The relative path is appended to
			// maptripDirPath with no separator in between, so one of the two parts must supply it.
			File f = new File(maptripDirPath+c.relativPath);
			c.isInstalled = f.exists();
			Log.d(TAG, c.toString());
		}
		ds.setSelection("");
	}
}
