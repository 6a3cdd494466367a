/*
 * Provides a single hidden navigation product derived from the installed licence. The constructor
 * locates the data root, registers the data paths with ApiHelper, and parses the XML of every
 * licence feature named countries. The licensed countries become lower-case data set filters on
 * the product. Any exception during this setup leaves the product list empty, so getAllProducts
 * returns an empty list and getProduct returns null.
 */
package de.velravik.iabilling

import de.velravik.android.api.ApiHelper
import de.velravik.android.api.Licence
import de.velravik.settings.AppSettingsManager
import de.velravik.settings.LicensedCountryXmlHandler
import de.velravik.settings.SystemManager
import java.io.StringReader
import java.util.ArrayList
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource

class ProductManagerLicenceMapTrip(appSettingsManager: AppSettingsManager, systemManager: SystemManager) : ProductManager() {
    private val products: MutableList<NaviProduct> = ArrayList()

    init {

        //set the paths to the data
        try {
            val appDir = systemManager.searchMaptripRootDir()
            // !! throws when no root directory is found, and the catch below then leaves products
            // empty.
            val rootMaptripDir = appDir!! + "maptrip"
            // A null data path falls back to rootMaptripDir.
            val dbDir = (systemManager.getMaptripDataPath(rootMaptripDir) ?: rootMaptripDir) + "data/"
            val sppechDir = "$rootMaptripDir/res/speechdata/"
            val userDir = "$rootMaptripDir/user/"
            val tempDir = "$rootMaptripDir/temp/"
            val mapServices = "$rootMaptripDir/mapservices.xml"
            ApiHelper.Instance().initPaths(rootMaptripDir, dbDir, sppechDir, userDir, tempDir, mapServices)
            val product = NaviProduct(appSettingsManager)
            product.productId = "de.velravik.maptrip.navi.license"
            product.priority = 100
            val features = Licence.getFeatures()
            // One handler receives the XML of every matching feature and is read once, after the
            // loop.
            val hndlr = LicensedCountryXmlHandler()
            if (features != null) {
                for (feature in features) {
                    if (feature.name.equals("countries", ignoreCase = true)) {
                        val sp = SAXParserFactory.newInstance().newSAXParser()
                        val xr = sp.xmlReader
                        xr.contentHandler = hndlr
                        // additionalData holds the XML text; a parse error throws, and the outer
                        // catch then drops the product entirely.
                        xr.parse(InputSource(StringReader(feature.additionalData)))
                    }
                }
            }
            val countries = hndlr.countries


            // the licensed countries are used as lower case data set filters
            for (country in countries) {
                // Example: a licensed country "DEU" becomes the filter "deu".
                val trimmedCountry: String = country.toLowerCase()
                product.addDataSetCountryFilter(trimmedCountry);
            }
            
            product.dataSetName = DATASET_NAME
            product.mapContent = "TOMTOM"
            product.setResourceAssetDir("res")
            product.isNavigation = true
            product.isPlaystoreIndependent = true
            product.isHidden = true
            products.add(product)
        } catch (e: Exception) {
        }
    }

    override fun getAllProducts(): List<NaviProduct> {
        return products
    }

    override fun getProduct(androidMarketId: String?): NaviProduct? {
        for (p: NaviProduct? in products) {
            // Matching is by productId. Only the product built in init is ever added, so the !!
            // never meets a null entry.
            if (p!!.productId == androidMarketId)
                return p
        }
        return null
    }

    override fun getDefaultMapProduct(countryGroup:String?): NaviProduct? {
        return null
    }

    override fun addProduct(product: NaviProduct?) {}

    companion object {
        private val DATASET_NAME = "full_TomTom_Countrywise_EUROPE"
    }
}
