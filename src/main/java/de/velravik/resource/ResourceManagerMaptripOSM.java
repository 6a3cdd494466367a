/*
 * Configures one app variant on top of ResourceManagerMaptrip. It has no splash timeout, uses its
 * own map download config suffix and turns the upgrade dialog off. setPreference adds up to five
 * legal-text entries: imprint (phones only), EULA, navigation advice, disclaimer and data privacy.
 * Each entry carries a key, and all five share one inner listener that loads the asset text for
 * that key in the device language and shows it in a dialog titled with the entry's name.
 */
package de.velravik.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.R;
import de.velravik.util.FileUtil;

import java.util.Locale;

public class ResourceManagerMaptripOSM extends ResourceManagerMaptrip {

    public ResourceManagerMaptripOSM(Context appContext, FeatureManager featureManager) {
        super(appContext, featureManager);
        // Zero replaces the inherited timeout once the base constructor has run.
        splashScreenTimeout = 0;
    }

    @Override
    public String getMapDownloadConfigFileVersion() {
        return "_70.xml";
    }

    @Override
    public void setPreference(PreferenceScreen preferenceScreen, final Activity activity, boolean isTablet) {
        // Every entry on this screen is a legal text, so all of them use this one listener, which
        // distinguishes them by key alone.
        LegalTextPreferenceClickListener legalTextPreferenceClickListener = new LegalTextPreferenceClickListener(activity);

        // Phones get five entries and tablets four, because only the imprint depends on isTablet;
        // entries keep the order in which they are added.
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
     * Handles clicks on the keyed legal entries by loading the text for the clicked key and
     * showing it in a dialog built on the stored activity.
     */
    private class LegalTextPreferenceClickListener implements Preference.OnPreferenceClickListener {
        private Activity activity = null;

        LegalTextPreferenceClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The locale is read on each click; with a French default locale, for example, "fr" is
            // passed to the asset lookup alongside the key.
            final Locale locale = Locale.getDefault();
            final String key = preference.getKey();

            String legalText = FileUtil.getAssetText(activity, key, locale.getLanguage());

            // The heading comes from the clicked preference, so the shared listener titles each
            // dialog correctly.
            AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(activity);
            alertDialogBuilder.setTitle(preference.getTitle());
            alertDialogBuilder.setMessage(legalText);
            alertDialogBuilder.show();

            return true;
        }
    }

    @Override
    public boolean showUpgradeDialog() {
        // Turns the upgrade dialog off for this variant.
        return false;
    }
}
