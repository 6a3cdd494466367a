/*
 * Shows one search result, picked by index from TBSearchManager's shared result list, and lets the
 * user contact it or navigate to it. onCreate fills the header through setOverallInfo. setDetails
 * then builds the contact, opening-time, fuel price, station hours and payment sections, hiding
 * each one that has no data. Tapping a contact dials, sends mail or opens a link. The navigation
 * button stores the waypoint in TBSearchManager, finishes with RESULT_OK and opens the map
 * activity with that waypoint.
 */
package de.velravik.maptrip.tbsearch.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.tbsearch.Helpers.ImageLoader;
import de.velravik.maptrip.tbsearch.Helpers.TBListView;
import de.velravik.maptrip.tbsearch.TBSearch.Adapters.TBContactAdapter;
import de.velravik.maptrip.tbsearch.TBSearch.Adapters.TBOpeningAdapter;
import de.velravik.maptrip.tbsearch.TBSearch.Adapters.TBStationAdapter;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBOpeningTime;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResultItem;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBSearchManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TBDetailsActivity extends AppCompatActivity {

	/**
	 * mLogo and mTimesText are looked up in setOverallInfo, which must run before setLogoImage and
	 * setTimesText use them.
	 */
	ImageView mLogo;
	TextView mTimesText;
	private TBResultItem mItem;
	/**
	 * Contact rows with the keys type and title, kept in the order the contact list shows them, so
	 * a tapped position indexes straight into this list.
	 */
	List<HashMap<String, String>> mContacts = new ArrayList<>();
	/**
	 * Opening rows with the keys title, time and current.
	 */
	List<HashMap<String, String>> mOpenings = new ArrayList<>();

	/**
	 * Fuel price rows are [fuel name, price]; station hours rows are [day, from, to].
	 */
	List<List<String>> mPrices = new ArrayList<>();
	List<List<String>> mStationOpenings = new ArrayList<>();

	@Override
	public void onBackPressed() {
		// Returns the starting intent with RESULT_CANCELED so the caller sees no selection, then
		// slides out.
		setResult(Activity.RESULT_CANCELED, getIntent());
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_anim, R.anim.slide_out_left_anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tbdetails);

		// The index must be valid for TBSearchManager's current result list. It falls back to 0
		// when the caller sent none.
		int selectedIndex = getIntent().getIntExtra("selectedItem", 0);
		mItem = TBSearchManager.Instance().getResultList().get(selectedIndex);
		setOverallInfo();
		setDetails();
	}

	private void contactItemPressed(int index) {
		HashMap<String, String> item = mContacts.get(index);
		int action = -1;

		// A fax, or any other type, leaves action at -1, so tapping it does nothing.
		String type = item.get("type");

		switch (type) {
			case "email":
				action = 1;
				break;
			case "phone":
				action = 0;
				break;
			case "facebook":
				action = 3;
				break;
			case "www":
				action = 2;
				break;
		}

		Intent intent;
		String data;

		switch (action) {
			case 0:  //Phone
				data = item.get("title");
				// A national number with a single leading zero gets the German prefix, so 030123
				// becomes +49 30123. Numbers that start with + or 00 are left as they are.
				if (!data.startsWith("+")
						&& !data.startsWith("00")
						&& data.startsWith("0")) {
					data = "+49 " + data.substring(1);
				}

				try {
					// The encoding turns "+49 30 123" into "%2B49%2030%20123".
					data = URLEncoder.encode(data, "utf-8").replace("+", "%20");
				} catch (Exception e) {
				}

				data = "tel:" + data;
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(data));
				startActivity(intent);
				break;
			case 1:  //Email
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				// The address goes into EXTRA_EMAIL as a one-element array, and the chooser lets
				// the user pick the sending app.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{item.get("title")});
				startActivity(Intent.createChooser(intent, ""));
				break;
			case 2:  // www
			case 3: //Facebook
				// Web and Facebook links were given a scheme in generateContacts, so Uri.parse
				// yields an openable link.
				String link = item.get("title");
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				startActivity(intent);
				break;
		}
	}

	private void generateContacts() {
		mContacts.clear();

		// Phones are listed here only when there are two or more. The first phone is always shown
		// on the header phone line set in setOverallInfo.
		if (mItem.getPhones() != null && mItem.getPhones().size() > 1) {
			for (String phone : mItem.getPhones()) {
				HashMap<String, String> contact = new HashMap<>();
				contact.put("type", "phone");
				contact.put("title", phone);
				mContacts.add(contact);
			}
		}

		if (mItem.getFaxes() != null && mItem.getFaxes().size() > 0) {
			for (String fax : mItem.getFaxes()) {
				HashMap<String, String> contact = new HashMap<>();
				contact.put("type", "fax");
				contact.put("title", fax);
				mContacts.add(contact);
			}
		}

		if (mItem.getEmail() != null && mItem.getEmail().length() > 0) {
			HashMap<String, String> contact = new HashMap<>();
			contact.put("type", "email");
			contact.put("title", mItem.getEmail());
			mContacts.add(contact);
		}

		if (mItem.getHomePage() != null && mItem.getHomePage().length() > 0) {
			HashMap<String, String> contact = new HashMap<>();
			contact.put("type", "www");
			String link = mItem.getHomePage();
			if (!link.startsWith("http")) {
				link = "http://" + link;
			}
			contact.put("title", link);
			mContacts.add(contact);
		}

		HashMap<String, String> contact;
		if (mItem.getSocialNetworks() != null && mItem.getSocialNetworks().containsKey("facebook")) {
			String link;

			contact = new HashMap<>();
			contact.put("type", "facebook");
			link = mItem.getSocialNetworks().get("facebook");
			if (!link.startsWith("http")) {
				link = "https://" + link;
			}
			contact.put("title", link);
			mContacts.add(contact);
		}
	}

	/**
	 * Builds one row per opening slot. A day with two hour ranges gives two rows: the day name
	 * titles the first, and the second has a blank title. A day with no hours still gets one row,
	 * built from entry 0.
	 */
	private void generateOpenings() {
		mOpenings.clear();

		if (mItem.getOpeningTimes() == null) {
			return;
		}

		for (TBOpeningTime time : mItem.getOpeningTimes()) {
			if (time == null) {
				continue;
			}
			if (time.getHours() == null || time.getHours().size() <= 0) {
				HashMap<String, String> opening = new HashMap<>();
				opening.put("title", time.getDayName());
				opening.put("time", time.getOpeningEntry(0, this));
				// current is stored as the text true or false, because the row maps hold only
				// strings.
				opening.put("current", String.valueOf(time.isCurrentOpening(0)));
				mOpenings.add(opening);
			} else {
				for (int i = 0; i < time.getHours().size(); i++) {
					HashMap<String, String> opening = new HashMap<>();
					opening.put("title", i == 0 ? time.getDayName() : "");
					opening.put("time", time.getOpeningEntry(i, this));
					opening.put("current", String.valueOf(time.isCurrentOpening(i)));
					mOpenings.add(opening);
				}
			}
		}
	}

	/**
	 * Walks Fueltype.values() rather than the map, so rows follow the enum's declared order and
	 * only types present in the map appear. It appends to mPrices, and setDetails calls it once
	 * from onCreate.
	 */
	private void generatePrices() {
		if (mItem.getGasStation() != null && mItem.getGasStation().getFuelPriceMap().size() > 0) {
			for (Fueltype type : Fueltype.values()) {
				if (mItem.getGasStation().getFuelPriceMap().containsKey(type)) {
					List<String> priceItem = new ArrayList<>();
					priceItem.add(type.toString());
					priceItem.add(mItem.getGasStation().getFuelPriceMap().get(type));
					mPrices.add(priceItem);
				}
			}
		}
	}

	/**
	 * Splits each entry at ": " and then at "-". For example, Mo-Fr: 06:00-22:00 gives [Mo-Fr,
	 * 06:00, 22:00]. Entries lacking either separator are dropped, and any pieces past the second
	 * are ignored.
	 */
	private void generateStationOpenings() {
		if (mItem.getGasStation() != null && mItem.getGasStation().getOpeningTimes().size() > 0) {
			for (String entry : mItem.getGasStation().getOpeningTimes()) {
				String[] parts = entry.split(": ");
				if (parts.length > 1) {
					String[] hours = parts[1].split("-");
					if (hours.length > 1) {
						List<String> openingItem = new ArrayList<>();
						openingItem.add(parts[0]);
						openingItem.add(hours[0]);
						openingItem.add(hours[1]);
						mStationOpenings.add(openingItem);
					}
				}
			}
		}
	}

	private void navigationStarted() {
		// The waypoint is stored in TBSearchManager and is also passed to the map activity as an
		// extra.
		Waypoint waypoint = mItem.waypointFromTBResultItem();
		TBSearchManager.Instance().setSelectedWaypoint(waypoint);

		// setResult must come before finishing so the caller receives RESULT_OK and
		// waypointWasSelected. super.onBackPressed is called directly to skip this class's
		// override, which would set RESULT_CANCELED.
		Intent returnIntent = getIntent();
		returnIntent.putExtra("waypointWasSelected", true);
		setResult(Activity.RESULT_OK, returnIntent);
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_anim, R.anim.slide_out_left_anim);

		Intent mapIntent = new Intent(this, MaptripApplication.getMapActivity());
		// If the map activity is already in the task, the activities above it are closed instead
		// of a new copy being stacked on top.
		mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mapIntent.putExtra("waypoint", waypoint);
		startActivity(mapIntent);
	}

	private void setDetails() {
		generateContacts();
		RelativeLayout contactHeader = (RelativeLayout) findViewById(R.id.contactHeader);
		TBListView listView = (TBListView) findViewById(R.id.contactList);
		// The header and its list are hidden together when there are no contacts.
		if (mContacts.size() == 0) {
			contactHeader.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			contactHeader.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new TBContactAdapter(this, mContacts));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes mContacts directly, because the adapter was built from that
					// list.
					contactItemPressed(position);
				}
			});
		}

		generateOpenings();
		RelativeLayout timesHeader = (RelativeLayout) findViewById(R.id.openingHeader);
		TBListView openingsView = (TBListView) findViewById(R.id.openingList);
		if (mOpenings.size() == 0) {
			timesHeader.setVisibility(View.GONE);
			openingsView.setVisibility(View.GONE);
		} else {
			timesHeader.setVisibility(View.VISIBLE);
			openingsView.setVisibility(View.VISIBLE);
			openingsView.setAdapter(new TBOpeningAdapter(this, mOpenings));
		}

		RelativeLayout priceHeader = (RelativeLayout) findViewById(R.id.stationPricesHeader);
		TBListView priceView = (TBListView) findViewById(R.id.priceList);
		RelativeLayout stationOpeningsHeader = (RelativeLayout) findViewById(R.id.stationOpeningHeader);
		TBListView stationOpeningsView = (TBListView) findViewById(R.id.stationOpeningList);
		RelativeLayout paymentMethodsHeader = (RelativeLayout) findViewById(R.id.stationPaymentHeader);
		TextView paymentMethodsText = (TextView) findViewById(R.id.paymentText);

		// All station sections start hidden and are shown below only when they have data. This is
		// what hides them for items that are not gas stations.
		priceHeader.setVisibility(View.GONE);
		priceView.setVisibility(View.GONE);
		stationOpeningsHeader.setVisibility(View.GONE);
		stationOpeningsView.setVisibility(View.GONE);
		paymentMethodsHeader.setVisibility(View.GONE);
		paymentMethodsText.setVisibility(View.GONE);

		generatePrices();
		if (mPrices.size() > 0) {
			priceView.setAdapter(new TBStationAdapter(this, mPrices, false));
			priceHeader.setVisibility(View.VISIBLE);
			priceView.setVisibility(View.VISIBLE);
		}

		generateStationOpenings();
		if (mStationOpenings.size() > 0) {
			stationOpeningsView.setAdapter(new TBStationAdapter(this, mStationOpenings, true));
			stationOpeningsHeader.setVisibility(View.VISIBLE);
			stationOpeningsView.setVisibility(View.VISIBLE);
		}

		if (mItem.getGasStation() != null && mItem.getGasStation().getPaymentMethods().size() > 0) {
			// Payment methods are joined with commas, so [Cash, Card] gives "Cash, Card".
			String payment = "";
			for (String method : mItem.getGasStation().getPaymentMethods()) {
				if (payment.length() == 0) {
					payment = method;
				} else {
					payment += ", " + method;
				}
			}

			paymentMethodsText.setText(payment);
			paymentMethodsHeader.setVisibility(View.VISIBLE);
			paymentMethodsText.setVisibility(View.VISIBLE);
		}
	}

	private void setLogoImage() {
		// With no logo URL the image is made INVISIBLE, which unlike GONE keeps its space in the
		// layout.
		if (mItem.getLogoUrl() == null || mItem.getLogoUrl().length() <= 0) {
			mLogo.setVisibility(View.INVISIBLE);
			return;
		}

		// Loadable URLs are fetched by ImageLoader; any other URL is treated as a local file path.
		if (mItem.isLoadableImage()) {
			new ImageLoader(mItem.getLogoUrl(), mLogo).execute();
		} else {
			mLogo.setImageURI(Uri.fromFile(new File(mItem.getLogoUrl())));
		}

		mLogo.setVisibility(View.VISIBLE);
	}

	private void setOverallInfo() {
		TextView overview = (TextView) findViewById(R.id.overview);
		// The header reads "keyword in address", or the keyword plus the nearby text when no
		// search address is set.
		if (TBSearchManager.Instance().getSearchAddress().length() > 0) {
			overview.setText(TBSearchManager.Instance().getKeyword() + " in " + TBSearchManager.Instance().getSearchAddress());
		} else {
			overview.setText(TBSearchManager.Instance().getKeyword() + " " + getString(R.string.TBSearchNearby));
		}

		TextView nameText = (TextView) findViewById(R.id.nameText);
		TextView addressText = (TextView) findViewById(R.id.addressText);
		TextView phoneText = (TextView) findViewById(R.id.phoneText);
		mTimesText = (TextView) findViewById(R.id.timesText);
		TextView distanceText = (TextView) findViewById(R.id.distanceText);
		mLogo = (ImageView) findViewById(R.id.resultLogo);

		// The first phone number is shown and dials on tap. With no phones, the line is removed
		// from the layout.
		if (mItem.getPhones() != null && mItem.getPhones().size() > 0) {
			phoneText.setText((CharSequence) mItem.getPhones().get(0));
			phoneText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String number = mItem.getPhones().get(0);
					startPhoneCall(number);
				}
			});
		} else {
			phoneText.setVisibility(View.GONE);
		}

		nameText.setText(mItem.getName());
		addressText.setText(mItem.formattedAddressFromItem());
		setTimesText();
		distanceText.setText(mItem.setDistanceText());
		// A negative distance hides the text but keeps its space.
		if (mItem.getDistance() >= 0.0) {
			distanceText.setVisibility(View.VISIBLE);
		} else {
			distanceText.setVisibility(View.INVISIBLE);
		}

		setLogoImage();


		// The average rating is read as a Float. Without one, a rating of 0 hides the stars.
		if (mItem.getRatingInfo() != null && mItem.getRatingInfo().containsKey("ratingsavg")) {
			setRatingStars((Float) mItem.getRatingInfo().get("ratingsavg"));
		} else {
			setRatingStars(0f);
		}

		TextView navigationButton = (TextView) findViewById(R.id.navigationButton);
		navigationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigationStarted();
			}
		});
	}

	/**
	 * Star 1 is full for any positive rating. Each star n from 2 to 5 is half full when the rating
	 * lies in [n-0.75, n-0.25) and full from n-0.25 up. For 3.3, stars 2 and 3 are full, star 4 is
	 * half (3.25 ≤ 3.3 < 3.75) and star 5 stays grey.
	 */
	private void setRatingStars(float rating) {
		LinearLayout reviewView = (LinearLayout) findViewById(R.id.reviewView);
		if (rating > 0f) {
			ImageView star1 = (ImageView) findViewById(R.id.start1);
			ImageView star2 = (ImageView) findViewById(R.id.start2);
			ImageView star3 = (ImageView) findViewById(R.id.start3);
			ImageView star4 = (ImageView) findViewById(R.id.start4);
			ImageView star5 = (ImageView) findViewById(R.id.start5);

			// Every star is reset first, so the checks below only need to upgrade stars 2 to 5.
			star1.setImageResource(R.drawable.tb_yellow_star);
			star2.setImageResource(R.drawable.tb_grey_star);
			star3.setImageResource(R.drawable.tb_grey_star);
			star4.setImageResource(R.drawable.tb_grey_star);
			star5.setImageResource(R.drawable.tb_grey_star);

			double rate = rating;
			if (rate >= 1.25 && rate < 1.75) {
				star2.setImageResource(R.drawable.tb_yellow_halfstar);
			}

			if (rate >= 1.75) {
				star2.setImageResource(R.drawable.tb_yellow_star);
			}

			if (rate >= 2.25 && rate < 2.75) {
				star3.setImageResource(R.drawable.tb_yellow_halfstar);
			}

			if (rate >= 2.75) {
				star3.setImageResource(R.drawable.tb_yellow_star);
			}

			if (rate >= 3.25 && rate < 3.75) {
				star4.setImageResource(R.drawable.tb_yellow_halfstar);
			}

			if (rate >= 3.75) {
				star4.setImageResource(R.drawable.tb_yellow_star);
			}

			if (rate >= 4.25 && rate < 4.75) {
				star5.setImageResource(R.drawable.tb_yellow_halfstar);
			}

			if (rate >= 4.75) {
				star5.setImageResource(R.drawable.tb_yellow_star);
			}

			reviewView.setVisibility(View.VISIBLE);
		} else {
			reviewView.setVisibility(View.INVISIBLE);
		}
	}

	private void setTimesText() {
		// Gas stations show their hours in the station sections, so the times line is removed for
		// them.
		if (mItem.getGasStation() != null) {
			mTimesText.setVisibility(View.GONE);
			return;
		}

		mTimesText.setVisibility(View.VISIBLE);
		String text = mItem.timesText(this);
		// The text is green when the item is open now and uses the closed colour otherwise. It is
		// black when the item has no opening times.
		if (mItem.getOpeningTimes() != null && mItem.getOpeningTimes().size() > 0) {
			if (mItem.isOpenOnDate(new Date())) {
				mTimesText.setText(text);
				mTimesText.setTextColor(ContextCompat.getColor(this, R.color.colorGreenText));
			} else {
				mTimesText.setText(text);
				mTimesText.setTextColor(ContextCompat.getColor(this, R.color.colorClosedTime));
			}
		} else {
			mTimesText.setText(text);
			mTimesText.setTextColor(ContextCompat.getColor(this, android.R.color.black));
		}
	}

	private void startPhoneCall(String number) {
		// Rewrites the number the same way as the phone case in contactItemPressed: a single
		// leading 0 becomes +49, then the number is URL-encoded with spaces turned into %20.
		String data = number;
		if (!data.startsWith("+")
				&& !data.startsWith("00")
				&& data.startsWith("0")) {
			data = "+49 " + data.substring(1);
		}

		try {
			data = URLEncoder.encode(data, "utf-8").replace("+", "%20");
		} catch (Exception e) {
		}

		data = "tel:" + data;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(data));
		startActivity(intent);
	}
}
