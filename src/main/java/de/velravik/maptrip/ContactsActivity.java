/*
 * Shows the address book's postal addresses as a list of waypoints, geocodes the one the user taps
 * and opens the next screen with it. onCreate builds the adapter, its formatter and the click
 * handler and sets isCreating. The next onResume then checks the READ_CONTACTS permission, either
 * directly or through onRequestPermissionsResult, and reloadList fills the adapter. A tap runs the
 * online geocoder if it is enabled, or the local fallback otherwise. The resulting position is
 * copied onto the tapped waypoint and startNewActivity picks the target screen. A back key press
 * sets stopProcessing, which silences late geocoding callbacks and the error dialog.
 */
package de.velravik.maptrip;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.onlinegeocoder.OnlineGeocoder;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.resource.CountryData;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity to show the address book contacts.
 * 
 * Only contacts with a valid address are added to the
 * address list.
 *
 */

public class ContactsActivity extends AppActivity {
	/**
	 * User attribute key under which reloadList stores the contact id on each waypoint; the icon
	 * formatter reads it back to load the photo.
	 */
	private final String ContactId = "ContactId";
	private final String EMAIL_PATTERN =
			"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	/**
	 * User attribute key for the photo id; reloadList sets it only when the id is greater than
	 * zero, so the icon formatter skips contacts without one.
	 */
	private final String PhotoId = "PhotoId";
	/**
	 * Set at the end of a successful onCreate so that the following onResume loads the list;
	 * cleared after loading or on permission denial so later resumes do not query the contacts
	 * again.
	 */
	private boolean isCreating = false;
	/**
	 * Request code that onRequestPermissionsResult matches to know the grant was for loading the
	 * list.
	 */
	private static final int READ_CONTACTS_FOR_RELOAD_LIST_PERMISSION_CODE = 5;

	private WaypointItemAdapter adapter;
	private String localeCountryCode = null;
	/**
	 * Set on a back key press; nothing in this class resets it, so from then on geocoding results
	 * neither open a screen nor show the error dialog.
	 */
	private boolean stopProcessing=false;
	/**
	 * Kept so onDestroy can dismiss a dialog that is still showing.
	 */
	private Dialog geocodingErrorDialog;
	/**
	 * Backing list handed to the adapter; the click listener reads entries from it by list
	 * position.
	 */
	private List<Waypoint> waypoint_list = new ArrayList<Waypoint>();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for every key event before anything else, keeping the list in the selected state.
		findViewById(R.id.list).setSelected(true);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			stopProcessing = true;
		}
		// Left/right navigation handled by KeyHandling consumes the event; all other keys go to
		// the default dispatch.
		return KeyHandling.handleLeftRightListNavigation(event, (ListView) findViewById(R.id.list), true) ?
				true : super.dispatchKeyEvent(event);
	}

	/**
	 * Loads a photo for a given contact id and photo id
	 * 
	 * @param cr		ContentResolver
	 * @param id		contact id
	 * @param photo_id	photo id
	 * 
	 * @return the photo, or null if none could be loaded
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id, long photo_id) {

		// First try: the photo stream the contacts provider offers for the contact itself.
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);

		Bitmap bitmap = null;

		if (input != null) {
			// BitmapFactory returns null for data it cannot decode; a failure to close the stream
			// is ignored.
			bitmap = BitmapFactory.decodeStream(input);
			try {
				input.close();
			}
			catch (IOException e) {
			}
		}
		else {
			Log.d("PHOTO", "first try failed to load photo");

			byte[] photoBytes = null;

			// Second try: read the photo blob straight from the data row with the given photo id.
			Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id);

			Cursor c = null;

			try {
				c = cr.query(photoUri,
						new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null,
						null, null);
				if (c == null) { return null; }
			}
			catch (Exception e) {
				// bitmap is still null here, so a failing query also yields null.
				return bitmap;
			}
			try {
				if (c.moveToFirst())
					photoBytes = c.getBlob(0);

			}
			catch (Exception e) {
				return null;
			}
			finally {
				// Runs on both the success and the exception path, so the cursor is closed either
				// way.
				c.close();
			}
			if (photoBytes != null)
				bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			else
				Log.d("PHOTO", "second try also failed");
		}

		return bitmap;
	}

	/** {@inheritDoc}. */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		// All setup depends on this check; if it fails, isCreating stays false and onResume never
		// loads the list.
		if (Util.checkApiValid(this)) {
			// Read once here and captured by the click listener, so a changed setting only takes
			// effect when the activity is created again.
			final boolean onlineGeocodingEnabled = AppSettingsManager.Instance().isOnlineGeocodingAllowed() && AppSettingsManager.Instance().isOnlineGeocodingEnabled();

			// Only written to the log in reloadList.
			localeCountryCode = Locale.getDefault().getISO3Country();

			setContentView(R.layout.list_view);

			setLogo(ActivityName.CONTACTS);
			setTitle(R.string.menu_contacts);

			adapter = new WaypointItemAdapter(this, waypoint_list);
			adapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.CONTACTS));
			adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener() {
				@Override
				public Drawable setIcon(final Waypoint wp) {
					Drawable image = null;

					final String contactIdString = wp.getUserAttribute(ContactId);
					final String photoIdString = wp.getUserAttribute(PhotoId);

					// A contact without a stored photo id gets no icon and no photo lookup.
					if (contactIdString != null && photoIdString != null && !photoIdString.isEmpty()) {
						final long id = Long.parseLong(contactIdString);
						final long photo_id = Long.parseLong(photoIdString);
						Bitmap photo = loadContactPhoto(getContentResolver(), id, photo_id);

						if (photo != null) {
							// Square edge scaled by the display factor, e.g. factor 1.5 gives 150
							// x 150 pixels; the photo's aspect ratio is not kept.
							final int size = (int) (100 * SystemManager.Instance().getDisplaySizeFactor());

							photo = Bitmap.createScaledBitmap(photo, size, size, false);
							image = new BitmapDrawable(photo);
						}
					}
					return image;
				}

				@Override
				public String formatTitle(final Waypoint wp) {
					return wp.getName();
				}

				@Override
				public String formatText(final Waypoint wp) {
					return WaypointHelper.getAddressString(wp);
				}
			});

			final ListView contact_list = (ListView) findViewById(R.id.list);

			initListViewButtons(contact_list);

			contact_list.setAdapter(adapter);
			contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					// The adapter position indexes straight into waypoint_list.
					final Waypoint wpt = waypoint_list.get(position);

					Log.i("ContactsActivity", "do geocoding " + WaypointHelper.getAddressString(wpt));

					// Receives either online results or null; uses the first online hit, or else
					// falls back to the local geocoder.
					final OnlineGeocodingFinishedListener menuStarter = new OnlineGeocodingFinishedListener() {
						@Override
						public void onGeocodingFinished(List<Waypoint> waypoints) {
							if (!stopProcessing) {
								Waypoint result = null;

								if ((waypoints != null) && !waypoints.isEmpty()) {
									Log.i("Geocoder", "online result " + waypoints.toString());
									result = waypoints.get(0);
								}
								else {
									// The country is cleared before the fallback search; if that
									// also finds nothing, the error dialog lists the address and
									// no screen is opened.
									wpt.setCountry("");
									result = GeocoderHelper.listAndGeocodeSingleAddress(wpt);

									if (result == null) {
										showGeocodingErrorDialog(wpt);
										return;
									}
								}

								result.setName(wpt.getName());
								// Only the found position is copied onto the tapped contact
								// waypoint, which keeps its own name and address for the next
								// screen.
								wpt.setPosition(result.getPosition());
								startNewActivity(wpt);
							}
						}
					};

					final OnlineGeocoder onlineGeocoder = new OnlineGeocoder(wpt, menuStarter, ContactsActivity.this);

					if (onlineGeocodingEnabled) {
						onlineGeocoder.doQuery();
					}
					else {
						// Calling the listener directly with null takes the fallback path at once
						// on the current thread.
						menuStarter.onGeocodingFinished(null);
					}
				}
			});
			isCreating = true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch(item.getItemId()) {
			// Returns to the map activity and clears the activities above it; the item is still
			// passed on to the superclass.
			case android.R.id.home:
				final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		int itemCount = 0;
		boolean hasPermission = false;

		// grantResults is read in step with permissions through itemCount, since both arrays share
		// the same order.
		for (final String permission : permissions) {
			if (permission.equals(Manifest.permission.READ_CONTACTS) && (grantResults[itemCount] == PackageManager.PERMISSION_GRANTED)) {
				hasPermission = true;
			}

			itemCount++;
		}

		if (hasPermission) {
			switch (requestCode) {
				case READ_CONTACTS_FOR_RELOAD_LIST_PERMISSION_CODE:
					reloadListPermitted();
					adapter.notifyDataSetChanged();
					break;
			}
		}
		else {
			// On denial the flag is cleared so later resumes do not ask again; the list stays
			// empty.
			switch (requestCode) {
				case READ_CONTACTS_FOR_RELOAD_LIST_PERMISSION_CODE:
					isCreating = false;
					break;
			}
		}
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("Contacts");

		super.onResume();

		// True only once after onCreate, until the list is loaded or permission is denied.
		if (isCreating) {
			getPermissionAndReloadList();
		}
	}

	/**
	 * Called either from getPermissionAndReloadList or from the permission callback, which also
	 * notifies the adapter afterwards.
	 */
	public void reloadListPermitted() {
		reloadList();

		final ListView contact_list = (ListView) findViewById(R.id.list);

		contact_list.requestFocus();
		isCreating = false;
	}

    @Override
    protected void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (geocodingErrorDialog != null)
            geocodingErrorDialog.dismiss();
        super.onDestroy();
    }

    /**
	 * reload list
	 */
	private void getPermissionAndReloadList() {
		final String[] readContactPermission = new String[] {Manifest.permission.READ_CONTACTS};

		// Below Android M permissions are granted at install time, so the list is loaded without
		// asking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			reloadListPermitted();
		}
		else if (checkSelfPermission(readContactPermission[0]) == PackageManager.PERMISSION_GRANTED) {
			reloadListPermitted();
		}
		else		// request permission
			requestPermissions(readContactPermission, READ_CONTACTS_FOR_RELOAD_LIST_PERMISSION_CODE); /* callback method onRequestPermissionsResult() is called then */
	}

	/**
	 * reload list
	 */
	private void reloadList() {
        final ContentResolver cr = getContentResolver();
		// Sorts rows by display name using the locale's collation.
		final String sort_order = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

		// Each row is one postal address, so a contact with two addresses yields two entries.
		final Cursor address = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, null, null, sort_order);

		if (address != null) {
			Pattern pattern = null;
			pattern = Pattern.compile(EMAIL_PATTERN);

			for (address.moveToFirst(); !address.isAfterLast(); address.moveToNext()) {

				final Waypoint wpt = new Waypoint();
				boolean gotSomeAddressString = false;

				final long contactId = address.getLong(address.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				final long photoId = address.getLong(address.getColumnIndex("photo_id"));
				address.getString(address.getColumnIndex("_id"));

				Log.i("ContactsActivity","Kontakt " + contactId + " Photo " + photoId);

				wpt.setUserAttribute(ContactId, Long.toString(contactId));

				if (photoId > 0)
					wpt.setUserAttribute(PhotoId, Long.toString(photoId));

				final ArrayList<String> numbers = new ArrayList<String>();

				String name = address.getString(address.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (name != null) {
					wpt.setName(name);
				}

				// Phone numbers are matched by contact id, so only this contact's numbers are added
				// here.
				final Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", (new String[] {Long.toString(contactId)}), null);

				List<String> phoneNumbers = new ArrayList<String>();

				while (phones.moveToNext())
		        {
		            final String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		            final int phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

		            switch (phoneType)
		            {
		                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
		                	numbers.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
		                	break;
		                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
		                	numbers.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
		                	break;
		                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
		                	numbers.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
		                	break;
		            }

		            // Every number is kept here regardless of its type; this list is what is
		            // stored on the waypoint.
		            if (phoneNumber != null) {
		            	phoneNumbers.add(phoneNumber);
		            }
		        }
		        phones.close();

		        WaypointHelper.setPhoneNumbers(wpt, phoneNumbers);

				Log.i("ContactsActivity","Kontakt name: " + name + " " + address.getColumnIndex("_id"));

				String completeAddress = "";

				// data4 is the StructuredPostal STREET column; data7, data9 and data10 below are
				// CITY, POSTCODE and COUNTRY.
				String street = address.getString(address.getColumnIndex("data4"));
				Log.i("ContactsActivity","Kontakt street: " + street);
                if (street != null) {
                    street = street.trim();

                    // Taken before the e-mail check, so an e-mail in the street field still
                    // appears in the EXPRESSION text.
                    completeAddress += street;

                    final Matcher matcher = pattern.matcher(street);
                    if (matcher.matches()) {
                        street = "";
                    }
                    if (street.length() > 0) {
                        gotSomeAddressString = true;
                    }

                    // the first segment starting with a digit is taken as the house number
                    final String[] streetSeg = street.split(" ");
                    // Segments whose first character is not a digit, and empty segments from
                    // double spaces, make substring or parseInt throw, so they leave theFirstDigit
                    // at -1.
                    int theSpecialIndex = -1;
                    for (int i = 0; i < streetSeg.length; i++) {
                        int theFirstDigit = -1;
                        try {
                            theFirstDigit = Integer.parseInt(streetSeg[i].substring(0, 1));
                        } catch (final Exception e) {

                        }
                        if (theFirstDigit != -1) {
                            theSpecialIndex = i;
                            break;
                        }
                    }
                    // Without any digit segment the whole text becomes the street and no house
                    // number is set.
                    if (theSpecialIndex < 0) {
                        wpt.setStreet(street);
                    } else {
                        street = "";
                        for (int ii = 0; ii < theSpecialIndex; ii++) {
                            street = street + streetSeg[ii] + " ";
                        }
                        for (int ii = theSpecialIndex + 1; ii < streetSeg.length; ii++) {
                            street = street + streetSeg[ii] + " ";
                        }
                        wpt.setStreet(street.trim());
                        if (streetSeg[theSpecialIndex] != null) {
                            wpt.setHouseNo(streetSeg[theSpecialIndex].trim());
                        }
                    }
                }

				String city = address.getString(address.getColumnIndex("data7"));
				Log.i("ContactsActivity","Kontakt city: " + city);
                // An empty city is still stored on the waypoint, but it does not count as address
                // text.
                if (city != null) {
                    city = city.trim();
                    if (city.length() > 0) {
                        completeAddress += ", " + city;
                        gotSomeAddressString = true;
                    }
                    wpt.setCity(city);
                }
                String postCode = address.getString(address.getColumnIndex("data9"));
				Log.i("ContactsActivity","Kontakt postCode: " + postCode);
                if (postCode != null) {
                    postCode = postCode.trim();
                    if (postCode.length() > 0) {
                        completeAddress += ", " + postCode;
                        gotSomeAddressString = true;
                    }
                    wpt.setZIP(postCode);
                }
                String country = address.getString(address.getColumnIndex("data10"));
				Log.i("ContactsActivity","Kontakt country: " + country + " default: " + localeCountryCode);
                if (country != null) {
                    country = country.trim();
                    // The country is kept only if CountryData accepts it as an ISO3 code;
                    // otherwise the waypoint's country is left unset.
                    if (CountryData.checkValidISO3(country)) {
                        wpt.setCountry(country);
                    }
                }
				// Street, city and postcode joined by ", ", e.g. "Main Street 12, Springfield,
				// 12345"; without a street the text starts with ", ".
				wpt.setUserAttribute("EXPRESSION", completeAddress);
                // Rows with no street, city or postcode text are left out of the list.
                if (gotSomeAddressString) {
                    adapter.addItem(wpt);
                }
            }
            address.close();
        }
    }

    private void showGeocodingErrorDialog(final Waypoint w) {

		// Suppressed once the user has pressed back.
		if (!stopProcessing) {
			Resources res = getResources();
			String text = res.getString(R.string.contacts_no_destination_no_exit);
			
			text += "\n\n";
			text += res.getString(R.string.street) + ": " + w.getStreet() + "\n";
			text += res.getString(R.string.housenumber) + ": " + w.getHouseNo() + "\n";
			
			text += res.getString(R.string.zip) + ": " + w.getZIP() + "\n";
			text += res.getString(R.string.city) + ": " + w.getCity() + "\n";
			text += res.getString(R.string.country) + ": " + w.getCountry();
			
			// Not cancelable; the OK button only closes it. The reference lets onDestroy dismiss
			// it.
			geocodingErrorDialog = AlertDialogBuilderFactory.createAlertDialog(this)
			.setMessage(text)
			.setTitle(R.string.destination)
			.setCancelable(false)
			.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
				}
			})
			.show();
		}
    }

    /**
	 * a new activity can be started.
	 * 
	 * @param wp it's Waypoint to display in the new activity 
	 */
	private void startNewActivity(final Waypoint wp) {
		// Globals flags choose the target: the favorite save screen, the itinerary for a stopover,
		// or otherwise the map. The first two are started without history, so they are not kept on
		// the back stack.
		if (Globals.ADD_NEW_FAVORITE) {
			final Intent intent = new Intent(this, FavoritesSaveActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("waypoint", wp);
			startActivity(intent);
		}
		else if (Globals.ADD_NEW_STOPOVER) {
			final Intent intent = new Intent(this, ItineraryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("waypoint", wp);
			startActivity(intent);
		}
		else {
			final Intent intent = new Intent(this, MaptripApplication.getMapActivity());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("waypoint", wp);
			startActivity(intent);
		}
	}
}
