/*
 * Catalogue with no products: each call returns a new empty list, adding does nothing and both
 * lookups return null.
 */
package de.velravik.iabilling;

import java.util.ArrayList;
import java.util.List;

public class ProductManagerEmpty extends ProductManager
{

    @Override
    public List<NaviProduct> getAllProducts()
    {
        return new ArrayList<>();
    }

    @Override
    public void addProduct(NaviProduct product)
    {

    }

    @Override
    public NaviProduct getDefaultMapProduct(String productId)
    {
        return null;
    }

    @Override
    public NaviProduct getProduct(String productId)
    {
        return null;
    }
}
