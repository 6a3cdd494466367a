/*
 * A product that differs from its base only by reporting itself as a subscription; its purchase
 * and active state still come from the shared settings.
 */
package de.velravik.iabilling;

import de.velravik.settings.AppSettingsManager;

public class NaviProductSubscription extends NaviProduct
{
    public NaviProductSubscription()
    {
        super();
    }

    public NaviProductSubscription(final AppSettingsManager pAppSettingsManager)
    {
        super(pAppSettingsManager);
    }

    @Override
    public boolean isSubscription()
    {
        return true;
    }
}
