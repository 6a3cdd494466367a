/*
 * Reads and writes the preferred fuel type as a string in the private "TBSettings" shared
 * preferences file.
 */
package de.velravik.maptrip.tbsearch.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class TBSettings {

    public static String getFuelType(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("TBSettings", Context.MODE_PRIVATE);
        // Returns null when no fuel type has been stored yet.
        return prefs.getString("TBPreferredFuelType", null);
    }

    public static void setFuelType(String fuel, Context context)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences("TBSettings", Context.MODE_PRIVATE).edit();
        prefs.putString("TBPreferredFuelType", fuel);
        // apply writes to disk in the background, but the new value is already visible to
        // getFuelType when it returns.
        prefs.apply();
    }
}
