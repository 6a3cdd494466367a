/*
 * Connects the product catalogue in ProductManager to Google Play in-app billing through
 * IabHelper. When in-app billing is enabled, the constructor starts setup. After setup succeeds,
 * the inventory for all product ids is queried, store details are copied onto products and
 * consumables are consumed. Each product's purchase state is then replayed through
 * doAfterPurchaseAction, which records purchases or refunds in ProductManager and informs
 * listeners; store purchase results from mPurchaseFinishedListener take the same path. Listeners
 * are then told when the pending new product in AppSettingsManager differs from the active one,
 * and activateNewProduct promotes the pending product.
 */
package de.velravik.iabilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.velravik.config.BuildConfig;
import de.velravik.iabilling.util.IabHelper;
import de.velravik.iabilling.util.IabResult;
import de.velravik.iabilling.util.Inventory;
import de.velravik.iabilling.util.Purchase;
import de.velravik.iabilling.util.SkuDetails;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;

import timber.log.Timber;

/**
 * handles everything regarding Google Play Store
 */
@Singleton
public class PlayStoreManager {

    private static final String TAG = "PlayStoreManager";

    /**
     * Notified in insertion order; addListener keeps out nulls and duplicates.
     */
    private ArrayList<PlayStoreManagerListener> listeners;

    private Context context;
    private IabHelper iabHelper;
    private ProductManager mProductManager;
    private LicenseManager mLicenseManager;
    private AppSettingsManager mAppSettingsManager;

    /**
     * Becomes true only after IabHelper setup succeeds and is reset to false when each setup
     * starts.
     */
    private boolean isInitalized = false;

    /**
     * constructor of {@link PlayStoreManager}
     * @param context the application context
     */
    @Inject
    public PlayStoreManager(Context context, LicenseManager licenseManager, AppSettingsManager appSettingsManager, ProductManager productManager) {
        this.context = context;
        mLicenseManager = licenseManager;
        mProductManager = productManager;
        mAppSettingsManager = appSettingsManager;
        listeners = new ArrayList<>();

        // The billing key is chosen from IAPKeyStore by app version.
        iabHelper = new IabHelper(context, IAPKeyStore.getKey(MaptripApplication.getAppVersion()));
        iabHelper.enableDebugLogging(BuildConfig.isDebug());

        // Without the in-app billing setting the helper is created but never set up, so
        // isInitialized stays false and no setup or inventory events fire.
        if (mAppSettingsManager.isInAppBilling()) {
            setupInAppBillingApi();
        }
    }

    /**
     * Promotes the pending new product to active and clears the pending slot; does nothing when
     * nothing is pending.
     */
    public void activateNewProduct() {
        String newActiveProduct = mAppSettingsManager.getNewActiveProduct();

        Timber.d("activateNewProduct " + newActiveProduct);

        if (newActiveProduct != null) {
            mAppSettingsManager.setActiveProduct(newActiveProduct);
            mAppSettingsManager.setNewActiveProduct(null);
        }
    }

    public void addListener(PlayStoreManagerListener listener) {
        if (listener == null) return;
        if (listeners.contains(listener)) return;

        listeners.add(listener);
    }

    /**
     * True as soon as any known product is a subscription; false for an empty catalogue.
     */
    public boolean containsSubscription() {
        for (NaviProduct product : mProductManager.getAllProducts()) {
            if (product.isSubscription()) {
                return true;
            }
        }

        return false;
    }

    public boolean isInitialized() {
        return isInitalized;
    }

    public boolean isNewActiveProduct() {
        // Looks up products by the active and pending ids; the result is true only when a pending
        // product exists and differs from the active one.
        NaviProduct prevActiveProduct = mProductManager.getProduct(mAppSettingsManager.getActiveProduct());
        NaviProduct newActiveProduct = mProductManager.getProduct(mAppSettingsManager.getNewActiveProduct());

        Timber.d("isNewActiveProduct #previous: " + prevActiveProduct + " #new: " + newActiveProduct);

        return !prevActiveProduct.equals(newActiveProduct) && (newActiveProduct != null);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the activity result to IabHelper and returns its answer on whether the request
        // was handled there.
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handle the purchase of a product
     *
     * @param activity
     * @param product
     */
    public void purchaseProduct(Activity activity, NaviProduct product) {
        // Integration tests
        if (BuildConfig.isIAPDebug) {
            // With the IAP debug flag the store is bypassed: a result with response code 0 and a
            // purchase record in PURCHASED state go straight into the purchase listener.
            IabResult result = new IabResult(0, "");

            // The product id serves as both order id and product id, the current time as purchase
            // time, and payload and token are empty.
            String json = "{ \"orderId\" = \"" + product.getProductId() + "\"," +
                    "\"packageName\" = \"" + context.getPackageName() + "\"," +
                    "\"productId\" = \"" + product.getProductId() + "\"," +
                    "\"purchaseTime\" = " + System.currentTimeMillis() + "," +
                    "\"purchaseState\" = " + PurchaseState.PURCHASED.getIntVal() + "," +
                    "\"developerPayload\" = \"\"," +
                    "\"token\" = \"\"}";

            try {
                Purchase purchase = new Purchase("", json, "");

                mPurchaseFinishedListener.onIabPurchaseFinished(result, purchase);
            } catch (JSONException e) {}
        } else {
            // Subscriptions and one-time products use different IabHelper flows; both pass request
            // code 1 and report back to mPurchaseFinishedListener.
            if (product.isSubscription()) {
                iabHelper.launchSubscriptionPurchaseFlow(activity, product.getProductId(), 1, mPurchaseFinishedListener);
            } else {
                iabHelper.launchPurchaseFlow(activity, product.getProductId(), 1, mPurchaseFinishedListener);
            }
        }
    }

    /**
     * Call this to test refunding from in app purchase
     * @param product
     */
    public void refundProduct(NaviProduct product) {
        // Integration tests
        if (BuildConfig.isIAPDebug) {
            // Acts only with the IAP debug flag. It feeds a REFUNDED record through the purchase
            // listener, so the product is refunded and listeners see REFUNDED.
            IabResult result = new IabResult(0, "");

            String json = "{ \"orderId\" = \"" + product.getProductId() + "\"," +
                    "\"packageName\" = \"" + context.getPackageName() + "\"," +
                    "\"productId\" = \"" + product.getProductId() + "\"," +
                    "\"purchaseTime\" = " + System.currentTimeMillis() + "," +
                    "\"purchaseState\" = " + PurchaseState.REFUNDED.getIntVal() + "," +
                    "\"developerPayload\" = \"\"," +
                    "\"token\" = \"\"}";

            try {
                Purchase purchase = new Purchase("", json, "");

                mPurchaseFinishedListener.onIabPurchaseFinished(result, purchase);
            } catch (JSONException e) {}
        }
    }

    public void removeListener(PlayStoreManagerListener listener) {
        if (listener == null) return;

        listeners.remove(listener);
    }

    /**
     * Consumes only consumable products that the inventory lists as purchased;
     * consumeProductIfNeeded decides whether a consume call is made.
     */
    public void updateConsumeables(Inventory inventory) {
        for (NaviProduct product : mProductManager.getAllProducts()) {
            if (product.isConsumable()) {
                if (inventory.hasPurchase(product.getProductId())) {
                    consumeProductIfNeeded(inventory.getPurchase(product.getProductId()));
                }
            }
        }
    }

    /**
     * Copies the store title, price and description onto each product for which the inventory has
     * details; other products keep their values.
     */
    public void updateProductInformation(Inventory inventory) {
        Timber.d("updateProductInformation");

        for (NaviProduct product : mProductManager.getAllProducts()) {
            String productId = product.getProductId();
            if (inventory.hasDetails(productId)) {
                SkuDetails skuDetails = inventory.getSkuDetails(productId);

                Timber.v("updateProductInformation " + product);
                Timber.v("title " + skuDetails.getTitle());
                Timber.v("price " + skuDetails.getPrice());
                Timber.v("description " + skuDetails.getDescription());
                Timber.v("purchase " + inventory.hasPurchase(productId));

                product.setTitle(skuDetails.getTitle());
                product.setPrice(skuDetails.getPrice());
                product.setDescription(skuDetails.getDescription());
            }
        }
    }

    /**
     * Notifies listeners with the pending product when it differs from the active one. If both are
     * the same product whose last action is a purchase or refund, listeners are still notified.
     */
    private void checkAndNotifyNewActiveProduct() {
        NaviProduct prevActiveProduct = mProductManager.getProduct(mAppSettingsManager.getActiveProduct());
        NaviProduct newActiveProduct = mProductManager.getProduct(mAppSettingsManager.getNewActiveProduct());

        Timber.d("checkAndNotifyNewActiveProduct #previous: " + prevActiveProduct + " #new: " + newActiveProduct);

        if ((!prevActiveProduct.equals(newActiveProduct) || newActiveProduct.getLastAction() != NaviProduct.LAST_ACTION_NONE) &&
                (newActiveProduct != null)) {
            Timber.d("checkAndNotifyNewActiveProduct onActiveProductChange");

            for (PlayStoreManagerListener listener : listeners) {
                listener.onActiveProductChange(newActiveProduct);
            }
        }
    }


    /**
     * Casts the looked-up product to NaviProductConsumeable, so it must be called only with
     * consumable product ids; the consume result is not acted on.
     */
    private void consumeProductIfNeeded(Purchase purchase) {
        NaviProduct product = mProductManager.getProduct(purchase.getSku());
        Timber.d("consumeProductIfNeeded " + product);

        if (((NaviProductConsumeable) product).needExecuteConsume()) {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                }
            });
        }
    }

    /**
     * Listener that's called when we finish a purchase flow.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Only successful results are processed; failures are logged and otherwise dropped.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Timber.d("Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isSuccess()) {
                Timber.d("Purchase successful, purchase: " + purchase.getSku() + " state: " + purchase.getPurchaseState());

                // Counted as purchased for every successful result, including the REFUNDED records
                // built by refundProduct.
                Statistics.Instance().trackActivity("InAppPurchase_" + purchase.getSku() + "_purchased");

                NaviProduct naviProduct = mProductManager.getProduct(purchase);
                PurchaseState purchaseState = PurchaseState.getByInt(purchase.getPurchaseState());

                if (naviProduct != null) {
                    // States other than PURCHASED and REFUNDED leave the last action unchanged.
                    switch (purchaseState) {
                        case PURCHASED:
                            naviProduct.setLastAction(NaviProduct.LAST_ACTION_PURCHASE);
                            break;
                        case REFUNDED:
                            naviProduct.setLastAction(NaviProduct.LAST_ACTION_REFUND);
                            break;
                        default:
                            break;
                    }
                }

                // Order matters: the last action, product state and listener notification come
                // before the active-product check, which reads the last action.
                doAfterPurchaseAction(purchase);
                checkAndNotifyNewActiveProduct();
            }
        }
    };

    private void doAfterPurchaseAction(Purchase purchase) {
        // Returns early on a null purchase, a null sku or an unknown product, so nothing changes
        // and no listener is told.
        if (purchase == null) return;

        String productId = purchase.getSku();
        Timber.d("doAfterPurchaseAction " + productId);
        if (productId == null) return;

        NaviProduct product = mProductManager.getProduct(productId);

        if (product == null) return;

        // Consumables are consumed before their state is recorded.
        if (product.isConsumable()) {
            consumeProductIfNeeded(purchase);
        }

        PurchaseState purchaseState = PurchaseState.getByInt(purchase.getPurchaseState());

        Timber.d("Purchase State " + productId + " " + purchaseState);
        
        // PURCHASED stores the purchase with its token and, for products flagged for it, reports
        // to the license server; REFUNDED and all other states are treated as a refund.
        if (purchaseState == PurchaseState.PURCHASED) {
            Timber.d("Purchase State purchased!");
            mProductManager.purchase(product, purchase.getToken());

            if (product.isMustUpdateLicenseServer()) {
                mLicenseManager.updateInAppPurchase(product);
            }
        } else if (purchaseState == PurchaseState.REFUNDED) {
            Timber.d("Purchase State refunded!");

            mProductManager.refund(product);
        } else {
            Timber.d("Purchase State canceled!");

            mProductManager.refund(product);
        }

        // Each listener gets the product and the actual state, including states handled as
        // refunds.
        for (PlayStoreManagerListener listener : listeners) {
            listener.onProductStatusChange(product, purchaseState);
        }
    }

    /**
     * Called only after setup succeeds; it either falls back to local data or syncs from the
     * queried inventory.
     */
    private void onInAppBillingApiSetUp() {
        queryAvailableInAppProducts(new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                Timber.d("Query inventory finished.");

                if (result.isFailure()) {
                    Timber.d("Query inventory finished. Failure");

                    for (PlayStoreManagerListener listener : listeners) {
                        listener.onIabError();
                    }

                    // there is not access to play store
                    // but we have still lic data stored internally
                    // so we consider this the correct one atm
                    restorePurchasesWithLastState();

                    return;
                }

                Timber.d("Query inventory finished. Success");

                // Details, then consumes, then restore, so listeners receiving onIabInit see
                // updated products and purchase states.
                updateProductInformation(inventory);
                updateConsumeables(inventory);
                restorePurchases(inventory);

                for (PlayStoreManagerListener listener : listeners) {
                    listener.onIabInit();
                }

                checkAndNotifyNewActiveProduct();
            }
        });

    }

    /**
     * query the available in app products from the play store
     *
     * @param listener
     */
    private void queryAvailableInAppProducts(IabHelper.QueryInventoryFinishedListener listener) {
        // Requests all known product ids in one asynchronous query; the listener runs when it
        // completes.
        List<String> ids = new ArrayList<>();

        for (NaviProduct product : mProductManager.getAllProducts()) {
            ids.add(product.getProductId());
        }

        iabHelper.queryInventoryAsync(true, ids, listener);
    }

    /**
     * checks all purchase transactions and validate against the license server (if configured in the app)
     *
     * @param inventory
     */
    private void restorePurchases(Inventory inventory) {
        // For each product, a purchase record leads to doAfterPurchaseAction and a missing one
        // leads to a refund, so products absent from the inventory lose their purchased status.
        Timber.d("restorePurchases");

        for (NaviProduct product : mProductManager.getAllProducts()) {
            Purchase purchase = inventory.getPurchase(product.getProductId());

            // In IAP debug builds and for Play-store-independent products, the store record is
            // replaced by one built from the local purchased flag: purchased stays PURCHASED and
            // anything else becomes REFUNDED.
            if (BuildConfig.isIAPDebug || product.isPlaystoreIndependent()) {
                // purchase state is taken from the locally stored product data
                PurchaseState purchaseState = product.isPurchased() ? PurchaseState.PURCHASED : PurchaseState.REFUNDED;

                String json = "{ \"orderId\" = \"" + product.getProductId() + "\"," +
                        "\"packageName\" = \"" + context.getPackageName() + "\"," +
                        "\"productId\" = \"" + product.getProductId() + "\"," +
                        "\"purchaseTime\" = " + System.currentTimeMillis() + "," +
                        "\"purchaseState\" = " + purchaseState.getIntVal() + "," +
                        "\"developerPayload\" = \"\"," +
                        "\"token\" = \"\"}";

                try {
                    // If building the record throws, purchase keeps the inventory value; when that
                    // is null, the product is refunded.
                    purchase = new Purchase("", json, "");
                } catch (JSONException e) {}

            }


            if (purchase != null) {
                doAfterPurchaseAction(purchase);
            } else {
                mProductManager.refund(product);
            }
        }
    }

    /**
     * Reapplies the purchase with an empty token for each product already marked purchased;
     * unpurchased products are left as they are.
     */
    private void restorePurchasesWithLastState() {
        for (NaviProduct product : mProductManager.getAllProducts()) {
            if (product.isPurchased()) {
                mProductManager.purchase(product, "");
            }
        }
    }

    private void setupInAppBillingApi() {
        // Cleared so isInitialized reports false while setup is in progress.
        isInitalized = false;

        iabHelper.enableDebugLogging(BuildConfig.isDebug());

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(final IabResult result) {

                Timber.d("Setup finished.");

                // On failure listeners get onIabError and isInitialized stays false; this method
                // does not retry.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Timber.d("Setup error.");

                    for (PlayStoreManagerListener listener : listeners) {
                        listener.onIabError();
                    }
                } else {
                    isInitalized = true;
                    Timber.d("Setup successful.");
                    onInAppBillingApiSetUp();
                }
            }
        });
    }
}
