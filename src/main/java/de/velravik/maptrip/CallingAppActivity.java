/*
 * Shows the configured partner apps the user can go on with and acts on the user's choice. After
 * injection, onCreate checks that calling apps are configured. It then builds one list: a titled
 * section of installed standalone apps, one of standalone apps not yet installed, one of
 * configured non-standalone apps, and an optional in-app billing entry, with website entries
 * filtered out. A tap opens the products screen, the app store page, a connection to the chosen
 * app through StartActivity, or that app's own launcher. userActionHasBeenHandled lets onStop tell
 * a handled choice from leaving the screen.
 */
package de.velravik.maptrip;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.velravik.license.LicenseManager;
import de.velravik.maptrip.adapter.CallingAppItemAdapter;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Statistics;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CallingAppActivity extends AppActivity {
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected CallingAppManager mCallingAppManager;
    @Inject
    protected LicenseManager mLicenseManager;
    @Inject
    protected SystemManager mSystemManager;

    private CallingAppItemAdapter adapterStandalone;

    /**
     * Set by a handled tap before any screen is started, so the onStop that follows does not end
     * the process.
     */
    private boolean userActionHasBeenHandled = false;

    public CallingAppActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the null and empty check below, which reads the injected
        // managers.
        getOldActivityComponent().inject(this);
        // With no configured calling apps, the resource update state is reset and the start
        // activity takes over; the return skips building the list.
        if (mCallingAppManager == null || mCallingAppManager.getConfiguredCallingApps().isEmpty()) {
            mAppSettingsManager.resetResourceUpdate();
            Intent intentStarter = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(intentStarter);
            finish();
            return;
        }

        setContentView(R.layout.callingapp_view);
        setTitle(R.string.callingapp_further_use);

        List<CallingApp> callingApps = new ArrayList<CallingApp>();
        List<CallingApp> runtimeCallingApps = mCallingAppManager.getInstalledCallingAppsStandAlone();
        if (!runtimeCallingApps.isEmpty()) {
            // A section title is a CallingApp with only a name set, placed in front of the apps it
            // introduces; a section with no apps gets no title.
            CallingApp callingApp = new CallingApp();
            callingApp.setName(getString(R.string.callingapp_apps_connecting));
            callingApps.add(callingApp);
            callingApps.addAll(runtimeCallingApps);
        }

        List<CallingApp> notInstalledApps = mCallingAppManager.getNotInstalledCallingAppsStandAlone();
        if (!notInstalledApps.isEmpty()) {
            CallingApp callingApp = new CallingApp();
            callingApp.setName(getString(R.string.callingapp_install_at_no_charge));
            callingApps.add(callingApp);
            callingApps.addAll(notInstalledApps);
        }

        List<CallingApp> navigationApps = mCallingAppManager
                .getConfiguredCallingAppsNotStandalone();
        if (!navigationApps.isEmpty()) {
            CallingApp callingApp = new CallingApp();
            callingApp.setName(getString(R.string.callingapp_navigation_at_no_charge));
            callingApps.add(callingApp);
            callingApps.addAll(navigationApps);
        }

        if (mAppSettingsManager.isInAppBilling()) {
            // The billing entry is marked by the package name "ProductsActivity", which the click
            // handler compares case-insensitively to open ProductsActivity.
            CallingApp inAppBillingActivity = new CallingApp();
            inAppBillingActivity.setPackageName("ProductsActivity");
            inAppBillingActivity.setName(getString(R.string.callingapp_in_app_billing));
            callingApps.add(inAppBillingActivity);
        }

        // Website entries are left out of this list, and the adapter shows only what remains.
        List<CallingApp> filteredStandalone = new ArrayList<CallingApp>();
        for (CallingApp callingApp : callingApps) {
            if (!callingApp.isWebsite()) {
                filteredStandalone.add(callingApp);
            }
        }
        adapterStandalone = new CallingAppItemAdapter(CallingAppActivity.this, filteredStandalone,
                mSystemManager);

        ListView view = (ListView) findViewById(R.id.package_list_standalone);
        view.setAdapter(adapterStandalone);
        view.setTextFilterEnabled(true);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CallingApp callingApp = (CallingApp) parent.getAdapter().getItem(position);
                // Entries with an empty package name do nothing when tapped, and the handled flag
                // stays false.
                if (callingApp.getPackageName().isEmpty()) {
                    return;
                }
                // Set before branching, so even when no launch intent is found below, leaving
                // afterwards does not trigger System.exit in onStop.
                userActionHasBeenHandled = true;
                boolean isInstalled = callingApp.isInstalled(mSystemManager);
                if (callingApp.getPackageName().equalsIgnoreCase("ProductsActivity")) {
                    // In-App-Billing
                    startActivity(new Intent(CallingAppActivity.this, ProductsActivity.class));
                    finish();
                } else if (!isInstalled) {
                    // The package is stored before the store page opens. Example: for package
                    // "com.example.app" the URI is the resource manager's store prefix followed by
                    // "com.example.app".
                    mAppSettingsManager.setRedirectToPlaystorePackage(callingApp.getPackageName());
                    Statistics.Instance().trackActivity(
                            "CallingAppInstall_" + callingApp.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ResourceManager.Instance().getAppStorePrefix()
                            + callingApp.getPackageName()));

                    startActivity(intent);
                    finish();
                } else if (isInstalled) {
                    if (callingApp.isStandAlone()) {
                        Context context = getApplicationContext();
                        // Connecting to a standalone app updates settings, resets the connecting
                        // flag, sets the license owner and loads that app's layout, all before
                        // StartActivity starts with "activation" set to true.
                        mAppSettingsManager.setConnectedCallingApp(callingApp.getPackageName());
                        mCallingAppManager.resetConnectingToAppActivityIsActive();
                        mLicenseManager.setCallingApp(callingApp.getPackageName(), false);
                        ResourceManager.Instance().initAppLayout(callingApp.getPackageName(),
                                context);

                        Intent intentStarter = new Intent(context, StartActivity.class);

                        intentStarter.putExtra("activation", true);
                        startActivity(intentStarter);
                        finish();
                    } else {
                        mCallingAppManager.resetConnectingToAppActivityIsActive();
                        Intent intent = getPackageManager().getLaunchIntentForPackage(
                                callingApp.getPackageName());
                        // If the package manager has no launch intent, the handler returns without
                        // finishing or showing the toast.
                        if (intent == null) {
                            return;
                        }
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);
                        finish();
                    }
                }

                // Shown after every branch that did not return early, naming the chosen entry.
                Toast toast = Toast.makeText(getApplicationContext(),
                        callingApp.getName(),
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("CallingApp");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
        // Leaving without choosing an entry, for example with back or home, ends the whole process
        // with System.exit(0). A configuration change such as rotation recreates the screen instead.
        if (!userActionHasBeenHandled && !isChangingConfigurations()) {
            System.exit(0);
        }
    }

    /**
     * Collects the hidden entries first and removes them in a second loop, because removing from
     * the list inside its for-each loop would throw ConcurrentModificationException; List.remove
     * drops one equal element per collected entry.
     */
    private void removeHiddenCallingApps(List<CallingApp> callingApps) {
        List<CallingApp> toBeRemoved = new ArrayList<CallingApp>();
        for (CallingApp callingApp : callingApps) {
            if (callingApp.isHidden()) {
                toBeRemoved.add(callingApp);
            }
        }
        for (CallingApp callingApp : toBeRemoved) {
            callingApps.remove(callingApp);
        }
    }

}
