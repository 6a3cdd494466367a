/*
 * Builds a fixed catalogue of NaviProduct entries in memory and answers lookups from it. The
 * constructor fills one list, first with the older products and then with the hidden,
 * store-independent business ones, so getAllProducts returns them in that order. getProduct scans
 * that list by id. addProduct and getDefaultMapProduct are overridden to do nothing and to return
 * null. Every product gets the same AppSettingsManager, and the products that name a data set all
 * use the one constant below.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.android.api.ApiHelper;
import de.velravik.feature.Feature;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductManagerVNavi extends ProductManager {

    /**
     * Data set name given to every product here that calls setDataSetName; the vnavi.deu,
     * subscription and consumable entries leave it unset.
     */
    private static final String DATASET_NAME = "full_Navteq_Countrywise_EUROPE";
    /**
     * Catalogue list, created in the constructor and only appended to by the two add methods;
     * getAllProducts hands out this same list, so changes made by a caller alter the catalogue.
     */
    private List<NaviProduct> products = null;
    private AppSettingsManager mAppSettingsManager;

    /**
     * The settings manager must be stored before the add methods run, because each product is
     * constructed with it.
     */
    protected ProductManagerVNavi(Context context, AppSettingsManager settingsManager) {
        products = new ArrayList<>();
        mAppSettingsManager = settingsManager;

        addOutdatedProducts();
        addBusinessCustomerProducts();
    }

    @Override
    public void addProduct(NaviProduct product) {
        // nothing to do
    }

    @Override
    public List<NaviProduct> getAllProducts() {
        return products;
    }


    @Override
    public NaviProduct getProduct(String productId) {
        // Linear scan in list order: the first entry whose id equals productId wins, and an id not
        // in the catalogue falls through to null.
        for (NaviProduct naviProduct : products) {
            if (naviProduct.getProductId().equals(productId)) {
                return naviProduct;
            }
        }
        return null;
    }

    @Override
    public NaviProduct getDefaultMapProduct(String mapName) {
        // nothing to do
        return null;
    }

    /**
     * Adds the three hidden, store-independent business products with priorities 100, 101 and 102;
     * each has navigation and the FILIALISTEN feature.
     */
    private void addBusinessCustomerProducts() {
        NaviProduct product;

        // vnavi.dach.navi.noplaystore
        product = new NaviProduct(mAppSettingsManager);
        product.setProductId("vnavi.dach.navi.noplaystore");
        product.setPriority(100);
        // DACH is limited to three country codes: deu, aut and che.
        product.addDataSetCountryFilter("deu");
        product.addDataSetCountryFilter("aut");
        product.addDataSetCountryFilter("che");
        product.setDataSetName(DATASET_NAME);
        product.setMapContent("DACH");
        product.setNavigation(true);
        product.setPlaystoreIndependent(true);
        product.setHidden(true);
        product.addFeature(Feature.FILIALISTEN);
        products.add(product);

        // vnavi.westeu.navi.noplaystore
        product = new NaviProduct(mAppSettingsManager);
        product.setProductId("vnavi.westeu.navi.noplaystore");
        product.setPriority(101);
        // WESTEU lists sixteen country codes, with the three DACH codes first.
        product.addDataSetCountryFilter("deu");
        product.addDataSetCountryFilter("aut");
        product.addDataSetCountryFilter("che");
        product.addDataSetCountryFilter("bel");
        product.addDataSetCountryFilter("dnk");
        product.addDataSetCountryFilter("esp");
        product.addDataSetCountryFilter("fin");
        product.addDataSetCountryFilter("fra");
        product.addDataSetCountryFilter("gbr");
        product.addDataSetCountryFilter("irl");
        product.addDataSetCountryFilter("nld");
        product.addDataSetCountryFilter("lux");
        product.addDataSetCountryFilter("ita");
        product.addDataSetCountryFilter("prt");
        product.addDataSetCountryFilter("swe");
        product.addDataSetCountryFilter("nor");
        product.setDataSetName(DATASET_NAME);
        product.setMapContent("WESTEU");
        product.setNavigation(true);
        product.setHidden(true);
        product.setPlaystoreIndependent(true);
        product.addFeature(Feature.FILIALISTEN);
        products.add(product);

        // vnavi.eurus.navi.noplaystore
        product = new NaviProduct(mAppSettingsManager);
        // Unlike DACH and WESTEU, the EURUS product adds no country filter and sets only the
        // shared data set name.
        product.setProductId("vnavi.eurus.navi.noplaystore");
        product.setPriority(102);
        product.setDataSetName(DATASET_NAME);
        product.setMapContent("EURUS");
        product.setNavigation(true);
        product.setHidden(true);
        product.setPlaystoreIndependent(true);
        product.addFeature(Feature.FILIALISTEN);
        products.add(product);
    }

    /**
     * Adds the older products: a traffic subscription, a consumable, and five map products with
     * priorities 1, 3, 4, 6 and 7. Of these, vnavi.deu and vnavi.dach are hidden and have no
     * navigation flag.
     */
    private void addOutdatedProducts() {

        NaviProduct product;

        // vnavi.android.subscription.traffic.germany
        product = new NaviProductSubscription(mAppSettingsManager);
        product.setProductId("vnavi.android.subscription.traffic.germany");
        product.addFeature(Feature.TRAFFIC_EVENTS);
        product.addFeature(Feature.TRAFFIC_FLOW);
        product.setMustUpdateLicenseServer(true);
        product.setOnPurchasedCallback(new NaviProduct.IOnProductPurchase() {
            @Override
            public void onProductPurchased() {
                // After a purchase, the callback's only action is this isApiInitialized call on
                // the ApiHelper singleton.
                ApiHelper.Instance().isApiInitialized();
            }
        });
        products.add(product);

        // vnavi.navigation.5
        product = new NaviProductConsumeable(mAppSettingsManager);
        product.setProductId("vnavi.navigation.5");
        product.setMustUpdateLicenseServer(true);
        product.setFiniteNavigationOperations(true);
        ((NaviProductConsumeable) product).setExecuteConsume(true);
        products.add(product);

        // vnavi.deu
        product = new NaviProduct(mAppSettingsManager);
        // The only map product with neither a data set name nor country filters; its map content
        // is DEU alone.
        product.setProductId("vnavi.deu");
        product.setPriority(1);
        product.setMapContent("DEU");
        product.setHidden(true);
        products.add(product);

        // vnavi.dach
        product = new NaviProduct(mAppSettingsManager);
        product.setProductId("vnavi.dach");
        product.setPriority(3);
        product.setMapContent("DACH");
        product.addDataSetCountryFilter("deu");
        product.addDataSetCountryFilter("aut");
        product.addDataSetCountryFilter("che");
        product.setDataSetName(DATASET_NAME);
        product.setHidden(true);
        products.add(product);

        // vnavi.dach.navi
        product = new NaviProduct(mAppSettingsManager);
        product.setProductId("vnavi.dach.navi");
        product.setPriority(4);
        product.setMapContent("DACH");
        product.addDataSetCountryFilter("deu");
        product.addDataSetCountryFilter("aut");
        product.addDataSetCountryFilter("che");
        product.setDataSetName(DATASET_NAME);
        product.setNavigation(true);
        product.addFeature(Feature.FILIALISTEN);
        products.add(product);

        // vnavi.westeu.navi
        product = new NaviProduct(mAppSettingsManager);
        product.setProductId("vnavi.westeu.navi");
        product.setPriority(6);
        product.setMapContent("WESTEU");
        product.addDataSetCountryFilter("deu");
        product.addDataSetCountryFilter("aut");
        product.addDataSetCountryFilter("che");
        product.addDataSetCountryFilter("bel");
        product.addDataSetCountryFilter("dnk");
        product.addDataSetCountryFilter("esp");
        product.addDataSetCountryFilter("fin");
        product.addDataSetCountryFilter("fra");
        product.addDataSetCountryFilter("gbr");
        product.addDataSetCountryFilter("irl");
        product.addDataSetCountryFilter("nld");
        product.addDataSetCountryFilter("lux");
        product.addDataSetCountryFilter("ita");
        product.addDataSetCountryFilter("prt");
        product.addDataSetCountryFilter("nor");
        product.addDataSetCountryFilter("swe");
        product.setDataSetName(DATASET_NAME);
        product.setNavigation(true);
        product.addFeature(Feature.FILIALISTEN);
        products.add(product);

        // vnavi.eurus.navi
        product = new NaviProduct(mAppSettingsManager);
        product.setProductId("vnavi.eurus.navi");
        product.setPriority(7);
        product.setMapContent("EURUS");
        product.setDataSetName(DATASET_NAME);
        product.setNavigation(true);
        product.addFeature(Feature.FILIALISTEN);
        products.add(product);
    }
}
