/*
 * Holds a single monthly subscription for the e-horizon and curve warner versions, covering TomTom
 * DACH map content with its own store title and description. It is not flagged as default, so the
 * base purchase flow can make it active once bought. addProduct ignores its argument, and lookups
 * scan the one-element list.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductManagerMapTripEHorizon extends ProductManager
{
    private List<NaviProduct> products = null;


    protected ProductManagerMapTripEHorizon(Context context, AppSettingsManager appSettingsManager)
    {

        products = new ArrayList<>();

        ArrayList<String> screenshots = new ArrayList<>();
        screenshots.add("screenshot_1");
        screenshots.add("screenshot_2");
        screenshots.add("screenshot_3");
        screenshots.add("screenshot_4");
        screenshots.add("screenshot_5");
        screenshots.add("screenshot_6");
        screenshots.add("screenshot_7");

        // Priority 0 is enough because no other product here competes in
        // getPurchasedHighestPriorityProduct.
        NaviProduct product = new NaviProductSubscription(appSettingsManager);
        product.setProductId("maptrip.horizon.dach");
        product.setPriority(0);
        product.setMapContent("TOMTOM_DACH");

        product.setDataAssetFile("data_tomtom.zip");
        product.setResourceAssetFile("res.zip");
        product.setExtendedTitle(context.getString(R.string.iap_title_maptrip_horizon_dach));
        product.setExtendedDescription(context.getString(R.string.iap_description_maptrip_horizon_dach));
        product.setPriceUnit(context.getString(R.string.iap_month));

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
        // Returns the product only on an exact id match, else null.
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
