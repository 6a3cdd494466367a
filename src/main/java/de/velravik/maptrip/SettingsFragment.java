/*
 * Builds one page of the app's settings from a preference XML resource chosen by a key in the
 * fragment arguments, then wires each preference found on that page to its current value and to a
 * listener that writes changes back. Dependencies arrive through a Dagger component built in
 * onCreate before the superclass runs, because onCreatePreferences already reads injected
 * managers. One long method looks up every known key with findPref and skips the absent ones, so
 * the same code serves every page. Changes go to the settings managers, to static navigation,
 * traffic, sound and map-viewer APIs, and to statistics tracking. Some choices start activities,
 * show dialogs or restart the app through intent extras, and the update page also runs a
 * background resource query that reports progress to a main-thread handler.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.Preference.OnPreferenceChangeListener;
import android.support.v7.preference.Preference.OnPreferenceClickListener;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.DataSet;
import de.velravik.android.api.DataSetHelper;
import de.velravik.android.api.DataSetHelperListener;
import de.velravik.android.api.InternalHelper;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.android.api.Language;
import de.velravik.android.api.Licence;
import de.velravik.android.api.LicenceFeature;
import de.velravik.android.api.Logging;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.NativeHelper;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Sound;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.enums.AdviceUnits;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.LezGermanVignetteType;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.RoutingType;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.config.BuildConfigAPI;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.external.wdw.BoschWDWHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.FeedbackDialogProvider;
import de.velravik.gui.FontEditText;
import de.velravik.gui.FontTextView;
import de.velravik.gui.GUIHelper;
import de.velravik.gui.IconContextMenu;
import de.velravik.gui.NavigationDataDialog;
import de.velravik.gui.iwListPreference;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.admin.SettingsEnum;
import de.velravik.maptrip.apihelper.LanguageHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.apihelper.VehicleProfileHelper;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.maptrip.enums.PoiListModeEnum;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.enums.RouteUpdateType;
import de.velravik.maptrip.enums.VehicleTypeApp;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.poi.view.PoiCategoryActivity;
import de.velravik.maptrip.settings.injection.DaggerSettingsComponent;
import de.velravik.maptrip.settings.injection.SettingsComponent;
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrActivity;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.settings.truckprofiles.TruckProfile;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSListener;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.SoundHelper;
import de.velravik.util.FileUtil;
import de.velravik.util.LogcatLogger;
import de.velravik.util.Statistics;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Each instance shows exactly one page, selected by its arguments bundle, so the bundle must be
 * set before the fragment is created; onCreatePreferences calls containsKey on it directly and
 * would fail with no arguments at all. All state below is per page: cached resources, the update
 * query objects, the injected managers and the truck-data flag.
 */
public class SettingsFragment extends PreferenceFragmentCompat
{
    /**
     * Cached Resources, assigned at the start of onCreatePreferences and read by setVhp and most
     * handlers for their string arrays; addPreferenceHandlers fetches it again if it is still null
     * when the map type arrays are needed.
     */
    private Resources res;
    /**
     * Progress dialog that the update handler advances; the handler touches it only when it is
     * non-null and dismisses it when the reported progress equals exactly 100.
     */
    private ProgressDialog progressDialog;
    /**
     * Handler created by checkForResourceUpdate on the thread that runs onCreatePreferences;
     * notifyProgress posts to it from the data-set callbacks, so notifyProgress must only run
     * after checkForResourceUpdate has assigned it.
     */
    private Handler handler;
    /**
     * Resource update helper kept in a field so its own installReady callback can call
     * startInstall on the same instance that ran the query.
     */
    private DataSetHelper dsHelper;

    // members from dependency injection
    @Inject protected SystemManager mSystemManager;
    /**
     * Same injected type as settingsMgr further down; handlers use both names for reads and
     * writes, and whether they hold one instance depends on the component's bindings.
     */
    @Inject protected AppSettingsManager mAppSettingsManager;
    @Inject protected MaptripMediaQueue mMaptripMediaQueue;
    /**
     * Consulted by the vehicle, truck, route type, simulation and map perspective entries: while
     * admin mode is off, any item in its hidden set is made invisible instead of removed, so it is
     * still filled and wired.
     */
    @Inject protected AdminModeController mAdminModeController;
    @Inject protected SoundHelper mSoundHelper;
    @Inject protected MaptripTTSManager mMaptripTTSManager;
    /**
     * Fuel station search manager; the companion lower-preference listener triggers an immediate
     * search on it when value 0 is chosen.
     */
    @Inject protected FuelStationSearchManager mFuelStationSearchManager;
    /**
     * Prepark search manager; receives new search periods and announcement counts from the prepark
     * lists and an immediate search when the companion lower preference is set to value 1.
     */
    @Inject protected PreparkSearchManager mPreparkSearchManager;
    @Inject protected AppConfigManager mAppConfigManager;
    @Inject protected ResourceManager mResourceManager;
    /**
     * Told to update after the radar warner checkbox changes, so the new stored setting takes
     * effect without rebuilding anything.
     */
    @Inject protected BlitzerWarner mBlitzerWarner;
    @Inject protected FeatureManager mFeatureManager;
    @Inject protected NavigationController mNavigationController;
    /**
     * Passed through unchanged to NavigationDataDialog.show when the user opens a navigation data
     * slot picker.
     */
    @Inject protected MTIHandlerCustomFunction mtiHandlerCustomFunction;
    /**
     * Supplies the selected truck profile name for the truck entry summary and applies or removes
     * truck attributes when setVhp changes the vehicle type.
     */
    @Inject protected TruckProfileMgr mTruckProfileMgr;
    /**
     * Second injection point for the settings manager; most handlers in this class read and write
     * through this name.
     */
    @Inject protected AppSettingsManager settingsMgr;

    /**
     * Built by initializeInjector in onCreate and used immediately for injection; it is null only
     * before that call.
     */
    @Nullable private SettingsComponent mComponent;

    /**
     * Cached from the feature manager at page creation; decides whether the truck entry stays in
     * the navigation category.
     */
    private boolean isTruckDataAvailable;


    /**
     * Injection runs before super.onCreate because the support library's
     * PreferenceFragmentCompat.onCreate calls onCreatePreferences, which reads mFeatureManager and
     * settingsMgr; with the order swapped those reads would hit null fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        initializeInjector();
        // Fills every @Inject field of this fragment from the component that was just built.
        mComponent.inject(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the page by the first matching argument key in a fixed order, so a bundle carrying
     * several keys inflates only the earliest one in this chain. With none of the keys, no XML is
     * added and addPreferenceHandlers has no preferences to find. Handler wiring and optional list
     * focusing run for every page.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        res = getResources();
        // Read here rather than at field initialization because the injected feature manager
        // exists only after onCreate has run the injector.
        isTruckDataAvailable = mFeatureManager.hasFeatureApi(Feature.TRUCK);

        // Arguments are required; a fragment created without a bundle fails on the first
        // containsKey call below.
        Bundle args = getArguments();

        if (args.containsKey("pref_routing"))
            addPreferencesFromResource(R.xml.preference_navigation);
        else if (args.containsKey("pref_map"))
            addPreferencesFromResource(R.xml.preference_map);
        else if (args.containsKey("pref_warning"))
            addPreferencesFromResource(R.xml.preference_warning);
        else if (args.containsKey("pref_general"))
            addPreferencesFromResource(R.xml.preference_general);
        else if (args.containsKey("pref_companion_traffic"))
            addPreferencesFromResource(R.xml.preference_companion_traffic);
        else if (args.containsKey("pref_info"))
            addPreferencesFromResource(R.xml.preference_info);
        else if (args.containsKey("pref_dev"))
            addPreferencesFromResource(R.xml.preference_dev);
        else if (args.containsKey("pref_test"))
            addPreferencesFromResource(R.xml.preference_test);
        else if (args.containsKey("pref_support"))
            addPreferencesFromResource(R.xml.preference_support);
        else if (args.containsKey("pref_update"))
        {
            addPreferencesFromResource(R.xml.preference_update);
            // The update page starts the background resource query after its XML is inflated,
            // since the query code needs to find and disable the update entry on this screen.
            checkForResourceUpdate();
        }
        // Runs for every page, passing this fragment as root so findPref searches its own
        // preference screen.
        addPreferenceHandlers(this);

        // With key-event navigation enabled, the focus request on the list is posted so it runs
        // after the message that is still building the preferences has finished.
        if (settingsMgr.useKeyEvents())
        {
            getListView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    getListView().requestFocus();
                }
            });
        }
    }

    /**
     * Refreshes the truck entry summary each time the page returns to the foreground, so a profile
     * picked in the truck profile activity started from this page shows up; the summary is cleared
     * when no profile is selected.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        Preference pref = findPref(this, "truck_preference");
        TruckProfile tp;
        final TruckProfileMgr truckProfileMgr = mTruckProfileMgr;
        // The assignment inside the condition fetches the selected profile once; name stays null
        // when the manager or the selection is missing, which drives the two summary branches
        // below.
        String name = truckProfileMgr != null && (tp = truckProfileMgr.getSelectedProfile()) != null ? tp.name : null;
        if (pref != null && name != null)
            pref.setSummary(name);
        if (pref != null && name == null)
            pref.setSummary("");
    }

    /**
     * Fetches the app-wide component that initializeInjector chains into the settings component.
     */
    protected ApplicationComponent getApplicationComponent()
    {
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }

    /**
     * Switches the stored map mode to onboard and hands over to the map activity with a download
     * extra, then finishes the host activity so back does not return here; NO_HISTORY keeps the
     * map activity out of the back stack once the user leaves it.
     */
    protected void loadMapData(final Activity activity)
    {
        Statistics.Instance().trackActivity("Settings_LoadMapData");

        // Written before the map activity starts, so the stored mode is already onboard when that
        // activity opens.
        settingsMgr.setMapModeOnboard(true);
        Intent intent = new Intent(activity, MaptripApplication.getMapActivity());
        intent.putExtra("map_download", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Applies a vehicle type picked in the list: parses the new value as an index, maps it to a
     * VehicleTypeApp and then to the loaded vehicle profile whose name equals the type's profile
     * string, activates that profile with truck attributes and updates the summary. Returns false,
     * rejecting the change, when the index maps to no type or no profile matches. It is also
     * called directly from addPreferenceHandlers to force a fallback type.
     */
    protected boolean setVhp(Preference pref, Object newValue)
    {
        int index;
        try
        {
            index = Integer.parseInt(newValue.toString());
        }
        catch (Exception e)
        {
            // Unparsable input becomes index 0 rather than being rejected, so it still goes
            // through the type lookup below.
            index = 0;
        }

        // valueOf gives null for an index with no type; that case returns before the active
        // profile is touched.
        VehicleTypeApp vta = VehicleTypeApp.valueOf(index);
        if (vta == null)
        {
            return false;
        }

        VehicleProfile vp = null;
        // Linear scan over the profiles the API exposes; the first one whose name equals the
        // type's profile string is taken.
        Iterable<VehicleProfile> vpl = VehicleProfile.getVehicleProfileIterator();
        for (VehicleProfile iter : vpl)
            if ((iter.getProfileName().equals(vta.getProfile())))
        {
            vp = iter;
            break;
        }
        if (vp == null)
        {
            return false;
        }

        boolean isVehicleTruck = vta.equals(VehicleTypeApp.TRUCK_HIGHWAY) || vta.equals(VehicleTypeApp.TRUCK_INTERURBAN);

        // disable the vehicle attributes of the previously active profile
        final VehicleProfile activeVP = VehicleProfile.getActiveProfile();
        // The old profile's attributes are switched off before the new one becomes active, so the
        // previous profile does not keep them.
        if (null != activeVP && null != vp)
            activeVP.setVehicleAttributesEnabled(false);

        Statistics.Instance().trackActivity("Settings_VHP_" + vta);

        // set truck attributes for the new profile
        final boolean truck_enabled = mTruckProfileMgr.setTruckAttributes(vp, MaptripApplication.getMapviewer(R.integer.mapview_companion_map));
        // truck_enabled comes from setTruckAttributes, called before activation; it decides below
        // whether leaving truck mode is offered when a non-truck type was chosen.
        vp.setAsActiveProfile();

        // The summary is indexed by the parsed value, not by position in the filtered list, so
        // routing_array must be ordered by VehicleTypeApp int value; for example, value 3 shows
        // routing_array[3] even when only two types are listed.
        pref.setSummary(res.getStringArray(R.array.routing_array)[index]);

        // Choosing either truck type opens the truck profile manager right away; NO_HISTORY drops
        // that activity from the back stack once it is left, and onResume then refreshes the truck
        // summary.
        if (isVehicleTruck)
        {
            Intent i = new Intent(getActivity(), TruckProfileMgrActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
        }
        else if (truck_enabled)
        {
            // return from truck profiles to car profile
            AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
            // Switching from a truck setup to another type asks whether to deactivate the truck
            // profile; only Yes calls deactivateProfile on the companion map viewer, while No
            // leaves the truck attributes in place.
            builder.setMessage(R.string.settings_dialog_truck).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    mTruckProfileMgr.deactivateProfile(MaptripApplication.getMapviewer(R.integer.mapview_companion_map));
                }
            }).setNegativeButton(R.string.no, null);
            // show can throw when the activity window is already gone; any failure is swallowed
            // and the method still returns true, so the new type stays selected.
            try
            {
                builder.show();
            }
            catch (Exception ex)
            {}
        }

        return true;
    }

    /**
     * Asks whether to update maps. Yes relaunches the map activity with the download extra and
     * finishes the given activity; No finishes it as well. With cancelable true, backing out of
     * the dialog also finishes the activity and is tracked as a separate event; with false no
     * cancel listener is set, so backing out only closes the dialog.
     */
    protected void showMapDownloadDialog(final Activity activity, boolean cancelable)
    {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(activity).setTitle(R.string.settings_mapupdate).setMessage(R.string.map_want_mapupdate).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                Statistics.Instance().trackActivity("Settings_MapUpdate_yes");
                Intent intent = new Intent(activity, MaptripApplication.getMapActivity());
                intent.putExtra("map_download", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        if (cancelable)
        {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    Statistics.Instance().trackActivity("Settings_MapUpdate_cancel");
                    activity.finish();
                }
            });
        }
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                Statistics.Instance().trackActivity("Settings_MapUpdate_no");
                activity.finish();
            }
        });
        builder.show();
    }

    /**
     * Runs the resource update check for one app version only; for any other version the update
     * entry is removed from its category and nothing else happens. Otherwise it copies bundled
     * assets, disables the entry, and starts a data-set query whose callbacks write status text
     * into the entry summary on the UI thread. When an update exists the entry is re-enabled with
     * a click that restarts the app with resource-update extras.
     */
    private void checkForResourceUpdate()
    {
        PreferenceCategory cat = (PreferenceCategory) findPref(this, "prefcat_update");
        final Preference res_update_preference = findPref(this, "res_update_preference");

        // Any version other than the one compared here drops the entry and returns before assets
        // are copied or a query starts.
        if (MaptripApplication.getAppVersion() != AppVersion.MAPTRIP)
        {
            cat.removePreference(res_update_preference);
            return;
        }

        // copy asset folder
        FileUtil.copyAssetFolder("maptrip", getActivity().getAssets());

        // deactivate preference while checking for resource updates
        res_update_preference.setEnabled(false);

        // Built on the thread running onCreatePreferences, the main thread, so handleMessage runs
        // there even though progress is reported from the helper callbacks; arg1 carries the
        // progress value set by notifyProgress.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                final int progress = msg.arg1;

                try
                {
                    if (null != progressDialog)
                    {
                        progressDialog.setProgress(progress);
                        // The dialog is dismissed only when the reported value equals 100; lower
                        // values just move the bar.
                        if (progress == 100)
                            progressDialog.dismiss();
                    }

                }
                catch (Exception e)
                {
                    // progressDialog is no longer active!
                }
            }
        };

        // query for a resource update dataset
        dsHelper = new DataSetHelper(null, false, mSystemManager.getExtractDir(settingsMgr.isUseMaptripDirOnExternalSDCard()), new DataSetHelperListener()
        {
            // Installation starts at once on the same helper once the data set is ready to
            // install; installFinished and the error callbacks below are empty, so install results
            // do not reach the UI.
            @Override
            public void installReady(DataSet dataset)
            {
                dsHelper.startInstall();
            }

            @Override
            public void queryReady(DataSet dataset)
            {
            }

            // Summary updates are posted to the activity's UI thread because the helper callbacks
            // are not tied to it; when the fragment is detached, getActivity returns null and the
            // update is dropped.
            @Override
            public void noUpdate(DataSet dataset)
            {
                final Activity activity = getActivity();
                if (activity != null)
                activity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        res_update_preference.setSummary("no update available");
                    }
                });
            }

            // The helper reports a double; the cast truncates, so 99.9 reaches the handler as 99.
            @Override
            public void progress(double d)
            {
                notifyProgress((int) d);
            }

            @Override
            public void downloadError(DataSet dataset)
            {
            }

            @Override
            public void installError(DataSet dataset)
            {
            }

            // Same detached-fragment guard as noUpdate before the error text is posted.
            @Override
            public void queryError()
            {
                final Activity activity = getActivity();
                if (activity != null)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            res_update_preference.setSummary("query Error");
                        }
                    });
                }
            }

            @Override
            public void installFinished(DataSet dataset)
            {
            }

            @Override
            public void updateError(DataSet dataset)
            {
            }

            // Re-enables the entry disabled before the query and installs the click handler only
            // now, so the restart action exists only when an update was found.
            @Override
            public void updateReady(DataSet dataset)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        res_update_preference.setSummary("update available");
                        res_update_preference.setEnabled(true);

                        res_update_preference.setOnPreferenceClickListener(new OnPreferenceClickListener()
                        {
                            // CLEAR_TOP brings an existing map activity forward and removes the
                            // activities above it; the restart_app and resource_update extras are
                            // passed for it to act on. Returning false reports the click as not
                            // handled, so the preference's default click handling still runs.
                            public boolean onPreferenceClick(Preference preference)
                            {
                                // restart maptrip to apply the resource update
                                Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
                                intent.putExtra("restart_app", true);
                                intent.putExtra("resource_update", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                return false;
                            }
                        });
                    }
                });
            }
        });
        // The query starts only after the listener has been registered through the constructor;
        // results come back through the callbacks above.
        dsHelper.startQuery();
    }

    /**
     * Builds the about text from a string resource by replacing placeholders for map data,
     * version, device id, order number and year. Device id and order number are filled only when
     * settings allow; whatever is left of those two markers is then blanked. Debug builds or
     * enabled dev options append route update counters, display metrics and feature lists. The
     * text view links emails and web addresses, copies its text on long press, and toggles dev
     * options on the twenty-first tap.
     */
    private void ShowAboutDialog()
    {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
        // A null builder means no dialog can be made for this activity, and the method then shows
        // nothing.
        if (builder == null)
            return;
        builder.setTitle(R.string.abouttext_title);

        String mapdata = Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER);
        // One raw provider name is replaced by the display name used in the UI, compared without
        // regard to case.
        if (mapdata.equalsIgnoreCase("Navteq"))
            mapdata = "HERE";
        mapdata += " ";

        Api.getSystemAttribute(SystemAttribute.MAP_COUNTRY_GROUP);
        // The map data string reads provider, release and version separated by single spaces, for
        // example "P R V".
        mapdata = mapdata + Api.getSystemAttribute(SystemAttribute.MAP_RELEASE) + " " + Api.getSystemAttribute(SystemAttribute.MAP_VERSION);

        // Map details are shown only when navigation is computed onboard; otherwise the
        // placeholder is replaced with an empty string.
        if (ApiHelper.Instance().getInitParameters().navigation != ComputationSite.ONBOARD)
            mapdata = "";
        String about_text = getResources().getString(R.string.settings_about_text).replace("%MAPDATA%", mapdata);
        String version = mSystemManager.getVersionName() + " API " + Api.getSystemAttribute(SystemAttribute.API_VERSION);
        about_text = about_text.replace("%VERSION%", version);

        // The device id is filled only when settings ask for it; otherwise the marker stays until
        // it is blanked below.
        if (settingsMgr.showDeviceIdInAboutDialog())
        {
            about_text = about_text.replace("%DEVICEID%", Licence.getHardwareKey());
        }

        // The order number appears unless in-app billing is used, and enabled dev options show it
        // either way.
        if (!settingsMgr.isInAppBilling() || settingsMgr.isDevOptionsEnabled())
            about_text = about_text.replace("%ORDERNUMBER%", Licence.getOrderNumber());

        // Blanking after the conditional replacements removes any unfilled order-number or
        // device-id marker; replace returns the text unchanged when a marker is already gone.
        about_text = about_text.replace("%ORDERNUMBER%", "");
        about_text = about_text.replace("%DEVICEID%", "");

        about_text = about_text.replace("%YEAR%", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));

        // The diagnostics are appended after the resource text; the route update line prints
        // CompanionActivity.routeUpdateDialogCnt, then a slash, then routeUpdateCnt.
        if (de.velravik.config.BuildConfig.isDebug() || settingsMgr.isDevOptionsEnabled())
        {

            String licence_features = "";
            // Feature names are joined with a space after each one, so features A and B give "A B
            // ".
            for (LicenceFeature feature : Licence.getFeatures())
            {
                licence_features += feature.getName() + " ";
            }
            about_text += "\n\n Route Update: " + CompanionActivity.routeUpdateDialogCnt + " / " + CompanionActivity.routeUpdateCnt;
            about_text += "\n\n SW: " + mSystemManager.getDisplaySmallestWidth() + " ResFactor: " + mSystemManager.getDisplayDensityFactor();
            about_text += "\n\n Features: " + mFeatureManager.getFeatureList();
            about_text += "\n\n Licence Features: " + licence_features;
        }

        SpannableString s = new SpannableString(about_text);
        Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);

        builder.setIcon(R.drawable.info_logo);

        // Inflated from the application context without a parent; setView attaches it to the
        // dialog afterwards.
        final FontTextView textview = (FontTextView) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.settings_text_view, null);
        textview.setText(s);
        // Long press copies the whole about text as plain text and confirms with a toast;
        // returning true consumes the press so no click follows it.
        textview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", textview.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity().getApplicationContext(), R.string.text_in_clipboard, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // count belongs to this listener, so each about dialog starts again at 0. The
        // post-increment compares the old value: taps 1 to 20 see 0 to 19, the 21st tap sees 20
        // and flips dev options, and later taps see 21 or more and never flip again in the same
        // dialog.
        textview.setOnClickListener(new View.OnClickListener() {
            private int count = 0;

            @Override
            public void onClick(View v) {
                if (count++ == 20)
                {
                    boolean devOptions = !settingsMgr.isDevOptionsEnabled();
                    settingsMgr.setDevOptionsEnabled(devOptions);
                    Toast.makeText(getActivity(), "DEV OPTIONS " + devOptions, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Web URLs are linked on the view itself, after the email pass on the spannable.
        Linkify.addLinks(textview, Linkify.WEB_URLS);
        builder.setView(textview);
        builder.show();
    }

    /**
     * Shows a map-error message that names the provider and appends a provider-specific URL
     * string. The provider name is lowercased for the match; a provider that matches neither
     * branch returns before any dialog is shown.
     */
    private void ShowMapErrorDialog()
    {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
        if (builder == null)
        {
            return;
        }
        builder.setTitle(R.string.settings_maperror_title);

        String provider = Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER);
        // Same display-name mapping as in the about dialog, applied before the name is put into
        // the message.
        if (provider.equalsIgnoreCase("Navteq"))
            provider = "HERE";

        String about_text = getResources().getString(R.string.settings_maperror_message);
        about_text = about_text.replace("%MAPPROVIDER%", provider);

        // Lowercasing after the mapping lets the raw name and its display name reach the same
        // branch, since each branch checks both spellings.
        provider = provider.toLowerCase();
        if (provider.equals("tomtom") || provider.equals("ta"))
            about_text = about_text + getResources().getString(R.string.settings_maperror_tomtom_url);
        else if (provider.equals("navteq") || provider.equals("here"))
            about_text = about_text + getResources().getString(R.string.settings_maperror_here_url);
        else
            return; // do nothing for unknown provider

        SpannableString s = new SpannableString(about_text);

        final FontTextView textview = (FontTextView) LayoutInflater.from(getActivity()).inflate(R.layout.settings_text_view, null);
        textview.setText(s);
        Linkify.addLinks(textview, Linkify.WEB_URLS);
        builder.setView(textview);
        builder.show();
    }

    /**
     * Looks up every known key on the current page and wires those present: initial value and
     * summary from settings or the APIs, entries for list preferences, visibility by feature, app
     * version, admin mode or dev options, and a change or click listener. Keys from other pages
     * return null and are skipped. The whole body sits in one try, so the first exception ends
     * wiring for the rest of the page and is only printed.
     */
    private void addPreferenceHandlers(PreferenceFragmentCompat root)
    {
        try
        {
            // Computed once for the traffic list below; other entries read the init parameters
            // again where they need them.
            final boolean isOffboardApi = ApiHelper.Instance().getInitParameters().navigation == ComputationSite.OFFBOARD;

            PreferenceCategory catNavigation = (PreferenceCategory) findPref(root, "prefcat_navigation");

            // ---------------------------------------------------------------------------------
            // Vehicletype list
            // ---------------------------------------------------------------------------------
            iwListPreference vehiclelist = (iwListPreference) findPref(root, "vehiclelist_preference");
            if (vehiclelist != null)
            {
                // Hidden items become invisible only while admin mode is off; the list is still
                // filled and wired below.
                if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenSettingsItems().contains(SettingsEnum.SI_VEHICLE_TYPE))
                    vehiclelist.setVisible(false);

                // Filters the vehicle types down to those the app version, feature set and app
                // config allow.
                VehicleProfileHelper vph = new VehicleProfileHelper(MaptripApplication.getAppVersion(), mFeatureManager, mAppConfigManager);
                List<VehicleTypeApp> vtl = vph.getFilteredVehicleProfiles();

                VehicleProfile activeProfile = VehicleProfile.getActiveProfile();
                // Maps the active profile's name back to an app type; a null result leaves the
                // active index at -1.
                VehicleTypeApp activeType = activeProfile != null ? VehicleTypeApp.nameOf(activeProfile.getProfileName()) : null;
                // Starts as a position in vtl; the loop below replaces it with a position in the
                // entry list, which differs when vtl holds null slots that are skipped.
                int vp_active_index = activeType != null ? vtl.indexOf(activeType) : -1;

                String[] vtapp_text = res.getStringArray(R.array.routing_array);
                String[] vtapp_text_values = res.getStringArray(R.array.routing_array_values);
                List<String> listEntries = new ArrayList<String>();
                List<String> listEntryValues = new ArrayList<String>();
                // Builds entries and values in vtl order, looking up text and value by each type's
                // int value, so both resource arrays must be ordered by that value. Example: types
                // with int values 0, 4 and 2 give entries text[0], text[4], text[2]; if the active
                // type has value 4, its index becomes 1.
                for (VehicleTypeApp vt : vtl)
                {
                    if (vt == null)
                        continue;
                    int vtapp = vt.getIntVal();
                    listEntries.add(vtapp_text[vtapp]);
                    listEntryValues.add(vtapp_text_values[vtapp]);

                    if (vt.equals(activeType))
                        if (vp_active_index >= 0)
                            vp_active_index = listEntries.size() - 1;
                }
                String[] entries = new String[listEntries.size()];
                String[] entryValues = new String[listEntryValues.size()];
                listEntries.toArray(entries);
                listEntryValues.toArray(entryValues);
                vehiclelist.setEntries(entries);
                vehiclelist.setEntryValues(entryValues);

                // vehicle profile is not set check
                if (activeProfile != null)
                {
                    // An active type that is missing from the filtered list falls back to the
                    // fast-car type when the list contains it, and setVhp then activates that
                    // profile; if the list lacks it too, no row is selected.
                    if (vp_active_index < 0)
                    { // active profile is not in the list -> choose fast car by default
                        for (VehicleTypeApp vtapp : vtl)
                        {
                            if (vtapp == VehicleTypeApp.FAST_CAR)
                                setVhp(vehiclelist, vtapp_text_values[vtapp.getIntVal()]);
                        }
                    }
                    else
                    {
                        // Selects the active type's row and shows its text as summary; this runs
                        // only when an active profile exists.
                        vehiclelist.setValueIndex(vp_active_index);
                        vehiclelist.setSummary(entries[vp_active_index]);
                    }
                }

                // Every change is routed through setVhp, whose false result rejects the new value.
                vehiclelist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        return setVhp(preference, newValue);
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Lez routing options
            // ---------------------------------------------------------------------------------
            iwListPreference lezlist = (iwListPreference) findPref(root, "low_emission_zone_preference");
            if (lezlist != null)
            {
                // Without zone data the entry is removed from the navigation category and not
                // wired.
                if (!Navigation.isLezDataAvailable())
                {
                    catNavigation.removePreference(lezlist);
                }
                else
                {
                    final String[] lez_text_array = res.getStringArray(R.array.low_emission_zone_array);
                    lezlist.setEntries(lez_text_array);
                    lezlist.setEntryValues(res.getStringArray(R.array.low_emission_zone_values));
                    // Row 0 means zones off; with zones on the row is the vignette type's int
                    // value, so the value array must line up with those ints. Example: an active
                    // vignette type with int value 2 selects row 2.
                    int lez_index = 0;
                    if (Navigation.getLezEnabled())
                        lez_index = Navigation.getLezGermanVignette().getIntVal();

                    lezlist.setValueIndex(lez_index);
                    lezlist.setSummary(lez_text_array[lez_index]);

                    lezlist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                    {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue)
                        {

                            // Unlike most lists here, an unparsable value rejects the change
                            // instead of defaulting.
                            int lez_index = 0;
                            try
                            {
                                lez_index = Integer.parseInt(newValue.toString());
                            }
                            catch (Exception e)
                            {
                                return false;
                            }
                            // set low emission zone and summary
                            if (lez_index == 0)
                            {
                                Navigation.setLezEnabled(false);
                            }
                            else
                            {
                                Navigation.setLezEnabled(true);
                                // Any non-zero row turns zones on and is looked up as a vignette
                                // type through getByInt.
                                Navigation.setLezGermanVignette(LezGermanVignetteType.getByInt(lez_index));
                            }
                            preference.setSummary(lez_text_array[lez_index]);

                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // Truck attributes list
            // ---------------------------------------------------------------------------------
            Preference truck = findPref(root, "truck_preference");
            if (truck != null)
            {
                // remove truck section if no truck data is available
                if (!isTruckDataAvailable)
                {
                    // The truck entry is removed without truck data; the wiring below still runs
                    // on the detached entry.
                    catNavigation.removePreference(truck);
                }

                if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenSettingsItems().contains(SettingsEnum.SI_VEHICLE_DIMENSION))
                    truck.setVisible(false);

                // Opens the truck profile manager; onResume refreshes the summary when the user
                // comes back.
                truck.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    public boolean onPreferenceClick(Preference preference)
                    {
                        Intent i = new Intent(getActivity(), TruckProfileMgrActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                        return true;
                    }
                });

                TruckProfileMgr mgr;
                TruckProfile tp;
                String name = null;
                // Same null-safe selected-profile lookup as in onResume.
                if ((mgr = mTruckProfileMgr) != null && (tp = mgr.getSelectedProfile()) != null)
                    name = tp.name;

                if (name != null)
                {
                    truck.setSummary(name);
                }

                // else remain the default, i.e. "none"
                // listener returns false meaning "cancel change"
                truck.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // nothing to do here
                        return false;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Routeart list
            // ---------------------------------------------------------------------------------
            iwListPreference routelist = (iwListPreference) findPref(root, "routelist_preference");
            if (routelist != null)
            {
                if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenSettingsItems().contains(SettingsEnum.SI_ROUTE_TYPE))
                    routelist.setVisible(false);

                final String[] routetypes = res.getStringArray(R.array.route_array);
                // The routing type's int value indexes route_array directly; a value past the end
                // falls back to row 0, so value 5 with four entries shows row 0.
                int initial_value = Navigation.getRoutingType().getIntVal();
                initial_value = initial_value >= routetypes.length ? 0 : initial_value;

                routelist.setValueIndex(initial_value);
                routelist.setEntries(routetypes);
                routelist.setEntryValues(res.getStringArray(R.array.route_array_values));
                routelist.setSummary(routetypes[initial_value]);

                routelist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {

                        // Unparsable input defaults to 0 and is then checked by getByInt; a value
                        // with no type rejects the change.
                        int index = 0;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        // set routing type and summary
                        RoutingType rt = RoutingType.getByInt(index);
                        if (rt == null)
                            return false;
                        // The summary is set before the API call; the returned boolean depends
                        // only on whether setRoutingType returns ApiError.OK.
                        preference.setSummary(routetypes[index]);

                        Statistics.Instance().trackActivity("Settings_Routing_" + rt);
                        return Navigation.setRoutingType(rt) == ApiError.OK;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // AvoidHighways
            // ---------------------------------------------------------------------------------
            CheckBoxPreference avoidHighways = (CheckBoxPreference) findPref(root, "avoidHighways_preference");
            if (avoidHighways != null)
            {
                avoidHighways.setChecked(Navigation.getRouteAvoidHighway());
                // The click listener runs after the checkbox has toggled itself, so isChecked
                // already reports the new state; the returned value only says whether the click
                // counts as handled and does not undo the toggle.
                avoidHighways.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean avoidHighway = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_AvoidHighway_" + avoidHighway);
                        return Navigation.setRouteAvoidHighway(avoidHighway) == ApiError.OK;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // AvoidFerries
            // ---------------------------------------------------------------------------------
            CheckBoxPreference avoidFerries = (CheckBoxPreference) findPref(root, "avoidFerries_preference");
            if (avoidFerries != null)
            {

                avoidFerries.setChecked(Navigation.getRouteAvoidFerry());
                // Same toggled-state pattern as the highway checkbox; the ferry flag goes to the
                // navigation API and the result is compared with ApiError.OK.
                avoidFerries.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean avoidFerries = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_AvoidFerries_" + avoidFerries);
                        return Navigation.setRouteAvoidFerry(avoidFerries) == ApiError.OK;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // AvoidToll
            // ---------------------------------------------------------------------------------
            CheckBoxPreference avoidToll = (CheckBoxPreference) findPref(root, "avoidToll_preference");
            if (avoidToll != null)
            {

                avoidToll.setChecked(Navigation.getRouteAvoidToll());
                // Same toggled-state pattern; the toll flag goes straight to the navigation API.
                avoidToll.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean avoidToll = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_AvoidToll_" + avoidToll);
                        return Navigation.setRouteAvoidToll(avoidToll) == ApiError.OK;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Ignore Start refRoute
            // ---------------------------------------------------------------------------------
            CheckBoxPreference ignoreRefRoute = (CheckBoxPreference) findPref(root, "ignoreRefRouteStart_preference");
            if (ignoreRefRoute != null)
            {
                // Shown only with the reference-route API feature; without it the entry is removed
                // and not wired.
                if (!mFeatureManager.hasFeature(Feature.API_REFROUTE))
                    catNavigation.removePreference(ignoreRefRoute);
                else
                {
                    // The checkbox shows the inverse of the stored flag: checked means the
                    // reference-route start is not ignored, and the listener writes the negation
                    // back. Example: stored true shows unchecked, and checking the box stores
                    // false.
                    ignoreRefRoute.setChecked(!settingsMgr.isIgnoreStartRefRoute());
                    ignoreRefRoute.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            boolean ignoreRefRouteStart = ((CheckBoxPreference) preference).isChecked();
                            Statistics.Instance().trackActivity("Settings_IgnoreRefRouteStart_" + ignoreRefRouteStart);
                            settingsMgr.setIgnoreStartRefRoute(!ignoreRefRouteStart);
                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // Calculcate Alternative Routes
            // ---------------------------------------------------------------------------------
            CheckBoxPreference calcAlternativeRoutes = (CheckBoxPreference) findPref(root, "calcAlternativeRoutes_preference");
            if (calcAlternativeRoutes != null)
            {
                // The checkbox mirrors the stored alternative-route flag; clicks write the toggled
                // state back.
                calcAlternativeRoutes.setChecked(mAppSettingsManager.getCalcAlternativeRoutes());
                calcAlternativeRoutes.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean calcAlternativeRoutes = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_calcAlternativeRoutes_" + calcAlternativeRoutes);
                        mAppSettingsManager.setCalcAlternativeRoutes(calcAlternativeRoutes);
                        return true;
                    }
                });

                // For the VNAVI version the entry is removed from the category after it has been
                // wired.
                if (MaptripApplication.getAppVersion() == AppVersion.VNAVI)
                {
                    catNavigation.removePreference(calcAlternativeRoutes);
                }
            }

            // ---------------------------------------------------------------------------------
            // ShowOverviewOnChange Alternative Routes
            // ---------------------------------------------------------------------------------
            CheckBoxPreference multiNavShowOverviewOnChange = (CheckBoxPreference) findPref(root, "multiNavShowOverviewOnChange_preference");
            if (multiNavShowOverviewOnChange != null)
            {
                // Mirrors the stored flag for showing the overview on a multi-route change; clicks
                // write the toggled state back.
                multiNavShowOverviewOnChange.setChecked(mAppSettingsManager.isMultiNavShowOverviewOnChange());
                multiNavShowOverviewOnChange.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isShowOverviewOnChange = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_multiNavShowOverviewOnChange_preference" + isShowOverviewOnChange);
                        mAppSettingsManager.setMultiNavShowOverviewOnChange(isShowOverviewOnChange);
                        return true;
                    }
                });

                if (MaptripApplication.getAppVersion() == AppVersion.VNAVI)
                {
                    catNavigation.removePreference(multiNavShowOverviewOnChange);
                }
            }
            // ---------------------------------------------------------------------------------
            // Simulation
            // ---------------------------------------------------------------------------------
            final CheckBoxPreference simulationPreference = (CheckBoxPreference) findPref(root, "enable_simulation_preference");
            if (simulationPreference != null)
            {
                // Hidden while admin mode is off and simulation is in the hidden set, but still
                // wired.
                if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenSettingsItems().contains(SettingsEnum.SI_ROUTING_SIMULATION))
                    simulationPreference.setVisible(false);

                simulationPreference.setChecked(mAppSettingsManager.isSimulationEnabled());
                // Writes the toggled state to settings; the statistics event name is followed
                // directly by the boolean.
                simulationPreference.setOnPreferenceClickListener(preference -> {

                    boolean isSimulationEnabled = ((CheckBoxPreference) preference).isChecked();
                    Statistics.Instance().trackActivity("Settings_simulation_speed_preference" + isSimulationEnabled);
                    mAppSettingsManager.setSimulationEnabled(isSimulationEnabled);
                    return true;
                });

                if (MaptripApplication.getAppVersion() == AppVersion.VNAVI)
                {
                    catNavigation.removePreference(simulationPreference);
                }
            }

            // ---------------------------------------------------------------------------------
            // Traffiklist
            // ---------------------------------------------------------------------------------
            iwListPreference tmclist = (iwListPreference) findPref(root, "tmc_preference");
            if (tmclist != null)
            {
                // The traffic list stays only when traffic is available, the API is not offboard
                // and settings do not restrict the app to traffic events only; otherwise it is
                // removed.
                if (TrafficHelper.isTrafficAvailable() && !isOffboardApi && !settingsMgr.hasOnlyTrafficEvents())
                {
                    // A negative handling-mode index leaves value and summary unset; the entries
                    // are still assigned.
                    int tmc_index = Traffic.getHandlingMode().getIntVal();
                    if (tmc_index >= 0)
                    {
                        tmclist.setSummary(getResources().getStringArray(R.array.tmc_array)[tmc_index]);
                        tmclist.setValueIndex(tmc_index);
                    }
                    tmclist.setEntries(getResources().getStringArray(R.array.tmc_array));
                    tmclist.setEntryValues(getResources().getStringArray(R.array.tmc_array_values));
                    tmclist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                    {

                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue)
                        {

                            // Defaults to -1, unlike the other lists, so an unparsable value
                            // reaches getByInt as -1.
                            int index = -1;
                            try
                            {
                                index = Integer.parseInt(newValue.toString());
                            }
                            catch (Exception e)
                            {
                            }

                            // set traffic type and summary
                            final TrafficMode mode = TrafficMode.getByInt(index);
                            Statistics.Instance().trackActivity("Settings_Traffic_" + mode);
                            // The mode is stored in settings and applied to the live traffic API
                            // in the same step.
                            settingsMgr.setTrafficHandlingMode(mode);
                            Traffic.setHandlingMode(mode);
                            // DISABLE also calls Traffic.ignoreAll after the new mode has been
                            // set.
                            if (mode == TrafficMode.DISABLE)
                                Traffic.ignoreAll();
                            preference.setSummary(getResources().getStringArray(R.array.tmc_array)[index]);

                            return true;
                        }
                    });
                }
                else
                {
                    catNavigation.removePreference(tmclist);
                }
            }
            // ---------------------------------------------------------------------------------
            // Routingmodelist
            // ---------------------------------------------------------------------------------
            iwListPreference routingmodelist = (iwListPreference) findPref(root, "routing_mode_preference");
            if (routingmodelist != null)
            {
                // Removed unless the hybrid routing feature is present and dev options are on; the
                // wiring below still runs.
                if (!mFeatureManager.hasFeature(Feature.HYBRID_ROUTING) || !settingsMgr.isDevOptionsEnabled())
                    catNavigation.removePreference(routingmodelist);

                final String[] routingmodetypes = res.getStringArray(R.array.routing_mode_array);
                final ComputationSite routing = settingsMgr.getRoutingMode();
                int initial_value = routing.getIntVal() - 1; // first element is undefined
                // The row is the ComputationSite int minus one, so int 2 selects row 1; a value
                // past the end falls back to row 0.
                initial_value = initial_value >= routingmodetypes.length ? 0 : initial_value;

                routingmodelist.setValueIndex(initial_value);
                routingmodelist.setEntries(routingmodetypes);
                routingmodelist.setEntryValues(res.getStringArray(R.array.routing_mode_array_values));
                routingmodelist.setSummary(routingmodetypes[initial_value]);

                routingmodelist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {

                        int index = 0;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        // Entry values are ComputationSite ints rather than row positions, so the
                        // summary subtracts one to get the row; for example, value 3 shows
                        // routingmodetypes[2].
                        ComputationSite rt = ComputationSite.getByInt(index);
                        if (rt == null)
                            return false;
                        preference.setSummary(routingmodetypes[index - 1]);

                        Statistics.Instance().trackActivity("Settings_Routing_Mode" + rt);
                        // Applied to the navigation API first, then persisted in settings.
                        Navigation.setAllowedComputationSite(rt);

                        settingsMgr.setRoutingMode(rt);

                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Route Update list
            // ---------------------------------------------------------------------------------
            iwListPreference routeUpdate = (iwListPreference) findPref(root, "routeupdate_preference");
            if (routeUpdate != null)
            {
                // Removed without the hybrid routing feature; the remaining wiring runs on the
                // detached entry.
                if (!mFeatureManager.hasFeature(Feature.HYBRID_ROUTING))
                    catNavigation.removePreference(routeUpdate);

                final String[] routetypes = res.getStringArray(R.array.route_update_array);
                int initial_value = settingsMgr.getRouteUpdateType().getIntVal();
                // A stored type whose int value lies past the end of the array falls back to row
                // 0.
                initial_value = initial_value >= routetypes.length ? 0 : initial_value;

                routeUpdate.setValueIndex(initial_value);
                routeUpdate.setEntries(routetypes);
                routeUpdate.setEntryValues(res.getStringArray(R.array.route_update_array_values));
                routeUpdate.setSummary(routetypes[initial_value]);

                routeUpdate.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {

                        int index = 0;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        // The parsed value is both the type's int and the summary row, so values
                        // must equal their row positions.
                        RouteUpdateType rt = RouteUpdateType.getByInt(index);
                        if (rt == null)
                            return false;
                        preference.setSummary(routetypes[index]);

                        Statistics.Instance().trackActivity("Settings_Route_Update" + rt);
                        settingsMgr.setRouteUpdateType(rt);

                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Reckless Routing Length list
            // ---------------------------------------------------------------------------------
            iwListPreference recklessRoutingLength = (iwListPreference) findPref(root, "reckless_routing_length_preference");
            if (recklessRoutingLength != null)
            {
                // Removed without the reckless routing API feature; the wiring still runs.
                if (!mFeatureManager.hasFeature(Feature.API_BLUELIGHT_ROUTING))
                    catNavigation.removePreference(recklessRoutingLength);

                final String[] routetypes = res.getStringArray(R.array.reckless_routing_length_array);
                final String[] routevalues = res.getStringArray(R.array.reckless_routing_length_array_values);
                // The stored setting is a row index; the actual length is derived from it by
                // getRecklessRoutingLength.
                int initial_index = settingsMgr.getRecklessRoutingLengthIndex();
                initial_index = initial_index >= routetypes.length ? 0 : initial_index;

                recklessRoutingLength.setValueIndex(initial_index);
                recklessRoutingLength.setEntries(routetypes);
                recklessRoutingLength.setEntryValues(routevalues);
                recklessRoutingLength.setSummary(routetypes[initial_index]);

                recklessRoutingLength.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {

                        int value = 0;
                        int index = 0;
                        try
                        {
                            // value is parsed only for the statistics label; the row is found by
                            // string match below.
                            value = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        // Counts positions until the value string equals the new value, so the
                        // third value gives row 2, and that row is both shown and stored.
                        for (String strval : routevalues)
                        {
                            if (newValue.toString().equals(strval))
                                break;
                            index++;
                        }

                        preference.setSummary(routetypes[index]);

                        Statistics.Instance().trackActivity("Settings_Reckless_Routing_Length " + value);
                        settingsMgr.setRecklessRoutingLengthIndex(index);

                        // The live radius is updated only when a reckless radius is already
                        // active, that is above 0; otherwise the new length waits in settings.
                        if (Navigation.getRouteRecklessRadiusMeters() > 0)
                        {
                            int radius = settingsMgr.getRecklessRoutingLength();
                            Navigation.setRouteRecklessRadiusMeters(radius);
                        }

                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Unitlist
            // ---------------------------------------------------------------------------------
            PreferenceCategory catGeneral = (PreferenceCategory) findPref(root, "prefcat_general");

            iwListPreference unitlist = (iwListPreference) findPref(root, "unit_preference");
            if (unitlist != null)
            {
                // Row 0 means meters and row 1 the other unit system; the stored flag maps
                // straight onto those two rows.
                int unit_index = settingsMgr.isUnitSystemMeters() ? 0 : 1;
                final String[] unit_types = res.getStringArray(R.array.unit_array);
                unitlist.setValueIndex(unit_index);
                unitlist.setSummary(unit_types[unit_index]);
                unitlist.setEntries(unit_types);
                unitlist.setEntryValues(res.getStringArray(R.array.unit_array_values));
                unitlist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {

                        int unit_index;
                        try
                        {
                            // Any parsed value other than 0 selects miles; unparsable input falls
                            // back to meters.
                            unit_index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                            unit_index = 0;
                        }

                        // select measurement unit
                        Statistics.Instance().trackActivity("Settings_Unit_" + ((unit_index == 0) ? "m" : "mi"));
                        // Changes the spoken advice unit immediately and stores the unit flag,
                        // which the speed warning labels read on the next page build.
                        Sound.setAdviceUnit(unit_index == 0 ? AdviceUnits.METERS : AdviceUnits.MILES);
                        settingsMgr.setUnitSystemMeters(unit_index == 0);
                        preference.setSummary(unit_types[unit_index]);

                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Languagelist
            // ---------------------------------------------------------------------------------
            iwListPreference languagelist = (iwListPreference) findPref(root, "language_preference");
            if (languagelist != null)
            {
                // The VNAVI version has no language list; for it the entry is removed and not
                // wired.
                if (MaptripApplication.getAppVersion() == AppVersion.VNAVI)
                    catGeneral.removePreference(languagelist);
                else
                {
                    List<String> mLanguageNames = new ArrayList<>();
                    List<String> mLanguageIdx = new ArrayList<>();
                    List<String> mLanguageCodes = new ArrayList<>();
                    // Values are running positions over the kept languages, so a skipped code
                    // shifts later positions down by one. Example: available languages A, ar, B
                    // give values 0 and 1 for A and B, and mLanguageCodes lines up with those
                    // values.
                    int index = 0;
                    for (Language language : Language.getAvailableLanguages())
                    {
                        // skip Arabic
                        if (language.getLanguageCode().equals("ar"))
                            continue;

                        mLanguageNames.add(language.getLanguageName());
                        mLanguageIdx.add(String.valueOf(index++));
                        mLanguageCodes.add(language.getLanguageCode());
                    }

                    String[] namesArray = new String[mLanguageNames.size()];
                    String[] idx = new String[mLanguageIdx.size()];
                    final String[] names = mLanguageNames.toArray(namesArray);
                    languagelist.setEntries(names);
                    languagelist.setEntryValues(mLanguageIdx.toArray(idx));

                    // One is subtracted from getIndexOfCurrentLanguage to get the row, so a
                    // returned 1 selects row 0; the same row is restored if the user cancels.
                    final int language_index = LanguageHelper.getIndexOfCurrentLanguage() - 1;

                    languagelist.setSummary(names[language_index]);
                    languagelist.setValueIndex(language_index);
                    // A new language is not stored by this listener itself: it asks for
                    // confirmation first and returns true whether or not the user confirms later.
                    // Choosing the current language does nothing. OK stores the code, updates row
                    // and summary, refreshes resources, media queue and TTS, and restarts through
                    // the start activity. Cancel restores the previous row and summary.
                    languagelist.setOnPreferenceChangeListener((preference, newValue) -> {
                        try
                        {
                            final int index1 = Integer.parseInt(newValue.toString());

                            // The value is a position in mLanguageCodes; an out-of-range value
                            // throws and the catch rejects the change.
                            final String lang_code = mLanguageCodes.get(index1);
                            if (!mAppSettingsManager.getMapTripLanugage().equals(lang_code))
                            {
                                // The dialog is not cancelable, so the user chooses OK or Cancel
                                // to close it.
                                final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity())
                                        .setMessage(R.string.settings_language_change_dialog_message)
                                        .setTitle(R.string.info)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.ok, (dialog, which) -> {

                                            mAppSettingsManager.setMapTripLanguage(lang_code);
                                            languagelist.setSummary(names[index1]);
                                            languagelist.setValueIndex(index1);

                                            // inform Api about new language
                                            if (!mAppSettingsManager.getMapTripLanugage().equals(""))
                                            {
                                                LanguageHelper.updateResources(getContext(), mAppSettingsManager.getMapTripLanugage());
                                                LanguageHelper.setActiveLanguage(mMaptripMediaQueue);
                                                // reload the TTS engine
                                                if (mMaptripTTSManager.isInitialized())
                                                {
                                                    mMaptripTTSManager.disableTTS();
                                                    mMaptripTTSManager.enableTTS();
                                                }
                                            }

                                            // restart maptrip with changed language
                                            Intent intent = new Intent(getActivity(), MaptripApplication.getStartActivity());
                                            // CLEAR_TOP removes the activities above an existing
                                            // start activity, and the exit_application extra is
                                            // passed for it to act on.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("exit_application", true);
                                            startActivity(intent);

                                        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                                            // don't change anything, i.e. restore values to previous ones
                                            languagelist.setSummary(names[language_index]);
                                            languagelist.setValueIndex(language_index);
                                        });
                                // on cancel -> don't save the changed language
                                builder.setOnCancelListener(dialogInterface -> {
                                    // don't change anything, i.e. restore values to previous ones
                                    languagelist.setSummary(names[language_index]);
                                    languagelist.setValueIndex(language_index);
                                });

                                builder.show();
                            }
                        }
                        catch (Exception e)
                        {
                            return false;
                        }
                        return true;
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // Adminmode
            // ---------------------------------------------------------------------------------
            final CheckBoxPreference ADMIN_MODE = (CheckBoxPreference) findPref(root, "admin_mode_preference");
            if (ADMIN_MODE != null)
            {
                // Without a stored password the entry is hidden, though its handler is still
                // attached.
                if (mAppSettingsManager.getAdminModePassword() == null)
                {
                    ADMIN_MODE.setVisible(false);
                }

                ADMIN_MODE.setChecked(mAdminModeController.isAdminModeActive());
                // The toggle is undone at once and reapplied only after a decision: turning admin
                // mode on needs the password dialog, turning it off applies directly. Example:
                // checking the box reverts it to unchecked, and only a matching password checks it
                // again and activates admin mode. The statistics event records the requested state
                // even when the password later turns out wrong.
                ADMIN_MODE.setOnPreferenceClickListener(pref -> {

                    final boolean isChecked = ((CheckBoxPreference) pref).isChecked();
                    ADMIN_MODE.setChecked(!isChecked);
                    if (isChecked)
                    {
                        final AlertDialog.Builder alertState = AlertDialogBuilderFactory.createAlertDialog(getActivity());
                        alertState.setTitle(R.string.enter_password);
                        LayoutInflater alertInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View alertView = alertInflater.inflate(R.layout.password_layout, null);
                        alertState.setView(alertView);
                        alertState.setNegativeButton(R.string.cancel, null);
                        alertState.setPositiveButton(R.string.ok, (dialog, whichButton) -> {

                            FontEditText editText = (FontEditText) alertView.findViewById(R.id.passwordEditText);
                            // Exact string comparison with the stored password; a wrong entry
                            // leaves admin mode and the checkbox off.
                            if (editText.getText().toString().equals(mAppSettingsManager.getAdminModePassword()))
                            {
                                ADMIN_MODE.setChecked(isChecked);
                                mAdminModeController.setAdminModeActive(isChecked);
                                Toast.makeText(getActivity(), R.string.login_success, Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(getActivity(), R.string.wrong_password, Toast.LENGTH_LONG).show();
                            }
                        });
                        alertState.show();
                    }
                    // not checked -> we can deactivate the admin mode without a password request
                    else
                    {
                        ADMIN_MODE.setChecked(isChecked);
                        mAdminModeController.setAdminModeActive(isChecked);
                    }

                    Statistics.Instance().trackActivity("Settings_admin_Mode" + isChecked);

                    // the click is handled here
                    return true;
                });
            }

            // ---------------------------------------------------------------------------------
            // Simulationspeedlist
            // ---------------------------------------------------------------------------------
            iwListPreference simulationspeedlist = (iwListPreference) findPref(root, "simulationspeed_preference");
            if (simulationspeedlist != null)
            {

                // Stored speeds start at 1 and rows at 0, so speed 1 selects row 0; the listener
                // adds one back before storing.
                int initial_value = settingsMgr.getSimulationSpeed();
                initial_value--;
                final String[] speedtypes = res.getStringArray(R.array.simulationspeed_array);
                simulationspeedlist.setValueIndex(initial_value);
                simulationspeedlist.setSummary(speedtypes[initial_value]);
                simulationspeedlist.setEntries(speedtypes);
                simulationspeedlist.setEntryValues(res.getStringArray(R.array.simulationspeed_array_values));
                simulationspeedlist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {

                        // set given simulation speed
                        int index;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                            index = 0;
                        }
                        Statistics.Instance().trackActivity("Settings_SimSpeed_" + index);
                        // Row 2 becomes speed 3, which is stored and pushed to the log location
                        // manager below.
                        int simulation_speed = index + 1;
                        settingsMgr.setSimulationSpeed(simulation_speed);
                        // The new speed goes live only when the current location provider is the
                        // NMEA log provider, the one case in which the manager is cast to
                        // IwLocationManagerLog.
                        if (ApiHelper.Instance() != null && ApiHelper.Instance().getLocationManager() != null)
                        {
                            if (ApiHelper.Instance().getLocationManager().getLocationProvider().equals("NMEA Log"))
                            {
                                IwLocationManagerLog lc = (IwLocationManagerLog) ApiHelper.Instance().getLocationManager();
                                lc.setSimulationSpeed(simulation_speed);
                            }
                        }

                        preference.setSummary(speedtypes[index]);
                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Online Geocoding
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference onlinegeocoder = (CheckBoxPreference) findPref(root, "onlinegeocoder_preference");
            if (onlinegeocoder != null)
            {
                // remove preference if online geocoding isn't allowed
                if (!settingsMgr.isOnlineGeocodingAllowed())
                    catGeneral.removePreference(onlinegeocoder);

                // The allowance is tested again so that a removed entry is not wired.
                if (settingsMgr.isOnlineGeocodingAllowed())
                {
                    onlinegeocoder.setChecked(settingsMgr.isOnlineGeocodingEnabled());
                    onlinegeocoder.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                            Statistics.Instance().trackActivity("Settings_Onlinegeocoder_" + isEnabled);
                            settingsMgr.setOnlineGeocodingEnabled(isEnabled);
                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // Dispatcher
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference dispatcher = (CheckBoxPreference) findPref(root, "dispatcher_preference");
            if (dispatcher != null)
            {
                // remove preference if the dispatcher feature is missing
                if (!mFeatureManager.hasFeature(Feature.DISPATCHER))
                    catGeneral.removePreference(dispatcher);

                // Wired even when it was removed above for a missing dispatcher feature; the
                // detached entry is just not displayed.
                dispatcher.setChecked(settingsMgr.isDispatcherEnabled());
                dispatcher.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_Dispatcher_" + isEnabled);
                        settingsMgr.setDispatcherEnabled(isEnabled);
                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Intelligent Wakelock/Powersave -
            // ---------------------------------------------------------------------------------
            CheckBoxPreference powersave = (CheckBoxPreference) findPref(root, "powersave_preference");
            if (powersave != null)
            {
                // Removed when intelligent wakelock is not allowed; otherwise the checkbox mirrors
                // the stored flag.
                if (!settingsMgr.isIntelligentWakelockAllowed())
                    catGeneral.removePreference(powersave);
                else
                {
                    powersave.setChecked(settingsMgr.isIntelligentWakelockEnabled());
                    powersave.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            boolean isChecked = ((CheckBoxPreference) preference).isChecked();
                            Statistics.Instance().trackActivity("Settings_PowerSave_" + isChecked);
                            settingsMgr.setIntelligentWakelockEnabled(isChecked);
                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            //built in speaker
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference builtinSpeaker = (CheckBoxPreference) findPref(root, "builtin_speaker_preference");
            if (builtinSpeaker != null)
            {
                // Mirrors the stored speaker flag; the summary text is set from resources here.
                builtinSpeaker.setChecked(settingsMgr.isSoundOutputAlwaysToSpeakerEnabled());
                String builtin_speaker_text = getResources().getString(R.string.setting_sound_always_to_builtin_speaker);
                builtinSpeaker.setSummary(builtin_speaker_text);
                builtinSpeaker.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_builtin_speaker" + enabled);
                        settingsMgr.setSoundOutputAlwaysToSpeakerEnabled(enabled);
                        // setBluetoothAudio runs right after the flag is stored, so the audio
                        // routing is set up again with the new value.
                        mSoundHelper.setBluetoothAudio();
                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            //sound while phone call
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference soundWhilePhone = (CheckBoxPreference) findPref(root, "sound_while_phone_preference");
            if (soundWhilePhone != null)
            {
                // Mirrors the stored phone-call sound flag; for VNAVI the entry is removed after
                // wiring.
                soundWhilePhone.setChecked(settingsMgr.isSoundWhilePhoneEnabled());
                soundWhilePhone.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_sound_while_phone" + enabled);
                        settingsMgr.setSoundWhilePhone(enabled);
                        return true;
                    }
                });
                if (MaptripApplication.getAppVersion() == AppVersion.VNAVI)
                    catGeneral.removePreference(soundWhilePhone);
            }
            // ---------------------------------------------------------------------------------
            // make breaks suggestions
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference pause_suggestion = (CheckBoxPreference) findPref(root, "pause_suggestion_preference");
            if (pause_suggestion != null)
            {
                // Kept only while break suggestions are on; when they are off the entry is
                // removed.
                if (settingsMgr.doMakeBreakSuggestions())
                {
                    pause_suggestion.setChecked(settingsMgr.doMakeBreakSuggestions());
                    String make_take_a_break_sugguestions_text = getResources().getString(R.string.setting_make_take_a_break_suggestions);
                    pause_suggestion.setSummary(make_take_a_break_sugguestions_text);
                    pause_suggestion.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            // Flips the stored flag instead of reading the checkbox, so the two
                            // stay in step only because setChecked above started them equal.
                            settingsMgr.setDoMakeBreakSuggestions(!settingsMgr.doMakeBreakSuggestions());
                            return true;
                        }
                    });
                }
                else
                {
                    catGeneral.removePreference(pause_suggestion);
                }
            }

            // ---------------------------------------------------------------------------------
            // execute in background
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference executeInBgPref = (CheckBoxPreference) findPref(root, "execute_in_backgound_preference");
            if (executeInBgPref != null)
            {
                // Shown only when settings ask for this entry; otherwise it is removed.
                if (settingsMgr.showExecuteInBackgoundSetting())
                {
                    executeInBgPref.setChecked(settingsMgr.isNoPowerSave());
                    executeInBgPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            // Same flip-the-stored-flag pattern as the break suggestions;
                            // setChecked above started both from isNoPowerSave.
                            settingsMgr.setNoPowerMode(!settingsMgr.isNoPowerSave());
                            return true;
                        }
                    });
                }
                else
                {
                    catGeneral.removePreference(executeInBgPref);
                }
            }

            // ---------------------------------------------------------------------------------
            // GPS Background
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference gpsbackground = (CheckBoxPreference) findPref(root, "gpsbackground_preference");
            if (gpsbackground != null)
            {
                // Removed from the general category on any page that has it; no handler is
                // attached.
                catGeneral.removePreference(gpsbackground);
            }

            ///////////////////////////////////
            // Companion Activity settings ///
            /////////////////////////////////
            // ---------------------------------------------------------------------------------
            // Companion Traffic Upper preference setting 
            // ---------------------------------------------------------------------------------
            iwListPreference companion_traffic_uppper_pref = (iwListPreference) findPref(root, "companion_traffic_upper_preference");
            if (companion_traffic_uppper_pref != null)
            {
                int upper_pref = settingsMgr.getCompanionTrafficUpperPreference();
                final String[] upper_array_values = res.getStringArray(R.array.companion_traffic_upper_preference_array_values);
                final String[] upper_array_text = res.getStringArray(R.array.companion_traffic_upper_preference_array);

                companion_traffic_uppper_pref.setEntries(upper_array_text);
                companion_traffic_uppper_pref.setEntryValues(upper_array_values);

                // Finds the row whose value equals the stored setting as text; an unknown value
                // falls back to row 0.
                int idx = companion_traffic_uppper_pref.findIndexOfValue(Integer.toString(upper_pref));
                if (idx < 0)
                    idx = 0;
                companion_traffic_uppper_pref.setValueIndex(idx);
                companion_traffic_uppper_pref.setSummary(upper_array_text[idx]);

                companion_traffic_uppper_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // The parsed value is stored and also used as the summary row, so values
                        // must equal their row positions; for example, value 2 must sit in row 2.
                        int lez_index = 0;
                        try
                        {
                            lez_index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }
                        settingsMgr.setCompanionTrafficUpperPreference(lez_index);

                        preference.setSummary(upper_array_text[lez_index]);

                        // settingsMgr holds the value, and the summary is set by hand above.
                        // Returning true lets the list check the chosen row.
                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // Companion: clevertanken_prepark_
            // ---------------------------------------------------------------------------------
            iwListPreference companion_traffic_lower_pref = (iwListPreference) findPref(root, "clevertanken_prepark_preference");
            if (companion_traffic_lower_pref != null)
            {
                // Kept when either the background prepark feature or the background fuel station
                // feature exists.
                if (!mFeatureManager.hasFeature(Feature.PREPARK_BACKGROUND) && !mFeatureManager.hasFeature(Feature.CLEVER_TANKEN_BACKGROUND))
                    catGeneral.removePreference(companion_traffic_lower_pref);
                else
                {
                    int lower_pref = settingsMgr.getCompanionTrafficLowerPreference();
                    final String[] pref_array_values = res.getStringArray(R.array.companion_traffic_lower_preference_array_values);
                    final String[] pref_array_text = res.getStringArray(R.array.companion_traffic_lower_preference_array);

                    companion_traffic_lower_pref.setEntries(pref_array_text);
                    companion_traffic_lower_pref.setEntryValues(pref_array_values);

                    // Row lookup by value as for the upper preference; an unknown stored value
                    // selects row 0.
                    int idx = companion_traffic_lower_pref.findIndexOfValue(Integer.toString(lower_pref));
                    if (idx < 0)
                        idx = 0;
                    companion_traffic_lower_pref.setValueIndex(idx);
                    companion_traffic_lower_pref.setSummary(pref_array_text[idx]);

                    companion_traffic_lower_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                    {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue)
                        {
                            int lez_index = 0;
                            try
                            {
                                lez_index = Integer.parseInt(newValue.toString());
                            }
                            catch (Exception e)
                            {
                            }
                            settingsMgr.setCompanionTrafficLowerPreference(lez_index);
                            // update Companion activity
                            preference.setSummary(pref_array_text[lez_index]);
                            // Value 0 starts a fuel station search now and value 1 a prepark
                            // search; other values only store the setting.
                            if (lez_index == 0)
                                mFuelStationSearchManager.searchNow();
                            else if (lez_index == 1)
                                mPreparkSearchManager.searchNow();

                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // Companion: prepark_time_
            // ---------------------------------------------------------------------------------
            iwListPreference companion_prepark_time = (iwListPreference) findPref(root, "prepark_time_preference");
            if (companion_prepark_time != null)
            {
                if (!mFeatureManager.hasFeature(Feature.PREPARK_BACKGROUND))
                    catGeneral.removePreference(companion_prepark_time);
                else
                {
                    int lower_pref = settingsMgr.getPreparkRefreshTime();
                    final String[] pref_array_values = res.getStringArray(R.array.prepark_time_array_values);
                    final String[] pref_array_text = res.getStringArray(R.array.prepark_time_array);

                    companion_prepark_time.setEntries(pref_array_text);
                    companion_prepark_time.setEntryValues(pref_array_values);

                    final int[] prepark_intervals = new int[pref_array_values.length];
                    int i = 0;
                    for (String strval : pref_array_values)
                        prepark_intervals[i++] = Integer.valueOf(strval);

                    // The stored refresh time is matched against the value strings; an unknown
                    // time selects row 0.
                    int idx = companion_prepark_time.findIndexOfValue(Integer.toString(lower_pref));
                    if (idx < 0)
                        idx = 0;

                    companion_prepark_time.setValueIndex(idx);
                    companion_prepark_time.setSummary(pref_array_text[idx]);

                    companion_prepark_time.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                    {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue)
                        {
                            int period = 0;
                            try
                            {
                                period = Integer.parseInt(newValue.toString());
                            }
                            catch (Exception e)
                            {
                            }
                            // update Companion activity
                            Statistics.Instance().trackActivity("Settings_Prepark_Refresh_" + period);
                            // The new period goes to the live search manager and to settings.
                            mPreparkSearchManager.setSearchPeriod(period);
                            settingsMgr.setPreparkRefreshTime(period);

                            iwListPreference mylist = (iwListPreference) preference;
                            // Here the summary row is found by value lookup, so values need not
                            // equal row positions; an unmatched value shows row 0.
                            int idx = mylist.findIndexOfValue(Integer.toString(period));
                            if (idx < 0)
                                idx = 0;
                            preference.setSummary(pref_array_text[idx]);
                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // Companion: prepark_count_
            // ---------------------------------------------------------------------------------
            iwListPreference companion_prepark_count = (iwListPreference) findPref(root, "prepark_count_preference");
            if (companion_prepark_count != null)
            {
                if (!mFeatureManager.hasFeature(Feature.PREPARK_BACKGROUND))
                    catGeneral.removePreference(companion_prepark_count);
                else
                {
                    // The stored count is used directly as the row, so values must equal row
                    // positions; count 3 selects row 3.
                    int count = settingsMgr.getPreparkCount();
                    final String[] pref_array_text = res.getStringArray(R.array.prepark_count_array);

                    companion_prepark_count.setValueIndex(count);
                    companion_prepark_count.setSummary(pref_array_text[count]);
                    companion_prepark_count.setEntries(pref_array_text);
                    companion_prepark_count.setEntryValues(res.getStringArray(R.array.prepark_count_array_values));

                    companion_prepark_count.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                    {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue)
                        {
                            int count = 0;
                            try
                            {
                                count = Integer.parseInt(newValue.toString());
                            }
                            catch (Exception e)
                            {
                            }
                            // update Companion activity
                            Statistics.Instance().trackActivity("Settings_Prepark_Count_" + count);
                            settingsMgr.setPreparkCount(count);
                            // The count is stored and applied to the live search manager, whose
                            // announcements use it.
                            mPreparkSearchManager.setAnnounceItemCount(count);
                            preference.setSummary(pref_array_text[count]);
                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // testmapdata
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference mapdata = (CheckBoxPreference) findPref(root, "mapdata_preference");
            if (mapdata != null)
            {
                // show it only in debug builds
                if (!settingsMgr.isMapModeSelectable() || !de.velravik.config.BuildConfig.isDebug() || MaptripApplication.getAppVersion() == AppVersion.VNAVI)
                    catGeneral.removePreference(mapdata);

                // Wiring depends only on selectability, so the entry is still wired after the
                // removal test above takes it off the page.
                if (settingsMgr.isMapModeSelectable())
                {
                    mapdata.setChecked(settingsMgr.isMapModeOnboard());
                    mapdata.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(final Preference preference)
                        {

                            // Reads the toggled state, then asks for confirmation; the message
                            // differs when switching to onboard while no maps are downloaded.
                            final boolean isChecked = ((CheckBoxPreference) preference).isChecked();

                            final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
                            builder.setTitle(R.string.settings_mapselect_title);
                            if ((!settingsMgr.isMapDownloaded() && isChecked)) // no mapdata
                                builder.setMessage(R.string.settings_mapselect_nodata_message);
                            else
                                builder.setMessage(R.string.settings_mapselect_message);

                            // OK stores the chosen mode and restarts the map activity with
                            // CLEAR_TOP: onboard with maps present, or offboard, restarts the map,
                            // while onboard without maps starts the download.
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    if (isChecked)
                                    { // we start the app now with onboard navigation
                                        settingsMgr.setMapModeOnboard(true);
                                        if (settingsMgr.isMapDownloaded()) // maps installed -> only restart app
                                            intent.putExtra("restart_map", true);
                                        else
                                            intent.putExtra("map_download", true);

                                    }
                                    else
                                    { // we start the app now with offboard navigation
                                        settingsMgr.setMapModeOnboard(false);
                                        intent.putExtra("restart_map", true);
                                    }

                                    startActivity(intent);
                                }
                            });
                            // Cancel flips the checkbox back, since it had already toggled before
                            // this listener ran; the stored mode is unchanged.
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    ((CheckBoxPreference) preference).setChecked(!isChecked);
                                }
                            });
                            builder.show();

                            return true;
                        }
                    });
                }
            }

            EditTextPreference bt = (EditTextPreference) findPref(root, "btmac_preference");
            if (bt != null)
            {
                // Removed from the general category on any page that has it.
                catGeneral.removePreference(bt);
            }

            CheckBoxPreference tts = (CheckBoxPreference) findPref(root, "tts_preference");
            if (tts != null)
            {
                // Hidden by a setting, but still wired after removal.
                if (settingsMgr.hideTTSSetting())
                    catGeneral.removePreference(tts);

                tts.setChecked(settingsMgr.isTTSEnabled());
                tts.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        final boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_TTS_" + isEnabled);
                        if (isEnabled)
                        {
                            // The listener is set before enableTTS so the init result of this call
                            // reaches it, and it clears itself on success or error. On error the
                            // checkbox is unchecked and a toast reports missing or unsupported
                            // data; with neither flag set no toast is shown.
                            mMaptripTTSManager.setListener(new MaptripTTSListener()
                            {
                                @Override
                                public void ttsInitError(boolean bDataMissing, boolean bDataNotSupported)
                                {
                                    mMaptripTTSManager.setListener(null);
                                    if (tts != null)
                                        tts.setChecked(false);
                                    if (bDataMissing)
                                    {
                                        Toast.makeText(getActivity(), R.string.settings_tts_data_missing_message, Toast.LENGTH_SHORT).show();
                                    }
                                    else if (bDataNotSupported)
                                    {
                                        Toast.makeText(getActivity(), R.string.settings_tts_data_not_supported_message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void ttsInitSuccessful()
                                {
                                    mMaptripTTSManager.setListener(null);
                                }

                                @Override
                                public void ttsActive(boolean bActive)
                                {
                                }
                            });
                            mMaptripTTSManager.enableTTS();
                        }
                        else
                        {
                            // Unchecking disables TTS directly, with no listener involved.
                            mMaptripTTSManager.disableTTS();
                        }
                        return true;
                    }

                });
            }

            // ---------------------------------------------------------------------------------
            // volume
            // ---------------------------------------------------------------------------------	
            Preference sound = findPref(root, "sound_preference");
            if (sound != null)
            {
                sound.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // Builds a new volume dialog for each click; the seek bar spans 0 to the
                        // music stream's maximum and starts at its current volume.
                        final Dialog dialog = new Dialog(getActivity());

                        dialog.setContentView(R.layout.seekbar_dialog);
                        dialog.setTitle(R.string.settings_volume);

                        SeekBar seekbar = (SeekBar) dialog.findViewById(R.id.seekBar1);
                        final AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                        seekbar.setMax(manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        seekbar.setProgress(manager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                        {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar)
                            {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar)
                            {
                            }

                            // The listener is set after setProgress, so the initial value does not
                            // trigger a volume change; each later move sets the music stream
                            // volume at once with FLAG_PLAY_SOUND, whatever fromUser says.
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                            {
                                manager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);

                            }
                        });

                        final Button button = (Button) dialog.findViewById(R.id.seekbarbutton);
                        button.setText(R.string.back);
                        button.setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                // cancel closes the dialog; volume changes already applied stay.
                                dialog.cancel();

                            }
                        });

                        dialog.show();
                        return true;
                    }
                });
            }

            //###################################################################################
            // Map settings
            //###################################################################################
            PreferenceCategory catMap = (PreferenceCategory) findPref(root, "prefcat_map");


            Preference poiMapPref = findPref(root, "poimap_preference");
            if (poiMapPref != null)
            {
                poiMapPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // Opens the category activity at the top-level category, with a list mode
                        // extra of 1.
                        Intent intent = new Intent(getActivity(), PoiCategoryActivity.class);
                        intent.putExtra("poi_list_mode", 1);
                        intent.putExtra("poi_category", PoiCategory.getToplevelCategory());
                        startActivity(intent);

                        return true;
                    }
                });
            }

            Preference poiFilialistePref = findPref(root, "poifilialist_preference");
            if (poiFilialistePref != null)
            {
                if (!mFeatureManager.hasFeature(Feature.FILIALISTEN))
                    catMap.removePreference(poiFilialistePref);
                else
                {
                    poiFilialistePref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {
                        public boolean onPreferenceClick(Preference preference)
                        {
                            Intent intent = new Intent(getActivity(), PoiCategoryWrapperListActivity.class);
                            intent.putExtra("poi_list_mode", PoiListModeEnum.MAP.getValue());
                            // The wrapper list reads its structure from catalogue.json under the
                            // API resource path.
                            intent.putExtra("poi_category_wrapper_json_structure", ApiHelper.Instance().getResourcePath() + "/catalogue.json");
                            startActivity(intent);

                            return true;
                        }
                    });
                }
            }

            Preference poiDownloadPref = findPref(root, "poidownload_preference");
            if (poiDownloadPref != null)
            {
                if (!settingsMgr.hasPOIDownload())
                    catMap.removePreference(poiDownloadPref);
                else
                {
                    poiDownloadPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        public boolean onPreferenceClick(Preference preference)
                        {
                            // POI download requires downloaded map data
                            if (!settingsMgr.isMapDownloaded())
                            {
                                // Without downloaded maps a dialog is shown instead of the
                                // download screen.
                                CommonDialogs.showOnlyOnboardDialog(getActivity());
                            }
                            else
                            {
                                Intent intent = new Intent(getActivity(), PoiDownloadActivity.class);
                                startActivity(intent);
                            }

                            return true;
                        }
                    });
                }
            }

            Preference poiSource = findPref(root, "poisource");
            if (poiSource != null)
            {
                poiSource.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        Intent intent = new Intent(getActivity(), PoiSourceActivity.class);
                        startActivity(intent);

                        return true;
                    }
                });
            }

            Preference evacPref = findPref(root, "evacroute_preference");
            if (evacPref != null)
            {
                evacPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // Hands over to the map activity with an extra asking it to show the
                        // evacuation route.
                        Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
                        intent.putExtra("show_evacuate_route", true);
                        startActivity(intent);

                        return true;
                    }
                });
            }

            CheckBoxPreference autozoom = (CheckBoxPreference) findPref(root, "autozoom_preference");
            if (autozoom != null)
            {
                // Mirrors the stored autozoom flag; clicks write the toggled state back.
                autozoom.setChecked(settingsMgr.isAutozoomEnabled());
                autozoom.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_AutoZoom_" + isEnabled);
                        settingsMgr.setAutozoomEnabled(isEnabled);
                        return true;
                    }
                });
            }

            CheckBoxPreference coizoom = (CheckBoxPreference) findPref(root, "coizoom_preference");
            if (coizoom != null)
            {
                // Mirrors the stored zoom flag read by isCoiZoomEnabled; clicks write the toggled
                // state back.
                coizoom.setChecked(settingsMgr.isCoiZoomEnabled());
                coizoom.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_CoiZoom_" + isEnabled);
                        settingsMgr.setCoiZoomEnabled(isEnabled);
                        return true;
                    }
                });
            }

            iwListPreference mapPerspectiveList = (iwListPreference) findPref(root, "map_perspective_preference");
            if (mapPerspectiveList != null)
            {
                if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenSettingsItems().contains(SettingsEnum.SI_MAPVIEWER_ORIENTATION))
                    mapPerspectiveList.setVisible(false);

                final String[] map_perspective_array = res.getStringArray(R.array.map_perspective_array);
                // The stored perspective's int value is used as the row without clamping, so the
                // arrays must cover every perspective value.
                final int inital_map_perspective = settingsMgr.getMapviewerMapPerspective().getIntVal();
                mapPerspectiveList.setValueIndex(inital_map_perspective);
                mapPerspectiveList.setEntries(map_perspective_array);
                mapPerspectiveList.setEntryValues(res.getStringArray(R.array.map_perspective_array_values));
                mapPerspectiveList.setSummary(map_perspective_array[inital_map_perspective]);

                mapPerspectiveList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        int index = 0;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        // getByInt returns null for a value with no perspective, and the change is
                        // then rejected.
                        MapPerspective mp = MapPerspective.getByInt(index);
                        if (mp == null)
                            return false;
                        preference.setSummary(map_perspective_array[index]);

                        Statistics.Instance().trackActivity("Settings_MapPerspective_" + mp);
                        settingsMgr.setMapviewerMapPerspective(mp);

                        return true;
                    }
                });
            }

            iwListPreference daynightmodeList = (iwListPreference) findPref(root, "daynight_mode_preference");
            if (daynightmodeList != null)
            {
                // don't show this option if external day/night mode is used
                if (MapviewerHelper.isUseExternalDayNightMode())
                    catMap.removePreference(daynightmodeList);

                final String[] daynightmode_array = res.getStringArray(R.array.daynight_mode_array);
                // The stored mode's int value is the row, as for the perspective list, without
                // clamping.
                final int inital_mapdnm = settingsMgr.getMapviewerDayNightMode().getIntVal();
                daynightmodeList.setValueIndex(inital_mapdnm);
                daynightmodeList.setEntries(daynightmode_array);
                daynightmodeList.setEntryValues(res.getStringArray(R.array.daynight_mode_array_values));
                daynightmodeList.setSummary(daynightmode_array[inital_mapdnm]);

                daynightmodeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        int index = 0;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        final DayNightMode dnm = DayNightMode.getByInt(index);
                        if (dnm == null)
                            return false;
                        preference.setSummary(daynightmode_array[index]);

                        Statistics.Instance().trackActivity("Settings_DayNight_" + dnm);
                        settingsMgr.setMapviewerDayNightMode(dnm);
                        // Applied to the live map viewer as well as stored.
                        Mapviewer.setDayNightMode(dnm);

                        // switch the GUI color theme to match the day/night mode
                        boolean nightMode = dnm == DayNightMode.NIGHT_MODE;
                        // Only NIGHT_MODE selects the alternative color theme; every other mode
                        // uses the default one.
                        GUIHelper.useAlternativeColorTheme(getActivity(), nightMode);

                        return true;
                    }
                });
            }

            // MapType
            final iwListPreference maptypelist = (iwListPreference) findPref(root, "maptype_preference");

            // res is normally set in onCreatePreferences; this fetches it again if it has not been
            // assigned yet.
            if (res == null)
            {
                res = getResources();
            }
            final String[] maptype_array = res.getStringArray(R.array.maptype_array);

            if (maptypelist != null)
            {
                // The map type list appears only in debug builds while offboard with a selectable
                // map mode; otherwise it is removed but still filled below.
                if (!de.velravik.config.BuildConfig.isDebug() || settingsMgr.isMapModeOnboard() || !settingsMgr.isMapModeSelectable())
                    catMap.removePreference(maptypelist);

                // The initial value comes straight from shared preferences under the same key,
                // with the text "0" as default, and must parse as an integer.
                SharedPreferences sharedPref = maptypelist.getSharedPreferences();
                String initialMapType = sharedPref.getString("maptype_preference", "0");

                maptypelist.setEntries(maptype_array);
                maptypelist.setEntryValues(res.getStringArray(R.array.maptype_array_values));
                maptypelist.setValueIndex(Integer.parseInt(initialMapType));
                maptypelist.setSummary(maptype_array[Integer.parseInt(initialMapType)]);

                maptypelist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        int index;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                            index = 0;
                        }
                        // Only the summary changes here, and returning true accepts the new value.
                        preference.setSummary(maptype_array[index]);
                        return true;
                    }
                });
            }
            // MapColor
            final iwListPreference mapcolorlist = (iwListPreference) findPref(root, "mapcolor_preference");

            if (maptypelist != null)
            {
                // only show this option in vnavi mapping mode
                if (MaptripApplication.getAppVersion() != AppVersion.VNAVI)
                    catMap.removePreference(mapcolorlist);

                final String[] mapcolor_array = res.getStringArray(R.array.mapcolor_array);
                final String[] mapcolor_array_val = res.getStringArray(R.array.mapcolor_array_values);
                // Rows are found by stored profile value through indexOf; an unknown profile falls
                // back to row 0.
                final List<String> mapcolor_array_val_list = Arrays.asList(mapcolor_array_val);

                maptypelist.getSharedPreferences();
                int initialMapColor = mapcolor_array_val_list.indexOf(settingsMgr.getMapColorProfile());

                if (initialMapColor < 0)
                    initialMapColor = 0;
                mapcolorlist.setValueIndex(initialMapColor);
                mapcolorlist.setValue(mapcolor_array_val[initialMapColor]);
                mapcolorlist.setSummary(mapcolor_array[initialMapColor]);
                mapcolorlist.setEntries(mapcolor_array);
                mapcolorlist.setEntryValues(mapcolor_array_val);

                mapcolorlist.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // indexOf compares with equals, so newValue must equal one entry value to
                        // select its row; otherwise the summary shows row 0 while the raw value is
                        // still stored.
                        int index = mapcolor_array_val_list.indexOf(newValue);
                        if (index < 0)
                            index = 0;

                        settingsMgr.setMapColorProfile(newValue.toString());
                        preference.setSummary(mapcolor_array[index]);
                        return true;
                    }
                });
            }

            final iwListPreference durationFollowMeEvents = (iwListPreference) findPref(root, "display_duration_followme_events_preference");
            if (durationFollowMeEvents != null)
            {
                // Removed unless navigation runs onboard, the followme API feature exists and the
                // lite variant is off.
                if (ApiHelper.Instance().getInitParameters().navigation != ComputationSite.ONBOARD || !mFeatureManager.hasFeature(Feature.API_FOLLOWME) || settingsMgr.isFollowMeLite())
                    catMap.removePreference(durationFollowMeEvents);

                // The stored duration is used as the row, and the listener stores the parsed value
                // and uses it as the row too, so values must equal row positions.
                final int dfme_index = settingsMgr.getDisplayFollowMeEventsDuration();
                final String[] dfme_array = res.getStringArray(R.array.display_duration_followme_events);
                durationFollowMeEvents.setValueIndex(dfme_index);
                durationFollowMeEvents.setEntries(dfme_array);
                durationFollowMeEvents.setEntryValues(res.getStringArray(R.array.display_duration_followme_events_values));
                durationFollowMeEvents.setSummary(dfme_array[dfme_index]);

                durationFollowMeEvents.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        int duration = 0;
                        try
                        {
                            duration = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        Statistics.Instance().trackActivity("Settings_DisplayDuration_" + duration);

                        // now we can store the followme duration
                        settingsMgr.setDisplayFollowMeEventsDuration(duration);
                        preference.setSummary(dfme_array[duration]);
                        return true;
                    }
                });
            }

            CheckBoxPreference trafficpoi = (CheckBoxPreference) findPref(root, "trafficpoi_preference");
            if (trafficpoi != null)
            {
                // Removed when the traffic POI source is not available at init; the checkbox is
                // still set and wired.
                if (!PoiSourceHelper.isAvailableInit(PoiSourceContentType.TRAFFIC_POI))
                    catMap.removePreference(trafficpoi);

                trafficpoi.setChecked(settingsMgr.isCompanionTrafficTrafficPOIsEnabled());
                trafficpoi.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_TrafficPOI_" + isEnabled);
                        settingsMgr.setCompanionTrafficTrafficPOIsEnabled(isEnabled);
                        return true;
                    }
                });
            }

            CheckBoxPreference trafficflow = (CheckBoxPreference) findPref(root, "traffic_flow_preference");
            if (trafficflow != null)
            {
                // Three separate tests follow; any one of them removes the entry.
                if (!PoiSourceHelper.isAvailable(PoiSourceContentType.TRAFFIC))
                    catMap.removePreference(trafficflow);

                // only shown for VNAVI with onboard navigation
                if (MaptripApplication.getAppVersion() != AppVersion.VNAVI)
                    catMap.removePreference(trafficflow);
                if (ApiHelper.Instance().getInitParameters().navigation == ComputationSite.OFFBOARD)
                    catMap.removePreference(trafficflow);

                trafficflow.setChecked(settingsMgr.isTrafficflowVisible());
                trafficflow.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setTrafficflowVisible(isEnabled);
                        Statistics.Instance().trackActivity("Settings_Traffic_Flow_" + isEnabled);
                        return true;
                    }
                });
            }

            iwListPreference fdl_list = (iwListPreference) findPref(root, "traffic_flow_data_length_preference");
            if (fdl_list != null)
            {
                // only shown with development options enabled
                if (!settingsMgr.isDevOptionsEnabled())
                    catMap.removePreference(fdl_list);

                final String[] flow_data_length_array = res.getStringArray(R.array.flow_data_length_array);
                final String[] flow_data_length_array_values = res.getStringArray(R.array.flow_data_length_array_values);
                // The stored row is clamped to row 0 when it lies past the end of the array.
                int initial_value = settingsMgr.getFlowDataMaxLengthIndex();
                initial_value = initial_value >= flow_data_length_array.length ? 0 : initial_value;

                fdl_list.setValueIndex(initial_value);
                fdl_list.setEntries(flow_data_length_array);
                fdl_list.setEntryValues(flow_data_length_array_values);
                fdl_list.setSummary(flow_data_length_array[initial_value]);

                fdl_list.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        int index = 0;
                        int idx = 0;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        // Same value-to-row search as the reckless routing list; the row found is
                        // both shown and stored.
                        for (String strval : flow_data_length_array_values)
                        {
                            if (newValue.toString().equals(strval))
                                break;
                            idx++;
                        }
                        preference.setSummary(flow_data_length_array[idx]);

                        Statistics.Instance().trackActivity("Settings_Flow_Data_Length " + index);
                        settingsMgr.setFlowDataMaxLengthIndex(idx);

                        return true;
                    }
                });
            }

            CheckBoxPreference realityview = (CheckBoxPreference) findPref(root, "realityview_preference");
            if (realityview != null)
            {
                // Mirrors the stored flag read by isRealityViewEnabled; clicks write the toggled
                // state back.
                realityview.setChecked(settingsMgr.isRealityViewEnabled());
                realityview.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_RealityView_" + isEnabled);
                        settingsMgr.setRealityViewEnabled(isEnabled);
                        return true;
                    }
                });
            }

            // Each of six fixed slots stays only when the resource manager lists its number as a
            // navigation data field and changing data types is allowed; kept slots get title and
            // click handler from handleNaviDataPreference.
            boolean isChangeDataTypeAllowed = settingsMgr.changeNavigationDataTypeAllowed();
            List<Integer> adaptedLocations = ResourceManager.Instance().getNavigationDataFields();

            Preference navidata_one = findPref(root, "navidata_one");
            if (navidata_one != null)
            {
                if (adaptedLocations.contains(1) && isChangeDataTypeAllowed)
                {
                    handleNaviDataPreference(navidata_one, 1);
                }
                else
                {
                    catMap.removePreference(navidata_one);
                }
            }

            Preference navidata_two = findPref(root, "navidata_two");
            if (navidata_two != null)
            {
                if (adaptedLocations.contains(2) && isChangeDataTypeAllowed)
                {
                    handleNaviDataPreference(navidata_two, 2);
                }
                else
                {
                    catMap.removePreference(navidata_two);
                }
            }

            Preference navidata_three = findPref(root, "navidata_three");
            if (navidata_three != null)
            {
                if (adaptedLocations.contains(3) && isChangeDataTypeAllowed)
                {
                    // Slot three is explicitly made visible before wiring; the other slots keep
                    // the visibility they were inflated with.
                    navidata_three.setVisible(true);
                    handleNaviDataPreference(navidata_three, 3);
                }
                else
                {
                    catMap.removePreference(navidata_three);
                }
            }

            Preference navidata_four = findPref(root, "navidata_four");
            if (navidata_four != null)
            {
                if (adaptedLocations.contains(4) && isChangeDataTypeAllowed)
                {
                    handleNaviDataPreference(navidata_four, 4);
                }
                else
                {
                    catMap.removePreference(navidata_four);
                }
            }

            Preference navidata_five = findPref(root, "navidata_five");
            if (navidata_five != null)
            {
                if (adaptedLocations.contains(5) && isChangeDataTypeAllowed)
                {
                    handleNaviDataPreference(navidata_five, 5);
                }
                else
                {
                    catMap.removePreference(navidata_five);
                }
            }

            Preference navidata_six = findPref(root, "navidata_six");
            if (navidata_six != null)
            {
                if (adaptedLocations.contains(6) && isChangeDataTypeAllowed)
                {
                    handleNaviDataPreference(navidata_six, 6);
                }
                else
                {
                    catMap.removePreference(navidata_six);
                }
            }

            //###################################################################################
            // Warning settings
            //###################################################################################

            PreferenceCategory catWarning = (PreferenceCategory) findPref(root, "prefcat_warning");
            // Off onboard maps the whole warning category leaves the screen, so the lookups below
            // find none of its entries and wire none of them.
            if (!settingsMgr.isMapModeOnboard() && catWarning != null)
            {
                PreferenceScreen screen = root.getPreferenceScreen();
                if (screen != null)
                    screen.removePreference(catWarning);
            }

            // ---------------------------------------------------------------------------------
            // test wdw
            // ---------------------------------------------------------------------------------	
            CheckBoxPreference wdw = (CheckBoxPreference) findPref(root, "wdw_preference");
            if (wdw != null)
            {
                // Shown only with the WDW feature; otherwise the entry is removed and not wired.
                if (!mFeatureManager.hasFeature(Feature.BOSCH_WDW))
                    catWarning.removePreference(wdw);
                else
                {
                    wdw.setChecked(settingsMgr.isWDWWarningEnabled());
                    wdw.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            final boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                            Statistics.Instance().trackActivity("Settings_WDW_" + isEnabled);
                            settingsMgr.setWDWWarningEnabled(isEnabled);
                            // Enabling creates the WDW helper singleton on first use and starts
                            // it; disabling stops it only if it exists.
                            if (isEnabled)
                            {
                                if (BoschWDWHelper.Instance() == null)
                                    BoschWDWHelper.create(SettingsFragment.this.getContext());
                                BoschWDWHelper.Instance().start();
                            }
                            else if (BoschWDWHelper.Instance() != null)
                            {
                                BoschWDWHelper.Instance().stop();
                            }

                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // speed warning
            // ---------------------------------------------------------------------------------	
            iwListPreference speedwarning = (iwListPreference) findPref(root, "speedwarning_acoustic_preference");
            // Labels follow the unit system chosen at page build; a unit change on another page
            // shows here on the next build.
            final String[] speedwarning_array;
            // speed warning labels depend on the unit system
            if (!settingsMgr.isUnitSystemMeters())
                speedwarning_array = res.getStringArray(R.array.speedwarning_array_miles);
            else
                speedwarning_array = res.getStringArray(R.array.speedwarning_array);
            if (speedwarning != null)
            {
                // only for onboard maps
                if (ApiHelper.Instance().getInitParameters().map != ComputationSite.ONBOARD)
                    catWarning.removePreference(speedwarning);
                // The stored value is used directly as the row in both speed lists.
                final int initial_vale = settingsMgr.getSpeedWarningAcoustic();
                speedwarning.setEntries(speedwarning_array);
                speedwarning.setEntryValues(res.getStringArray(R.array.speedwarning_array_values));
                speedwarning.setValueIndex(initial_vale);
                speedwarning.setSummary(speedwarning_array[initial_vale]);
                speedwarning.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {

                        int index = 0;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                            // The setting is stored only when parsing succeeds; on failure row 0
                            // still drives the statistics label and the summary.
                            settingsMgr.setSpeedWarningAcoustic(index);
                        }
                        catch (Exception e)
                        {
                        }

                        Statistics.Instance().trackActivity("Settings_SpeedWarner_Acoustic_" + speedwarning_array[index]);
                        preference.setSummary(speedwarning_array[index]);

                        return true;
                    }
                });
            }

            iwListPreference speedwarning_visual = (iwListPreference) findPref(root, "speedwarning_visual_preference");
            if (speedwarning_visual != null)
            {
                // Reuses the unit-dependent labels from the acoustic list; only the stored setting
                // differs.
                final int initial_vale = settingsMgr.getSpeedWarningVisual();
                speedwarning_visual.setEntries(speedwarning_array);
                speedwarning_visual.setEntryValues(res.getStringArray(R.array.speedwarning_array_values));
                speedwarning_visual.setSummary(speedwarning_array[initial_vale]);
                speedwarning_visual.setValueIndex(initial_vale);
                speedwarning_visual.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {

                        int index = 0;
                        try
                        {
                            index = Integer.parseInt(newValue.toString());
                            // Same parse-then-store pattern as the acoustic list, writing the
                            // visual setting.
                            settingsMgr.setSpeedWarningVisual(index);
                        }
                        catch (Exception e)
                        {
                        }

                        Statistics.Instance().trackActivity("Settings_SpeedWarner_Visual_" + speedwarning_array[index]);
                        preference.setSummary(speedwarning_array[index]);

                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // wdw warning
            // ---------------------------------------------------------------------------------
            CheckBoxPreference wdw_warning = (CheckBoxPreference) findPref(root, "wdwwarning_visual_preference");
            if (wdw_warning != null)
            {
                // Second WDW entry with the same start and stop handling, stored through
                // mAppSettingsManager.
                wdw_warning.setChecked(mAppSettingsManager.isWDWWarningEnabled());
                wdw_warning.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        Statistics.Instance().trackActivity("Settings_wdwwarning_" + isEnabled);
                        mAppSettingsManager.setWDWWarningEnabled(isEnabled);
                        if (isEnabled)
                        {
                            if (BoschWDWHelper.Instance() == null)
                                BoschWDWHelper.create(SettingsFragment.this.getContext());
                            BoschWDWHelper.Instance().start();
                        }
                        else if (BoschWDWHelper.Instance() != null)
                            BoschWDWHelper.Instance().stop();

                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            // blitzer warning
            // ---------------------------------------------------------------------------------
            CheckBoxPreference blitzer = (CheckBoxPreference) findPref(root, "blitzer_warner_preference");
            if (blitzer != null)
            {
                // Shown only when the radar category setting exists and at least one of the fixed
                // or mobile radar features is present.
                boolean show_blitzer = PoiCategoryHelper.isBlitzerSettingAvailable() && (mFeatureManager.hasFeature(Feature.BLITZER_FIXED) || mFeatureManager.hasFeature(Feature.BLITZER_MOBILE));
                if (!show_blitzer)
                    catWarning.removePreference(blitzer);
                else
                {
                    blitzer.setChecked(settingsMgr.isRadarWarnerEnabled());
                    blitzer.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                            Statistics.Instance().trackActivity("Settings_RadarWarner_" + isEnabled);
                            settingsMgr.setRadarWarnerEnabled(isEnabled);
                            // apply the latest setting to the blitzer warner
                            mBlitzerWarner.update();
                            return true;
                        }
                    });
                }
            }

            // ---------------------------------------------------------------------------------
            // horizon
            // ---------------------------------------------------------------------------------
            CheckBoxPreference horizon_warning = (CheckBoxPreference) findPref(root, "horizonwarning_preference");

            if (horizon_warning != null)
            {
                // don't show warnings if we don't have a license
                if (!mFeatureManager.hasFeature(Feature.HORIZONT))
                    catWarning.removePreference(horizon_warning);
                else
                {
                    // Mirrors the stored horizon warning flag; clicks write the toggled state
                    // back.
                    horizon_warning.setChecked(settingsMgr.isHorizontWarningEnabled());
                    horizon_warning.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            final boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                            Statistics.Instance().trackActivity("Settings_HorizonWarning_" + isEnabled);
                            settingsMgr.setHorizontWarningEnabled(isEnabled);

                            return true;
                        }
                    });
                }
            }


            //###################################################################################
            //-----------------------------------------------------------------------------------
            // Development: Testen
            //-----------------------------------------------------------------------------------
            //###################################################################################
            CheckBoxPreference testmapviewer = (CheckBoxPreference) findPref(root, "testmapviewer_preference");
            // The developer checkboxes below share one pattern: initial state from a settings
            // getter and a click that writes the toggled state back; entries with extra effects
            // are noted where they occur.
            if (testmapviewer != null)
            {
                testmapviewer.setChecked(settingsMgr.isDevTestMapviewer());
                testmapviewer.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestMapviewer(isEnabled);
                        return true;
                    }
                });
            }

            CheckBoxPreference testmapviewerZoom = (CheckBoxPreference) findPref(root, "testmapviewerzoom_preference");
            if (testmapviewerZoom != null)
            {
                testmapviewerZoom.setChecked(settingsMgr.isDevTestMapviewer());
                testmapviewerZoom.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestMapviewerZoom(isEnabled);
                        return true;
                    }
                });
            }

            CheckBoxPreference testRoouting = (CheckBoxPreference) findPref(root, "testrouting_preference");
            if (testRoouting != null)
            {
                // Mirrors the test routing flag; clicks store the toggled state.
                testRoouting.setChecked(settingsMgr.isDevTestRouting());
                testRoouting.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestRouting(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference testTestVHP = (CheckBoxPreference) findPref(root, "testvhp_preference");
            if (testTestVHP != null)
            {
                // Mirrors the test flag read by isDevTestVHP; clicks store the toggled state.
                testTestVHP.setChecked(settingsMgr.isDevTestVHP());
                testTestVHP.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestVHP(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference testTestFuelstations = (CheckBoxPreference) findPref(root, "testfuelstation_preference");
            if (testTestFuelstations != null)
            {
                testTestFuelstations.setChecked(settingsMgr.isDevTestFuelstation());
                testTestFuelstations.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestFuelstation(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference testblitzer = (CheckBoxPreference) findPref(root, "testblitzer_preference");
            if (testblitzer != null)
            {
                // Mirrors the test radar flag; clicks store the toggled state.
                testblitzer.setChecked(settingsMgr.isDevTestBlitzer());
                testblitzer.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestBlitzer(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference testbadgps = (CheckBoxPreference) findPref(root, "testbadgps_preference");
            if (testbadgps != null)
            {
                testbadgps.setChecked(settingsMgr.isDevTestBadGps());
                testbadgps.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestBadGps(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference testbadnetwork = (CheckBoxPreference) findPref(root, "testbadnetwork_preference");
            if (testbadnetwork != null)
            {
                testbadnetwork.setChecked(settingsMgr.isDevTestBadNetwork());
                testbadnetwork.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestBadNetwork(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference newroute_before_crossing = (CheckBoxPreference) findPref(root, "newroutebeforecrossing_preference");
            if (newroute_before_crossing != null)
            {
                newroute_before_crossing.setChecked(settingsMgr.isDeveloperNewRouteBeforeHighwayCrossing());
                newroute_before_crossing.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDeveloperNewRouteBeforeHighwayCrossing(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference tinyDancerProp = (CheckBoxPreference) findPref(root, "tinydancer_preference");
            if (tinyDancerProp != null)
            {
                // Mirrors the developer flag read by isDeveloperTinyDancerEnabled; clicks only
                // store it.
                tinyDancerProp.setChecked(settingsMgr.isDeveloperTinyDancerEnabled());
                tinyDancerProp.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDeveloperTinyDancerEnabled(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference leakCanaryProp = (CheckBoxPreference) findPref(root, "leakcanary_preference");
            if (leakCanaryProp != null)
            {
                leakCanaryProp.setChecked(settingsMgr.isDeveloperLeakCanaryEnabled());
                leakCanaryProp.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDeveloperLeakCanaryEnabled(isEnabled);
                        return true;
                    }
                });
            }

            CheckBoxPreference blockCanaryProp = (CheckBoxPreference) findPref(root, "blockcanary_preference");
            if (blockCanaryProp != null)
            {
                blockCanaryProp.setChecked(settingsMgr.isDeveloperBlockCanaryEnabled());
                blockCanaryProp.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDeveloperBlockCanaryEnabled(isEnabled);
                        return true;
                    }
                });
            }

            CheckBoxPreference testRooutingMode = (CheckBoxPreference) findPref(root, "testroutingmode_preference");
            if (testRooutingMode != null)
            {
                // Mirrors the test routing mode flag; clicks store the toggled state.
                testRooutingMode.setChecked(settingsMgr.isDevTestRoutingMode());
                testRooutingMode.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestRoutingMode(isEnabled);
                        return true;
                    }
                });
            }

            CheckBoxPreference testOrientationChange = (CheckBoxPreference) findPref(root, "testorientation_preference");
            if (testOrientationChange != null)
            {
                testOrientationChange.setChecked(settingsMgr.isDevTestOrientationChange());
                testOrientationChange.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestOrientationChange(isEnabled);
                        return true;
                    }
                });
            }

            CheckBoxPreference testMapSet = (CheckBoxPreference) findPref(root, "testmapset_preference");
            if (testMapSet != null)
            {
                testMapSet.setChecked(settingsMgr.isDevTestMapSet());
                testMapSet.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestMapSet(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference testFakeJam = (CheckBoxPreference) findPref(root, "testfakejam_preference");
            if (testFakeJam != null)
            {
                testFakeJam.setChecked(settingsMgr.isDevTestFakeJam());
                testFakeJam.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        // Turning fake jams on sets the internal route update interval to a fixed
                        // string, and turning them off passes an empty string; the flag is stored
                        // afterwards.
                        if (isEnabled)
                            InternalHelper.setRouteUpdateInterval("20000");
                        else
                            InternalHelper.setRouteUpdateInterval("");
                        settingsMgr.setDevTestFakeJam(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference testFakeHorizon = (CheckBoxPreference) findPref(root, "testfakehorizon_preference");
            if (testFakeHorizon != null)
            {
                testFakeHorizon.setChecked(settingsMgr.isDevTestFakeHorizon());
                testFakeHorizon.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestFakeHorizon(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference testsoundoutput = (CheckBoxPreference) findPref(root, "testsoundoutput_preference");
            if (testsoundoutput != null)
            {
                // The initial state reflects whether test sound output is running right now, not a
                // stored setting.
                testsoundoutput.setChecked(SoundHelper.isTestSoundOutputRunning());
                testsoundoutput.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        // Starts or stops test output through the sound helper, handing it the TTS
                        // manager; nothing is stored.
                        mSoundHelper.runTestSoundOutput(isEnabled, mMaptripTTSManager);
                        return true;
                    }
                });
            }
            CheckBoxPreference testgreenarrow = (CheckBoxPreference) findPref(root, "testfollowmegreenarrow_preference");
            if (testgreenarrow != null)
            {
                testgreenarrow.setChecked(settingsMgr.isDevTestFollowMeGreenArrow());
                testgreenarrow.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevTestFollowMeGreenArrow(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference memory_logging = (CheckBoxPreference) findPref(root, "memorylogging_preference");
            if (memory_logging != null)
            {
                memory_logging.setChecked(settingsMgr.isDevMemoryLogging());
                memory_logging.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevMemoryLogging(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference dumpNativeHeap = (CheckBoxPreference) findPref(root, "dumpnativeheap_preference");
            if (dumpNativeHeap != null)
            {
                dumpNativeHeap.setChecked(settingsMgr.isDevDumpNativeHeapEnabled());
                dumpNativeHeap.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevDumpNativeHeapEnabled(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference navi_info_view = (CheckBoxPreference) findPref(root, "naviinfoview_preference");
            if (navi_info_view != null)
            {
                navi_info_view.setChecked(settingsMgr.isDevNaviInfoView());
                navi_info_view.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevNaviInfoView(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference coiSVG = (CheckBoxPreference) findPref(root, "coisvg_preference");
            if (coiSVG != null)
            {
                coiSVG.setChecked(settingsMgr.isDevCoiSVG());
                coiSVG.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevCoiSVG(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference multi_view_pref = (CheckBoxPreference) findPref(root, "multiview_preference");
            if (multi_view_pref != null)
            {
                multi_view_pref.setChecked(settingsMgr.isDevMultiView());
                multi_view_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevMultiView(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference bosch_debug_pref = (CheckBoxPreference) findPref(root, "boschdebug_preference");
            if (bosch_debug_pref != null)
            {
                bosch_debug_pref.setChecked(settingsMgr.isDevBoschDebug());
                bosch_debug_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevBoschDebug(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference gps_logging_pref = (CheckBoxPreference) findPref(root, "gpslogging_preference");
            if (gps_logging_pref != null)
            {
                gps_logging_pref.setChecked(settingsMgr.isDevGpsLog());
                gps_logging_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevGpsLog(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference sensordata_usage_pref = (CheckBoxPreference) findPref(root, "sensordata_preference");
            if (sensordata_usage_pref != null)
            {
                sensordata_usage_pref.setChecked(settingsMgr.isSensorDataUsageEnabled());
                sensordata_usage_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setSensorDataUsageEnabled(isEnabled);
                        // Applied to the live API helper as well as stored in settings.
                        ApiHelper.Instance().setSensorDataUsageEnabled(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference flowbar_everywhere_pref = (CheckBoxPreference) findPref(root, "flowbareverywhere_preference");
            if (flowbar_everywhere_pref != null)
            {
                flowbar_everywhere_pref.setChecked(settingsMgr.isDevFlowBarEverywhere());
                flowbar_everywhere_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevFlowBarEverywhere(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference fullscreenmap_pref = (CheckBoxPreference) findPref(root, "fullscreenmap_preference");
            if (fullscreenmap_pref != null)
            {
                fullscreenmap_pref.setChecked(settingsMgr.isDevFullscreenMap());
                fullscreenmap_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevFullscreenMap(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference completehorizon_pref = (CheckBoxPreference) findPref(root, "completehorizon_preference");
            if (completehorizon_pref != null)
            {
                completehorizon_pref.setChecked(settingsMgr.isDevCompleteHorizon());
                completehorizon_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevCompleteHorizon(isEnabled);
                        return true;
                    }
                });
            }
            Preference gpslog = findPref(root, "gpslog_preference");
            if (gpslog != null)
            {
                gpslog.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // Opens the GPS emulation screen; nothing is stored here.
                        Intent intent = new Intent(getActivity(), GpsEmulationActivity.class);
                        startActivity(intent);
                        return true;
                    }
                });
            }
            Preference routesDownload = findPref(root, "routesdownload_preference");
            if (routesDownload != null)
            {
                routesDownload.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        Intent routesDownloadIntent = new Intent(getActivity(), GpsLogDownloadActivity.class);
                        // NO_HISTORY plus the dev_download_routes extra opens the log download
                        // screen for routes and keeps it out of the back stack.
                        routesDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        routesDownloadIntent.putExtra("dev_download_routes", true);
                        startActivity(routesDownloadIntent);
                        return true;
                    }
                });
            }
            Preference httpstats = findPref(root, "httpstats_preference");
            if (httpstats != null)
            {
                httpstats.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        Intent routesDownloadIntent = new Intent(getActivity(), HttpStatisticsActivity.class);
                        startActivity(routesDownloadIntent);
                        return true;
                    }
                });
            }
            Preference floatingPref = findPref(root, "floating_preference");
            if (floatingPref != null)
            {
                floatingPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // From API 23 on, drawing over other apps needs a user grant: without it
                        // the overlay settings screen for this package opens and the service is
                        // not started, so the user clicks again after granting. Older versions
                        // start the floating service directly.
                        boolean permissionsOk = true;
                        if (Build.VERSION.SDK_INT >= 23)
                        {
                            if (!Settings.canDrawOverlays(getActivity()))
                            {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, 11111);
                                permissionsOk = false;
                            }
                        }
                        if (permissionsOk)
                            getActivity().startService(new Intent(getActivity(), FloatingNavigationService.class));
                        return true;
                    }
                });
            }
            Preference writeTestPref = findPref(root, "writetest_preference");
            if (writeTestPref != null)
            {
                writeTestPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // Raises the WRITETEST log category, then queues 30 write-test runs on the
                        // API call queue instead of running them in the click handler.
                        Logging.configureLogCategory("WRITETEST", 100);
                        ApiHelper.Instance().queueApiCall(new Runnable()
                        {
                            public void run()
                            {
                                for (int i = 0; i < 30; i++)
                                {
                                    InternalHelper.startWriteTest(ApiHelper.Instance().getUserDataPath() + "/iwDSC_BlitzerDeMobile");
                                }
                            }
                        });
                        return true;
                    }
                });
            }
            Preference crashTest = findPref(root, "crashtest_preference");
            if (crashTest != null)
            {
                crashTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    public boolean onPreferenceClick(Preference preference)
                    {
                        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
                        builder.setTitle("CRASH");
                        builder.setNeutralButton("C++", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                try
                                {
                                    // Reflection reaches the non-public crash method on
                                    // NativeHelper; any failure is only printed.
                                    Method method = NativeHelper.class.getDeclaredMethod("crash");
                                    method.setAccessible(true);
                                    method.invoke(null);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.setPositiveButton("JAVA", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Throws from the click handler on the main thread to test crash
                                // handling on the Java side.
                                throw new RuntimeException("crash test");
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.show();
                        return true;
                    }
                });
            }
            Preference maptripStats = findPref(root, "maptripstats_preference");
            if (maptripStats != null)
            {
                maptripStats.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        Intent intent = new Intent(getActivity(), MaptripStatisticsActivity.class);
                        startActivity(intent);
                        return true;
                    }
                });
            }
            Preference filelogging = findPref(root, "filelogging_preference");
            if (filelogging != null)
            {
                // show file logging only if configured for general settings or with dev options
                if (!mAppSettingsManager.isShowFileLoggingInGeneralSettings() && !mAppSettingsManager.isDevOptionsEnabled())
                    catGeneral.removePreference(filelogging);
                else
                {
                    // Opens the file logging screen when the entry is kept.
                    filelogging.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            Intent intent = new Intent(getActivity(), FileLoggingActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    });
                }
            }
            Preference logcatToFile = findPref(root, "logcattofile_preference");
            if (logcatToFile != null)
            {
                logcatToFile.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // doLog returns the path of the written file, which is shown in the toast.
                        final String outfile = LogcatLogger.doLog(null, false);
                        Toast.makeText(getActivity(), "logcat saved to " + outfile, Toast.LENGTH_LONG).show();
                        return true;
                    }
                });
            }
            CheckBoxPreference network_pref = (CheckBoxPreference) findPref(root, "network_preference");
            if (network_pref != null)
            {
                // Starts checked because no stored state is read; clicks pass the toggled state to
                // the API's network switch.
                network_pref.setChecked(true);
                network_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        Api.enableNetworkConnections(enabled);
                        return true;
                    }

                });
            }
            CheckBoxPreference staging_pref = (CheckBoxPreference) findPref(root, "staging_preference");
            if (staging_pref != null)
            {
                staging_pref.setChecked(settingsMgr.isDevStaging());
                staging_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevStaging(enabled);
                        return true;
                    }

                });
            }
            CheckBoxPreference sensorlogging_pref = (CheckBoxPreference) findPref(root, "sensorlogging_preference");
            if (sensorlogging_pref != null)
            {
                sensorlogging_pref.setChecked(settingsMgr.isDevSensorLogging());
                sensorlogging_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevSensorLogging(enabled);
                        return true;
                    }

                });
            }
            CheckBoxPreference crashOnANR = (CheckBoxPreference) findPref(root, "crashonanr_preference");
            if (crashOnANR != null)
            {
                crashOnANR.setChecked(settingsMgr.isDevCrashOnANR());
                crashOnANR.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevCrashOnANR(enabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference logall_pref = (CheckBoxPreference) findPref(root, "logall_preference");
            if (logall_pref != null)
            {
                logall_pref.setChecked(settingsMgr.isDevDebugAll());
                logall_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        final boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevDebugAll(enabled);
                        // Checking turns on debug-all in both build configs and in logging;
                        // unchecking only stores the flag and does not turn those back off.
                        if (enabled)
                        {
                            de.velravik.config.BuildConfig.setDebugAll();
                            BuildConfigAPI.setDebugAll();
                            Logging.enableDebugLogging();
                        }
                        return true;
                    }

                });
            }
            CheckBoxPreference debugView_pref = (CheckBoxPreference) findPref(root, "debugview_preference");
            if (debugView_pref != null)
            {
                debugView_pref.setChecked(settingsMgr.isDevDebugView());
                debugView_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevDebugView(enabled);
                        return true;
                    }

                });
            }
            CheckBoxPreference initMode_pref = (CheckBoxPreference) findPref(root, "initmode_preference");
            if (initMode_pref != null)
            {
                initMode_pref.setChecked(settingsMgr.isDevSelectInitMode());
                initMode_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean enabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevSelectInitMode(enabled);
                        return true;
                    }

                });
            }
            EditTextPreference framerate_pref = (EditTextPreference) findPref(root, "framerate_preference");
            if (framerate_pref != null)
            {
                final String framerate_value = Integer.toString(settingsMgr.getMapviewerNavigationFrameRate());
                framerate_pref.setText(framerate_value);
                framerate_pref.setSummary(framerate_value);

                framerate_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // Non-numeric text rejects the change before anything is stored.
                        String new_value = (String) newValue;
                        int val;
                        try
                        {
                            val = Integer.parseInt(new_value);
                        }
                        catch (NumberFormatException e)
                        {
                            return false;
                        }
                        settingsMgr.setMapviewerNavigationFrameRate(val);

                        // update summary as user feedback and return false to prevent
                        // overwrting the setting again by returning true
                        framerate_pref.setText(new_value);
                        framerate_pref.setSummary(new_value);
                        return false;
                    }
                });
            }

            EditTextPreference multisample_pref = (EditTextPreference) findPref(root, "multisample_preference");
            if (multisample_pref != null)
            {
                final String multisample_value = Integer.toString(settingsMgr.getDeveloperMultiSampleFactor());
                multisample_pref.setText(multisample_value);
                multisample_pref.setSummary(multisample_value);

                multisample_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        String new_value = (String) newValue;
                        // The text is parsed as an integer and stored as the multisample factor.
                        int val = Integer.parseInt(new_value);
                        settingsMgr.setDeveloperMultiSampleFactor(val);

                        // update summary as user feedback and return false to prevent
                        // overwrting the setting again by returning true
                        multisample_pref.setText(new_value);
                        multisample_pref.setSummary(new_value);
                        return false;
                    }
                });
            }

            EditTextPreference user_pref = (EditTextPreference) findPref(root, "username_preference");
            if (user_pref != null)
            {
                final String username = settingsMgr.getDevUsername();
                user_pref.setText(username);
                user_pref.setSummary(username);

                user_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        String new_value = (String) newValue;
                        // The user name is stored as entered, with no checks.
                        settingsMgr.setDevUsername(new_value);

                        // update summary as user feedback and return false to prevent
                        // overwrting the setting again by returning true
                        user_pref.setSummary(new_value);
                        user_pref.setText(new_value);
                        return false;
                    }
                });
            }

            EditTextPreference diffSeconds_pref = (EditTextPreference) findPref(root, "routediffseconds_preference");
            if (diffSeconds_pref != null)
            {
                final String seconds = settingsMgr.getDevRouteDiffSeconds();
                diffSeconds_pref.setText(seconds);
                diffSeconds_pref.setSummary(seconds);

                diffSeconds_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        String new_value = (String) newValue;
                        // Route diff seconds are stored as raw text without being parsed.
                        settingsMgr.setDevRouteDiffSeconds(new_value);

                        // update summary as user feedback and return false to prevent
                        // overwrting the setting again by returning true
                        diffSeconds_pref.setSummary(new_value);
                        diffSeconds_pref.setText(new_value);
                        return false;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            //------------------------------------------------------
            // Support RootScreen
            //------------------------------------------------------
            // ---------------------------------------------------------------------------------
            CheckBoxPreference support_gpslog_pref = (CheckBoxPreference) findPref(root, "support_gpslog_preference");
            if (support_gpslog_pref != null)
            {
                // Shares the GPS log flag with the developer page's GPS logging checkbox, so
                // either entry changes the same setting.
                support_gpslog_pref.setChecked(settingsMgr.isDevGpsLog());
                support_gpslog_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setDevGpsLog(isEnabled);
                        return true;
                    }
                });
            }
            CheckBoxPreference support_logall_pref = (CheckBoxPreference) findPref(root, "support_logall_preference");
            if (support_logall_pref != null)
            {
                // Mirrors the support file logging flag; clicks write the toggled state back.
                support_logall_pref.setChecked(settingsMgr.isSupportFileLoggingEnabled());
                support_logall_pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        boolean isEnabled = ((CheckBoxPreference) preference).isChecked();
                        settingsMgr.setSupportFileLoggingEnabled(isEnabled);
                        return true;
                    }
                });
            }
            Preference support_gps_preference = findPref(root, "support_gpsstatus_preference");
            if (support_gps_preference != null)
            {
                support_gps_preference.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // Opens the GPS status screen from the support page.
                        startActivity(new Intent(getActivity(), GPSStatusActivity.class));
                        return true;
                    }
                });
            }

            // ---------------------------------------------------------------------------------
            //------------------------------------------------------
            // Infoschirm erzeugen
            //------------------------------------------------------        	
            // ---------------------------------------------------------------------------------	
            PreferenceCategory catInfo = (PreferenceCategory) findPref(root, "prefcat_info");

            Preference abouttext = findPref(root, "aboutPref");
            if (abouttext != null)
            {
                abouttext.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // The about dialog is built fresh on each click, so its tap counter starts
                        // again at 0.
                        ShowAboutDialog();
                        return true;
                    }
                });
            }

            Preference mapError = findPref(root, "maperror_pref");
            if (mapError != null)
            {
                catInfo.removePreference(mapError); // always hide the map error entry

                // The listener is attached after removal; the detached entry is not shown.
                mapError.setOnPreferenceClickListener(new OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        ShowMapErrorDialog();
                        return true;
                    }
                });
            }

            // On the info page, screen and activity are handed to the resource manager's
            // setPreference; the third argument is true whenever root is non-null.
            if (getPreferenceScreen().getKey().equals("prefscreen_info"))
                ResourceManager.Instance().setPreference(getPreferenceScreen(), getActivity(), root == null ? false : true);

            //###################################################################################
            // additional parts
            //###################################################################################
            PreferenceScreen screen = (PreferenceScreen) findPref(root, "prefadditional");

            Preference enableInAppBillingPref = findPref(root, "inappbilling_preference");
            if (enableInAppBillingPref != null)
            {
                // show in-app billing (and test) options
                if (settingsMgr.isInAppBilling())
                {
                    // Opens the product screen when in-app billing is used; otherwise the entry is
                    // removed from the additional screen.
                    enableInAppBillingPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            Intent intent = new Intent(getActivity(), ProductsActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    });
                }
                else // remove in-app billing and test purchase entry from about screen
                {
                    screen.removePreference(enableInAppBillingPref);
                }
            }

            Preference feedbackPref = findPref(root, "feedback_preference");
            if (feedbackPref != null)
            {
                // Shown only when route quality dialogs are enabled; each click builds a new
                // feedback provider.
                if (settingsMgr.showRouteQualityDialog())
                {
                    feedbackPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            FeedbackDialogProvider feedBackProvider = new FeedbackDialogProvider(false);
                            feedBackProvider.showFeedbackDialog(preference.getContext(), mAppSettingsManager);
                            return true;
                        }
                    });
                }
                else
                {
                    screen.removePreference(feedbackPref);
                }
            }

            Preference navituniqumapPref = findPref(root, "mapupdate_preference");
            if (navituniqumapPref != null)
            {
                // Offered only when a newer data version is known; passing false means backing out
                // of the dialog only closes it.
                if (settingsMgr.getNewDataVersion() != null)
                {
                    // offer the map update
                    navituniqumapPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {

                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            showMapDownloadDialog(getActivity(), false);
                            return true;
                        }
                    });
                }
                else
                {
                    screen.removePreference(navituniqumapPref);
                }
            }

            Preference loadMapDataPref = findPref(root, "loadmapdata_preference");
            if (loadMapDataPref != null)
            {
                // Offered only when map mode is selectable and the stored mode is not yet onboard,
                // read through the static AppSettingsManager instance.
                if (settingsMgr.isMapModeSelectable() && !AppSettingsManager.Instance().isMapModeOnboard())
                {
                    loadMapDataPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            loadMapData(getActivity());
                            return true;
                        }
                    });
                }
                else // remove load map data entry
                {
                    screen.removePreference(loadMapDataPref);
                }
            }

            // ---------------------------------------------------------------------------------
            // Evacuation Route Duration list
            // ---------------------------------------------------------------------------------
            iwListPreference durationList = (iwListPreference) findPref(root, "evacuation_route_duration_preference");
            if (durationList != null)
            {
                if (!mFeatureManager.hasFeature(Feature.EVACUATION) && !mFeatureManager.hasFeature(Feature.API_EVAC_ROUTING))
                    catNavigation.removePreference(durationList);

                // The stored duration is clamped to 2..10 and shifted down by two for the row: 7
                // gives row 5, and 15 is clamped to 10 and gives row 8.
                int duration = settingsMgr.getEvacuationDurationMins();
                if (duration < 2)
                    duration = 2;
                if (duration > 10)
                    duration = 10;
                int duration_index = duration - 2;

                final String[] route_duration_min = res.getStringArray(R.array.evacuation_route_duration_array);

                durationList.setValueIndex(duration_index);
                durationList.setSummary(route_duration_min[duration_index]);

                durationList.setEntries(route_duration_min);
                durationList.setEntryValues(res.getStringArray(R.array.evacuation_route_duration_values));

                durationList.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
                {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // The parsed value is stored as the duration and the summary row is that
                        // value minus two, so entry values are the durations themselves; value 4
                        // shows row 2.
                        int duration_index = 0;
                        try
                        {
                            duration_index = Integer.parseInt(newValue.toString());
                        }
                        catch (Exception e)
                        {
                        }

                        Statistics.Instance().trackActivity("Settings_EvacuationDuration_" + duration_index);
                        settingsMgr.setEvacuationDurationmins(duration_index);
                        preference.setSummary(route_duration_min[duration_index - 2]);
                        return true;
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for a null root, so callers only check the result for null.
     */
    private Preference findPref(PreferenceFragmentCompat root, String key)
    {
        if (root != null)
            return root.findPreference(key);
        return null;
    }

    /**
     * Titles a navigation data slot with its current data type, falling back to the resource
     * manager's default for that slot when nothing is stored, and opens the picker for that slot
     * on click.
     */
    private void handleNaviDataPreference(Preference pref, int loc)
    {
        String title = getString(R.string.settings_navidata);
        NavigationDataType naviData = settingsMgr.getNavigationDataType(loc);
        if (naviData == null)
        {
            naviData = ResourceManager.Instance().getNavigationDataDefault(loc);
        }
        pref.setTitle(title + " " + NavigationDataDialog.getItemString(getActivity().getApplicationContext(), naviData));
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference cpreference)
            {
                showNaviDataDialog(pref, loc);
                return true;
            }
        });
    }

    /**
     * Chains the app-wide component with an activity module for the host activity; it runs in
     * onCreate, when the fragment is already attached, so getActivity is set.
     */
    private void initializeInjector()
    {
        mComponent = DaggerSettingsComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    /**
     * Forwards a progress value as arg1 of a pooled Message; sendMessage queues it onto the
     * handler's thread, so this can be called from the helper's callbacks.
     */
    private void notifyProgress(int progress)
    {
        Message res = handler.obtainMessage();
        res.arg1 = progress;
        handler.sendMessage(res);
    }

    /**
     * Shows the picker for slot loc; a chosen menu id is mapped to a data type and ids with no
     * type are ignored. A valid pick updates the title and stores the type for the slot, and
     * cancel changes nothing.
     */
    private void showNaviDataDialog(final Preference pref, final int loc)
    {
        NavigationDataDialog.show(getActivity(), loc, new IconContextMenu.IconContextMenuOnClickListener()
        {

            public void onClick(int menuId)
            {
                NavigationDataType naviData = NavigationDataType.getByInt(menuId);
                if (naviData == null)
                    return;

                String title = SettingsFragment.this.getString(R.string.settings_navidata);
                pref.setTitle(title + " " + NavigationDataDialog.getItemString(getActivity().getApplicationContext(), naviData));
                settingsMgr.setNavigationDataType(loc, naviData);
            }

            @Override
            public void onCancel()
            {

            }
        }, mtiHandlerCustomFunction, mAppSettingsManager, mResourceManager);
    }

    /**
     * Returns false for every event, so key events forwarded here are never consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }
}
