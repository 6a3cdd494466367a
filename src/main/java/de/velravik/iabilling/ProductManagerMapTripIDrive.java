/*
 * Builds three store-independent products for the iDrive version: a default OSM product, a TomTom
 * product with a 14-day trial, and a TomTom traffic product carrying three traffic-related
 * features. Each names a routing server id alongside its map content. addProduct ignores its
 * argument, and lookups return the first match in list order.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.feature.Feature;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductManagerMapTripIDrive extends ProductManager
{

    private List<NaviProduct> products = null;


    protected ProductManagerMapTripIDrive(Context context, AppSettingsManager appSettingsManager)
    {

        products = new ArrayList<>();

        NaviProduct product;

        // As the default product it is ignored by the base class purchase and refund calls.
        product = new NaviProduct(appSettingsManager);
        product.setProductId("maptrip.idrive.osm");
        product.setPriority(1);
        product.setMapContent("OSM");
        product.setRoutingServerId("OSM_WORLD");
        product.setNavigation(true);
        product.setDefaultProduct(true);
        product.setPlaystoreIndependent(true);

        product.setMapDataPrefix("osm");

        products.add(product);

        // Same priority 1 as the OSM product, so if both are purchased,
        // getPurchasedHighestPriorityProduct keeps the earlier one in the list.
        product = new NaviProduct(appSettingsManager);
        product.setProductId("maptrip.idrive");
        product.setPriority(1);
        product.setRoutingServerId("70_TomTom_WORLD");
        product.setMapContent("TOMTOM");
        product.setNavigation(true);
        product.setTestPeriod(14, context);
        product.setPlaystoreIndependent(true);

        products.add(product);

        // Priority 2 ranks it above both others, so buying it disables the two priority-1 products
        // as well.
        product = new NaviProduct(appSettingsManager);
        product.setProductId("maptrip.idrive.traffic");
        product.setPriority(2);
        product.setRoutingServerId("70_TomTom_WORLD");
        product.setMapContent("TOMTOM");
        product.setPlaystoreIndependent(true);

        product.addFeature(Feature.COMP_TRAFFIC);
        product.addFeature(Feature.HYBRID_ROUTING);
        product.addFeature(Feature.TRAFFIC_FLOW);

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
        // Both TomTom entries share the map content "TOMTOM", so that value returns the trial
        // product, which comes first.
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
