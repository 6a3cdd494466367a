/*
 * Declares a single worldwide OSM subscription at priority 0 with its data and resource archives.
 * It is not flagged as default, so the base purchase flow can make it active. addProduct ignores
 * its argument, and lookups scan the one-element list.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductManagerMapTripOSM extends ProductManager
{

    private List<NaviProduct> products = null;


    protected ProductManagerMapTripOSM(Context context, AppSettingsManager appSettingsManager)
    {

        products = new ArrayList<>();

        NaviProduct osmProduct = null;

        // Created as a subscription, so containsSubscription in the base class returns true for
        // this catalogue.
        osmProduct = new NaviProductSubscription(appSettingsManager);
        osmProduct.setProductId("maptrip.osm.world");
        osmProduct.setPriority(0);
        osmProduct.setMapContent("OSM_WORLD");
        osmProduct.setDataAssetFile("data.zip");
        osmProduct.setResourceAssetFile("res.zip");

        products.add(osmProduct);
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
