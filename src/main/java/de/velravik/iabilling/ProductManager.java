/*
 * Holds the app's single product catalogue manager. A static factory picks one concrete subclass
 * for the app version, and the shared logic here works only through the four abstract catalogue
 * methods. The feature manager and settings manager passed to the factory are kept in static
 * fields. Every instance method uses them to toggle product features and to read or write the
 * active product id. The factory calls init() right after construction. purchase() and refund()
 * then update purchased, disabled and active-product state in response to store events.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.util.Purchase;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import java.util.List;

import timber.log.Timber;

public abstract class ProductManager
{
    /**
     * Created by createProductManager on its first call and returned to every later caller; null
     * until then.
     */
    private static ProductManager instance;
    /**
     * Both static managers are set only on the first createProductManager call; later calls keep
     * the first values.
     */
    private static FeatureManager mFeatureManager;
    private static AppSettingsManager mAppSettingsManager;

    public abstract void addProduct(NaviProduct product);
    public abstract List<NaviProduct> getAllProducts();
    public abstract NaviProduct getDefaultMapProduct(String productId);
    public abstract NaviProduct getProduct(String productId);

    /**
     * Scans the whole catalogue and returns true at the first product flagged as a subscription;
     * an empty catalogue gives false.
     */
    public boolean containsSubscription()
    {
        List<NaviProduct> products = getAllProducts();
        for(NaviProduct product : products)
        {
            if(product.isSubscription())
                return true;
        }

        return false;
    }

    /**
     * Builds the singleton on the first call only; any later call returns the existing instance
     * and ignores all its arguments, including the managers. Both horizon versions share one
     * class, and any version not listed falls to the licence-based manager.
     */
    public static ProductManager createProductManager(Context context, FeatureManager featureManager, SystemManager systemManager, AppSettingsManager appSettingsManager)
    {
        if (instance != null)
            return instance;

        // Must happen before init() below, which passes mFeatureManager to products and reads the
        // active product through mAppSettingsManager.
        mFeatureManager = featureManager;
        mAppSettingsManager = appSettingsManager;

        AppVersion appVersion = MaptripApplication.getAppVersion();
        switch (appVersion)
        {
            case MAPTRIP_EHORIZON:
            case MAPTRIP_CURVEWARNER:
                instance = new ProductManagerMapTripEHorizon(context, appSettingsManager);
                break;
            case MAPTRIP_STORE:
                instance = new ProductManagerMapTrip(context, featureManager, systemManager, appSettingsManager);
                break;
            case VNAVI:
                instance = new ProductManagerVNavi(context, appSettingsManager);
                break;
            case MAPTRIP_IDRIVE:
                instance = new ProductManagerMapTripIDrive(context, appSettingsManager);
                break;
            case MAPTRIP_OSM:
                instance = new ProductManagerMapTripOSM(context, appSettingsManager);
                break;
            case MAPTRIP_DEMO:
                instance = new ProductManagerMapTripDemo(context, appSettingsManager);
                break;
            default:
                instance = new ProductManagerLicenceMapTrip(appSettingsManager, systemManager);
                break;
        }

        instance.init();
        return instance;
    }

    /**
     * Returns null until createProductManager has run.
     */
    public static ProductManager Instance()
    {
        return instance;
    }

    /**
     * Turns on the features of every product whose trial period is still running, whether or not
     * it is purchased or active; a null catalogue is a no-op.
     */
    public void enableTestPeriodFeatures()
    {
        List<NaviProduct> products = getAllProducts();

        // no products
        if(products == null)
            return;

        for (NaviProduct product : products)
        {
            if (product.hasTestPeriod() && !product.isTestPeriodExpired())
                product.setFeaturesEnabled(true, mFeatureManager);
        }
    }

    /**
     * Looks up the product whose id the settings hold as active; the result is null when that id
     * is not in this catalogue.
     */
    public NaviProduct getActiveProduct()
    {
        String product_id = mAppSettingsManager.getActiveProduct();
        return getProduct(product_id);
    }

    /**
     * Returns the first product flagged as default in catalogue order, or null if none is.
     */
    public NaviProduct getDefaultProduct()
    {
        List<NaviProduct> products = getAllProducts();

        for (NaviProduct product : products)
        {
            if (product.isDefaultProduct())
                return product;
        }

        return null;
    }

    /**
     * Maps a store purchase to a catalogue product through its SKU; a null purchase or SKU gives
     * null without a lookup.
     */
    public NaviProduct getProduct(Purchase purchase)
    {
        if (purchase == null)
            return null;

        String productId = purchase.getSku();
        if(productId == null)
            return null;

        return getProduct(productId);
    }

    /**
     * Returns the highest priority purchased product with map content, null otherwise.
     */
    public NaviProduct getPurchasedHighestPriorityProduct()
    {

        List<NaviProduct> products       = getAllProducts();
        NaviProduct       highestProduct = null;

        for (NaviProduct product : products)
        {
            // Skips consumables, products without map content, unpurchased products and any
            // product whose priority does not beat the current best. Because the test is >=, ties
            // keep the earlier product: priorities 1, 3, 3 in that order pick the first priority-3
            // product.
            if (product.isConsumable()
                || product.getMapContent() == null
                || product.getMapContent().length() == 0
                || !product.isPurchased()
                || highestProduct != null && highestProduct.getPriority() >= product.getPriority())
                continue;

            highestProduct = product;
        }

        if (highestProduct != null)
        {
            Timber.d("getPurchasedHighestPriorityProduct " + highestProduct.getProductId());
        }
        else
        {
            Timber.d("getPurchasedHighestPriorityProduct no product");
        }

        return highestProduct;
    }

    /**
     * Products with an expiry date get their purchased flag from whether they are still active.
     * Then a product still in an unexpired trial, not purchased and equal to the active product
     * gets its features enabled.
     */
    public void init()
    {
        List<NaviProduct> products = getAllProducts();

        // no products
        if(products == null)
            return;

        for (NaviProduct product : products)
        {
            // Products without an expiry date keep the purchased state set when the catalogue was
            // built.
            if(product.getActiveUntil() != null)
                product.setPurchased(product.isStillActive(), mFeatureManager);

            if (product.hasTestPeriod() && !product.isTestPeriodExpired() && !product.isPurchased() && getActiveProduct().equals(product))
                product.setFeaturesEnabled(true, mFeatureManager);
        }
    }

    /**
     * Default products are refused with false. Otherwise the product is marked purchased first, so
     * the highest-priority search below can already include it. If any purchased map product then
     * exists, it becomes the active product and true is returned.
     */
    public boolean purchase(NaviProduct product, String token)
    {
        if (product.isDefaultProduct())
            return false;

        Timber.v("purchase " + product.getProductId());
        product.setPurchased(true, mFeatureManager);
        NaviProduct highestProduct = getPurchasedHighestPriorityProduct();

        // a purchased map product exists, make it the active one
        if (highestProduct != null)
        {
            Timber.d("purchase setNewActiveProduct " + highestProduct);
            mAppSettingsManager.setNewActiveProduct(highestProduct.getProductId());
            return true;
        }

        // already purchased, nothing to do
        else if (product.isPurchased())
        {
            return false;
        }

        Timber.d("do purchase " + product);
        // From here the token is stored; consumables stop with true and are not made active.
        product.setPurchaseToken(token);

        // consumable products are not set as active product
        if (product.isConsumable())
            return true;

        // disable all purchased products and this product where priority is lower or equal
        List<NaviProduct> products = getAllProducts();
        // Disables every product with a priority less than or equal to the bought one, the bought
        // product included. For example, buying priority 3 disables products of priority 0, 1 and
        // 3 and leaves higher ones alone.
        for (NaviProduct tmp : products)
        {
            // set lower priority products to disabled
            if (tmp.getPriority() <= product.getPriority())
                tmp.setDisabled(true);
        }

        // no map content to switch
        if (product.getMapContent() == null || product.getMapContent().length() == 0)
            return true;

        // no highest product option found, something is wrong
        Timber.d("purchase no highestProduct");
        return false;
    }

    /**
     * Reverses purchase. Default or unpurchased products are ignored; otherwise the token is
     * cleared and the product is no longer marked purchased. For non-consumables it re-enables
     * products at or below the refunded priority. If the refunded product carried map content, the
     * best remaining purchased map product becomes active, or the settings default if none
     * remains.
     */
    public void refund(NaviProduct product)
    {

        // ignore default product
        if (product.isDefaultProduct())
            return;

        Timber.v("refund " + product.getProductId());

        if (!product.isPurchased())
            return;

        Timber.d("do refund " + product);

        product.setPurchaseToken(null);
        product.setPurchased(false, mFeatureManager);

        // consumable products are not set as active product
        if (product.isConsumable())
            return;

        // enable all purchased products and this product where priority is lower or equal
        List<NaviProduct> products = getAllProducts();
        for (NaviProduct tmp : products)
        {
            // set lower priority products to enabled again
            if (tmp.getPriority() <= product.getPriority())
                tmp.setDisabled(false);
        }

        // no map content to switch
        if (product.getMapContent() == null || product.getMapContent().length() == 0)
            return;

        // set to most suitable map product
        NaviProduct highestProduct = getPurchasedHighestPriorityProduct();
        if (highestProduct != null)
        {

            // purchased highest product does not match active product, set it to active
            if (!mAppSettingsManager.getActiveProduct().equals(highestProduct.getProductId()))
            {
                Timber.d("refund setNewActiveProduct " + highestProduct);

                mAppSettingsManager.setNewActiveProduct(highestProduct.getProductId());
            }
        }
        else
        {
            mAppSettingsManager.setDefaultNewNaviProduct();
        }
    }

    /**
     * Forwards to each product's own trial handling in catalogue order; a null catalogue is a
     * no-op. The overload below passes a language code through in the same way.
     */
    public void startTestPeriodHandling()
    {
        List<NaviProduct> products = getAllProducts();

        // no products
        if(products == null)
            return;

        for (NaviProduct product : products)
        {
            product.startTestPeriodHandling();
        }

    }

    public void startTestPeriodHandling(String language)
    {
        List<NaviProduct> products = getAllProducts();

        // no products
        if(products == null)
            return;

        for (NaviProduct product : products)
        {
            product.startTestPeriodHandling(language);
        }

    }

}
