/*
 * Screen that shows nearby fuel stations and their details, hosting either a list fragment or a
 * detail fragment in one container. It registers with the shared fuel station search manager and
 * starts a search when no results are cached. Search callbacks, which may come from other threads,
 * are moved to the UI thread to switch the toolbar refresh item's progress state. It also offers a
 * fuel settings dialog, a fuel type chooser and a delayed upgrade prompt tied to the active
 * product's purchase and trial state. A static reference to the running instance is set near the
 * end of onCreate and cleared in onDestroy.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.HashSet;
import java.util.List;

public class CameraFuelActivity extends AppActivity implements PoiSearcherManagerListener, FuelStationListFragment.OnFuelstationItemClicked {

    /**
     * Null until onCreate has passed its early guard, and null again after onDestroy, so callers
     * of Instance() must handle null.
     */
    private static CameraFuelActivity mInstance = null;

    public static CameraFuelActivity Instance() {
        return mInstance;
    }

    // Keep track of the currently shown Fragment.
    private Fragment activeFragment = null;

    /**
     * The active fragment is cast to IOnFuelSettingsChanged without a check, so every fragment
     * placed in the container must implement it. The fragment is told first, then the payments are
     * saved and the icon is refreshed.
     */
    public void OnPreferredFuelTypeChanged(Fueltype newType, HashSet<String> newPayments) {
        if (activeFragment != null) {
            ((IOnFuelSettingsChanged) activeFragment).OnPreferredFuelTypeChanged(newType, newPayments);
        }
        AppSettingsManager.Instance().setFuelstopPayments(newPayments);
        updateRefreshIcon();
    }

    /**
     * The list is put on the back stack so Back returns to the detail view that offered this
     * button.
     */
    public void onButtonShowAllClicked(View view) {
        activeFragment = de.velravik.maptrip.fuel.view.FuelFragment.create();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, activeFragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If either singleton is missing, the app is sent back to its start activity. The early
        // return keeps the rest of onCreate from running against null managers; mInstance stays
        // null and no listener is registered.
        if (ApiHelper.Instance() == null || ResourceManager.Instance() == null) {
            Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(newIntent);
            finish();
            return;
        }

        setContentView(R.layout.camera_fuel_view);

        setLogo(ActivityName.FUEL);
        String title = getString(R.string.camerafuel_title);
        setTitle(title);

        // show the fuel upgrade dialog after a short delay
        Handler handler = new Handler(Looper.getMainLooper());
        // The FUEL prompt runs 2000 ms after creation on the main looper; whether it actually
        // appears is decided inside openUpgradeDialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openUpgradeDialog(UpgradeInfoEnum.FUEL);
            }
        }, 2000);

        Statistics.Instance().trackActivity("Camera Fuel");

        // choose visible content
        if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
            Waypoint waypoint_selected = null;
            if (getIntent().hasExtra("waypoint")) {
                waypoint_selected = (Waypoint) getIntent().getExtras().getParcelable("waypoint");
            }
            if (waypoint_selected != null) {
                activeFragment = PoiDetailDlgFragment.Instance(waypoint_selected);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, activeFragment)
                        .commit();
                ((PoiDetailDlgFragment)activeFragment).showButtonShowAll();
            } else {
                activeFragment = de.velravik.maptrip.fuel.view.FuelFragment.create();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, activeFragment)
                        .commit();
            }
        }

        // Registration happens before any search is started below, so the started and result
        // callbacks reach this activity; onDestroy removes it again.
        FuelStationSearchManager.Instance().addListener(this);

        mInstance = this;

        // Cached results are reused; only an empty result set triggers a new search. On recreation
        // with a waypoint extra, the detail fragment is rebuilt from the intent.
        if (FuelStationSearchManager.Instance().getAllWaypoints().isEmpty()) {
            searchFuel();
        }
        else {
            if (savedInstanceState != null) {
                if (getIntent().hasExtra("waypoint")) {
                    Waypoint waypoint_selected = (Waypoint) getIntent().getExtras().getParcelable("waypoint");
                    activeFragment = PoiDetailDlgFragment.Instance(waypoint_selected);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, activeFragment)
                            .commit();
                    ((PoiDetailDlgFragment)activeFragment).showButtonShowAll();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Menu newMenu = new MenuBuilder(getApplicationContext());

        // The menu items are inflated into a separate menu and then copied to the Toolbar.
        getMenuInflater().inflate(ResourceManager.Instance().getMenu(ActivityName.FUEL), newMenu);
        // With a mySPIN connection the settings entry is hidden, which matches the guard in
        // showFuelSettingsDlgFragment.
        if(MySpinHelper.Instance().isConnected()) {
            newMenu.findItem(R.id.menu_fuel_settings).setVisible(false);
        }
        inflateToolbarMenu(newMenu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFuelstationItemClicked(Waypoint waypoint) {
        activeFragment = PoiDetailDlgFragment.Instance(waypoint);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, activeFragment)
                .addToBackStack(null).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Periodic searching is resumed only when a manual search had interrupted it; the key is
        // still passed on, so Back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (FuelStationSearchManager.Instance().wasManualSearchActive()) {
                FuelStationSearchManager.Instance().startSearchingPeriodically();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent.hasExtra("waypoint")) {
            Waypoint waypoint_selected = (Waypoint) intent.getExtras().getParcelable("waypoint");
            activeFragment = PoiDetailDlgFragment.Instance(waypoint_selected);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, activeFragment)
                    .commit();
        } else {
            activeFragment = de.velravik.maptrip.fuel.view.FuelFragment.create();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, activeFragment)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onNewPois(boolean alongRoute, PoiCategory cat) {
        Log.i("CameraFuelActivity", "onNewFuelstations isSearching " + FuelStationSearchManager.Instance().isSearching());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRefreshIcon();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_fuel_settings) {
            showFuelSettingsDlgFragment();
        } else if (item.getItemId() == R.id.menu_fuel_update) {
            searchFuel();
        }
        else if (item.getItemId() == android.R.id.home) {
            // Restores periodic searching before returning to the map activity; CLEAR_TOP drops
            // activities stacked above an existing map instance.
            if (FuelStationSearchManager.Instance().wasManualSearchActive()) {
                FuelStationSearchManager.Instance().startSearchingPeriodically();
            }

            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return true;
    }

    @Override
    public void onPassedPois(List<Waypoint> wps) {
        // not needed here
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPoiSearchError(ApiError retVal) {
        Log.i("CameraFuelActivity", "onFuelstationSearchError isSearching " + FuelStationSearchManager.Instance().isSearching());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRefreshIcon();
            }
        });
    }

    @Override
    public void onPoiSearchStarted() {
        Log.i("CameraFuelActivity", "onFuelstationSearchStarted isSearching " + FuelStationSearchManager.Instance().isSearching());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRefreshIcon();
            }
        });
    }

    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("Camera Fuel");
        super.onResume();
    }

    /**
     * Returns true only if a dialog was actually shown. It needs an active product that is either
     * not purchased or the default product, resource approval and UpgradeDlgFragment's usage
     * check. Zero remaining trial days counts as 1 and so takes the trial branch, while negative
     * values take the plain branch. For example, info FUEL with 5 days left only matches the
     * default case of the trial switch, so text_1 stays null and nothing is shown; with -1 days it
     * shows the fuel_1 and fuel_2 texts.
     */
    public boolean openUpgradeDialog(UpgradeInfoEnum info) {
        boolean shown = false;

        String text_1 = null;
        String text_2 = null;
        NaviProduct product = ProductManager.Instance()
                .getActiveProduct();
        if (product != null &&
                ResourceManager.Instance().showUpgradeDialog() &&
                (!product.isPurchased() ||
                        (product.isDefaultProduct()))) {
            // dialog show depending on usage state
            if (UpgradeDlgFragment.shouldOpenDialog(info)) {
                int testPeriodDays = product.getTestPeriodRemainingDays();
                // a value of 0 is treated as one remaining day
                if (testPeriodDays == 0) {
                    testPeriodDays = 1;
                }

                // test period is activated
                if (testPeriodDays > 0) {
                    switch (info) {
                        case BLITZER_TEST:
                            text_1 = getString(R.string.upgrade_info_days, testPeriodDays);
                            text_2 = getString(R.string.upgrade_info_blitzer_test);
                            break;

                        case TRAFFIC_TEST:
                            text_1 = getString(R.string.upgrade_info_days, testPeriodDays);
                            text_2 = getString(R.string.upgrade_info_traffic_test);
                            break;

                        case FUEL_TEST:
                            text_1 = getString(R.string.upgrade_info_days, testPeriodDays);
                            text_2 = getString(R.string.upgrade_info_fuel_test);
                            break;

                        default:
                            break;
                    }

                } else {
                    switch (info) {
                        case BLITZER:
                            text_1 = getString(R.string.upgrade_info_blitzer_1);
                            text_2 = getString(R.string.upgrade_info_blitzer_2);
                            break;

                        case TRAFFIC:
                            text_1 = getString(R.string.upgrade_info_traffic_1);
                            text_2 = getString(R.string.upgrade_info_traffic_2);
                            break;

                        case FUEL:
                            text_1 = getString(R.string.upgrade_info_fuel_1);
                            text_2 = getString(R.string.upgrade_info_fuel_2);
                            break;

                        default:
                            break;
                    }
                }

                if (text_1 != null) {
                    UpgradeDlgFragment dlg = new UpgradeDlgFragment();
                    dlg.init(info, text_1, text_2);
                    try {
                        // Any exception from show is swallowed, leaving shown false.
                        dlg.show(getSupportFragmentManager(), "upgradeinfo");
                        shown = true;
                    }
                    catch (Exception ex) {
                    }
                }
            }
        }
        return shown;
    }

    /**
     * Any earlier "dialog2" fragment is removed within the same transaction, so at most one
     * settings dialog exists, and the transaction is added to the back stack.
     */
    public void showFuelSettingsDlgFragment() {
        if(!MySpinHelper.Instance().isConnected()) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(
                    "dialog2");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            FuelSettingsDlgFragment fsdf = new FuelSettingsDlgFragment();
            fsdf.setCancelable(true);
            fsdf.setPreferredFueltype(AppSettingsManager.Instance()
                    .getPreferredFueltype());
            fsdf.setPreferredPayment(AppSettingsManager.Instance().getFuelstopPayments());
            try {
                fsdf.show(ft, "dialog2");
            } catch (Exception ex) {
                // DO Nothing.
            }
        }
    }

    public void showFueltypeList() {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        Fueltype curFuelType = AppSettingsManager.Instance().getPreferredFueltype();
        builder.setTitle(getString(R.string.fuel_fuel_type));
        // The checked position comes from Fueltype.getIndex, and the clicked position indexes
        // Fueltype.values(), so the order of R.array.fueltype_array must match the enum order. The
        // fragment receives an empty payment set here.
        builder.setSingleChoiceItems(R.array.fueltype_array, Fueltype.getIndex(curFuelType), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                AppSettingsManager.Instance().setPreferredFueltype(
                        Fueltype.values()[item]);

                dialog.dismiss();
                if (activeFragment != null) {
                    HashSet<String> unknownpaymentsettings = new HashSet<String>();
                    ((IOnFuelSettingsChanged) activeFragment).OnPreferredFuelTypeChanged(
                            Fueltype.values()[item], unknownpaymentsettings);
                }
                updateRefreshIcon();
            }
        });

        try {
            AlertDialogBuilderFactory.createDialog(builder).show();
        } catch (Exception ex) {
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // From Jelly Bean on, every start from this activity, including the onCreate redirect and
        // the home navigation, goes through Util.startActivityAnimation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Util.startActivityAnimation(this, intent);
        }

        else {
            super.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing mInstance here pairs with the registration in onCreate, so no
        // callbacks or static references outlive the activity.
        FuelStationSearchManager.Instance().removeListener(this);

        mInstance = null;

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    private void searchFuel() {
        // start a new fuel station search
        FuelStationSearchManager.Instance().searchNow();
        updateRefreshIcon();
    }

    /**
     * The progress indicator mirrors the manager's current isSearching state; each search callback
     * calls this to keep it in sync.
     */
    private void updateRefreshIcon() {
        getMenuItem(R.id.menu_fuel_update);

        Log.i("CameraFuelActivity", "updateRefreshIcon isSearching " + FuelStationSearchManager.Instance().isSearching());

        if (FuelStationSearchManager.Instance().isSearching()) {
            setMenuItemProgressVisible(true);
        } else {
            setMenuItemProgressVisible(false);
        }
    }
}
