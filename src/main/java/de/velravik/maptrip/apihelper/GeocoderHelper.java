/*
 * Resolves address waypoints into geocoded waypoints through the Geocoder API, and reads the
 * geocoder's country list and the selected country stored in AppSettingsManager. geocodeAddress
 * first moves a trailing house number out of the street text. It then either blocks on an onboard
 * lookup or registers a task listener and starts a lookup whose result arrives later; in both
 * cases only the first result reaches the listener. listAndGeocodeSingleAddress picks a city,
 * postcode or full-address search by which fields are empty, waits for it and returns the first
 * hit or null.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.settings.AppSettingsManager;

import java.util.Iterator;

import timber.log.Timber;

public class GeocoderHelper
{
	public interface GeocoderHelperListener {
		void onGeocodingFinished(Waypoint waypoint);
	}

	public static void geocodeAddress(Waypoint waypoint, final GeocoderHelperListener listener)
	{
		// Without a listener no result can be delivered, so the call does nothing; every later
		// path reports through the listener, with null standing for failure or no match.
		if ( listener == null ) {
			return;
		}

		if ( waypoint == null ) {
			listener.onGeocodingFinished( null );
			return;
		}

		// The init parameters choose the path: ONBOARD geocoding runs synchronously on the calling
		// thread, and any other computation site uses the listener branch.
		boolean offline = ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.ONBOARD;

		try {
			// Runs before either lookup so the query sees street and house number split; it
			// changes the caller's waypoint in place.
			checkStreetHouseNumber(waypoint);
			if ( offline ) {
				Task<Iterable<Waypoint>> task = Geocoder.listAddress( waypoint );

				if ( task == null ) {
					listener.onGeocodingFinished(null);
					return;
				}

				// join blocks until the onboard task has finished, so its result can be read
				// directly.
				task.join();

				Iterator<Waypoint> it = task.getResult().iterator();

				if ( it.hasNext() )	{
					Waypoint geocodedWaypoint = it.next();
					listener.onGeocodingFinished( geocodedWaypoint );
				}
				else {
					listener.onGeocodingFinished( null );
				}
			}
			else {
				// A new listener is registered on each call; when a finished task has results the
				// first one is passed on, and an empty result never calls this listener.
				Geocoder.registerTaskListener(new TaskListener()
				{
					@Override
					public void taskProgress(BaseTask task) {
					}

					@Override
					public void taskFinished(BaseTask task) {
						Iterator<Waypoint> it = ((Task<Iterable<Waypoint>>) task).getResult().iterator();

						if (null != it && it.hasNext()) {
							listener.onGeocodingFinished(((Task<Iterable<Waypoint>>) task).getResult().iterator().next());
						}
					}
				});

				Geocoder.listAddress(waypoint);
			}
		}
		catch (Exception e)	{
			listener.onGeocodingFinished(null);
		}
	}

    /**
     * Liefert die Verfügbaren Datenbanken in String format zurück
     * @return Liste der verfügbaren Datenbanken
     */
    public String getAvailableCountries() {
        // Builds upper-case country codes, each followed by a blank; for example codes "de" and
        // "at" give "DE AT " with a trailing blank, and a null list gives "".
        Iterable<Waypoint> isoCountries = Geocoder.listAvailableCountries();
        String countries = "";

        if(isoCountries == null)
            return "";

        Iterator<Waypoint> it = isoCountries.iterator();
        while(it.hasNext()) {
            Waypoint country = it.next();
            countries += country.getCountry().toUpperCase() + " ";
        }
        return countries;
    }

    /**
     * Liefert die anzahl der verfügbaren Datenbanken zurück
     * @return Anzahl der verfügbaren Datenbanken
     */
    public static int getCountryCount(){
    	// Iterable has no size, so the entries are counted by walking them; a null list counts as
    	// 0.
    	Iterable<Waypoint> isoCountries = Geocoder.listAvailableCountries();

        if(isoCountries == null)
            return 0;

        int count = 0;

        for (Waypoint country : isoCountries) {
            ++count;
        }

        return count;
    }

    /**
     * Liefert das ausgewählte Land zurück.
     * @return Länderkürzel
     */
    public static String getSelectedCountry()
    {
    	return AppSettingsManager.Instance().getGeocoderSelectedCountry();
    }

	/**
	 * Listet und geokodiert eine einzelne Adresse mit dem Land des Wegpunkts.
	 *
	 * @param waypoint der zu geokodierende Wegpunkt
	 *
	 * @return der geokodierte Wegpunkt oder null
	 */
	public static Waypoint listAndGeocodeSingleAddress(Waypoint waypoint)
	{
		if ( waypoint == null ) {
			return null;
		}

		Timber.d("Waypoint to list and geocode " + WaypointHelper.getAddressString(waypoint));

		Iterable<Waypoint> waypoints = null;
		// An empty street with an empty ZIP searches cities by name, an empty street with a ZIP
		// searches postcodes, and otherwise a full address search runs; all three use the
		// waypoint's country.
		if ( waypoint.getStreet().length() == 0 ) {


			Task<Iterable<Waypoint>> task;
			if ( waypoint.getZIP().length() == 0 ) {
				task = Geocoder.listCities(waypoint.getCity(), waypoint.getCountry());
			}
			else {
				task = Geocoder.listPostCodes(waypoint.getZIP(), waypoint.getCountry());
			}

			if ( task != null ) {
				task.join();

				// Results are used only when the task reports ApiError.OK; a null task or any
				// other error leaves waypoints null, so null is returned.
				if ( task.getReturnValue() == ApiError.OK ) {
					waypoints = task.getResult();
				}
			}
		}
		else {
			Task<Iterable<Waypoint>> task = Geocoder.listAddress(waypoint);
			if (task != null) {
				task.join();

				if (task.getReturnValue() == ApiError.OK) {
					waypoints = task.getResult();
				}
			}
		}

		if ( waypoints == null ) {
			return null;
		}

		if ( waypoints.iterator() == null ) {
			return null;
		}

		if ( !waypoints.iterator().hasNext()) {
			return null;
		}

		// The first element of the result list is the answer, and a null element also yields null.
		waypoint = waypoints.iterator().next();

		if ( waypoint == null ){
			return null;
		}

		return waypoint;
	}

    /**
     * Setzt das Ausgewählte Land auf den übergebenen String.
     */
    public static void setSelectedCountry(String selectedCountry)
    {
    	AppSettingsManager.Instance().setGeocoderSelectedCountry(selectedCountry);
    }

	private static void checkStreetHouseNumber(Waypoint waypoint) {
		String streetStr = waypoint.getStreet();
		String houseNo = waypoint.getHouseNo();
		// When the house number is empty and the text after the last blank starts with a digit,
		// that text becomes the house number; for example "Main Street 12a" gives street "Main
		// Street" and number "12a", while "Main Street", a trailing blank or a blank at index 0
		// leave the waypoint unchanged.
		int blankSpace = streetStr.lastIndexOf(" ");

		if ((blankSpace > 0) && blankSpace < streetStr.length() - 1 && houseNo.isEmpty()) {

			char firstChar = streetStr.charAt(blankSpace + 1);
			if (firstChar < '0' || firstChar > '9') {
				return;
			}

			waypoint.setHouseNo(streetStr.substring(blankSpace + 1));
			waypoint.setStreet(streetStr.substring(0, blankSpace));
		}
	}
}
