/*
 * A product that is never recorded as purchased: isConsumable reports true and isPurchased reports
 * false. executeConsume is a flag set within the package and read back through needExecuteConsume.
 */
package de.velravik.iabilling;

import de.velravik.settings.AppSettingsManager;

public class NaviProductConsumeable extends NaviProduct
{
    boolean executeConsume = false;

    public NaviProductConsumeable(final AppSettingsManager pAppSettingsManager)
    {
        super(pAppSettingsManager);
    }

    public boolean needExecuteConsume()
    {
        return executeConsume;
    }

    void setExecuteConsume(final boolean executeConsume)
    {
        this.executeConsume = executeConsume;
    }

    @Override
    public boolean isConsumable()
    {
        return true;
    }

    @Override
    // for consumables, there is no information, except the NaviProductConsumeable class info....
    public boolean isPurchased()
    {
        return false;
    }

    /**
     * A no-op override of the one-argument setPurchased, so that path neither fires the callback
     * nor touches features or settings.
     */
    public void setPurchased(final boolean pPurchased)
    {

    }
}
