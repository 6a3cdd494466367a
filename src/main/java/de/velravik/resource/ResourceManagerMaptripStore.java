/*
 * Configures one app variant on top of ResourceManagerMaptrip. It selects the bundled data archive
 * from the licensed map features, sets the map download config suffix and the splash timeout, and
 * turns the upgrade dialog on. setPreference adds up to five legal-text entries: imprint (phones
 * only), EULA, navigation advice, disclaimer and data privacy. All five share one inner listener,
 * which looks up the asset text by preference key and default-locale language and shows it in a
 * dialog.
 */
package de.velravik.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.R;
import de.velravik.util.FileUtil;

import java.util.Locale;

public class ResourceManagerMaptripStore extends ResourceManagerMaptrip {

    /**
     * Also passed to super; it is held here so the data asset choice reflects the features at the
     * time of the call.
     */
    private FeatureManager mFeatureManager;

    public ResourceManagerMaptripStore(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
        mFeatureManager = featureManager;
        // Runs after super(), so this timeout wins over any value the base constructor assigned.
        splashScreenTimeout = 1500;
    }

    @Override
    public String getMapDownloadConfigFileVersion() {
        return "_50.xml";
    }

    @Override
    public String getResourceDataAsset() {
        String ret;
        // TomTom takes precedence: with both map features present the result is data_tomtom.zip,
        // with only OSM it is data_osm.zip, and with neither it is data.zip.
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
        // Created once and attached to each legal entry; the key set on each preference is the
        // only thing that makes the texts differ.
        LegalTextPreferenceClickListener legalTextPreferenceClickListener = new LegalTextPreferenceClickListener(activity);

        // The imprint is the only entry left out on tablets, giving five entries on phones and
        // four on tablets, in insertion order.
        if (!isTablet) {
            Preference imprintPref = new Preference(activity);
            imprintPref.setTitle(R.string.imprint_title);
            imprintPref.setKey("imprint");
            imprintPref.setOnPreferenceClickListener(legalTextPreferenceClickListener);
            imprintPref.setLayoutResource(R.layout.preference_layout);
            preferenceScreen.addPreference(imprintPref);
        }

        Preference pref = new Preference(activity);
        pref.setTitle(R.string.eula_title);
        pref.setKey("eula");
        pref.setOnPreferenceClickListener(legalTextPreferenceClickListener);
        pref.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(pref);

        Preference navAdvicePref = new Preference(activity);
        navAdvicePref.setTitle(R.string.navigationadvice_title);
        navAdvicePref.setKey("navigationadvice");
        navAdvicePref.setOnPreferenceClickListener(legalTextPreferenceClickListener);
        navAdvicePref.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(navAdvicePref);

        Preference dislaimerPref = new Preference(activity);
        dislaimerPref.setTitle(R.string.disclaimer_title);
        dislaimerPref.setKey("disclaimer");
        dislaimerPref.setOnPreferenceClickListener(legalTextPreferenceClickListener);
        dislaimerPref.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(dislaimerPref);

        Preference datenschutzPref = new Preference(activity);
        datenschutzPref.setTitle(R.string.dataprivacystatement_title);
        datenschutzPref.setKey("dataprivacystatement");
        datenschutzPref.setOnPreferenceClickListener(legalTextPreferenceClickListener);
        datenschutzPref.setLayoutResource(R.layout.preference_layout);
        preferenceScreen.addPreference(datenschutzPref);
    }

    /**
     * Loads the legal text named by the clicked preference's key and shows it in a dialog owned by
     * the activity given at construction.
     */
    private class LegalTextPreferenceClickListener implements Preference.OnPreferenceClickListener {
        private Activity activity = null;

        LegalTextPreferenceClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The default locale is consulted at click time; a Spanish default locale, for
            // example, passes "es" together with the key.
            final Locale locale = Locale.getDefault();
            final String key = preference.getKey();

            String legalText = FileUtil.getAssetText(activity, key, locale.getLanguage());

            // The clicked preference's title becomes the dialog heading, so each entry's dialog is
            // labelled with that entry's name.
            AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(activity);
            alertDialogBuilder.setTitle(preference.getTitle());
            alertDialogBuilder.setMessage(legalText);
            alertDialogBuilder.show();

            return true;
        }
    }

    @Override
    public boolean showUpgradeDialog() {
        // Turns the upgrade dialog on for this variant.
        return true;
    }
}
