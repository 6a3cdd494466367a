// Stand-in for the natives of de.velravik.android.api.Geocoder: address search over the place
// file (country -> city -> street -> house number / crossroad, free text, nearest address). An
// entry's iteration index selects it in the next step (listStreets(index, ...), ...).
package de.velravik.host.engine;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.IteratorImpl;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@Implements(value = Geocoder.class, isInAndroidSdk = false)
public class ShadowGeocoder {

    /** The places of the last list, by iteration index. */
    private static List<Engine.Place> lastList = new ArrayList<>();
    private static String lastRequest = "";
    /** The last city list and the last street list: an iteration index of the level before selects in them. */
    private static final Map<String, List<Engine.Place>> selectable = new HashMap<>();

    private interface Filter {
        boolean accept(Engine.Place p);
    }

    private static List<Engine.Place> find(String type, Filter filter) {
        List<Engine.Place> found = new ArrayList<>();
        for (Engine.Place p : Engine.places()) {
            if (p.type.equals(type) && filter.accept(p)) {
                found.add(p);
            }
        }
        return found;
    }

    private static Iterable<Waypoint> wrap(List<Engine.Place> places, Map<Engine.Place, Double> distances) {
        lastList = places;
        List<Object> wrappers = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            Engine.WaypointData w = Engine.waypointOf(places.get(i));
            w.iterationIndex = i;
            if (distances != null) {
                w.distance = distances.get(places.get(i));
            }
            wrappers.add(Engine.wrap(Waypoint.class, w));
        }
        return Engine.list(wrappers);
    }

    private static Task<Iterable<Waypoint>> task(List<Engine.Place> places, String request) {
        return task(places, request, null);
    }

    private static Task<Iterable<Waypoint>> task(List<Engine.Place> places, String request, String level) {
        lastRequest = request == null ? "" : request;
        Iterable<Waypoint> result = wrap(places, null);
        if (level != null) {
            selectable.put(level, places);
        }
        return Engine.finishedTask(IteratorImpl.class, result, places.isEmpty() ? ApiError.GEOCODING : ApiError.OK,
                places.isEmpty() ? "nothing found" : "", listener());
    }

    /** The registered listener, told a moment later: a search takes the engine some time, so a caller off the API thread keeps its task before the end is reported. */
    private static TaskListener listener() {
        final TaskListener listener = Engine.staticField(Geocoder.class, "taskListener");
        return listener == null ? null : new TaskListener() {
            @Override
            public void taskFinished(BaseTask task) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                listener.taskFinished(task);
            }

            @Override
            public void taskProgress(BaseTask task) {
                listener.taskProgress(task);
            }
        };
    }

    private static Engine.Place selected(String level, int index) {
        List<Engine.Place> list = selectable.containsKey(level) ? selectable.get(level) : lastList;
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Implementation
    protected static void initTaskCallbacks() {
    }

    @Implementation
    protected static Iterable<Waypoint> listAvailableCountriesNative() {
        Map<String, Engine.Place> countries = new LinkedHashMap<>();
        for (Engine.Place p : Engine.places()) {
            if ("city".equals(p.type) && !countries.containsKey(p.country)) {
                countries.put(p.country, p);
            }
        }
        return wrap(new ArrayList<>(countries.values()), null);
    }

    @Implementation
    protected static Iterable<Waypoint> listAvailableExoticCountriesNative() {
        return Engine.list(Collections.emptyList());
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> listCitiesNative(final String city, final String country) {
        return task(find("city", p -> Engine.matches(p.country, country) && Engine.matches(p.city, city)), city, "city");
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> listCitiesOrPostCodesNative(final String cityOrPostcode, final String country) {
        return task(find("city", p -> Engine.matches(p.country, country)
                && (Engine.matches(p.city, cityOrPostcode) || Engine.matches(p.zip, cityOrPostcode))), cityOrPostcode, "city");
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> listPostCodesNative(final String postCode, final String country) {
        return task(find("city", p -> Engine.matches(p.country, country) && Engine.matches(p.zip, postCode)), postCode, "city");
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> listStreetsNative(int index, final String street) {
        final Engine.Place city = selected("city", index);
        return task(city == null ? new ArrayList<Engine.Place>()
                : find("street", p -> p.city.equals(city.city) && Engine.matches(p.street, street)), street, "street");
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> listHouseNumbersNative(int index, final String houseNumber) {
        final Engine.Place street = selected("street", index);
        return task(street == null ? new ArrayList<Engine.Place>()
                : find("address", p -> p.city.equals(street.city) && p.street.equals(street.street)
                && Engine.matches(p.houseNo, houseNumber)), houseNumber);
    }

    /** Other streets of the street's city. */
    @Implementation
    protected static Task<Iterable<Waypoint>> listCrossRoadsNative(int index, final String crossroad) {
        final Engine.Place street = selected("street", index);
        return task(street == null ? new ArrayList<Engine.Place>()
                : find("street", p -> p.city.equals(street.city) && !p.street.equals(street.street)
                && Engine.matches(p.street, crossroad)), crossroad);
    }

    /** The letters that can follow the text of the last request in the last list. */
    @Implementation
    protected static String getNextPossibleCharsNative() {
        TreeSet<Character> chars = new TreeSet<>();
        for (Engine.Place p : lastList) {
            for (String value : new String[]{p.city, p.street, p.houseNo, p.zip}) {
                if (value.length() > lastRequest.length() && value.toLowerCase().startsWith(lastRequest.toLowerCase())) {
                    chars.add(Character.toUpperCase(value.charAt(lastRequest.length())));
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Character c : chars) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** Every word of the text starts a field (city, zip, street, house number or name). */
    private static boolean matchesText(Engine.Place p, String text) {
        for (String word : text.toLowerCase().split("[\\s,]+")) {
            if (word.isEmpty()) {
                continue;
            }
            boolean found = false;
            for (String field : new String[]{p.city, p.zip, p.street, p.houseNo, p.name}) {
                for (String part : field.toLowerCase().split("\\s+")) {
                    found |= !part.isEmpty() && part.startsWith(word);
                }
                found |= field.toLowerCase().startsWith(word);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static List<Engine.Place> findText(String text, String country) {
        List<Engine.Place> found = new ArrayList<>();
        for (Engine.Place p : Engine.places()) {
            if (Engine.matches(p.country, country) && matchesText(p, text == null ? "" : text)) {
                found.add(p);
            }
        }
        return found;
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> listAnyExpressionNative(String phrases, String country) {
        return task(findText(phrases, country), phrases);
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> listAddressExpressionNative(String expression, String country) {
        List<Engine.Place> found = new ArrayList<>();
        for (Engine.Place p : findText(expression, country)) {
            if (!"poi".equals(p.type)) {
                found.add(p);
            }
        }
        return task(found, expression);
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> listAddressNative(Waypoint waypoint) {
        final Engine.WaypointData w = Engine.dataOf(waypoint);
        return task(find(w.houseNo.isEmpty() ? (w.street.isEmpty() ? "city" : "street") : "address",
                p -> Engine.matches(p.city, w.city) && Engine.matches(p.zip, w.zip)
                        && Engine.matches(p.street, w.street) && Engine.matches(p.houseNo, w.houseNo)), w.city);
    }

    private static Task<Iterable<Waypoint>> nearest(Position pos, double radius, int count) {
        final Position center = Engine.toWgs84(pos.getXCoord(), pos.getYCoord());
        final Map<Engine.Place, Double> distances = new LinkedHashMap<>();
        for (Engine.Place p : Engine.places()) {
            if ("address".equals(p.type) || "street".equals(p.type)) {
                double d = Engine.distance(center.getLatitude(), center.getLongitude(), p.lat, p.lon);
                if (d <= radius) {
                    distances.put(p, d);
                }
            }
        }
        List<Engine.Place> found = new ArrayList<>(distances.keySet());
        Collections.sort(found, new Comparator<Engine.Place>() {
            @Override
            public int compare(Engine.Place a, Engine.Place b) {
                return Double.compare(distances.get(a), distances.get(b));
            }
        });
        if (found.size() > count) {
            found = new ArrayList<>(found.subList(0, count));
        }
        lastRequest = "";
        Iterable<Waypoint> result = wrap(found, distances);
        return Engine.finishedTask(IteratorImpl.class, result, found.isEmpty() ? ApiError.GEOCODING : ApiError.OK,
                found.isEmpty() ? "no address nearby" : "", listener());
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> getNearestAddressByRadiusNative(Position pos, int radius) {
        return nearest(pos, radius, Integer.MAX_VALUE);
    }

    @Implementation
    protected static Task<Iterable<Waypoint>> getNearestAddressByCountNative(Position pos, int count) {
        return nearest(pos, Double.MAX_VALUE, count);
    }
}
