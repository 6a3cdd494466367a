/*
 * Runs the licensing screen. It shows the device ID and serial number, lets the user redeem a
 * voucher or start a test period, and restarts the app once a license or test period is in place.
 * Voucher checks go through LicenseManagerVoucher, and its listener turns the returned options
 * into product expiry dates, the active product and the map prefix, then saves the raw response. A
 * test period is started here and confirmed by polling contactServerHandler until the active
 * product records server contact. onCreate sets progressDialog, fromSettings and alpineId before
 * any handler or button can use them.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManagerVoucher;
import de.velravik.license.LicenseManagerVoucherListener;
import de.velravik.license.xml.VoucherOption;
import de.velravik.resource.CountryData;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.FileUtil;
import de.velravik.util.KeyHandling;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class AlpineVoucherActivity extends AppActivity {

	/**
	 * Polling timer used to confirm a test period; its listener re-arms it itself and counts
	 * attempts in timeoutCnt.
	 */
	private TimeoutHandler contactServerHandler;

	@Inject
	protected SystemManager mSystemManager;

	@Inject
	protected ProductManager mProductManager;

	@Inject
	protected AppSettingsManager mAppSettingsManager;

	@Inject
	protected FeatureManager mFeatureManager;

	private EditText licenseVoucher;

	private EditText licenseActivationKey;

	private LicenseManagerVoucher licenseManager;

	/**
	 * Device serial read in onCreate; it is shown on screen and passed to test-period handling.
	 */
	private String alpineId;

	/**
	 * True when the launching intent carries a from_settings extra; it decides whether the
	 * automatic test-period start is skipped and where restartApp goes.
	 */
	private boolean fromSettings = false;

	private ProgressDialog progressDialog = null;

	private int selectedCountry = -1;

	/**
	 * Number of polls that found no server contact; it is never reset, so all polls during this
	 * activity's life share the limit of 15 re-arms.
	 */
	private int timeoutCnt = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Fills the @Inject fields before super.onCreate, so the managers are ready for everything
		// below.
		getOldActivityComponent().inject(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.alpine_voucher_view);

		// When the API check fails, the method returns here and no listeners or buttons are wired
		// up.
		if (!Util.checkApiValid(this))
			return;

		setTitle(getString(R.string.settings_licensing));

		// Only the presence of the extra counts; its value is ignored.
		fromSettings = (!getIntent().hasExtra("from_settings")) ? false : true;

		// Reads the Android serial number system property, which is displayed as S/N and used for
		// test-period requests.
		alpineId = SystemManager.getSystemProp("ro.serialno");

		((TextView)findViewById(R.id.hardwarekey)).setText("MapTrip ID: "+ApiHelper.Instance().getDeviceId());
		((TextView)findViewById(R.id.serialno)).setText("S/N: "+alpineId);

		NaviProduct mainProduct = mProductManager.getDefaultProduct();

		NaviProduct idriveProduct = mProductManager.getProduct("maptrip.idrive");

		boolean showTestPeriodButton;

		// The info message stays visible only when neither the default nor the active product is
		// purchased and the default product has no running test period.
		if (mainProduct.isPurchased() || (!mainProduct.isTestPeriodExpired() && mainProduct.hasTestPeriod()) || (mProductManager.getActiveProduct().isPurchased())) {
			findViewById(R.id.info_message).setVisibility(View.GONE);
		}

		// The test-period button is tied to maptrip.idrive and is shown only while that product is
		// neither purchased nor expired.
		showTestPeriodButton = (!idriveProduct.isPurchased() && !idriveProduct.isTestPeriodExpired());

		findViewById(R.id.button_start_testperiod).setVisibility(showTestPeriodButton ? View.VISIBLE : View.GONE);

		progressDialog = new ProgressDialog(AlpineVoucherActivity.this);
		progressDialog.setMessage(getString(R.string.waiting_for_server));
		progressDialog.setIndeterminate(true);

		// Polls until the active product reports test-period server contact. With contact, a
		// running period applies the product's map prefix if it is non-empty and restarts the app,
		// while an expired period shows the info message. Without contact the timer re-arms with
		// 1000: calls made with timeoutCnt 0 to 14 re-arm, and the 16th call, at count 15, gives
		// up with the exit dialog.
		contactServerHandler = new TimeoutHandler(new TimeoutHandlerListener() {

			@Override
			public void timeout() {

				NaviProduct activeProduct = mProductManager.getActiveProduct();

				if (activeProduct.hasTestPeriodServerContact()) {

					if (!activeProduct.isTestPeriodExpired()) {
						// test period detected -> start navi app
						if (!mProductManager.getActiveProduct().getMapDataPrefix().isEmpty())
							mAppSettingsManager.setMaptripMapPathPrefix(mProductManager.getActiveProduct().getMapDataPrefix());

						restartApp();
					} else {
						try {  progressDialog.dismiss();  } catch (Exception ex) {  }
						findViewById(R.id.info_message).setVisibility(View.VISIBLE);
					}

				} else {

					if (timeoutCnt++ < 15) {
						contactServerHandler.start(1000);
					} else {
						try {  progressDialog.dismiss();  } catch (Exception ex) {  }
						CommonDialogs.showNoNetworkDialogExit(AlpineVoucherActivity.this, null);
					}
				}
			}

		});

		// Starts a test period automatically only when the default product is also the active one,
		// the screen was not opened from settings, the product has a test period and the server
		// has not yet been contacted for it.
		if (mainProduct.equals(mProductManager.getActiveProduct()) && !fromSettings) {
			Timber.d("defaultProduct.hasTestPeriodServerContact() "+mainProduct.hasTestPeriodServerContact());
			// start test period handling if the server has not been contacted yet
			if (!mainProduct.hasTestPeriodServerContact() && mainProduct.hasTestPeriod()) {

				mainProduct.startTestPeriodHandling(alpineId);

				// The prefix is set before polling starts, so it is already in place if the test
				// period is confirmed.
				mAppSettingsManager.setMaptripMapPathPrefix(mainProduct.getMapDataPrefix());

				progressDialog.show();

				contactServerHandler.start(1000);
			}
		}

		licenseManager = new LicenseManagerVoucher(getApplicationContext());
		// Handles the voucher check result. 0 applies the options and restarts, -1 means no
		// network, and any other value shows the invalid-license dialog. The progress dialog is
		// dismissed first in every case.
		licenseManager.setListener(new LicenseManagerVoucherListener() {

			@Override
			public void finished(int errValue, String strContent, List<VoucherOption> voucherOptions) {

				if (progressDialog != null) {
					try { progressDialog.dismiss(); } catch (Exception ex) {}
				}

				if (errValue == 0) {

					String licenseCountry = null;

					// Entered text, compared with each option's voucher to find the license
					// country.
					String voucher = licenseVoucher.getText().toString();

					// Order matters: licenseCountry is found inside this loop, so only options
					// handled at or after the matching voucher's option can activate a product
					// with it.
					for (VoucherOption vOption : voucherOptions) {

						if (vOption.getCountry() != null) {

							String country = vOption.getCountry();

							// search country for voucher
							if (voucher.equals(vOption.voucher)) {
								licenseCountry = vOption.getCountry();
							}

							// For osm options the first four characters of the value are skipped
							// and the rest is parsed as years. A non-numeric rest makes parseInt
							// throw, and nothing here catches it.
							if (country.startsWith("osm")) {

								long fromElement = Integer.parseInt(vOption.value.substring(4));

								// milliseconds
								long year = (1000L*3600*24*365);

								long activeUntil = vOption.registeredTimestamp+(fromElement*year);

								for (NaviProduct product : mProductManager.getAllProducts()) {
									if (product.getProductId().contains("osm")) {
										// Expiry only ever moves later; purchased status is then
										// recomputed from isStillActive.
										if (product.getActiveUntilTimestamp() < activeUntil) {
											product.setActiveUntil(activeUntil);
											product.setPurchased(product.isStillActive(), mFeatureManager);
										}

										// Each osm product is made active in turn when the country
										// matches, so the last one in getAllProducts order ends up
										// active.
										if (country.equals(licenseCountry)) {
											mAppSettingsManager.setActiveProduct(product.getProductId());
										}
									}
								}

							} else {
								// idrive product with the voucher's map region
								if (licenseCountry != null) {
									for (NaviProduct product : mProductManager.getAllProducts()) {
										if (product.getProductId().equals("maptrip.idrive")) {
											product.setPurchased(true, mFeatureManager);
											mAppSettingsManager.setActiveProduct(product.getProductId());
											product.setMapDataPrefix(licenseCountry);
										}
									}
								}
							}
						}

						// Checked for every option, even one without a country. The text after
						// "traffic." is a number of years, so traffic.3 gives registeredTimestamp
						// plus 94,608,000,000 ms.
						if (vOption.value.startsWith("traffic.")) {

							long fromElement = Integer.parseInt(vOption.value.substring(8));

							// milliseconds
							long year = (1000L*3600*24*365);

							long activeUntil = vOption.registeredTimestamp+(fromElement*year);

							for (NaviProduct product : mProductManager.getAllProducts()) {
								if (product.getProductId().contains("traffic")) {
									if (product.getActiveUntilTimestamp() < activeUntil) {
										product.setActiveUntil(activeUntil);
										product.setPurchased(product.isStillActive(), mFeatureManager);
									}
								}
							}

						}

						if (vOption.alpineId.equals(alpineId)) {

						}
					}

					// Applied after the loop, so the voucher's country wins over prefixes set
					// during it; nothing changes if no option matched.
					if (licenseCountry != null && !licenseCountry.isEmpty())
						mAppSettingsManager.setMaptripMapPathPrefix(licenseCountry);

					// The raw server response is stored under the root dir plus the maptrip dir at
					// /user/licence before the restart.
					String homePath = mSystemManager.searchMaptripRootDir() + SystemManager.getMaptripDir();

					FileUtil.writeStringToFile(homePath + "/user/licence", strContent);

					restartApp();

				} else if (errValue == -1) {
					CommonDialogs.showNoNetworkDialog(AlpineVoucherActivity.this);
				} else {
					showLicenseNotValidDialog();
				}

			}

		});

		// Assigned after the listener above; that listener reads it only when a check completes,
		// which requires button_check to have been pressed.
		licenseVoucher = ((EditText)findViewById(R.id.edit_voucher));
		licenseVoucher.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action is consumed. A click-key press, but not its key-up, opens
				// the soft keyboard.
				if ((event != null) && (event.getAction() == KeyEvent.ACTION_UP)) {
					return true;
				} else if (event != null && event.getKeyCode() == KeyHandling.keycode_click) {
					mSystemManager.showKeyboard(true, licenseVoucher);
				}

				return true;
			}
		});

		findViewById(R.id.button_check).setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick (View v) {
				// The license listener dismisses this dialog whatever the result.
				progressDialog.show();
				licenseManager.startCheckVoucher( licenseVoucher.getText().toString(), mSystemManager, ApiHelper.Instance() );
			}
		});

		findViewById(R.id.button_start_testperiod).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startTestPeriod();
			}
		});

		// Runs after any automatic test-period start above, so the exit dialog can appear over
		// that progress dialog.
		if (!mSystemManager.isInternetConnectionAvailable()) {
			CommonDialogs.showNoNetworkDialogExit(this, null);
		}

		// Opens the region chooser at once when the launching intent asks for it.
		if (getIntent().hasExtra("start_test_period")) {
			startTestPeriod();
		}

	}

	@Override
	public boolean onKeyDown (int keycode, KeyEvent event) {

		// Back leaves the whole app only when ApiHelper has no instance; either way the key is
		// still passed to super.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			if (ApiHelper.Instance() == null) {
				exitApplication();
			}
		}

		return super.onKeyDown(keycode, event);
	}

	/**
	 * Hides the keyboard and brings up the start activity with CLEAR_TOP and an exit_application
	 * extra, which closes the activities above it in the task.
	 */
	private void exitApplication() {

		mSystemManager.showKeyboard(false, licenseVoucher);

		Intent mainIntent = new Intent(this, MaptripApplication.getStartActivity());
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.putExtra("exit_application", true);
		startActivity(mainIntent);
	}

	/**
	 * From settings it returns to the map activity with restart_app set; otherwise it goes to the
	 * start activity. setFlags replaces any existing flags, and then this activity finishes.
	 */
	private void restartApp() {

		Intent mainIntent = new Intent(this, MaptripApplication.getStartActivity());

		if (fromSettings) {
			mainIntent = new Intent(this, MaptripApplication.getMapActivity());
			mainIntent.putExtra("restart_app", true);
		}

		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
		finish();
	}

	private void showLicenseNotValidDialog() {

		AlertDialogBuilderFactory.createAlertDialog(this)
				.setMessage(R.string.license_not_valid_message)
				.setTitle(R.string.license_title)
				.setCancelable(false)
				.setNeutralButton(R.string.ok, null)
				.show();
	}

	/**
	 * Lists six fixed region codes and names each one through the ISO3 lookup or, failing that, a
	 * country_<code> string resource. Picking one makes maptrip.idrive the active product with
	 * that code as map prefix, starts test-period handling and begins polling. A code with neither
	 * name shows as a null entry.
	 */
	private void startTestPeriod () {

		ArrayList<String> countries = new ArrayList<String>();
		countries.add("deu");
		countries.add("asp");
		countries.add("cec");
		countries.add("mei");
		countries.add("noa");
		countries.add("soa");

		CharSequence[] cs = new CharSequence[countries.size()];
		int cnt = 0;
		for (String country : countries) {
			String countryName = CountryData.getCountryNameISO3(country);
			if (countryName == null) {
				int id = ResourceManager.getResourceIdByName(getPackageName(), "string", "country_"+country);
				if (id != -1) {
					countryName = getString(id);
				}
			}
			cs[cnt++] = countryName;
		}

		AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
		builder.setTitle(R.string.choose_region);
		builder.setSingleChoiceItems(cs, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				selectedCountry = which;

				// which indexes the same list that cs was built from, so it maps back to the
				// picked code.
				String maptripCode = countries.get(selectedCountry);

				if (maptripCode != null) {
					String productId =  "maptrip.idrive";
					NaviProduct activeProduct = mProductManager.getProduct(productId);

					mAppSettingsManager.setActiveProduct(activeProduct.getProductId());
					activeProduct.setMapDataPrefix(maptripCode);

					mProductManager.startTestPeriodHandling(alpineId);
				}

				try {  progressDialog.show();  } catch (Exception ex) {  }
				contactServerHandler.start(1000);
			}
		});

		// Any failure while showing the chooser is swallowed, and then no region can be picked.
		try {
			builder.show();
		} catch (Exception ex) {
			// do nothing
		}
	}
}
