package de.velravik.android.api;

/**
 * Listener class for the interface
 *
 */
public interface DataSetHelperListener {
	/**
	 * Called when a check for an update has finished
	 *
	 * @param ds current DataSet
	 */
	public void queryReady(DataSet ds);

	/**
	 * Called when a check for an update has failed
	 */
	public void queryError();

	/**
	 * Called when an update is available
	 *
	 * @param ds current DataSet
	 */
	public void updateReady(DataSet ds);

	/**
	 * Called if there is no update available
	 *
	 * @param ds current DataSet
	 */
	public void noUpdate(DataSet ds);

	/**
	 * Called while downloading the dataset
	 * @param percent percentage of the current download
	 */
	public void progress(double percent);

	/**
	 * Called if the download of the dataset has failed
	 * @param ds current DataSet
	 */
	public void downloadError(DataSet ds); 

	/**
	 * Called when the download has finished successfully and is ready to switch
	 * @param ds current DataSet
	 */
	public void installReady(DataSet ds);

	/**
	 * Called when a check has found an update but failed
	 * @param ds current DataSet
	 */
	public void updateError(DataSet ds);

	/**
	 * Called if an error occurred during installation
	 * @param ds current DataSet
	 */
	public void installError(DataSet ds); 

	/**
	 * Called when the installation has finished
	 * @param ds current DataSet
	 */
	public void installFinished(DataSet ds);
}
