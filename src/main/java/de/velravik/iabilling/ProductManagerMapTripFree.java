/*
 * Builds a fixed product catalogue for the free edition when it is constructed, and serves lookups
 * from it. The catalogue holds a hidden OSM Germany map that is always marked purchased and serves
 * as the default product, and a monthly subscription that carries no map content. A third,
 * text-to-speech product is added only when the device language is one of four and its language
 * pack app is not installed. Lookups scan the list in insertion order and return the first match
 * or null.
 */
package de.velravik.iabilling;

import android.content.Context;

import de.velravik.settings.SystemManager;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductManagerMapTripFree extends ProductManager
{
	/**
	 * Filled once by the constructor and returned directly by getAllProducts, so callers see and
	 * share this same list.
	 */
	private List<NaviProduct> products;
	
	protected ProductManagerMapTripFree(Context _context)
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

		// The bundled OSM product counts as owned from the start and is hidden from listings; it
		// is the only entry here with map content set.
		NaviProduct _default = new NaviProduct();
		_default.setProductId("maptrip.osm.deu");
		_default.setPriority(0);
		_default.setMapContent("OSM_DEU");
		_default.setDataAssetFile("data_osm.zip");
		_default.setDataSetName("full_OSM_UNVC_DEU");
		_default.setNavigation(true);
		_default.setHidden(true);
		_default.setDefaultProduct(true);
		_default.setPurchased(true);


		// Priced and titled as a monthly subscription, but with no map content, data set or asset
		// files of its own.
		NaviProduct _naviProd1 = new NaviProductSubscription();
		_naviProd1.setProductId("maptrip.tomtom.dach.car.all");
		_naviProd1.setPriority(1);
		_naviProd1.setPrice("2.99");
		_naviProd1.setPriceUnit(_context.getString(R.string.iap_month));
		_naviProd1.setScreenshots(screenshots_dach);
		_naviProd1.setExtendedTitle(_context.getString(R.string.iap_title_maptrip_tomtom_car_all));
		_naviProd1.setExtendedDescription(_context.getString(R.string.iap_description_maptrip_tomtom_car_all));
		_naviProd1.setPlayStoreLink("de.velravik.maptrip.navi.store.premium");
		_naviProd1.setPlaystoreIndependent(true);

        // The default locale is read once per construction, so a language change later does not
        // alter an already built catalogue.
        Locale loc = java.util.Locale.getDefault();
        String language = loc.getLanguage();

        NaviProduct _naviProdTTS = null;
        String packageNamePrefixTTS = "de.velravik.maptrip.languagepack.";
        // The TTS product is offered only for these four device languages, and only while the
        // matching language pack app is missing. For "de" the checked package is
        // "de.velravik.maptrip.languagepack.de".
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
		// Insertion order matters to the lookups below, because both return the first match; the
		// default product therefore wins any tie.
		products.add(_default);
		products.add(_naviProd1);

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
	 * Linear scan by product id that returns the first exact, case-sensitive match, or null when
	 * no product has that id.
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
	 * Matches on map content rather than product id; for example "OSM_DEU" returns the hidden
	 * default product, and any unknown group returns null.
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
