/*
 * Builds the premium edition's product catalogue once, at construction, and answers id and
 * map-content lookups from it. There are two monthly TomTom map subscriptions: a Germany, Austria
 * and Switzerland subset with a trial period, which is the default, and a full Europe variant.
 * Both subscriptions get the same feature list. A text-to-speech product is added only for four
 * device languages, and only when the matching language pack app is not yet installed. The lookups
 * walk the list in insertion order, so the order in which the constructor adds products decides
 * which one is returned first.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.feature.Feature;
import de.velravik.settings.SystemManager;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductManagerMapTripPremium extends ProductManager
{
	/**
	 * Populated only in the constructor and handed out as-is by getAllProducts.
	 */
	private List<NaviProduct> products;

	protected ProductManagerMapTripPremium(Context _context)
	{
		products = new ArrayList<NaviProduct>();

		ArrayList<String> screenshots_dach = new ArrayList<String>();
		screenshots_dach.add("screenshot_1_dach");
		screenshots_dach.add("screenshot_2_dach");
		screenshots_dach.add("screenshot_3");
		screenshots_dach.add("screenshot_4");
		screenshots_dach.add("screenshot_5");
		screenshots_dach.add("screenshot_6");
		screenshots_dach.add("screenshot_7");

		ArrayList<String> screenshots_eu = new ArrayList<String>();
		screenshots_eu.add("screenshot_1_eu");
		screenshots_eu.add("screenshot_2_eu");
		screenshots_eu.add("screenshot_3");
		screenshots_eu.add("screenshot_4");
		screenshots_eu.add("screenshot_5");
		screenshots_eu.add("screenshot_6");
		screenshots_eu.add("screenshot_7");

		// A single list instance is passed to both subscriptions, so they advertise the same
		// features.
		ArrayList<Feature> featureListAll = new ArrayList<Feature>();
		featureListAll.add(Feature.BLITZER_MOBILE);
		featureListAll.add(Feature.CLEVER_TANKEN_ROUTE);
		featureListAll.add(Feature.TRAFFIC_FLOW);
		featureListAll.add(Feature.TRAFFIC_EVENTS);
		featureListAll.add(Feature.PREPARK_ROUTE);
		featureListAll.add(Feature.MAP_TOMTOM);
		featureListAll.add(Feature.HYBRID_ROUTING);
		featureListAll.add(Feature.HORIZONT);
		featureListAll.add(Feature.FUEL_SAVER);
		featureListAll.add(Feature.RANKING);
		featureListAll.add(Feature.GLYMPSE);


		// Uses the same Europe-wide data set name as the EU product but narrows it with three
		// country filters, "deu", "aut" and "che". It is the only product with a 14-day test
		// period and the only one flagged as default.
		NaviProduct _naviProd1 = new NaviProductSubscription();
		_naviProd1.setProductId("maptrip.tomtom.dach.car.all");
		_naviProd1.setPriority(1);
		_naviProd1.setMapContent("TOMTOM_DACH");
		_naviProd1.setDataSetName("full_TomTom_Countrywise_EUROPE");
		_naviProd1.addDataSetCountryFilter("deu");
		_naviProd1.addDataSetCountryFilter("aut");
		_naviProd1.addDataSetCountryFilter("che");
		_naviProd1.setNavigation(true);
		_naviProd1.setFeatures(featureListAll);
		_naviProd1.setDataAssetFile("data_tomtom.zip");
		_naviProd1.setResourceAssetFile("res_complete.zip");
		_naviProd1.setPriceUnit(_context.getString(R.string.iap_month));
		_naviProd1.setScreenshots(screenshots_dach);
		_naviProd1.setExtendedTitle(_context.getString(R.string.iap_title_maptrip_tomtom_dach_car_all));
		_naviProd1.setExtendedDescription(_context.getString(R.string.iap_description_maptrip_tomtom_dach_car_all));
		_naviProd1.setTestPeriod(14, _context);
		_naviProd1.setDefaultProduct(true);

		// No country filter is added, so the whole Europe data set applies; it has its own data
		// and resource asset files and no test period.
		NaviProduct _naviProd3 = new NaviProductSubscription();
		_naviProd3.setProductId("maptrip.tomtom.eu.car.all");
		_naviProd3.setPriority(3);
		_naviProd3.setMapContent("TOMTOM_EU");
		_naviProd3.setDataSetName("full_TomTom_Countrywise_EUROPE");
		_naviProd3.setNavigation(true);
		_naviProd3.setFeatures(featureListAll);
		_naviProd3.setDataAssetFile("data_tomtom_eu.zip");
		_naviProd3.setResourceAssetFile("res_complete_eu.zip");
		_naviProd3.setPriceUnit(_context.getString(R.string.iap_month));
		_naviProd3.setScreenshots(screenshots_eu);
		_naviProd3.setExtendedTitle(_context.getString(R.string.iap_title_maptrip_tomtom_eu_car_all));
		_naviProd3.setExtendedDescription(_context.getString(R.string.iap_description_maptrip_tomtom_eu_car_all));

        // The language is taken from the default locale at construction time; a later change in
        // the device language does not rebuild the list.
        Locale loc = java.util.Locale.getDefault();
        String language = loc.getLanguage();

        NaviProduct _naviProdTTS = null;
        String packageNamePrefixTTS = "de.velravik.maptrip.languagepack.";
        // Only "de", "fr", "en" and "es" qualify. The installed-app check uses the same package
        // name that becomes the store link, for example "de.velravik.maptrip.languagepack.fr".
        if(language.equals("de")
                || language.equals("fr")
                || language.equals("en")
                || language.equals("es")) {
            if(!SystemManager.Instance().isAppInstalled(packageNamePrefixTTS + language))
            {
                _naviProdTTS = new NaviProduct();
                _naviProdTTS.setProductId("maptrip.tts");
                _naviProdTTS.setPriority(0);
                _naviProdTTS.setPrice("2.99");
                _naviProdTTS.setExtendedTitle(_context.getString(R.string.iap_title_tts));
                _naviProdTTS.setExtendedDescription(_context.getString(R.string.iap_description_tts));
                _naviProdTTS.setPlayStoreLink(packageNamePrefixTTS + language);
                _naviProdTTS.setPlaystoreIndependent(true);
            }
        }

		// The DACH product comes before the EU product, and the TTS product, when present, comes
		// last.
		products.add(_naviProd1);
		products.add(_naviProd3);

        if(_naviProdTTS != null) {
            products.add(_naviProdTTS);
        }
	}

	public List<NaviProduct> getAllProducts()
	{
		return products;
	}

	public void addProduct(NaviProduct product)
	{
	}

	/**
	 * Returns the first product whose id equals the argument exactly, or null if none does.
	 */
	public NaviProduct getProduct(String androidMarketId)
	{
		for (NaviProduct product : products)
		{
			if (product.getProductId().equals(androidMarketId))
			{
				return product;
			}
		}
		return null;
	}

	/**
	 * For example, "TOMTOM_EU" skips the DACH product ("TOMTOM_DACH") and returns the second
	 * entry, while an unknown group returns null.
	 */
	public NaviProduct getDefaultMapProduct(String countryGroup)
	{
		for (NaviProduct product : products)
		{
			if (product.getMapContent().equals(countryGroup))
			{
				return product;
			}
		}
		return null;
	}
}
