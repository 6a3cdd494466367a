/*
 * Holds the user-content state that comes from a login. It gives business customers a full license
 * and works out which store-independent map products the login's data sets allow. It can switch to
 * one of those products, builds paths to the user's banner, splash and routes files, and injects
 * the user's POI server as a data source. clearUgcData undoes the license, deletes the content
 * folder and, under conditions, refunds the active product.
 */
package de.velravik.ugc;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.enums.ApiError;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UgcData 
{
	private static final String FOLDER_NAME_ROUTES = "routes";	
	private static final String FOLDER_NAME_BANNER = "banner";
	private static final String FOLDER_NAME_CARICON = "car_icon";
	
	/**
	 * Base folder below the user path; it holds the routes and banner folders and is also the path
	 * of the injected POI source.
	 */
	private static final String FOLDER_NAME_UGC_BASE = "MaRUserPoi";
	private static final String FILE_NAME_BANNER = "banner.png";
	private static final String FILE_NAME_SPLASH = "splash.png";
	
	/**
	 * Supplies business status, credentials, server and allowed data sets to the constructor and
	 * most methods, so it must not be null.
	 */
	UgcLogin loginData = null;
	List<NaviProduct> allowedMapProducts;
	private LicenseManager mLicenseManager;
	/**
	 * Root for the banner, splash and routes paths and for the injected source path.
	 */
	private String userFolder = "";
	
	public UgcData(UgcLogin loginData, String userDataPath)
	{
		// Takes the license and product managers from the application component.
		this(loginData, userDataPath, MaptripApplication.Instance().getApplicationComponent().licenseManager(), MaptripApplication.Instance().getApplicationComponent().productManager());
	}
	
	public UgcData(UgcLogin loginData, String userDataPath, final LicenseManager mLicenseManager, ProductManager productManager) 
	{
		super();
		
		this.mLicenseManager = mLicenseManager;
		this.loginData = loginData;
		this.userFolder = userDataPath;
		
		// Business customers get a full license while this data is active; clearUgcData turns it
		// off again.
		if(this.loginData.isBusinessCustomer())
			this.mLicenseManager.setFullLicense(true);
				
		// calc. allowed map products
		calculateAllowedMapProducts(productManager);

	}

	public boolean activateNewProduct(NaviProduct product, ProductManager productManager, PlayStoreManager playStoreManager)
	{
		// Only products chosen by calculateAllowedMapProducts can be activated; anything else
		// returns false and changes nothing.
		if(allowedMapProducts.contains(product))
		{
			// refund active free trial 
			if(productManager.getActiveProduct().isPlaystoreIndependent())
			{
				// When the active product is store-independent it is refunded first; then the new
				// product is purchased with an empty second argument and the store manager is
				// told.
				productManager.refund(productManager.getActiveProduct());
			}
			
			// activate diffrent product immediately
			productManager.purchase(product, "");
			playStoreManager.activateNewProduct();
			
			return true;
		}
		
		return false;
	}

	public void clearUgcData(ProductManager pProductManager, AppSettingsManager appSettingsMgr, PlayStoreManager playStoreMgr)
	{
		// reset full license status
		if(loginData.isBusinessCustomer())
		{
			mLicenseManager.setFullLicense(false);
		}
		
		// delete UGC folder
		String userIdFolder = ApiHelper.Instance().getUserDataPath();
		String myFolder = userIdFolder + "/" + FOLDER_NAME_UGC_BASE;
		
		if(FileUtil.dirExists(myFolder))
		{
			FileUtil.DeleteRecursive(new File(myFolder));
		}
		
		// Refund and resets happen only in the VNAVI app version, with a non-null product manager
		// and a store-independent active product; otherwise only the license and folder steps run.
		if(pProductManager != null && MaptripApplication.getAppVersion() == AppVersion.VNAVI && pProductManager.getActiveProduct() != null && pProductManager.getActiveProduct().isPlaystoreIndependent())
		{
			// refund product immediately
			pProductManager.refund(pProductManager.getActiveProduct());
			playStoreMgr.activateNewProduct();
			
			// reset download status' to enable new download
			appSettingsMgr.resetMapDownload();
			appSettingsMgr.resetResourceUpdate();
			appSettingsMgr.resetDataUpdate();
		}
	}

	public List<NaviProduct> getAllowedMapProducts()
	{
		// Never null after construction, since calculateAllowedMapProducts creates the list before
		// any early return.
		return allowedMapProducts;
	}

	public String getBannerPath()
	{
		File file = new File(userFolder + "/" + FOLDER_NAME_UGC_BASE + "/" + FOLDER_NAME_BANNER + "/" + FILE_NAME_BANNER);
		// An empty string means the banner file does not exist, so callers test for "" rather than
		// null.
		return file.exists()?file.getPath():"";
	}	
	
	public String getRoutesPath() 
	{
		File file = new File(userFolder + "/" + FOLDER_NAME_UGC_BASE + "/" + FOLDER_NAME_ROUTES);
		// Unlike the banner and splash getters, this returns the absolute path, and only when the
		// routes folder exists.
		return file.exists()?file.getAbsolutePath():"";		
	}
	
	public String getSplashPath()
	{
		File file = new File(userFolder + "/" + FOLDER_NAME_UGC_BASE + "/" + FOLDER_NAME_BANNER + "/" + FILE_NAME_SPLASH);
		return file.exists()?file.getPath():"";
	}
	
	public boolean loadUGCPois(){
		
		// All three values must be non-empty; otherwise nothing is injected and false is returned.
		if(loginData.getUserName().isEmpty() || loginData.getPassword().isEmpty() || loginData.getServer().isEmpty())
			return false;
		
		String fullCommand = "?userName=" + loginData.getUserName() + 
				"&pwd=" + loginData.getPassword() + "&appId=hp"; 
		
		// The source id doubles as the folder name, so the injected data set lives in the same
		// folder the path getters read; 300 goes into the checkInterval attribute.
		return injectXmlSource(FOLDER_NAME_UGC_BASE, loginData.getServer() + "/ugcProxy.htm" + fullCommand, "MaR UGC", "User defined MaR Pois", 300);
	}
	
	
	private void calculateAllowedMapProducts(ProductManager productManager)
	{
		// Created first so the list is empty rather than null when no products are known.
		allowedMapProducts = new ArrayList<NaviProduct>();
				
		List<NaviProduct> allMapProducts = productManager.getAllProducts();
		
		if(allMapProducts == null)
			return;
		
		if(allMapProducts == null)
			return;
		
		for (NaviProduct product : allMapProducts) 
		{
			// filter out in app buy products
			if(!product.isPlaystoreIndependent())
				continue;

			// A product is kept only when its map content equals one of the login's data set
			// names, e.g. allowed "A,B" keeps products whose map content is A or B.
			if(loginData.getAllowedDataSetNames().contains(product.getMapContent()))
				allowedMapProducts.add(product);
		}		
	}
	
	
	// set company poi file for poiLoader	
	private boolean injectXmlSource(String id, String dataServerString, String sourceName, String description,int checkInterval)
	{
		// Builds one FILE entry of type dataServerDataSet whose path is userFolder/id, with a
		// fixed iconScale overload of 1.
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer
	        .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
	        .append("<Pois>\n")
			.append(
				"	<FILE type=\"dataServerDataSet\" path=\"" + userFolder + "/" + id + "\"\n")
			.append(
				"		dataserver=\"" + escapeXml(dataServerString) + "\"\n")
			.append(	
				"		projectName=\"" + id + "\"\n")
			.append(
				"		checkInterval=\"" + checkInterval + "\"\n")
			.append(
				"		sourceName=\"" + sourceName + "\"\n")
			.append(
				"		sourceDescription=\"" + description + "\">\n")
			.append(
				"		<OVERLOAD node=\"\" attribute=\"iconScale\" value=\"1\" />\n")
			.append(
				"	</FILE>\n")
			.append(
				"</Pois>");
		
		// Only ApiError.OK counts as success; any other code gives false.
		return PoiSource.injectSourceByXml(stringBuffer.toString()) == ApiError.OK;
	}
	
	private static String escapeXml(String value)
	{
		// The ampersand is replaced first; if it came later, the & of the entities just added
		// would turn into &amp;lt; and so on.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
