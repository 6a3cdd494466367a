/*
 * Configures one app variant on top of ResourceManagerMaptrip. It picks the bundled data archive
 * from the licensed map features, sets the map download config suffix and the splash timeout, and
 * turns on the companion traffic logo, the landscape menu button and the info button with a layout
 * of its own. setPreference fills a settings screen with legal-text entries, a store link and a
 * products entry. The legal entries share one listener, which loads a language-specific asset
 * named by the preference key and shows it in a dialog.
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

public class ResourceManagerMaptripCurveWarner extends ResourceManagerMaptrip {

    /**
     * The same manager is also handed to super; it is kept here so getResourceDataAsset can ask
     * about map features each time it is called.
     */
    private FeatureManager mFeatureManager;

    public ResourceManagerMaptripCurveWarner(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
        mFeatureManager = featureManager;
        // Set after super() returns, so this value replaces whatever the base constructor left in
        // the inherited field.
        splashScreenTimeout = 1500;
    }

    @Override
    public String getResourceDataAsset() {
        String ret;
        // TomTom is tested before OSM, so a manager that reports both features yields
        // data_tomtom.zip. With neither feature, the generic data.zip is returned.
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
    public String getMapDownloadConfigFileVersion() {
        return "_50.xml";
    }

    @Override
    public void setPreference(PreferenceScreen preferenceScreen, final Activity activity, boolean isTablet) {
        // One listener instance serves every legal-text entry and tells them apart only by the key
        // each preference carries, so each key set below is what reaches FileUtil.getAssetText.
        LegalTextPreferenceClickListener legalTextPreferenceClickListener = new LegalTextPreferenceClickListener(activity);

        // Only the imprint entry depends on isTablet; every other entry is added on all devices,
        // and entries appear in the order they are added.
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
        // This entry has no key and its own listener. It fires ACTION_VIEW on a market: URI, so
        // whichever installed app handles that scheme opens the listing. Returning true marks the
        // click as handled.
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
        // An explicit intent starts ProductsActivity in this app. The activity parameter is
        // declared final so that this anonymous listener can capture it.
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
     * Shows the legal text of whichever preference was clicked. The activity given at creation
     * serves both the asset lookup and the dialog.
     */
    private class LegalTextPreferenceClickListener implements Preference.OnPreferenceClickListener {
        private Activity activity = null;

        LegalTextPreferenceClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The language is read on each click, not when the screen is built, so a locale change
            // in between is honoured; a default German locale, for example, passes "de".
            final Locale locale = Locale.getDefault();
            final String key = preference.getKey();

            String legalText = FileUtil.getAssetText(activity, key, locale.getLanguage());

            // The title is taken from the clicked preference, so one listener gives each entry its
            // own heading above the loaded text.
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

    @Override
    public int getCompanionTrafficLayoutResId() {
        // The variant supplies its own companion traffic fragment layout instead of the inherited
        // one.
        return R.layout.companiontraffic_curvewarner_fragment;
    }
}
