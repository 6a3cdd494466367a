/*
 * Builds a fixed store catalogue in the constructor. It holds a hidden default OSM Germany product
 * that starts purchased and two TomTom monthly subscriptions, one limited by the deu, aut and che
 * country filters and one for Europe. A speech pack product is added depending on the device
 * language. The two subscriptions share one feature list and one purchase callback. The list is
 * created once and getAllProducts returns it as is; addProduct ignores its argument, and lookups
 * scan the list in insertion order.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductManagerMapTrip extends ProductManager
{

    /**
     * Filled once in the constructor in the order osm, DACH, EU, then the optional speech pack;
     * this order decides ties in lookups and in the priority search.
     */
    private List<NaviProduct> products = null;


    protected ProductManagerMapTrip(Context context, FeatureManager featureManager, SystemManager systemManager, AppSettingsManager appSettingsManager)
    {

        products = new ArrayList<>();

        NaviProduct osmProduct = null;
        NaviProduct tomtomDachProduct = null;
        NaviProduct tomtomEuProduct = null;
        NaviProduct tomtomTTsProduct = null;

        // The DACH and euro screenshot lists differ only in their first two region-specific
        // images.
        ArrayList<String> screenshots = new ArrayList<>();
        screenshots.add("screenshot_1_dach");
        screenshots.add("screenshot_2_dach");
        screenshots.add("screenshot_3");
        screenshots.add("screenshot_4");
        screenshots.add("screenshot_5");
        screenshots.add("screenshot_6");
        screenshots.add("screenshot_7");

        ArrayList<String> euroScreens = new ArrayList<>();
        euroScreens.add("screenshot_1_eu");
        euroScreens.add("screenshot_2_eu");
        euroScreens.add("screenshot_3");
        euroScreens.add("screenshot_4");
        euroScreens.add("screenshot_5");
        euroScreens.add("screenshot_6");
        euroScreens.add("screenshot_7");

        // Both subscriptions receive this same list instance.
        ArrayList<Feature> features = new ArrayList<>();
        features.add(Feature.BLITZER_MOBILE);
        features.add(Feature.CLEVER_TANKEN_ROUTE);
        features.add(Feature.TRAFFIC_FLOW);
        features.add(Feature.TRAFFIC_EVENTS);
        features.add(Feature.PREPARK_ROUTE);
        features.add(Feature.MAP_TOMTOM);
        features.add(Feature.HYBRID_ROUTING);
        features.add(Feature.HORIZONT);
        features.add(Feature.FUEL_SAVER);
        features.add(Feature.RANKING);
        features.add(Feature.BLITZER_FIXED);
        features.add(Feature.CLEVER_TANKEN);
        features.add(Feature.CLEVER_TANKEN_BACKGROUND);
        features.add(Feature.PREPARK);
        features.add(Feature.COMP_TRAFFIC);

        features.add(Feature.INTRO_TOUR);

        // Priority 0 keeps it below both subscriptions, so any purchased subscription wins
        // getPurchasedHighestPriorityProduct. As the default product it is ignored by purchase and
        // refund.
        osmProduct = new NaviProduct(appSettingsManager);
        osmProduct.setProductId("maptrip.osm.deu");
        osmProduct.setPriority(0);
        osmProduct.setMapContent("OSM_DEU");

        osmProduct.setDataAssetFile("data_osm.zip");
        osmProduct.setDataSetName("full_OSM_UNVC_DEU");

        osmProduct.setNavigation(true);
        osmProduct.setHidden(true);
        osmProduct.setDefaultProduct(true);
        // Marking it purchased here calls into the feature manager during construction, before the
        // factory runs init.
        osmProduct.setPurchased(true, featureManager);
        osmProduct.setMultipleCountryDataSet(false);
        osmProduct.setVectorDataBasedOnPoiSource(true);

        // One callback instance is shared by both subscriptions.
        NaviProduct.IOnProductPurchase callback = new NaviProduct.IOnProductPurchase()
        {

            @Override
            public void onProductPurchased()
            {
                // load the speed camera categories
                PoiCategoryHelper.getMobileBlitzerCategory();
                PoiCategoryHelper.getStaticBlitzerCategory();
            }
        };
        tomtomDachProduct = new NaviProductSubscription(appSettingsManager);
        tomtomDachProduct.setProductId("maptrip.tomtom.dach.car.all");
        // Priority 1 sits between the OSM product (0) and the EU subscription (3). Buying EU
        // therefore disables DACH, while buying DACH leaves EU enabled.
        tomtomDachProduct.setPriority(1);
        tomtomDachProduct.setMapContent("TOMTOM_DACH");

        // dataset naming & country names
        tomtomDachProduct.setDataSetName("full_TomTom_Countrywise_EUROPE");
        // Both subscriptions use the same Europe dataset name; these filters narrow DACH to three
        // countries, while EU has none.
        tomtomDachProduct.addDataSetCountryFilter("deu");
        tomtomDachProduct.addDataSetCountryFilter("aut");
        tomtomDachProduct.addDataSetCountryFilter("che");

        tomtomDachProduct.setNavigation(true);

        tomtomDachProduct.setFeatures(features);
        tomtomDachProduct.setOnPurchasedCallback(callback);

        tomtomDachProduct.setDataAssetFile("data_tomtom.zip");
        tomtomDachProduct.setResourceAssetFile("res_complete.zip");
        tomtomDachProduct.setPriceUnit(context.getString(R.string.iap_month));

        tomtomDachProduct.setScreenshots(screenshots);
        tomtomDachProduct.setExtendedTitle(context.getString(R.string.iap_title_maptrip_tomtom_dach_car_all));
        tomtomDachProduct.setExtendedDescription(context.getString(R.string.iap_description_maptrip_tomtom_dach_car_all));

        tomtomEuProduct = new NaviProductSubscription(appSettingsManager);
        tomtomEuProduct.setProductId("maptrip.tomtom.eu.car.all");
        // Priority 3 ranks EU highest, so with both subscriptions purchased EU becomes the active
        // product.
        tomtomEuProduct.setPriority(3);
        tomtomEuProduct.setMapContent("TOMTOM_EU");

        // dataset naming & country names
        tomtomEuProduct.setDataSetName("full_TomTom_Countrywise_EUROPE");
        tomtomEuProduct.setNavigation(true);
        tomtomEuProduct.setOnPurchasedCallback(callback);
        tomtomEuProduct.setFeatures(features);

        tomtomEuProduct.setDataAssetFile("data_tomtom.zip");
        tomtomEuProduct.setResourceAssetFile("res_complete_eu.zip");
        tomtomEuProduct.setPriceUnit(context.getString(R.string.iap_month));

        tomtomEuProduct.setScreenshots(euroScreens);
        tomtomEuProduct.setExtendedTitle(context.getString(R.string.iap_title_maptrip_tomtom_eu_car_all));
        tomtomEuProduct.setExtendedDescription(context.getString(R.string.iap_description_maptrip_tomtom_eu_car_all));

        tomtomEuProduct.setVectorDataBasedOnPoiSource(true);

        // check for languagepack
        String lang = Locale.getDefault().getLanguage();

        // The speech pack is offered only for these four language codes, and only when the
        // matching language pack app is missing. For example, "de" checks
        // "de.velravik.maptrip.languagepack.de".
        boolean isValid = lang.equals("de") || lang.equals("fr") || lang.equals("en") || lang.equals("es");
        // The install check runs only for the four supported codes, because && stops as soon as
        // isValid is false.
        boolean packageInstalled = isValid && systemManager.isAppInstalled("de.velravik.maptrip.languagepack." + lang);

        if (isValid && !packageInstalled)
        {
            // Built only when the pack is missing. It has priority 0, a fixed price string and a
            // store link to the pack's package, but no map content, so
            // getPurchasedHighestPriorityProduct skips it.
            tomtomTTsProduct = new NaviProduct(appSettingsManager);
            tomtomTTsProduct.setProductId("maptrip.tts");
            tomtomTTsProduct.setPriority(0);
            tomtomTTsProduct.setPrice("2.99");
            tomtomTTsProduct.setExtendedTitle(context.getString(R.string.iap_title_tts));
            tomtomTTsProduct.setExtendedDescription(context.getString(R.string.iap_description_tts));
            tomtomTTsProduct.setPlayStoreLink("de.velravik.maptrip.languagepack." + lang);
            tomtomTTsProduct.setPlaystoreIndependent(true);

        }

        products.add(osmProduct);
        products.add(tomtomDachProduct);
        products.add(tomtomEuProduct);
        // Appended only when it was built above.
        if(tomtomTTsProduct != null)
            products.add(tomtomTTsProduct);
    }


    @Override
    public List<NaviProduct> getAllProducts()
    {
        return products;
    }

    @Override
    public void addProduct(NaviProduct product)
    {
    }

    /**
     * Matches by map content rather than product id and returns the first hit in list order, or
     * null.
     */
    @Override
    public NaviProduct getDefaultMapProduct(String mapContent)
    {
        for(NaviProduct product : products)
        {
            if(product.getMapContent().equals(mapContent))
            {
                return product;
            }
        }

        return null;
    }

    /**
     * Linear search by exact product id; returns null when none matches.
     */
    @Override
    public NaviProduct getProduct(String productId)
    {
        for(NaviProduct product : products)
        {
            if(product.getProductId().equals(productId))
            {
                return product;
            }
        }

        return null;
    }

}
