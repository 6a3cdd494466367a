/*
 * Decides whether navigation may start and keeps the device's navigation quota, using free and
 * purchased navigation counts that are persisted through the settings manager and refreshed from a
 * licensing server. Requests are built as URLs and handed to separate download tasks, each tagged
 * with a DownloadData that records the contact mode and, for purchase requests, the product. The
 * shared callbacks downloadFinished and downloadError use that mode to parse the XML reply and
 * update counts, messages and product state, and then notify the license or purchase listener.
 * Queries, guidance logs and in-app purchase info, trial and purchase-update requests all follow
 * this path.
 */
package de.velravik.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.xml.MaRLicenseXMLHandler;
import de.velravik.license.xml.MaRLicensingIAPInfo;
import de.velravik.license.xml.MaRLicensingIAPPurchase;
import de.velravik.license.xml.MaRLicensingLog;
import de.velravik.license.xml.MaRLicensingQuery;
import de.velravik.maptrip.CallingAppActivity;
import de.velravik.maptrip.CompanionMapFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.callingapp.CallingAppData;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class LicenseManagerMaR extends LicenseManager {
    public static final String LICENSE_MAR_FREE_NAVIGATION_COUNT = "license_mar_free_navigation_count";
    public static final String LICENSE_MAR_PURCHASED_NAVIGATION_COUNT = "license_mar_purchased_navigation_count";
    public static final String LICENSE_MAR_MISSING_LOG_COUNT = "license_mar_missing_log_count";
    public static final String PRODUCT_MAPANDROUTE = "de.mapandroute.android.v-navi";

    private static final String LICENSE_MAR_SERVER_FIRST_CONTACT = "license_mar_server_first_contact";
    /**
     * Download timeout in milliseconds (15 000), applied to every download task in the
     * constructor.
     */
    private static final int HTTP_NORMAL_TIMEOUT = 15 * 1000;

    /**
     * Product ID of the navigation pack; buying it adds navigations locally instead of contacting
     * the server.
     */
    private final String productIdPurchasedNavigations = "vnavi.navigation.5";
    private String SERVER_HOST = "";
    /**
     * Starts at -1 but is always overwritten in the constructor from settings, with a default of 3
     * on first run.
     */
    private int freeNavigationCount = -1;
    private int missingLogCount = -1;
    /**
     * Stays -1 until a successful server query supplies remainingDaysOffboard.
     */
    private int offboardStartDays = -1;
    private int purchasedNavigationCount = 0;
    /**
     * Set when a temporary positive query response has already been sent, so the later server
     * reply only notifies again if it carries a message or the count had been exhausted.
     */
    private boolean queryWithoutMessage = false;
    private boolean mIAPInfoDownloaded = false;

    private ProductManager mProductManager;
    private FeatureManager mFeatureManager;
    private AppSettingsManager mAppSettingsManager;
    private SystemManager mSystemManager;

    public LicenseManagerMaR(Context context,
                             FeatureManager featureManager,
                             ProductManager productManager,
                             AppSettingsManager ds,
                             SystemManager systemManager) {
        super(context);
        vnr = "";
        pnr = "";
        // The server host comes from a string resource and is used as the prefix of every request
        // URL.
        SERVER_HOST = context.getString(R.string.server_license);

        mAppSettingsManager = ds;
        mFeatureManager = featureManager;
        mProductManager = productManager;
        mSystemManager = systemManager;

        queryWithoutMessage = false;
        // Counts survive restarts because each change is written back under these keys; defaults
        // are 0 purchased, 3 free and 0 unsent logs.
        purchasedNavigationCount = mAppSettingsManager.getInt(LICENSE_MAR_PURCHASED_NAVIGATION_COUNT, 0);
        freeNavigationCount = mAppSettingsManager.getInt(LICENSE_MAR_FREE_NAVIGATION_COUNT, 3);
        missingLogCount = mAppSettingsManager.getInt(LICENSE_MAR_MISSING_LOG_COUNT, 0);

        // Each request type has its own download task, so all of them get the same timeout.
        downloadTaskLogGuidance.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);
        downloadTaskLogLocalTops.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);
        downloadTaskQuery.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);
        downloadTaskUpdateIAP.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);
        downloadTaskCallingAppQuery.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);
        downloadTaskIAPInfo.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);
        downloadTaskIAPTest.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);

        // check and update missing, but already bought IAP
        for (NaviProduct product : mProductManager.getAllProducts()) {
            String pID = product.getProductId();

            if (!product.isMissingServerContact()) {
                continue;
            }
            if (!product.isMustUpdateLicenseServer()) {
                continue;
            }
            if (!product.isPurchased()) {
                continue;
            }
            timber.log.Timber.d("missing purchase license: " + pID + " token: "+ product.getPurchaseToken());
            // For the navigation pack this adds navigations locally. For any other product it
            // sends the purchase-update request.
            updateInAppPurchase(product);
        }
    }

    @Override
    public boolean isIAPInfoDownloaded() {
        return mIAPInfoDownloaded;
    }

    /**
     * Navigation may only be started if time trail is active or the full license is purchased.
     *
     * Otherwise (time trail is expired) the number of remaining free navigations is checked.
     */
    @Override
    public boolean checkStartMapActivity(boolean standAloneLaunch, boolean local) {
        Time now = new Time();

        // traffic features are unlocked while the test period is active
        int testPeriodRemainingDays = getTestPeriodRemainingDays(now);
        // Traffic features are only switched on here and never switched off.
        if (testPeriodRemainingDays >= 0) {
            mFeatureManager.setFeature(Feature.TRAFFIC_FLOW, true);
            mFeatureManager.setFeature(Feature.TRAFFIC_EVENTS, true);
        }

        // full license or calling app: always allowed
        if (isFullLicense() || appLicence == AppLicenceType.CALLING_APP) {
            return true;
        }

        // stand-alone: allowed on explicit launch or with remaining navigations
        if (appLicence == AppLicenceType.STAND_ALONE) {
            // On a stand-alone launch, starting is allowed even when both counts are zero.
            return standAloneLaunch || freeNavigationCount > 0 || purchasedNavigationCount > 0;
        }

        // otherwise free navigations and an active test period are required
        return freeNavigationCount > 0 && testPeriodRemainingDays >= 0;
    }

    @Override
    public boolean checkValidCallingAppSignature(String signature, List<CallingApp> callingApps) {
        // A null signature or null list skips the loop and returns false.
        if (signature != null && callingApps != null) {
            for (CallingApp callingApp : callingApps) {
                if (signature.equals(callingApp.getAppSignature())) {
                    return true;
                }
            }
        }

        timber.log.Timber.e("wrong signature " + signature);
        return false;
    }

    /* (non-Javadoc)
     * @see de.velravik.license.LicenseManager#doLogGuidance()
     */
    @Override
    public void doLogGuidance() {
        Timber.i("doLogGuidance");
        StringBuffer url = makeLogGuidanceRequestString();
        Timber.i("download " + url.toString());
        downloadTaskLogGuidance.startDownload(new DownloadData(LicenseContactEnumMaR.LOG), url.toString());
        Timber.i("LicenseManagerMaR::doLogGuidance start logging");
    }

    /**
     * Sends a local-tops status event. Unlike guidance logs, this request carries no device ID.
     */
    public void doLogLocalTopsEvent(String requestID, String status) {
        Timber.i("doLogLocalTopsEvent");
        StringBuffer url = makeLogLocalTopsGuidanceRequestString();
        url.append("&requestid=" + requestID);
        url.append("&status=" + status);
        // The URL is logged before the remaining fixed parameters are appended, so those
        // parameters are not logged.
        Timber.i("download " + url.toString());
        url.append("&user=example_user&password=YOUR_PASSWORD&provider=vnavi&type=statusupdate");
        downloadTaskLogLocalTops.startDownload(new DownloadData(LicenseContactEnumMaR.LOG_LOCAL_TOPS_EVENT), url.toString());
        Timber.i("LicenseManagerMaR::doLogLocalTopsEvent start logging");
    }

    /**
     * Each device gets a certain number of free guidances. Only after their exhaustion further
     * guidances are denied.
     */
    @Override
    public void doQuery() {
        Timber.d("doQuery");
        if (isFullLicense()) {
            Timber.i("doQuery isFullLicense");
            listener.queryResponse(true, false);
            return;
        }

        if (appLicence != AppLicenceType.STAND_ALONE) {
            Timber.i("doQuery doCallingAppQuery");
            doCallingAppQuery();
            return;
        }

        if (freeNavigationCount > 0 || purchasedNavigationCount > 0) {
            // if the device is still on board a temporary positive result is sent to navigate
            // at least when the map is shown
            if (mAppSettingsManager.isMapModeOnboard()) {
                Timber.i("doQuery freeNavigationCount=" + freeNavigationCount + " isMapModeOnboard=" + mAppSettingsManager.isMapModeOnboard());
                listener.queryResponse(true, false);
                queryWithoutMessage = true;
            }
        }

        String callingApp = mAppSettingsManager.getConnectedCallingApp();
        StringBuffer url = new StringBuffer();
        url.append("http://" + SERVER_HOST + "/IWLicensing/licenseData.xml?cmd=query");
        url.append("&product=" + PRODUCT_MAPANDROUTE);
        url.append("&id=" + deviceId);
        url.append("&lng=" + lng);

        // callingApp is inherited state; only its length is checked, so it must not be null.
        if (callingApp.length() > 0) {
            url.append("&callingApp=" + callingApp);
        }
        // Only STAND_ALONE reaches this point, so this flag is always "1" here.
        url.append("&standalone=" + (appLicence == AppLicenceType.STAND_ALONE ? "1" : "0"));
        Timber.i("doQuery " + url);
        downloadTaskQuery.startDownload(new DownloadData(LicenseContactEnumMaR.QUERY), url.toString());
    }

    @Override
    public void downloadError(int result, Object data) {
        // Every request passes a DownloadData, so null data means the failure cannot be matched to
        // a request and is ignored.
        if (data == null) {
            return;
        }

        LicenseContactEnumMaR lsMode = ((DownloadData) data).getMode();
        timber.log.Timber.i("MaRLicense", "downloadError errorCode=" + result + " lsMode=" + lsMode);

        // A failed guidance log is counted and persisted so that the next successful query resends
        // it.
        if (lsMode == LicenseContactEnumMaR.LOG) {
            missingLogCount++;

            mAppSettingsManager.setInt(LICENSE_MAR_MISSING_LOG_COUNT, missingLogCount);

            if (listener != null) {
                listener.loggingResponse(false, true);
            }

            Timber.d("LicenseManagerMaR::downloadError logging failed");
        } else if (lsMode == LicenseContactEnumMaR.QUERY) {
            // The no-connection message is set only when no navigations are left. Otherwise the
            // user can keep navigating offline.
            if (freeNavigationCount < 1 && purchasedNavigationCount < 1) {
                queryMessage = context
                        .getString(R.string.license_error_no_server_connection);
            }

            if (listener != null) {
                // If a temporary positive response was already sent and no message is pending, the
                // failure is not reported.
                if (!queryWithoutMessage || queryMessage.length() > 0) {
                    listener.queryResponse(false, true);
                }
            }

        } else if (lsMode == LicenseContactEnumMaR.IAP_INFO) {
            TimeoutHandler timeout = new TimeoutHandler(new TimeoutHandlerListener() {
                @Override
                public void timeout() {
                    startIapInfo();
                }
            });
            timeout.start(60 * 1000);
        }

    }

    @Override
    public void downloadFinished(String result, Object data) {
        if (data == null) {
            return;
        }

        DownloadData ds = (DownloadData) data;
        LicenseContactEnumMaR lsMode = ds.getMode();
        timber.log.Timber.d("downloadFinished lsmode " + lsMode);
        MaRLicensingLog ls_log = null;
        MaRLicensingQuery ls_query = null;
        List<MaRLicensingIAPInfo> ls_iappurchase = null;
        MaRLicensingIAPPurchase ls_iapinfo = null;

        // Any parse failure is caught, which leaves all four results null. Each branch below then
        // treats the reply as missing.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xr = parser.getXMLReader();
            MaRLicenseXMLHandler xmlHandler = new MaRLicenseXMLHandler(lsMode);
            xr.setContentHandler(xmlHandler);

            StringReader sr = new StringReader(result);
            InputSource is = new InputSource(sr);

            xr.parse(is);
            ls_log = xmlHandler.getLicensingLog();
            ls_query = xmlHandler.getLicensingQuery();
            // The handler's names are crossed here: the info list goes to ls_iappurchase and the
            // purchase reply to ls_iapinfo.
            ls_iappurchase = xmlHandler.getIAPProducts();
            ls_iapinfo = xmlHandler.getIAPPurchase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean successful = false;
        if (lsMode == LicenseContactEnumMaR.LOG) {
            successful = true;

            // A log counts as successful only if it parsed and echoes cmd "log". Only a reply that
            // could not be parsed is counted for resending.
            if (ls_log != null) {
                if (!ls_log.cmd.equals("log")) {
                    successful = false;
                }
            } else {
                successful = false;

                missingLogCount++;

                mAppSettingsManager.setInt(LICENSE_MAR_MISSING_LOG_COUNT, missingLogCount);
            }

            if (listener != null) {
                listener.loggingResponse(successful, false);
            }

            Timber.d("LicenseManagerMaR::downloadFinished logging successful");
        } else if (lsMode == LicenseContactEnumMaR.QUERY) {
            successful = true;
            boolean empty = true;
            if (ls_query != null) {
                // A server registration timestamp replaces the local first-start date, which also
                // moves the test period.
                if (ls_query.registeredTimestamp > 0) {
                    mAppSettingsManager.setDateFirstStarted(ls_query.registeredTimestamp);
                }

                setFirstServerContact();

                // one extra guidance is granted when any are left
                empty = freeNavigationCount <= 0;
                freeNavigationCount = ls_query.count;

                // A nonzero server count gets one extra navigation. For example, a reply of 3
                // stores 4, while a reply of 0 stays 0.
                if (ls_query.count > 0) {
                    freeNavigationCount++;
                }

                offboardStartDays = ls_query.remainingDaysOffboard;

                // The count is persisted only for calling-app licenses. For stand-alone the new
                // value is kept in memory only.
                if (appLicence != AppLicenceType.STAND_ALONE) {
                    mAppSettingsManager.setInt(LICENSE_MAR_FREE_NAVIGATION_COUNT, freeNavigationCount);
                }

                // The server's message is shown only when there is no calling app and no free
                // navigations remain.
                if (callingApp.length() > 0 || ls_query.count > 0) {
                    queryMessage = "";
                } else {
                    queryMessage = ls_query.message;
                }

                // send log to server if stored
                Timber.d("log missing guidance: " + missingLogCount);
                // Resends one guidance log for each stored failure and clears the counter. Any
                // resend that fails again increments it again through downloadError.
                while (missingLogCount > 0) {
                    doLogGuidance();

                    missingLogCount--;
                }

                mAppSettingsManager.setInt(LICENSE_MAR_MISSING_LOG_COUNT, missingLogCount);
            } else {
                // An unparsable query reply clears the message and reports failure. It is sent
                // even after a temporary positive, unless queryWithoutMessage suppresses it.
                empty = false;
                successful = false;
                queryMessage = "";
            }

            if (listener != null) {
                if (!queryWithoutMessage || queryMessage.length() > 0
                        || empty) {
                    listener.queryResponse(successful, false);
                }
            }

            // Reset so that the next query starts without suppression.
            queryWithoutMessage = false;
        } else if (lsMode == LicenseContactEnumMaR.IAP_PURCHASE) {
            NaviProduct product = (NaviProduct)((DownloadData)data).getData();
            if (product == null) {
                return;
            }

            if (ls_iapinfo == null) {
                return;
            }

            // Only reply codes 0 and 1 are accepted. Any other code leaves the product marked as
            // missing server contact for a later retry.
            if (ls_iapinfo.code != 0 && ls_iapinfo.code != 1) {
                return;
            }

            // store the new state of the IAP
            mAppSettingsManager.setProductMissingServerContact(product.getProductId(), false);

            // After a confirmed purchase, the product state is refreshed from the server.
            startIapInfo();
            return;
        } else if (lsMode == LicenseContactEnumMaR.IAP_TEST) {
            NaviProduct product = (NaviProduct)((DownloadData)data).getData();
            if (product == null) {
                return;
            }

            if (ls_iapinfo == null) {
                return;
            }

            if (ls_iapinfo.code != 0 && ls_iapinfo.code != 1) {
                return;
            }

            if (iapListener != null) {
                // A null message tells the purchase listener that a trial was granted without
                // showing text.
                iapListener.iapResponse(null);
            }

            mAppSettingsManager.setProductTrialStarted(product.getProductId(), true);
            return;
        } else if (lsMode == LicenseContactEnumMaR.IAP_INFO) {
            if (ls_iappurchase == null) {
                return;
            }

            // An empty list from the server clears the trial flag of every subscription, so
            // startIapTest will request their trials again.
            if (ls_iappurchase.size() == 0) {
                for (NaviProduct p : mProductManager.getAllProducts()) {
                    if (p.isSubscription()) {
                        p.setTrialStarted(false);
                    }
                }
                return;
            }

            // Each server entry updates at most one matching product; the break stops the search
            // after the first match.
            for (MaRLicensingIAPInfo iappurchase : ls_iappurchase) {
                for (NaviProduct p : mProductManager.getAllProducts()) {
                    if (!p.getProductId().equals(iappurchase.id)) {
                        continue;
                    }

                    p.setActiveUntil(iappurchase.activeUntil);
                    p.setInsideTrial(iappurchase.insideTrial);

                    // 48 hours in seconds (172 800). A product outside its trial loses its
                    // purchased state only after this grace period. For example, expiry three days
                    // ago gives about -259 200 s, which is below -172 800.
                    long notExpiredSecondsMargin = 60 * 60 * 48;
                    long timeLeftInSeconds = (p.getActiveUntil().getTime() - System.currentTimeMillis()) / 1000;

                    if (!p.isInsideTrial() && timeLeftInSeconds < -notExpiredSecondsMargin) {
                        p.setPurchased(false, mFeatureManager);
                    }

                    // The end-of-trial notice is shown at most once per product, and is marked
                    // shown only if the listener reports that it displayed it.
                    if (p.isInsideTrial() && !p.isTrialEndMessageShown() && iapListener != null) {
                        boolean alreadyFinished = timeLeftInSeconds < 0;

                        // Inform that the trial ends
                        if (alreadyFinished) {
                            if (iapListener.iapResponse(context.getString(R.string.iap_traffic_test_end))){
                                p.setTrialEndMessageShown(true);
                            }
                        } else {
                            // Five days in seconds is 432 000, so a trial with 4 days left gets
                            // the advance warning.
                            boolean endsInLessThen5Days = timeLeftInSeconds < 60 * 60 * 24 * 5;

                            if (endsInLessThen5Days) {
                                if (iapListener.iapResponse(context.getString(R.string.iap_traffic_test_before_end))){
                                    p.setTrialEndMessageShown(true);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // Only IAP info replies that parsed into a list set this flag.
            mIAPInfoDownloaded = true;
            // refresh the traffic licence state of the active map
            CompanionMapFragment companionMapFragment = CompanionMapFragment.getActiveInstance();
            if (companionMapFragment != null) {
                companionMapFragment.checkTrafficLicence();
            }
            return;
        }

        // Only LOG and QUERY replies reach this point; every purchase mode has already returned.
        Timber.d("downloadFinished successful " + successful + " listener " + listener);

        // refresh the traffic licence state of the active map
        CompanionMapFragment companionMapFragment = CompanionMapFragment.getActiveInstance();
        if (companionMapFragment != null) {
            companionMapFragment.checkTrafficLicence();
        }

    }

    public int getOffboardStartDays() {
        return offboardStartDays;
    }

    @Override
    public String getQueryMessage() {
        // The pending message is consumed: it is returned once and then cleared.
        String message = new String(queryMessage);

        queryMessage = "";

        if (message.length() != 0) {
            return message;
        }

        // With no pending message, the quota message is built fresh each time while both counts
        // are zero and there is no full license.
        if (freeNavigationCount == 0 && purchasedNavigationCount == 0 && !isFullLicense()) {
            message = context
                    .getString(R.string.license_error_navigations_quota_exhausted);

            return message;
        }

        return message;
    }

    @Override
    public int getTestPeriodRemainingDays(Time now) {
        return 30 - mAppSettingsManager.getDaysSinceFirstStarted();
    }

    @Override
    public void handleLicenseExpiration(Activity callingActivity) {
        // Expiration is handled by opening the calling-app screen on top of the given activity,
        // without animation.
        Intent openIntent = new Intent(callingActivity, CallingAppActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        callingActivity.startActivity(openIntent);
    }

    /**
     * Guidance is allowed with a full license or with remaining free or purchased navigations.
     */
    @Override
    public boolean isGuidanceAllowed() {
        if (isFullLicense()) {
            return true;
        }

        if (freeNavigationCount > 0) {
            return true;
        }

        return purchasedNavigationCount > 0;
    }

    @Override
    public boolean isLicenseExpired() {
        // Unlike killApp, this also counts negative values as exhausted.
        return !(freeNavigationCount > 0) && !(purchasedNavigationCount > 0);
    }

    public boolean isNewDestinationAllowed() {
        if (isFullLicense()) {
            return true;
        }

        // Free navigations allow a new destination only for stand-alone use. Calling apps need
        // purchased navigations or a full license.
        if (freeNavigationCount > 0 && appLicence == AppLicenceType.STAND_ALONE) {
            return true;
        }

        return purchasedNavigationCount > 0;
    }

    /**
     * Returns true if quota is exhausted and not full license is paid
     */
    @Override
    public boolean killApp() {
        return !isFullLicense() && freeNavigationCount == 0 && purchasedNavigationCount == 0;
    }

    /**
     * Free navigations are used up first; after that purchased navigations are deducted.
     */
    @Override
    public void navigationStarted() {
        Timber.d("navigationStarted freeNavigationCount:" + freeNavigationCount + " purchasedNavigationCount: " + purchasedNavigationCount);

        if (freeNavigationCount == 0 && purchasedNavigationCount > 0) {
            purchasedNavigationCount--;

            mAppSettingsManager.setInt(LICENSE_MAR_PURCHASED_NAVIGATION_COUNT, purchasedNavigationCount);

            updatePurchasedNavigationProductInfo();
        }

        if (freeNavigationCount > 0) {
            freeNavigationCount--;

            mAppSettingsManager.setInt(LICENSE_MAR_FREE_NAVIGATION_COUNT, freeNavigationCount);
        }
    }

    @Override
    public void onMapActivityStart() {
        Timber.d("onMapActivityStart");
        // Trial and IAP info requests are sent only in onboard map mode.
        if (mAppSettingsManager.isMapModeOnboard()) {
            startIapTest();
            startIapInfo();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void setCallingApp(String app, boolean signatureCheck) {
        super.setCallingApp(app, signatureCheck);

        // A signature check zeroes the free count in memory, so guidance needs purchased
        // navigations or a full license until a query reply sets the count again.
        if (signatureCheck) {
            freeNavigationCount = 0;
        }
    }

    @Override
    public void setProperties(Bundle startBundle) {
        // Only the vnr and pnr values are taken from the start bundle; they are sent with
        // calling-app queries and logs.
        CallingAppData data = new CallingAppData(startBundle);

        vnr = data.getVnr();
        pnr = data.getPnr();
    }

    @Override
    public void updateInAppPurchase(NaviProduct product) {
        if (product == null) {
            return;
        }

        // every navigation bought will be added to the quota on device
        if (product.getProductId().equals(productIdPurchasedNavigations)) {
            addPurchasedNavigations(5);

            updatePurchasedNavigationProductInfo();

            return;
        }

        // must the purchase be updated on server? if yes, update if server answer is missing
        if (!product.isMustUpdateLicenseServer()) {
            return;
        }

        if (!product.isMissingServerContact()) {
            return;
        }

        StringBuffer url = new StringBuffer();
        url.append("http://" + SERVER_HOST + "/IWLicensing/"
                + "iap_playstore_purchase.xml");
        url.append("?product=" + PRODUCT_MAPANDROUTE);
        url.append("&id=" + deviceId);

        url.append("&iap=" + product.getProductId());
        url.append("&token=" + product.getPurchaseToken());
        url.append("&packagename=" + context.getPackageName());

        timber.log.Timber.d("download " + url.toString());
        // The product travels with the request so that the reply handler can clear its
        // missing-contact flag.
        downloadTaskUpdateIAP.startDownload(new DownloadData(LicenseContactEnumMaR.IAP_PURCHASE, product), url.toString());
    }

    private void addPurchasedNavigations(int count) {
        // Zero or negative counts are ignored, so the stored value can only grow here.
        if (count > 0) {
            purchasedNavigationCount += count;

            mAppSettingsManager.setInt(LICENSE_MAR_PURCHASED_NAVIGATION_COUNT, purchasedNavigationCount);
        }
    }

    private void doCallingAppQuery() {
        timber.log.Timber.d("doCallingAppQuery");
        if (isFullLicense()) {
            Timber.i("doCallingAppQuery isFullLicense");
            listener.queryResponse(true, false);
            return;
        }

        // Unlike doQuery, this temporary positive response does not depend on onboard map mode.
        if (freeNavigationCount > 0 || purchasedNavigationCount > 0) {
            // a temporary positive result is sent while navigations are left
            Timber.i("doCallingAppQuery freeNavigationCount=" + freeNavigationCount);
            listener.queryResponse(true, false);
            queryWithoutMessage = true;
        }

        StringBuffer url = new StringBuffer();
        url.append("http://" + SERVER_HOST + "/IWLicensing/licenseData.xml?cmd=query");
        url.append("&product=" + PRODUCT_MAPANDROUTE);
        url.append("&id=" + deviceId);
        url.append("&lng=" + lng);
        url.append("&vnr=" + vnr);
        url.append("&pnr=" + pnr);

        if (callingApp.length() > 0) {
            url.append("&callingApp=" + callingApp);
        }

        url.append("&standalone=" + (appLicence == AppLicenceType.STAND_ALONE ? "1" : "0"));
        timber.log.Timber.d("download " + url.toString());
        timber.log.Timber.i("doCallingAppQuery download " + url.toString());
        // This request uses the QUERY mode, so its reply is handled exactly like a stand-alone
        // query.
        downloadTaskCallingAppQuery.startDownload(new DownloadData(LicenseContactEnumMaR.QUERY), url.toString());
    }

    private StringBuffer makeLogGuidanceRequestString() {
        StringBuffer url = new StringBuffer();
        url.append("http://" + SERVER_HOST + "/IWLicensing/log.xml?cmd=log");
        url.append("&product=" + PRODUCT_MAPANDROUTE);
        url.append("&id=" + deviceId);
        url.append("&fulllicense=" + (appLicence == AppLicenceType.FULL ? "true" : "false"));
        url.append("&map=" + (mapPurchased ? "true" : "false"));
        // When the device is not onboard, the data source is reported as "OFFBOARD".
        url.append("&dataSource=" + (isOnboard ? dataSource : "OFFBOARD"));
        url.append("&appversion=" + version);
        url.append("&standalone=" + (appLicence == AppLicenceType.STAND_ALONE ? "1" : "0"));
        // Only the OS release and device model are URL-encoded; the other values are appended as
        // they are.
        url.append("&osversion=" + URLEncoder.encode(Build.VERSION.RELEASE));
        url.append("&devicetype=" + (mSystemManager.isTablet() ? "tablet" : "phone"));
        url.append("&device=" + URLEncoder.encode(Build.MODEL));

        // Calling-app identifiers are added only when a calling app is connected.
        if (callingApp.length() > 0) {
            url.append("&vnr=" + vnr);
            url.append("&pnr=" + pnr);
            url.append("&callingApp=" + callingApp);
        }

        return url;
    }

    private StringBuffer makeLogLocalTopsGuidanceRequestString() {
        StringBuffer url = new StringBuffer();
        url.append("http://" + SERVER_HOST + "/IWLicensing/log.xml?cmd=logLocalTopsEvent");
        url.append("&product=" + PRODUCT_MAPANDROUTE);
        url.append("&fulllicense=" + (appLicence == AppLicenceType.FULL ? "true" : "false"));
        url.append("&map=" + (mapPurchased ? "true" : "false"));
        url.append("&dataSource=" + (isOnboard ? dataSource : "OFFBOARD"));
        url.append("&appversion=" + version);
        url.append("&standalone=" + (appLicence == AppLicenceType.STAND_ALONE ? "1" : "0"));
        url.append("&osversion=" + URLEncoder.encode(Build.VERSION.RELEASE));
        url.append("&devicetype=" + (mSystemManager.isTablet() ? "tablet" : "phone"));
        url.append("&device=" + URLEncoder.encode(Build.MODEL));

        if (callingApp.length() > 0) {
            url.append("&vnr=" + vnr);
            url.append("&pnr=" + pnr);
            url.append("&callingApp=" + callingApp);
        }

        return url;
    }

    private void setFirstServerContact() {
        // Marks that at least one query reply has been parsed; the flag is set on every successful
        // query.
        mAppSettingsManager.setBoolean(LICENSE_MAR_SERVER_FIRST_CONTACT, true);
    }

    private void startIapInfo() {
        Timber.d("startIapInfo");
        StringBuffer url = new StringBuffer();
        url.append("http://" + SERVER_HOST + "/IWLicensing/iap_info.xml");
        url.append("?product=" + PRODUCT_MAPANDROUTE);
        url.append("&id=" + deviceId);

        downloadTaskIAPInfo.startDownload(new DownloadData(LicenseContactEnumMaR.IAP_INFO), url.toString());
    }

    private void startIapTest() {
        Timber.d("startIapTest");
        // request a trial for every subscription whose trial has not started yet
        for (NaviProduct p : mProductManager.getAllProducts()) {
            if (!p.isSubscription()) {
                continue;
            }

            if (p.isTrialStarted()) {
                continue;
            }

            StringBuffer url = new StringBuffer();
            url.append("http://" + SERVER_HOST + "/IWLicensing/iap_test.xml");
            url.append("?product=" + PRODUCT_MAPANDROUTE);
            url.append("&id=" + deviceId);
            url.append("&iap=" + p.getProductId());

            downloadTaskIAPTest.startDownload(new DownloadData(LicenseContactEnumMaR.IAP_TEST, p), url.toString());
        }
    }

    private void updatePurchasedNavigationProductInfo() {
        NaviProduct product = mProductManager.getProduct(productIdPurchasedNavigations);

        if (product != null) {
            // Shows the remaining purchased count on the navigation pack, for example "4
            // remaining".
            product.setAddtionalInfo(String.format("%d remaining", purchasedNavigationCount));
        }
    }

    private boolean wasFirstServerContact() {
        return mAppSettingsManager.getBoolean(LICENSE_MAR_SERVER_FIRST_CONTACT);
    }

    /**
     * Tag passed with every download so the shared callbacks know which request finished. data
     * holds the NaviProduct for IAP_PURCHASE and IAP_TEST and is null otherwise.
     */
    private class DownloadData {
        private Object data = null;
        private LicenseContactEnumMaR mode;

        public DownloadData(LicenseContactEnumMaR mode) {
            this.mode = mode;
        }

        public DownloadData(LicenseContactEnumMaR mode, Object data) {
            this.mode = mode;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public LicenseContactEnumMaR getMode() {
            return mode;
        }
    }

    @Override
    public boolean checkLicenseOnStart() {
        return true;
    }
}
