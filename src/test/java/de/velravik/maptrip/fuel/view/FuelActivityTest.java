/*
 * Drives the fuel screen on a started engine: its three lists, the station details that hand a
 * fuel stop to the map, the settings dialog that stores the preferred fuel type, the fuel saver
 * dialog's arithmetic, and how the search manager ends a failed on-demand search. setUp turns both
 * fuel features on before the activity starts, and tearDown closes the engine after every case.
 */
package de.velravik.maptrip.fuel.view;

import static de.velravik.maptrip.menu.view.MenuScreens.find;
import static de.velravik.maptrip.poi.PoiScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.FuelsaverDlgFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.settings.AppSettingsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Fuel stations (features CLEVER_TANKEN and CLEVER_TANKEN_BACKGROUND on), their settings, the fuel stop, the fuel saver. */
@RunWith(RobolectricTestRunner.class)
public class FuelActivityTest {

    /**
     * The fuel screen started in setUp; each case reads or drives it.
     */
    private Activity fuel;

    @Before
    public void setUp() throws Exception {
        engine();
        FeatureManager.Instance().setFeature(Feature.CLEVER_TANKEN, true);
        FeatureManager.Instance().setFeature(Feature.CLEVER_TANKEN_BACKGROUND, true);
        fuel = start(intent(FuelActivity.class));
    }

    @After
    public void tearDown() {
        close();
    }

    /**
     * Waits until the second and third lists each show three rows, so the rows read next are
     * complete; the first list is not waited for.
     */
    private List<RecyclerView> lists() {
        List<RecyclerView> lists = find(fuel.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(waitFor(() -> lists.get(1).getChildCount() == 3 && lists.get(2).getChildCount() == 3));
        return lists;
    }

    @Test
    public void stationsAroundByNameAndByDistance() {
        List<RecyclerView> lists = lists();
        assertEquals(3, lists.size());
        List<String> byName = rows(lists.get(1));
        // The name-ordered list starts with the Aral station and ends with Shell.
        assertTrue(byName.toString(), byName.get(0).startsWith("Aral Reuterstraße 80") && byName.get(2).startsWith("Shell"));
        List<String> byDistance = rows(lists.get(2));
        // The distance-ordered list starts with a station at 1.1 km and ends with the Aral one at
        // 1.6 km.
        assertTrue(byDistance.toString(), byDistance.get(0).endsWith("1.1 km") && byDistance.get(2).equals("Aral Reuterstraße 80 53115 Bonn 1.6 km"));
    }

    /** A station's details, "navigate there": the map gets it as fuel stop; VNAVI has no preferred fuel type, so its saving is unknown. */
    @Test
    public void stationBecomesTheFuelStop() throws Exception {
        assertTrue(click(lists().get(2), "Aral"));
        // Starts the details activity from the intent the fuel screen launched on the click.
        Activity details = start(nextStarted(fuel));
        details.findViewById(R.id.button_start).performClick();
        Intent map = nextStarted(details);
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        Waypoint stop = map.getParcelableExtra("fuelstop");
        assertEquals("Aral Reuterstraße", stop.getName());
        // The stop carries -1 as its price difference, compared with zero tolerance.
        assertEquals(-1, UserAttributeHelper.getDouble(stop, "FUELSTATION_PRICE_DIFF"), 0);
    }

    @Test
    public void settingsDialogStoresTheFuelType() {
        org.robolectric.Shadows.shadowOf(fuel).clickMenuItem(R.id.menu_fuel_settings);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fuel type list fills asynchronously; its third row, at index 2, is "Super E5".
        ListView types = dialog.findViewById(R.id.fuelsettings_fueltype_list);
        assertTrue(waitFor(() -> types.getChildCount() > 2));
        assertTrue(rows(types).toString(), rows(types).get(2).equals("Super E5"));
        types.getChildAt(2).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
        // The label "Super E5" is stored as "SuperE5" under PREFERREDFUELTYPE, and the test polls
        // because storing may happen after the click.
        assertTrue(waitFor(() -> "SuperE5".equals(AppSettingsManager.Instance().getString("PREFERREDFUELTYPE"))));
    }

    @Test
    public void fuelSaverResult() {
        FuelsaverDlgFragment saver = new FuelsaverDlgFragment();
        // The dialog is not cancelable, so it stays open for the checks after OK.
        saver.setCancelable(false);
        saver.setSavingPerLiter(0.05);
        saver.setOriginalPricePerLiter(1.70);
        saver.setFueltype("Diesel");
        saver.setFuelsationBrand("Shell");
        saver.show(((FragmentActivity) fuel).getSupportFragmentManager(), "fuelsaverdialog");
        assertTrue(waitFor(() -> saver.getView() != null));
        View v = saver.getView();
        // The tank capacity starts at 50 litres; minus brings it to 49, which OK stores.
        assertEquals("50", ((TextView) v.findViewById(R.id.text_liters)).getText().toString());
        v.findViewById(R.id.button_minus).performClick();
        v.findViewById(R.id.button_ok).performClick();
        idle(100);
        assertEquals(49, AppSettingsManager.Instance().getFullTankCapacity());
        assertEquals(View.VISIBLE, v.findViewById(R.id.result_view).getVisibility());
        // The saving is litres times saving per litre: 49 × 0.05 = 2.45, compared with the same
        // two-decimal, default-locale pattern.
        assertEquals(String.format("%.2f€", 2.45), ((TextView) v.findViewById(R.id.textViewSaving)).getText().toString());
        assertEquals("3€!", ((TextView) v.findViewById(R.id.textViewMonthlySaving)).getText().toString());
    }

    /** Searching on demand only, a failed search is not retried: it ends and its error is reported. */
    @Test
    public void failedSearchNotRetriedEndsAndIsReported() {
        // Lets the first searches finish before the manager is switched to on-demand.
        lists();
        FuelStationSearchManager manager = FuelStationSearchManager.Instance();
        List<ApiError> errors = new CopyOnWriteArrayList<>();
        manager.addListener(new PoiSearcherManagerListener() {
            @Override
            public void onPoiSearchError(ApiError errorCode) {
                errors.add(errorCode);
            }
        });
        manager.setOnlySearchOnDemand(true);
        manager.triggerManualSearchAroundPos();
        // the engine reports the search finished only once the main looper runs
        for (long end = System.currentTimeMillis() + 10000; !manager.isSearching() && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        assertTrue(manager.isSearching());
        // Finishes the running search directly with a NETWORK error instead of waiting for the
        // engine.
        manager.onSearchFinished(null, false, ApiError.NETWORK);
        assertFalse(manager.isSearching());
        // The listener received exactly one error, so the failure was reported once and no retry
        // followed.
        assertEquals(List.of(ApiError.NETWORK), errors);
    }
}
