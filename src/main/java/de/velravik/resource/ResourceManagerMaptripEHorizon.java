/*
 * Configures one app variant on top of ResourceManagerMaptrip. It chooses the bundled data archive
 * from the licensed map features, fixes the map download config suffix and the splash timeout, and
 * enables the companion traffic logo, the landscape menu button and the info button. setPreference
 * builds settings entries for legal texts, a store link and a products screen. The legal entries
 * all go through one inner listener that reads a language-specific asset named by the preference
 * key and shows it in a dialog.
 */
package de.velravik.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.ProductsActivity;
import de.velravik.maptrip.R;
import de.velravik.util.FileUtil;

import java.util.Locale;

public class ResourceManagerMaptripEHorizon extends ResourceManagerMaptrip {

    /**
     * The manager is kept as well as passed to super, because getResourceDataAsset checks features
     * on every call rather than once.
     */
    private FeatureManager mFeatureManager;

    public ResourceManagerMaptripEHorizon(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
        mFeatureManager = featureManager;
        // Assigned after the superclass constructor, so it overrides the inherited timeout value.
        splashScreenTimeout = 1500;
    }

    @Override
    public String getMapDownloadConfigFileVersion() {
        return "_50.xml";
    }

    @Override
    public String getResourceDataAsset() {
        String ret;
        // The order of the checks decides ties: a manager that has both MAP_TOMTOM and MAP_OSM
        // gets data_tomtom.zip, and one that has neither gets data.zip.
        if (mFeatureManager.hasFeature(Feature.MAP_TOMTOM)) {
            ret = "data_tomtom.zip";
        } else if (mFeatureManager.hasFeature(Feature.MAP_OSM)) {
            ret = "data_osm.zip";
        } else {
            ret = "data.zip";
        }
        return ret;
    }

    @Override
    public void setPreference(PreferenceScreen preferenceScreen, final Activity activity, boolean isTablet) {
        // A single listener is shared by the imprint and privacy entries; it uses only each
        // entry's key to pick the text, so the keys assigned below drive which asset is read.
        LegalTextPreferenceClickListener legalTextPreferenceClickListener = new LegalTextPreferenceClickListener(activity);

        // Tablets skip the imprint entry; the remaining entries are added unconditionally and show
        // in insertion order.
        if (!isTablet) {
            Preference imprintPref = new Preference(activity);
            imprintPref.setTitle(R.string.imprint_title);
            imprintPref.setKey("imprint");
            imprintPref.setOnPreferenceClickListener(legalTextPreferenceClickListener);
            imprintPref.setLayoutResource(R.layout.preference_layout);
            preferenceScreen.addPreference(imprintPref);
        }

        Preference datenschutzPref = new Preference(activity);
        datenschutzPref.setTitle(R.string.dataprivacystatement_title);
        datenschutzPref.setKey("dataprivacystatement");
        datenschutzPref.setOnPreferenceClickListener(legalTextPreferenceClickListener);
        datenschutzPref.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(datenschutzPref);


        Preference tryPref = new Preference(activity);
        tryPref.setTitle(R.string.visit_maptrip);
        // The store entry has no key and its own listener. ACTION_VIEW with a market: URI hands
        // the request to whatever app handles that scheme, and returning true reports the click as
        // consumed.
        tryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.velravik.maptrip.navi.store"));
                activity.startActivity(browserIntent);
                return true;
            }
        });
        tryPref.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(tryPref);

        Preference priceModel = new Preference(activity);
        priceModel.setTitle(R.string.settings_iap);
        // The products entry opens ProductsActivity with an explicit intent. The final activity
        // parameter lets the anonymous class capture it.
        priceModel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent priceModelIntent = new Intent(activity, ProductsActivity.class);
                activity.startActivity(priceModelIntent);
                return true;
            }
        });
        priceModel.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(priceModel);
    }

    /**
     * Turns a click on a keyed preference into a dialog showing the matching legal text, using the
     * activity stored at construction.
     */
    private class LegalTextPreferenceClickListener implements Preference.OnPreferenceClickListener {
        private Activity activity = null;

        LegalTextPreferenceClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The language is resolved at click time from the default locale; for example, an
            // English default locale passes "en" as the language.
            final Locale locale = Locale.getDefault();
            final String key = preference.getKey();

            String legalText = FileUtil.getAssetText(activity, key, locale.getLanguage());

            // The dialog takes the clicked preference's title, so each legal entry is headed by
            // its own name.
            AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(activity);
            alertDialogBuilder.setTitle(preference.getTitle());
            alertDialogBuilder.setMessage(legalText);
            alertDialogBuilder.show();

            return true;
        }
    }

    @Override
    public boolean showLogoInCompTraffic() {
        return true;
    }

    @Override
    public boolean showMenuButtonCompTrafficLandscape() {
        return true;
    }

    @Override
    public boolean hasInfoButtonCompTraffic() {
        return true;
    }
}
