/*
 * Declares a one-product catalogue for the demo version: a default, store-independent TomTom
 * product whose features come with a 30-day trial run by a settings-based trial handler.
 * addProduct ignores its argument, and both lookups scan the single-element list.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductManagerMapTripDemo extends ProductManager
{
    /**
     * Trial length in days, passed both to the product and to its handler.
     */
    private static final int EXPIRY_DAYS = 30;
    private List<NaviProduct> products = null;


    protected ProductManagerMapTripDemo(Context context, AppSettingsManager appSettingsManager)
    {
        products = new ArrayList<>();

        NaviProduct product;

        product = new NaviProduct(appSettingsManager);
        product.setProductId("maptrip.demo.full");
        product.setPriority(1);
        product.setMapContent("TOMTOM");
        product.setNavigation(true);
        // As the default product it is ignored by the base class purchase and refund; its features
        // come through the trial handling instead.
        product.setDefaultProduct(true);
        product.setPlaystoreIndependent(true);

        product.setDataSetName("full_TomTom_Countrywise_EUROPE");

        product.setResourceAssetDir("res");
        product.setResourceAssetFile("res_fonts_speech_reality.zip");

        product.setTestPeriod(EXPIRY_DAYS, new NaviProductSettingsTestPeriodHandler(context, product, EXPIRY_DAYS));

        products.add(product);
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

    @Override
    public NaviProduct getDefaultMapProduct(String mapContent)
    {
        for (NaviProduct product : products)
        {
            if (product.getMapContent().equals(mapContent))
            {
                return product;
            }
        }

        return null;
    }

    @Override
    public NaviProduct getProduct(String productId)
    {
        for (NaviProduct product : products)
        {
            if (product.getProductId().equals(productId))
            {
                return product;
            }
        }

        return null;
    }

}
