/*
 * Holds credentials for user-content login and checks them against a server. Most constructors
 * load the stored credentials, data sets and business flag from settings through init.
 * doValidateAndStoreLoginData sends an asynchronous request and sorts the reply by its message
 * code. On success it parses the company fields and data sets from the raw text, stores them and
 * reports to the callback. The remaining methods answer license, trial and stored-login questions
 * from this state and the settings.
 */
package de.velravik.ugc;

import de.velravik.android.api.ApiHelper;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UgcLogin 
{
	/**
	 * Appended to the server address and followed by the query parameters.
	 */
	private static final String LOG_IN_COMMAND = "/ugcLogin.htm";
	
	// semantics for return values
	public static enum LoginResult
	{
		SUCCESS,
		CONECTION_ERROR,
		DEVICE_ID_ERROR,
		LOGIN_ERROR_CREDENTIALS,
		LOGIN_ERROR_GENERAL 
	}
	
	// calling app constant
	public static final String CALLING_APP_ID_BUSINESS_USER = "de.mapandroute.android.v-navi.company";
	
	/**
	 * Each code includes its closing quote, so mc-10 matches only that code and not the start of
	 * mc-1002.
	 */
	private static final String RESPONSE_CODE_LOGIN_SUCCESS = "\"message\":\"mc-1002\"";
	private static final String RESPONSE_CODE_LOGIN_WRONG_DEVICE_ID = "\"message\":\"mc-18\"";
	private static final String RESPONSE_CODE_LOGIN_WRONG_CREDENTIALS = "\"message\":\"mc-10\"";
	private static final String RESPONSE_CODE_LOGIN_INVALID_USER = "\"message\":\"mc-11\"";	
	
	/**
	 * Counted from the first start of the current installation; see getRemainingTrialDays.
	 */
	private static final int TRIAL_DAYS = 30; 

	private String userName = "";
	private String password = "";
	private String server = "";
	private String companyName = "";
	private String expiryDate = "";
	/**
	 * Comma-separated data set names, either loaded from settings or read from the login response.
	 */
	private String allowedDataSets = "";
	private boolean isBusinessCustomer = false;
	private boolean moreLicencesAvailable = false;
	
	private AppSettingsManager mAppSettingsManager;
	private LicenseManager mLicenseManager;

	
	/**
	 * Skips init, so the settings and license managers stay null; methods that use them need one
	 * of the other constructors.
	 */
	public UgcLogin(String userName, String password, String server) 
	{
		super();
		this.userName = userName;
		this.password = password;
		this.server = server;
	}
	
	public UgcLogin()
	{
		this(MaptripApplication.Instance().getApplicationComponent().licenseManager(), MaptripApplication.Instance().getApplicationComponent().settingsManager());
	}
	
	public UgcLogin(LicenseManager pLicenseManager, AppSettingsManager pAppSettingsManager) 
	{
		super();
		// The server is not loaded from settings, so this instance keeps an empty server unless
		// the server constructor is used.
		server = "";
		init(pLicenseManager, pAppSettingsManager);
	}
	
	public UgcLogin(String pServer, LicenseManager pLicenseManager, AppSettingsManager pAppSettingsManager) 
	{
		super();
		server = pServer;
		init(pLicenseManager, pAppSettingsManager);
	}
	
	public boolean areMoreLicencesAvailable()
	{
		return moreLicencesAvailable;
	}
	
	public void doLogOut()
	{
		// clear UGC (user generated content) entitlement
		mAppSettingsManager.setUgcLoginData("", "", false, "");		
	}
	
	public void doValidateAndStoreLoginData(final ILogInResult onLogInFinished)
	{
		// abort if user name is empty
		if(userName.isEmpty())
		{
			onLogInFinished.logInError(LoginResult.LOGIN_ERROR_CREDENTIALS, "");
			return;
		}
		
		// send login request
		String deviceId = ApiHelper.Instance().getDeviceId(); 
		String parameters = "?email=" + userName + 
			"&passwd=" + password +
			"&appId=hp" + 
			"&deviceId=" + deviceId;
		
		DownloadTask dlTask = new DownloadTask(new DownloadListener() {
			
			@Override
			public void downloadStarted() {}
			
			@Override
			public void downloadProgress(long bytesDownloaded, long totalToDownload) {}
			
			@Override
			public void downloadError(int errorId, Object userData) 
			{
	            // Any download error is reported as a connection error whatever its id; results
	            // always arrive through the callback, never as a return value.
	            onLogInFinished.logInError(LoginResult.CONECTION_ERROR, "");
			}
			
			@Override
			public void downloadFinished(String data, Object userData) 
			{
				LoginResult result = getLoginResult(data);
				
				if(result == LoginResult.SUCCESS)
				{
					// Parsing must come first because it fills isBusinessCustomer and
					// allowedDataSets, which are then stored with the credentials.
					parseCompanyData(data);
					extractAllowedDataSets(data);
					
					// store credentials and company data
					mAppSettingsManager.setUgcLoginData(userName, password, isBusinessCustomer, allowedDataSets);
					
					onLogInFinished.logInSuccessfull();
				}
				else
				{
					onLogInFinished.logInError(result, data);
				}		
			}
		});
		
		dlTask.startDownload(null, server + LOG_IN_COMMAND + parameters);
	}
	
	public List<String> getAllowedDataSetNames()
	{
		// data sets are seperated by ","
		String[] dsets = allowedDataSets.split(",");
		// E.g. "A,B" gives [A, B], while an empty field gives a list holding one empty string; the
		// result is a new mutable list.
		return new ArrayList<String>(Arrays.asList(dsets));
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	
	public String getExpiryDate()
	{
		return expiryDate;
	}	
	
	public String getPassword() 
	{
		return password;
	}
	
	public int getRemainingTrialDays() 
	{
		// return days remaining
		return TRIAL_DAYS - mAppSettingsManager.getDaysSinceFirstStartCurrentInstallation();
	}
	
	public String getServer() 
	{
		return server;
	}
	
	public String getUserName() 
	{
		return userName;
	}

	public boolean isBusinessCustomer() 
	{
		return isBusinessCustomer;
	}
	
	public boolean isLicenceValid()
	{
		// Valid with a full license, as a business customer, or while the remaining trial days are
		// zero or more, so the last trial day still counts.
		return mLicenseManager.isFullLicense() || isBusinessCustomer() || 
				getRemainingTrialDays() >= 0;
	}
	
	public boolean isLoginDataStored()
	{
		// Checks both the injected settings manager and the settings singleton; a non-empty
		// password in either counts as stored.
		return !mAppSettingsManager.getUgcLoginPassword().isEmpty() ||
				!AppSettingsManager.Instance().getUgcLoginPassword().isEmpty();
	}

	// log in result object
	public interface ILogInResult
	{
		public void logInSuccessfull();

		public void logInError(LoginResult result, String data);
	}
	
	protected LoginResult getLoginResult(String data)
	{
		// Success is tested first, so a reply carrying several codes counts as success; both the
		// wrong-credentials and invalid-user codes map to LOGIN_ERROR_CREDENTIALS, and any other
		// reply maps to LOGIN_ERROR_GENERAL.
		if(data.contains(RESPONSE_CODE_LOGIN_SUCCESS))
			return LoginResult.SUCCESS;
		if(data.contains(RESPONSE_CODE_LOGIN_WRONG_DEVICE_ID))
			return LoginResult.DEVICE_ID_ERROR;
		if(data.contains(RESPONSE_CODE_LOGIN_WRONG_CREDENTIALS))
			return LoginResult.LOGIN_ERROR_CREDENTIALS;
		if(data.contains(RESPONSE_CODE_LOGIN_INVALID_USER))
			return LoginResult.LOGIN_ERROR_CREDENTIALS;
		
		return LoginResult.LOGIN_ERROR_GENERAL;
	}
	
	protected void parseCompanyData(String data)
	{
		// extract business customer id
		if(data.contains("\"" + "companyId" + "\":"))
			isBusinessCustomer = true;
		
		
		String pre = "\"" + "companyName" + "\":";
		if(data.contains(pre))
		{
			// The +1 skips the opening quote, and the value runs to the next quote, e.g.
			// "companyName":"Foo" yields Foo; the value must be quoted and follow the colon
			// directly.
			int searchIndex = data.indexOf(pre) + pre.length() + 1;
			companyName = data.substring(searchIndex, data.indexOf("\"", searchIndex));
		}
		
		pre = "\"" + "expiryDate" + "\":";
		if(data.contains(pre))
		{
			int searchIndex = data.indexOf(pre) + pre.length() + 1;
			expiryDate = data.substring(searchIndex, data.indexOf("\"", searchIndex));
		}
		
		pre = "\"" + "additionalFreeLicenseAvailable" + "\":";
		if(data.contains(pre))
		{
			int searchIndex = data.indexOf(pre) + pre.length() + 1;
			// Only a quoted "true" sets the flag; any other value, including an unquoted one,
			// gives false.
			moreLicencesAvailable = data.substring(searchIndex, data.indexOf("\"", searchIndex)).equals("true");
		}		
	}
	
	private void extractAllowedDataSets(String data) 
	{
		// check for allowed data sets
		String pre = "\"" + "allowedData" + "\":";
		if(data.contains(pre))
		{
			int searchIndex = data.indexOf(pre) +  pre.length() + 1;			
			// Reads from after the opening quote up to the next quote followed by a comma, e.g.
			// "allowedData":"A,B", yields A,B, so the value must be followed by a comma.
			allowedDataSets = data.substring(searchIndex, data.indexOf("\",", searchIndex));
		}
	}

	private void init(final LicenseManager pLicenseManager, final AppSettingsManager pAppSettingsManager) 
	{
		mLicenseManager = pLicenseManager;
		mAppSettingsManager = pAppSettingsManager;
		
		// Restores what setUgcLoginData last stored; company name, expiry date and license
		// availability are not stored and stay empty until the next successful login.
		userName = mAppSettingsManager.getUgcLoginUserName();
		password = mAppSettingsManager.getUgcLoginPassword();
		allowedDataSets = mAppSettingsManager.getUgcLoginDatasets();
		isBusinessCustomer = mAppSettingsManager.getUgcLoginIsBusinessCustomer();		
	}
}
