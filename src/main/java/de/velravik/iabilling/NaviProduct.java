/*
 * Models one navigation product as shown in a store. Its fixed data (map, assets, titles,
 * features, sizes, price) is held in plain fields. Its changing state (purchased flag,
 * active-until time, trial flags, purchase token, map data prefix) is read from and written to
 * AppSettingsManager, keyed by productId. Because of that split, productId must be set before any
 * settings-backed getter or setter is used, or every product would share null-keyed entries. A
 * purchase change goes through setPurchased: it fires the optional callback, switches the
 * product's features in a FeatureManager, then stores the flag. Trial questions are passed on to
 * the TestPeriodHandler installed by setTestPeriod.
 */
package de.velravik.iabilling;

import android.content.Context;
import android.text.format.Time;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.settings.AppSettingsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class NaviProduct implements Serializable
{

    /**
     * The store for all per-product state; the no-argument constructor takes the
     * AppSettingsManager singleton, the other one takes the instance it is given.
     */
    private AppSettingsManager mAppSettingsManager;
    private String productId;
    private String mapVersion;
    private String mapProvider;
    /**
     * Starts as an empty string, so getMapContent returns non-null until setMapContent is given
     * null.
     */
    private String mapContent = "";
    private String dataAssetFile;
    private String playStoreLink;
    private String resourceAssetDir;
    private String resourceAssetFile;
    private String routingServerId;
    private String dataSetName;
    private int iconResource;
    private String title;
    private String extendedTitle;
    private String description;
    private String extendedDescription;
    /**
     * Stays null until addFeature or setFeatures is called; setFeaturesEnabled passes it on as it
     * is, even when null.
     */
    private List<Feature> featureList;
    private boolean navigation = false;
    private List<String> screenshotList;
    private boolean disabled = false;
    /**
     * Optional listener; setPurchased calls it only when the new state is true.
     */
    private IOnProductPurchase onPurchasedCallback = null;
    private String price;
    private String price_unit;
    private boolean isVectorDataBasedOnPoiSource = false;
    private List<String> dataSetCountryFilter;
    private boolean isPlaystoreIndependent = false;
    private boolean isMultipleCountryDataSet = true;
    private boolean finiteNavigationOperations = false;
    private boolean isDefaultProduct = false;
    /**
     * Both sizes stay -1 until their setters are called.
     */
    private long storageSizeInMB = -1;
    private long downloadSizeInMB = -1;
    private int priority = 0;
    private boolean hidden = false;
    private boolean mustUpdateLicenseServer = false;

    /**
     * Only values above zero make hasTestPeriod true; -1 means no trial was configured.
     */
    private int testPeriodDays = -1;
    /**
     * While null, every trial query returns its neutral value: -1 days, or false.
     */
    private TestPeriodHandler testPeriodHandler = null;

    /**
     * Holds one of the LAST_ACTION_* values below; setLastAction stores any int without checking
     * it.
     */
    private int lastAction = LAST_ACTION_NONE;

    /**
     * Values for lastAction; NONE is what a new product starts with.
     */
    public static int LAST_ACTION_NONE = -1;
    public static int LAST_ACTION_PURCHASE = 1;
    public static int LAST_ACTION_REFUND = 2;

    public NaviProduct()
    {
        this(AppSettingsManager.Instance());
    }

    public NaviProduct(final AppSettingsManager pAppSettingsManager)
    {
        super();
        mAppSettingsManager = pAppSettingsManager;
    }

    /**
     * Creates the list on first use. Unlike addFeature, it keeps duplicate entries.
     */
    public void addDataSetCountryFilter(final String dataSetCountryFilter)
    {
        if (this.dataSetCountryFilter == null)
            this.dataSetCountryFilter = new ArrayList<String>();
        this.dataSetCountryFilter.add(dataSetCountryFilter);
    }

    /**
     * Creates the list on first use and skips features already present by equals. Adding the same
     * feature twice therefore leaves one entry.
     */
    public void addFeature(final Feature pFeature)
    {
        if (featureList == null)
            featureList = new ArrayList<Feature>();

        if (!featureList.contains(pFeature))
        {
            featureList.add(pFeature);
        }
    }

    /**
     * Writes selected fields to the Timber debug log, one line per field.
     */
    public void debug()
    {
        final String info = toString();
        Timber.d("productId : " + productId);
        Timber.d("mapProvider : " + mapProvider);
        Timber.d("mapVersion : " + mapVersion);
        Timber.d("navigation : " + navigation);
        Timber.d("iconResource : " + iconResource);
        Timber.d("title : " + title);
        Timber.d("description : " + description);
    }

    /**
     * Two products are equal when their ids match; the other product's id must be non-null, since
     * equals is called on it.
     */
    @Override
    public boolean equals(final Object pObject)
    {
        if (pObject instanceof NaviProduct == false)
            return false;
        final NaviProduct product = (NaviProduct) pObject;
        if (product == null)
            return false;
        if (product.getProductId().equals(getProductId()))
            return true;
        return false;
    }

    /**
     * The store uses -1 for "no end date", which becomes null here. Callers treat that null as
     * unlimited time.
     */
    public Date getActiveUntil()
    {
        final long activeUntil = mAppSettingsManager.getProductActiveUntil(productId);
        if (activeUntil == -1)
            return null;
        return new Date(activeUntil);
    }

    /**
     * Raw stored value, including the -1 that means no end date.
     */
    public long getActiveUntilTimestamp()
    {
        return mAppSettingsManager.getProductActiveUntil(productId);
    }

    public String getAdditionalInfo()
    {
        return mAppSettingsManager.getProductAdditionalInfo(productId);
    }

    public String getDataAssetFile()
    {
        return dataAssetFile;
    }

    public List<String> getDataSetCountryFilter()
    {
        return dataSetCountryFilter;
    }

    public String getDataSetName()
    {
        return dataSetName;
    }

    /**
     * A non-null extended description replaces the short one.
     */
    public String getDescription()
    {
        if (extendedDescription != null)
            return extendedDescription;
        return description;
    }

    public long getDownloadSizeInMB()
    {
        return downloadSizeInMB;
    }

    public int getIconResource()
    {
        return iconResource;
    }

    public int getLastAction()
    {
        return lastAction;
    }

    public String getMapContent()
    {
        return mapContent;
    }

    public String getMapDataPrefix()
    {
        return mAppSettingsManager.getProductMapDataPrefix(productId);
    }

    public String getMapProvider()
    {
        return mapProvider;
    }

    public String getMapVersion()
    {
        return mapVersion;
    }

    public String getPlayStoreLink()
    {
        return playStoreLink;
    }

    public String getPrice()
    {
        return price;
    }

    public String getPriceUnit()
    {
        return price_unit;
    }

    public int getPriority()
    {
        return priority;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getPurchaseToken()
    {
        return mAppSettingsManager.getProductLastPurchaseToken(productId);
    }

    /**
     * The remaining active days of the product
     * 
     * @return Remaining days or -1 if the product has unlimited time
     */
    public long getRemainigActiveDays()
    {
        if (getActiveUntil() == null)
            return -1;

        final Calendar cal = Calendar.getInstance();
        final long diff = getActiveUntil().getTime() - cal.getTimeInMillis();
        final long days = diff / (24 * 60 * 60 * 1000);
        return days;
    }

    public String getResourceAssetDir()
    {
        return resourceAssetDir;
    }

    public String getResourceAssetFile()
    {
        return resourceAssetFile;
    }

    public String getRoutingServerId()
    {
        return routingServerId;
    }

    public List<String> getScreenshots()
    {
        return screenshotList;
    }

    public long getStorageSizeInMB()
    {
        return storageSizeInMB;
    }

    public TestPeriodHandler getTestPeriodHandler()
    {
        return testPeriodHandler;
    }

    /**
     * Passes the current time to the handler; without a handler the result is -1.
     */
    public int getTestPeriodRemainingDays()
    {
        if (testPeriodHandler == null)
            return -1;
        final Time now = new Time();
        now.setToNow();
        return testPeriodHandler.getTestPeriodRemainingDays(now);
    }

    public String getTitle()
    {
        if (extendedTitle != null)
            return extendedTitle;
        return title;
    }

    /**
     * Depends only on the configured day count, not on whether a handler is set.
     */
    public boolean hasTestPeriod()
    {
        return testPeriodDays > 0;
    }

    public boolean hasTestPeriodServerContact()
    {
        if (testPeriodHandler == null)
            return false;
        else
            return testPeriodHandler.hadServerContact();
    }

    /**
     * If a product is active in the settings. Does not need to be purchased
     */
    public boolean isActiveProduct()
    {
        return productId.equals(mAppSettingsManager.getActiveProduct());
    }

    /**
     * Subclasses override this; the base product is never consumable.
     */
    public boolean isConsumable()
    {
        return false;
    }

    /**
     * If this product is the default product and cannot be deleted
     */
    public boolean isDefaultProduct()
    {
        return isDefaultProduct;
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public boolean isFiniteNavigationOperations()
    {
        return finiteNavigationOperations;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isInsideTrial()
    {
        return mAppSettingsManager.isProductInsideTrial(productId);
    }

    public boolean isMissingServerContact()
    {
        return mAppSettingsManager.isProductMissingServerContact(productId);
    }

    public boolean isMultipleCountryDataSet()
    {
        return isMultipleCountryDataSet;
    }

    public boolean isMustUpdateLicenseServer()
    {
        return mustUpdateLicenseServer;
    }

    public boolean isNavigation()
    {
        return navigation;
    }

    public boolean isPlaystoreIndependent()
    {
        return isPlaystoreIndependent;
    }

    // for consumables, there is no information, except the NaviProductConsumeable class info....
    public boolean isPurchased()
    {
        if (this instanceof NaviProductConsumeable)
            return false;
        return mAppSettingsManager.isProductPurchased(productId);
    }

    /**
     * Without an end date this is false, even though getRemainigActiveDays reports unlimited time
     * then. Otherwise it is true only while the end date is strictly in the future.
     */
    public boolean isStillActive()
    {
        final Calendar cal = Calendar.getInstance();

        if (getActiveUntil() == null)
            return false;

        final long diff = getActiveUntil().getTime() - cal.getTimeInMillis();
        if (diff > 0)
            return true;
        else
            return false;
    }

    public boolean isSubscription()
    {
        return false;
    }

    public boolean isTestPeriodExpired()
    {
        if (testPeriodHandler == null)
            return false;
        return testPeriodHandler.isTestPeriodExpired();
    }

    public boolean isTestPeriodFirstStart()
    {
        if (testPeriodHandler == null)
            return false;
        return testPeriodHandler.isFirstStart();
    }

    public boolean isTrialEndMessageShown()
    {
        return mAppSettingsManager.isProductTrialEnd(productId);
    }

    public boolean isTrialStarted()
    {
        return mAppSettingsManager.isProductTrialStarted(productId);
    }

    public boolean isVectorDataBasedOnPoiSource()
    {
        return isVectorDataBasedOnPoiSource;
    }

    /**
     * The date must be non-null, since its millisecond value is stored.
     */
    public void setActiveUntil(final Date pActiveUntil)
    {
        mAppSettingsManager.setProductActiveUntil(productId, pActiveUntil.getTime());
    }

    public void setActiveUntil(final long pActiveUntil)
    {
        mAppSettingsManager.setProductActiveUntil(productId, pActiveUntil);
    }

    /**
     * Written straight to the settings under this product's id, like the other setters that
     * delegate to mAppSettingsManager.
     */
    public void setAddtionalInfo(final String pAdditionalInfo)
    {
        mAppSettingsManager.setProductAdditionalInfo(productId, pAdditionalInfo);
    }

    public void setDataAssetFile(final String dataAssetFile)
    {
        this.dataAssetFile = dataAssetFile;
    }

    public void setDataSetName(final String pDataSetName)
    {
        dataSetName = pDataSetName;

    }

    public void setDefaultProduct(final boolean isDefault)
    {
        isDefaultProduct = isDefault;
    }

    public void setDescription(final String pDescription)
    {
        description = pDescription;
    }

    public void setDisabled(final boolean pDisabled)
    {
        disabled = pDisabled;
    }

    /**
     * The int argument is widened into the long field.
     */
    public void setDownloadSizeInMB(final int sizeInMB)
    {
        downloadSizeInMB = sizeInMB;

    }

    public void setExtendedDescription(final String extendedDescription)
    {
        this.extendedDescription = extendedDescription;
    }

    public void setExtendedTitle(final String extendedTitle)
    {
        this.extendedTitle = extendedTitle;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach this product; a null
     * list makes the copy throw.
     */
    public void setFeatures(final List<Feature> pFeatureList)
    {
        featureList = new ArrayList<Feature>(pFeatureList);
    }

    /**
     * Enables or disables every feature of this product at once in the given manager.
     */
    public void setFeaturesEnabled(final boolean pEnable, final FeatureManager pFeatureManager)
    {
        pFeatureManager.setFeatures(featureList, pEnable);
    }

    public void setFiniteNavigationOperations(final boolean finiteNavigationOperations)
    {
        this.finiteNavigationOperations = finiteNavigationOperations;
    }

    public void setHidden(final boolean pHidden)
    {
        hidden = pHidden;
    }

    public void setIconResource(final int pIconResource)
    {

        iconResource = pIconResource;
    }

    public void setInsideTrial(final boolean pInsideTrial)
    {
        mAppSettingsManager.setProductInsideTrial(productId, pInsideTrial);
    }

    public void setLastAction(final int pLastAction)
    {
        lastAction = pLastAction;
    }

    public void setMapContent(final String pMapContent)
    {
        mapContent = pMapContent;
    }

    public void setMapDataPrefix(final String pPrefix)
    {
        mAppSettingsManager.setProductMapDataPrefix(productId, pPrefix);
    }

    public void setMapProvider(final String pMapProvider)
    {
        mapProvider = pMapProvider;
    }

    public void setMapVersion(final String pMapVersion)
    {
        mapVersion = pMapVersion;
    }

    public void setMissingServerContact(final boolean pServerContact)
    {
        mAppSettingsManager.setProductMissingServerContact(productId, pServerContact);
    }

    public void setMultipleCountryDataSet(final boolean isMultipleCountryDataSet)
    {
        this.isMultipleCountryDataSet = isMultipleCountryDataSet;
    }

    public void setMustUpdateLicenseServer(final boolean mustUpdateLicenseServer)
    {
        this.mustUpdateLicenseServer = mustUpdateLicenseServer;
    }

    public void setNavigation(final boolean pNavigation)
    {
        navigation = pNavigation;
    }

    public void setOnPurchasedCallback(final IOnProductPurchase pOnPurchasedCallback)
    {
        onPurchasedCallback = pOnPurchasedCallback;
    }

    public void setPlayStoreLink(final String playStoreLink)
    {
        this.playStoreLink = playStoreLink;
    }

    public void setPlaystoreIndependent(final boolean isPlaystoreIndependent)
    {
        this.isPlaystoreIndependent = isPlaystoreIndependent;
    }

    public void setPrice(final String price)
    {
        this.price = price;
    }

    public void setPriceUnit(final String price_unit)
    {
        this.price_unit = price_unit;
    }

    public void setPriority(final int pPriority)
    {
        priority = pPriority;
    }

    public void setProductId(final String productId)
    {
        this.productId = productId;
    }

    public void setPurchaseToken(final String pToken)
    {
        mAppSettingsManager.setProductLastPurchaseToken(productId, pToken);
    }

    /**
     * Uses the FeatureManager from the application singleton's component, so the application must
     * be set up before this is called.
     */
    public void setPurchased(final boolean pPurchased)
    {
        setPurchased(pPurchased, MaptripApplication.Instance().getApplicationComponent().featureManager());
    }

    /**
     * If a product is purchased
     */
    public void setPurchased(final boolean pPurchased, final FeatureManager pFeatureManager)
    {
        if (onPurchasedCallback != null && pPurchased)
            onPurchasedCallback.onProductPurchased();

        // for consumables, there is no information, except the NaviProductConsumeable class
        // info....
        if (this instanceof NaviProductConsumeable)
            return;
        setFeaturesEnabled(pPurchased, pFeatureManager);
        mAppSettingsManager.setProductPurchased(productId, pPurchased);
    }

    public void setResourceAssetDir(final String resourceAssetDir)
    {
        this.resourceAssetDir = resourceAssetDir;
    }

    public void setResourceAssetFile(final String resourceAssetFile)
    {
        this.resourceAssetFile = resourceAssetFile;
    }

    public void setRoutingServerId(final String routingServerId)
    {
        this.routingServerId = routingServerId;
    }

    /**
     * A null list is ignored and the previous screenshots stay. Other lists are copied.
     */
    public void setScreenshots(final List<String> pScreenshotList)
    {
        if (pScreenshotList == null)
            return;
        screenshotList = new ArrayList<String>(pScreenshotList);
    }

    public void setStorageSizeInMB(final int sizeInMB)
    {
        storageSizeInMB = sizeInMB;
    }

    /**
     * Sets the testPeriod in days and sets the NaviProductTestPeriodHandler as testPeriodHandler
     * 
     * @param testPeriod
     *            the testPeriod in days
     * @param context
     *            the application context
     */
    public void setTestPeriod(final int testPeriod, final Context context)
    {
        testPeriodDays = testPeriod;
        testPeriodHandler = new NaviProductTestPeriodHandler(context, this, testPeriod);
    }

    /**
     * The handler may be null; then hasTestPeriod can be true while every trial query still
     * returns its neutral value.
     */
    public void setTestPeriod(final int testPeriod, final TestPeriodHandler handler)
    {
        testPeriodDays = testPeriod;
        testPeriodHandler = handler;
    }

    public void setTitle(final String pTitle)
    {

        title = pTitle;
    }

    public void setTrialEndMessageShown(final boolean pTrialEndMessageShown)
    {
        mAppSettingsManager.setProductTrialEnd(productId, pTrialEndMessageShown);
    }

    public void setTrialStarted(final boolean pTrialStarted)
    {
        mAppSettingsManager.setProductTrialStarted(productId, pTrialStarted);
    }

    public void setVectorDataBasedOnPoiSource(final boolean isVectorDataBasedOnPoiSource)
    {
        this.isVectorDataBasedOnPoiSource = isVectorDataBasedOnPoiSource;
    }

    /**
     * To start the test period handling
     */
    public void startTestPeriodHandling()
    {
        if (testPeriodHandler != null)
            testPeriodHandler.startCheckTestPeriod();
    }

    /**
     * To start the test period handling
     * 
     * @param licenseServer
     *            The full link to license server
     */
    public void startTestPeriodHandling(final String licenseServer)
    {
        if (testPeriodHandler != null)
            testPeriodHandler.startCheckTestPeriod(licenseServer);
    }

    /**
     * Calls isPurchased, so building this string reads the settings store.
     */
    @Override
    public String toString()
    {
        return "id: " + productId + ", purchased: " + isPurchased() + ", isSubscription: " + isSubscription()
                + ", isConsumable " + isConsumable();
    }

    /**
     * Listener that setPurchased calls when a product becomes purchased.
     */
    public interface IOnProductPurchase
    {
        public void onProductPurchased();
    }

}
