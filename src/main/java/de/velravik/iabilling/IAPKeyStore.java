/*
 * Returns the billing public key string configured for an app version; any version without a case
 * here gets an empty string.
 */
package de.velravik.iabilling;

import de.velravik.maptrip.enums.AppVersion;

public class IAPKeyStore
{
	public static String getKey(final AppVersion pId)
	{
		switch (pId)
		{
		case MAPTRIP_STORE:
			return "YOUR_MAPTRIP_STORE_BILLING_PUBLIC_KEY";

		case VNAVI:
			return "YOUR_VNAVI_BILLING_PUBLIC_KEY";
		case MAPTRIP_EHORIZON:
			return "YOUR_MAPTRIP_EHORIZON_BILLING_PUBLIC_KEY";
		}

		return "";

	}
}
