/*
 * Plain per-country record used when selecting data sets. totalSize and updateSize start at -1 and
 * both flags at false until a caller fills them, and toString leaves out relativPath.
 */
package de.velravik.android.api;

public class DataSetCountry {
    public String country = null;
    public String relativPath = null;
    public long totalSize = -1;
    public long updateSize = -1;
    public boolean isInstalled = false;
    public boolean doInstall = false;

    public String toString() {
        return "DataSetCounty: Country: " + country + " totalSize " + totalSize + " updateSize " + updateSize + " isInstalled " + isInstalled + " doInstall " + doInstall;
    }
}
