/*
 * Callbacks for billing setup, billing errors, the active product and each product's purchase
 * state.
 */
package de.velravik.iabilling;

public interface PlayStoreManagerListener {
    void onActiveProductChange(NaviProduct newActiveProduct);

    void onIabError();

    void onIabInit();

    void onProductStatusChange(NaviProduct product, PurchaseState status);
}
