package de.velravik.license;

import android.content.Context;
import android.text.format.Time;

import de.velravik.android.api.ApiHelper;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.xml.TestPeriodLicenseXMLHandler;
import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;

import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

/**
 * Keeps the trial state; the start of the trial is stored in the settings under
 * LICENSE_SERVER_FIRST_CONTACT, and -1 there means no contact is stored yet.
 */
@Singleton
public class LicenseManagerTestPeriod implements DownloadListener {
	
	private int expiryDays = 14; //default Value
	private Context context;
	private DownloadTask downloadTask;
	
	private ProductManager mProductManager;
	private AppSettingsManager mAppSettingsManager;
	
	private boolean firstStart=false;
	private boolean mIsEnabled=false;
	
	private final static String LICENSE_SERVER_FIRST_CONTACT = "license_server_first_contact";
	private final static int HTTP_NORMAL_TIMEOUT = 15000;
	
	/**
	 * firstStart must be read before the current time is stored below, because storing it makes
	 * the setting differ from -1.
	 */
	@Inject
	public LicenseManagerTestPeriod(Context context, ProductManager productManager, AppSettingsManager settingsManager) {

		this.context = context;
		this.mProductManager = productManager;
		this.mAppSettingsManager = settingsManager;
		downloadTask = new DownloadTask(this);
		downloadTask.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);
		
		//test if first start, so no server contact done before
		firstStart = this.getFirstServerContact() == -1;
		
		// on first start the current time is stored as first contact; an existing value is kept
		this.setFirstServerContact(System.currentTimeMillis(), false);
	}


	/**
	 * Response from the license server, stores the registered timestamp as first contact
	 * 
	 */
	@Override
	public void downloadFinished(String content, Object param1) {

		Timber.d("downloadFinished");
		
		// Stays -1 when parsing fails or the reply carries no timestamp, and then the stored
		// contact is left unchanged.
		long registeredTimestamp = -1;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			TestPeriodLicenseXMLHandler xmlHandler = new TestPeriodLicenseXMLHandler();
			reader.setContentHandler(xmlHandler);
			StringReader sr = new StringReader(content);
			reader.parse(new InputSource(sr));
			registeredTimestamp = xmlHandler.registeredTimestamp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// overwrite is true, so the server's registered time replaces the locally stored start
		// time.
		if (registeredTimestamp != -1) {
			this.setFirstServerContact(registeredTimestamp, true);
		}
	}

	/**
	 * Errors are ignored, so the locally stored start time remains the basis of the trial.
	 */
	@Override
	public void downloadError(int reason, Object param1) {
	}

	@Override
	public void downloadProgress(long arg0, long arg1) {
	}

	@Override
	public void downloadStarted() {
	}

	public int getExpiryDays() {
		return expiryDays;
	}

	/**
	 * Returns whole days left, or Integer.MAX_VALUE when no contact is stored or the check is
	 * disabled.
	 */
	public int getTestPeriodRemainingDays(Time nowTime) {

		//If service not already contacts or is not enabled, we will return  default value for testMode
		if(this.getFirstServerContact() == -1  || !mIsEnabled)
			return Integer.MAX_VALUE;
		
		//contact issued, we can calculate the remaining time
		Time expiryTime = new Time();
		// 24L keeps the product in long; in int, 25 days already overflow. 14 days give
		// 1,209,600,000 ms.
		expiryTime.set(this.getFirstServerContact()+ this.expiryDays * 24L*60*60*1000); // get the calculates expire timestamp in ms

		//Check if we got the nowTime object, else create new
		Time currentTime = new Time();
		if(nowTime == null) {
			currentTime.setToNow();
		} else {
			// A caller-supplied time replaces the Time created above.
			currentTime = nowTime;
		}

		long diff = expiryTime.toMillis(true) - currentTime.toMillis(true);
		long diff2 = TimeUnit.MILLISECONDS.toSeconds(diff) / (24*60*60);
		
		// The division truncates toward zero, so up to one day past expiry still gives 0 and -1
		// comes only later. With 14 days, 14.5 days after the first contact gives 0 and 15.5 days
		// gives -1.
		return diff2 >= 0 ? (int)(diff2) : -1;
	}


	public boolean isFirstStart() {

		return firstStart;
	}

	/**
	 * A disabled check counts as licensed, as does any purchase.
	 */
	public boolean isLicensed() {
	
		//If have Product that is Purchased, dont check testmode and return true
		if(isPurchased() || !mIsEnabled)
			return true;
		
		return !isTestPeriodExpired();
	}

	public boolean isPurchased() {
		
		// A single purchased product is enough.
		for(NaviProduct aProd : mProductManager.getAllProducts()){
			if(aProd.isPurchased())
				return true;
		}
		return false;
	}
	
	public void setEnabled(boolean enabled) {
		this.mIsEnabled = enabled;
	}

	public void setExpiryDays(int expiryDays) {
		this.expiryDays = expiryDays;
	}

	/**
	 * Start Contact to license server, get first contact timestamp 
	 * 
	 */
	public void startCheckLicense() {
		
		//Do not need to contact license server if product is already purchased, also if deactivated, return
		if(isPurchased() || !mIsEnabled)
			return;
		
		//else we contact
		StringBuffer URL = new StringBuffer()
			.append(context.getString(R.string.server_license_testperiod))
			.append("&product=" + context.getPackageName())
			.append("&id=" + ApiHelper.Instance().getDeviceId());

		// Parameters are appended with '&', so the resource URL must already carry a query part.
		// The reply is handled in downloadFinished.
		downloadTask.startDownload(URL.toString());
		
	}
	
	/**
	 * startCheckLicense must not be called after this, since downloadTask is then null.
	 */
	public void uninit() {
		if (downloadTask != null) {
			downloadTask.stopDownload();
			downloadTask = null;
		}
	}
	
	//Helper functions for saving values in settings
	private long getFirstServerContact(){
		// The rest of the class treats -1 as no contact stored.
		return mAppSettingsManager.getLong(LICENSE_SERVER_FIRST_CONTACT);
	}
	
	private boolean isTestPeriodExpired() {
		// Expired once the current time is past first contact plus the expiry days
		Timber.d("isTestPeriodExpired " + this.getFirstServerContact());
		if(this.getFirstServerContact() == -1 || !mIsEnabled){
			return false;
		}
		
		Time expiryTime = new Time();
		//get the calculates expire timestamp in ms
		expiryTime.set(this.getFirstServerContact()+ this.expiryDays * 24L*60*60*1000); 
		Time currentTime = new Time();
		currentTime.setToNow();
		
		// after() is strict, so at the exact expiry instant the trial is not yet expired.
		return currentTime.after(expiryTime);
	}
	
	/**
	 * Also ignores 0. Without overwrite, only an empty setting is filled; the constructor relies
	 * on this, while a server reply replaces the value.
	 */
	private void setFirstServerContact(long serverContact, boolean overwrite){
		//Never save -1
		if((serverContact != -1) && (serverContact != 0) && (this.getFirstServerContact() == -1 || overwrite ))
			mAppSettingsManager.setLong(LICENSE_SERVER_FIRST_CONTACT, serverContact);
		
	}
}
