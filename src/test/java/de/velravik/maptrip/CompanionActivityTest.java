/*
 * Exercises CompanionActivity, the map screen, end to end under Robolectric with the shadowed
 * engine, each test under MapScreen.FreshProcess. Tests open the screen, send it intents through
 * deliver or guide, and then read its views, its fragments, the Mapviewer and the activities it
 * starts. Several tests treat 50.7357, 7.1020 as the start of the route when comparing map
 * centres. The helpers below flatten visible texts, find fragments and consume started activities.
 * controller, view, dialog, place and gpsFix come from MapScreen.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.MapScreen.*;
import static de.velravik.maptrip.poi.PoiScreens.idle;
import static de.velravik.maptrip.poi.PoiScreens.nextStarted;
import static de.velravik.maptrip.poi.PoiScreens.rows;
import static de.velravik.maptrip.poi.PoiScreens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.host.engine.ShadowApi;
import de.velravik.host.server.BlitzerServer;
import de.velravik.host.LocalServers;
import de.velravik.host.Providers;
import de.velravik.maptrip.alternativedialog.view.AlternativeRouteDialogFragment;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.poi.view.PoiListActivity;
import de.velravik.maptrip.reportroute.view.ReportRouteFragment;
import de.velravik.maptrip.special.navigation.view.SpecialNavigationDialogFragment;
import de.velravik.maptrip.trafficfragment.view.TrafficActivity;
import de.velravik.settings.AppSettingsManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapScreen.FreshProcess.class)
public class CompanionActivityTest {

    /**
     * Walks the view tree depth first and joins the non-empty texts of visible TextViews, each
     * followed by a bar. A view that is not VISIBLE hides its whole subtree. For example, a dialog
     * with a title and two figures gives "Multi-stop overview|26 km|31 min|".
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                b.append(((TextView) v).getText()).append('|');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    b.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return b.toString();
    }

    /**
     * Returns the first fragment of the given class among the current activity's top-level support
     * fragments, or null. Fragments nested inside other fragments are not searched.
     */
    private static <T extends Fragment> T fragment(Class<T> cls) {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /**
     * Takes the next started intent off the activity's queue, so each call sees a newer start.
     * Returns null when nothing was started.
     */
    private static String started() {
        Intent i = shadowOf(controller.get()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Passes the waypoint's name to guide as the text it expects.
     */
    private static void guideTo(Waypoint w) {
        guide(intent().putExtra("waypoint", w), w.getName());
    }

    @Test
    public void mapScreenShowsTheMapPageWithItsMap() throws Exception {
        CompanionActivity a = open();
        // A single fragment means the map page alone, with no overlay fragments.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        assertNotNull(fragment(CompanionMapFragment.class));
        assertNotNull(mapviewer());
        assertEquals(View.GONE, view(R.id.maploader).getVisibility());
        assertEquals(View.GONE, view(R.id.take_a_break_button).getVisibility());
        assertNull(dialog());
    }

    @Test
    public void menuQuickMenuAndTrafficButtons() throws Exception {
        open();
        // Each click is followed by idle so the posted work runs before started() takes the new
        // intent.
        view(R.id.menu_button_touch).performClick();
        idle(200);
        assertEquals(MenuActivity.class.getName(), started());
        view(R.id.quick_menu_button).performClick();
        idle(200);
        assertEquals(MenuActivity.class.getName(), started());
        // The open_quickmenu extra opens the menu as well, without any click.
        deliver(intent().putExtra("open_quickmenu", true));
        assertEquals(MenuActivity.class.getName(), started());
        view(R.id.traffic_button).performClick();
        idle(200);
        assertEquals(TrafficActivity.class.getName(), started());
    }

    @Test
    public void trafficButtonListsTheTrafficPoisOfTheRoute() throws Exception {
        Providers.install();
        CompanionActivity a = open();
        // Puts the vehicle near the far end of the route before guidance starts, so the route runs
        // from here to Markt.
        gpsFix(50.9430, 6.9589, 0);
        guideTo(place("Markt", 50.7357, 7.1020));
        view(R.id.btn_traffic).performClick();
        // TrafficActivity is built from the intent the button started, so it gets the same extras
        // the app passes.
        RecyclerView pois = Robolectric.buildActivity(TrafficActivity.class, nextStarted(a)).setup().get().findViewById(R.id.traffic_poi_items);
        assertTrue(waitFor(() -> pois.getChildCount() > 0));
        // The route's two traffic points, listed by their distance.
        assertEquals("[10 km, 18 km]", rows(pois).toString());
    }

    @Test
    public void destinationByIntentStartsGuidanceAndShowsItsInfo() throws Exception {
        open();
        guideTo(place("Kölner Dom", 50.9413, 6.9583));
        // the engine's limit shows with the next fix that has a speed (a device sends one each second)
        gpsFix(50.7357, 7.1020, 10);
        // Both values arrive asynchronously, so the test waits for the limit and the remaining
        // distance before reading the rest.
        waitFor(() -> "50".equals(((TextView) view(R.id.speedlimit_text)).getText().toString())
                && "25".equals(((TextView) view(R.id.navigation_data_three_text)).getText().toString()));
        assertEquals("Kölner Dom", ((TextView) view(R.id.next_street_text)).getText().toString());
        assertEquals("25", ((TextView) view(R.id.direction_text)).getText().toString());
        // The arrival time depends on the clock, so only its HH:MM form is checked.
        assertTrue(((TextView) view(R.id.navigation_data_one_text)).getText().toString().matches("\\d\\d:\\d\\d"));
        // Value and unit sit in separate views and are joined with a space for the check.
        assertEquals("30 min", ((TextView) view(R.id.navigation_data_two_text)).getText() + " " + ((TextView) view(R.id.navigation_data_two_text_unit)).getText());
        assertEquals("25 km", ((TextView) view(R.id.navigation_data_three_text)).getText() + " " + ((TextView) view(R.id.navigation_data_three_text_unit)).getText());
        assertEquals("50", ((TextView) view(R.id.speedlimit_text)).getText().toString());
    }

    @Test
    public void showPositionCentresTheMapThere() throws Exception {
        open();
        Waypoint dom = place("Kölner Dom", 50.9413, 6.9583);
        deliver(intent().putExtra("show_position", dom));
        Position c = mapviewer().getCenterPoint();
        // Tolerance 1 in the position's own coordinate units.
        assertEquals(dom.getPosition().getXCoord(), c.getXCoord(), 1);
        assertEquals(dom.getPosition().getYCoord(), c.getYCoord(), 1);
    }

    @Test
    public void selectAPositionOnTheMapAndDriveThere() throws Exception {
        CompanionActivity a = open();
        deliver(intent().putExtra("select_map_destination", true));
        // The select_map_destination extra only announces the selection mode through a toast. The
        // touch below does the picking.
        assertEquals(a.getString(R.string.map_toast_select_map_position), ShadowToast.getTextOfLatestToast());
        IwMapView map = (IwMapView) view(R.id.map_view);
        long t = SystemClock.uptimeMillis();
        // Down at the map's centre, one second of idling, then up at the same point: a long press
        // on the centre of the map.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        idle(1000);
        map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        idle(200);
        Dialog d = dialog();
        assertEquals(a.getString(R.string.destination_from_map), ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        TextView address = d.findViewById(R.id.address_button);
        // The address of the pressed point starts with Markt 2. The assertion message shows the
        // actual text if it does not.
        assertTrue(address.getText().toString(), address.getText().toString().startsWith("Markt 2"));
        address.performClick();
        // The address button restarts CompanionActivity with the chosen place, which guide then
        // runs as a new destination named Markt.
        Intent drive = shadowOf(a).getNextStartedActivity();
        assertEquals(CompanionActivity.class.getName(), drive.getComponent().getClassName());
        guide(drive, "Markt");
    }

    @Test
    public void routeOverviewThenStopNavigation() throws Exception {
        open();
        Waypoint dom = place("Kölner Dom", 50.9413, 6.9583);
        guideTo(dom);
        // During guidance the map is zoomed in, under 2000. The overview zooms out past 20000.
        assertTrue(mapviewer().getViewingDistance() < 2000);
        deliver(intent().putExtra("route_overview", true).putExtra("show_map_companion", true));
        assertTrue(mapviewer().getViewingDistance() > 20000);
        double y = mapviewer().getCenterPoint().getYCoord();
        // A centre latitude between start and destination shows that the map frames the route
        // rather than the vehicle.
        assertTrue(y > place("", 50.7357, 7.1020).getPosition().getYCoord() && y < dom.getPosition().getYCoord());
        deliver(intent().putExtra("stop_navigation", true));
        assertFalse(RouteGuidanceManager.Instance().isRouteGuidanceActive());
    }

    @Test
    public void routeOverviewWidgetOnTheNavigationPageShowsTheWholeRoute() throws Exception {
        AppSettingsManager.Instance().setDevMultiView(true);
        AppSettingsManager.Instance().setActiveCompanion(FragmentType.NAVIGATIONFRAGMENT);
        open();
        RouteOverviewFragment f = fragment(RouteOverviewFragment.class);
        View button = f.getView().findViewById(R.id.btn_overview);
        // The overview button stays hidden until a route exists.
        assertEquals(View.GONE, button.getVisibility());
        Waypoint dom = place("Kölner Dom", 50.9413, 6.9583);
        guideTo(dom);
        // Once guidance starts, the button appears and the widget's own map zooms out over the
        // whole route, as the overview above does.
        assertTrue(waitFor(() -> button.getVisibility() == View.VISIBLE && f.getMapviewer().getViewingDistance() > 20000));
        double y = f.getMapviewer().getCenterPoint().getYCoord();
        assertTrue(y > place("", 50.7357, 7.1020).getPosition().getYCoord() && y < dom.getPosition().getYCoord());
    }

    @Test
    public void alternativeRoutesDialogLetsTheUserPickARoute() throws Exception {
        open();
        // With the alternative extra, the destination opens a choice dialog and guidance does not
        // start yet.
        deliver(intent().putExtra("waypoint", place("Kölner Dom", 50.9413, 6.9583)).putExtra("alternative", true));
        assertTrue(waitFor(() -> fragment(AlternativeRouteDialogFragment.class) != null));
        assertFalse(RouteGuidanceManager.Instance().isRouteGuidanceActive());
        // the vnavi settings calculate one route: the dialog lists it with its length and time
        View routes = fragment(AlternativeRouteDialogFragment.class).getView().findViewById(R.id.buttons_layout);
        // texts flattens the dialog's route buttons. A single route gives one pair of length and
        // time.
        assertTrue(waitFor(() -> "25 km|30 min|".equals(texts(routes))));
        // Picking the route closes the dialog and starts guidance to the destination.
        routes.findViewById(R.id.button_route1).performClick();
        assertTrue(waitFor(() -> fragment(AlternativeRouteDialogFragment.class) == null));
        assertTrue(waitFor(() -> "Kölner Dom".equals(((TextView) view(R.id.next_street_text)).getText().toString())));
        assertTrue(RouteGuidanceManager.Instance().isRouteGuidanceActive());
        assertEquals("25 km", ((TextView) view(R.id.navigation_data_three_text)).getText() + " " + ((TextView) view(R.id.navigation_data_three_text_unit)).getText());
    }

    @Test
    public void reportARouteProblem() throws Exception {
        // The report button appears only when developer options are on.
        AppSettingsManager.Instance().setDevOptionsEnabled(true);
        open();
        guideTo(place("Kölner Dom", 50.9413, 6.9583));
        assertEquals(View.VISIBLE, view(R.id.report_route_button).getVisibility());
        view(R.id.report_route_button).performClick();
        assertTrue(waitFor(() -> fragment(ReportRouteFragment.class) != null));
        View v = fragment(ReportRouteFragment.class).getView();
        v.findViewById(R.id.report_route_option_bad).performClick();
        idle(500);
        v.findViewById(R.id.button_submit_report_route).performClick();
        assertTrue(waitFor(() -> !ShadowApi.feedback.isEmpty()));
        // The report reaches the engine's feedback as XML with the chosen option. It has no Text
        // element because no reason was typed.
        assertEquals("ROUTE: <Report><Choice>BAD_ROUTE</Choice></Report>", ShadowApi.feedback.get(0));
        assertEquals(controller.get().getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        // Submitting thanks the user with a toast and removes the report fragment.
        assertNull(fragment(ReportRouteFragment.class));
    }

    /** A reason typed and sent straight away is part of the report. */
    @Test
    public void reportARouteProblemWithAReasonSentAtOnce() throws Exception {
        // The feedback list is static in ShadowApi and can still hold reports from other tests, so
        // it is emptied first.
        ShadowApi.feedback.clear();
        AppSettingsManager.Instance().setDevOptionsEnabled(true);
        open();
        guideTo(place("Kölner Dom", 50.9413, 6.9583));
        view(R.id.report_route_button).performClick();
        assertTrue(waitFor(() -> fragment(ReportRouteFragment.class) != null));
        View v = fragment(ReportRouteFragment.class).getView();
        v.findViewById(R.id.report_route_option_bad).performClick();
        ((TextView) v.findViewById(R.id.input_text_report_route)).setText("Bridge too low");
        v.findViewById(R.id.button_submit_report_route).performClick();
        assertTrue(waitFor(() -> !ShadowApi.feedback.isEmpty()));
        // remove(0) both reads the report and leaves the list empty again.
        assertEquals("ROUTE: <Report><Choice>BAD_ROUTE</Choice><Text>Bridge too low</Text></Report>", ShadowApi.feedback.remove(0));
    }

    @Test
    public void specialNavigationDialogForSeveralStops() throws Exception {
        open();
        Itinerary it = new Itinerary();
        // The current position is the start, followed by two stops.
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        it.appendWaypoint(place("Bonn Hauptbahnhof", 50.7320, 7.0968));
        it.appendWaypoint(place("Kölner Dom", 50.9413, 6.9583));
        deliver(intent().putExtra("show_special_navigation_dialog", it));
        assertTrue(waitFor(() -> fragment(SpecialNavigationDialogFragment.class) != null));
        View v = fragment(SpecialNavigationDialogFragment.class).getView();
        // This wait only gives the totals time to appear. The assertion after it is what checks
        // them.
        waitFor(() -> "Multi-stop overview|26 km|31 min|".equals(texts(v)));
        assertEquals("Multi-stop overview|26 km|31 min|", texts(v));
        // Start begins guidance to the first stop, whose name shows as the next street.
        v.findViewById(R.id.button_start).performClick();
        assertTrue(waitFor(() -> RouteGuidanceManager.Instance().isRouteGuidanceActive()
                && "Bonn Hauptbahnhof".equals(((TextView) view(R.id.next_street_text)).getText().toString())));
        // next_destination_special_navigation moves guidance on to the second stop.
        guide(intent().putExtra("next_destination_special_navigation", true), "Kölner Dom");
    }

    @Test
    public void voiceCommandNavigationGoesToTheSpokenPlace() throws Exception {
        LocalServers.start();
        open();
        for (String[] said : new String[][] {{"navigation münchen", "München"}, {"navigation köln", "Köln"}}) {
            // Hands the fragment a recognition result under request code 123454, with the phrase
            // as its only candidate.
            fragment(CompanionMapFragment.class).onRecognizerResults(123454, new ArrayList<>(Arrays.asList(said[0])));
            Intent[] next = {null};
            // The lambda assigns into a one-element array so the matched intent is still available
            // after the wait. Started intents without a waypoint extra are consumed and skipped.
            assertTrue(waitFor(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null
                    && next[0].hasExtra("waypoint")));
            // The spoken place, lower case in the phrase, comes back as the waypoint's capitalised
            // city.
            assertEquals(said[1], next[0].<Waypoint>getParcelableExtra("waypoint").getCity());
        }
    }

    @Test
    public void speedCameraReportAndConfirm() throws Exception {
        LocalServers.start();
        CompanionActivity a = open();
        // A moving position at the start point supplies the report's coordinates.
        gpsFix(50.7357, 7.1020, 20);
        a.openCameraReportDialog();
        idle(300);
        View v = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("camerareportdialog")).getView();
        v.findViewById(R.id.button_fixed).performClick();
        v.findViewById(R.id.button_plus).performClick();
        // Choosing a fixed camera and pressing plus once gives 90 in the limit field.
        assertEquals("90", ((TextView) v.findViewById(R.id.text_limit)).getText().toString());
        v.findViewById(R.id.button_report).performClick();
        assertTrue(waitFor(() -> !BlitzerServer.received().isEmpty()));
        String report = BlitzerServer.received().get(0);
        // The coordinates come from the last position. 7.1020 prints as 7.102 because the double
        // is formatted without trailing zeros.
        assertTrue(report, report.startsWith("/blitzer/report?v=1&key=YOUR_API_KEY&requesttype=0&lat=50.7357&lon=7.102&"));
        assertTrue(report, report.contains("&speed=90&ver=1.1&art=1&type=7"));
        // Simulates passing camera 4711. The confirm dialog names the street and type and a 70
        // km/h limit.
        a.onBlitzerPassed("4711", "Adenauerallee", BlitzerType.CAMERA_MOBILE);
        idle(300);
        View c = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Was there a \"Adenauerallee, Mobile speed camera, 70 km/h\"?|Yes|No|", texts(c));
        c.findViewById(R.id.button_yes).performClick();
        assertTrue(waitFor(() -> BlitzerServer.received().size() > 1));
        // Yes sends a confirmation with status 1 for the same id.
        assertTrue(BlitzerServer.received().get(1).startsWith("/blitzer/confirm?v=1&id=4711&status=1&imei="));
    }

    @Test
    public void evacuationRouteDialogStartsGuidanceOnTheShownRoute() throws Exception {
        open();
        deliver(intent().putExtra("show_evacuate_route", true));
        DialogFragment f = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("evacuateroute");
        assertTrue(f.getDialog().isShowing());
        // Once the dialog is shown, the getaway radius is 300 seconds.
        assertEquals(300, Navigation.getRouteGetawayRadiusSecs());
        assertTrue(waitFor(() -> NavigationController.Instance().getNavigation() != null
                && NavigationController.Instance().getNavigation().getRouteNumber(0) != null));
        // the getaway route: 300 s at 50 km/h (4.2 km) along the course (north); the dialog's map shows all of it
        Mapviewer map = ((IwMapView) f.getView().findViewById(R.id.map)).getMapviewer();
        double startY = place("", 50.7357, 7.1020).getPosition().getYCoord();
        // Compared with startY, a centre more than 3000 further along Y and a viewing distance
        // over 6000 show the dialog's map is centred on the route and wide enough for it.
        assertTrue(waitFor(() -> map.getCenterPoint().getYCoord() > startY + 3000 && map.getViewingDistance() > 6000));
        // Choosing the shown route starts guidance on it and dismisses the dialog.
        f.getView().findViewById(R.id.button_route1).performClick();
        assertTrue(waitFor(() -> RouteGuidanceManager.Instance().isRouteGuidanceActive()));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("evacuateroute"));
        assertTrue(waitFor(() -> "4.2 km".equals(((TextView) view(R.id.navigation_data_three_text)).getText() + " " + ((TextView) view(R.id.navigation_data_three_text_unit)).getText())));
        // 300 s is 5 min, the route's time.
        assertEquals("5 min", ((TextView) view(R.id.navigation_data_two_text)).getText() + " " + ((TextView) view(R.id.navigation_data_two_text_unit)).getText());
    }

    @Test
    public void takeABreakOnALongRoute() throws Exception {
        open();
        guideTo(place("Berlin", 52.5200, 13.4050));
        // The button is hidden at the start of a long route.
        assertEquals(View.GONE, view(R.id.take_a_break_button).getVisibility());
        // Advances the main looper's scheduled time by 119 minutes, after which the button is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(119));
        assertEquals(View.VISIBLE, view(R.id.take_a_break_button).getVisibility());
        view(R.id.take_a_break_button).performClick();
        Intent poi = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PoiListActivity.class.getName(), poi.getComponent().getClassName());
        // The break search opens the POI list without letting the user choose a category.
        assertTrue(poi.getBooleanExtra("no_poi_category_selection", false));
    }

    @Test
    public void missedStreetsListLeadsBackToTheMap() throws Exception {
        CompanionActivity a = open();
        guideTo(place("Kölner Dom", 50.9413, 6.9583));
        Waypoint street = place("", 50.7320, 7.0968);
        street.setUserAttribute("streetname", "Poststraße");
        street.setUserAttribute("municipality", "Bonn");
        street.setUserAttribute("district", "Zentrum");
        Vector<Waypoint> missed = new Vector<>();
        missed.add(street);
        a.showMissedStreetsList(missed);
        Intent i = shadowOf(a).getNextStartedActivity();
        MissedStreetsActivity m = Robolectric.buildActivity(MissedStreetsActivity.class, i).setup().get();
        ListView list = m.findViewById(R.id.list);
        // Robolectric lays out the list's rows only after populateItems, so getChildAt(0) returns
        // a row.
        shadowOf(list).populateItems();
        assertEquals("Poststraße", ((TextView) list.getChildAt(0).findViewById(R.id.line1)).getText().toString());
        // The second line joins municipality and district with a space.
        assertEquals("Bonn Zentrum", ((TextView) list.getChildAt(0).findViewById(R.id.line2)).getText().toString());
        m.findViewById(R.id.next).performClick();
        Intent back = shadowOf(m).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("after_missed_streets", false));
        // The intent that the next button started is delivered to the map screen, which then asks
        // whether to end guidance.
        deliver(back);
        Dialog d = dialog();
        assertEquals(a.getString(R.string.followme_really_end), ((TextView) d.findViewById(R.id.message)).getText().toString());
        // Confirming the question stops guidance.
        d.findViewById(R.id.positive_button).performClick();
        idle(200);
        assertFalse(RouteGuidanceManager.Instance().isRouteGuidanceActive());
    }

    /** The developer debug view's memory readout ends with the map screen. */
    @Test
    public void debugViewReadoutEndsWithTheMapScreen() throws Exception {
        AppSettingsManager.Instance().setDevDebugView(true);
        open();
        assertTrue(((TextView) view(R.id.debug_view)).getText().toString().startsWith("Memory: "));
        // Takes the activity through pause, stop and destroy, so anything it scheduled must be
        // removed.
        controller.pause().stop().destroy();
        // nothing of the destroyed screen stays scheduled on the main looper
        assertTrue(waitFor(() -> Duration.ZERO.equals(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime())));
    }
}
