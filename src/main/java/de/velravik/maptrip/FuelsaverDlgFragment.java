/*
 * Dialog that estimates a fuel saving. The user picks a tank size in liters, and OK stores it as
 * the full-tank capacity and opens a result view. That view shows the total saving, the month's
 * running total and, when the setting is on, a Facebook share button. The caller passes brand,
 * fuel type, original price and saving per liter through the setters before the result is shown.
 * Those values and the liter count go into the saved-state bundle and come back in onCreate, and
 * the instance is retained across configuration changes.
 */
package de.velravik.maptrip;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;

import de.velravik.facebook.FacebookHelper;
import de.velravik.maptrip.statistics.MaptripStatistics;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Constants;
import de.velravik.util.Statistics;

import java.util.Locale;

import javax.inject.Inject;

public class FuelsaverDlgFragment extends AppDialogFragment {

	/**
	 * This is only the starting count; onViewCreated replaces it with the stored full-tank
	 * capacity.
	 */
	private int m_nSelectedLiters = 70;
	private double m_savingPerLiter = 0.0;
	private double m_originalPricePerLiter = 0.0;
	private String m_sFueltype = "";
	private String m_sBrand = "";
	@Inject
	protected AppSettingsManager mAppSettingsManager;
	@Inject
	protected MaptripStatisticsManager mMaptripStatisticsManager;

	@Override
	public int getDialogId() {
		return Constants.DIALOG_FRAGMENT_FUELSAVER;
	}

	/**
	 * Returns what getIdentifier finds, which is 0 when no such resource exists, or -1 if the
	 * lookup throws.
	 */
	public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
		try {
			return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void onButtonClicked(int id) {
		// Plus works only below 140 and minus only above 2, so the count stays from 2 to 140; at
		// 140 a plus click changes nothing.
		if (id == R.id.button_plus && m_nSelectedLiters < 140) {
			m_nSelectedLiters++;
			updateButtons();
		} else if (id == R.id.button_minus && m_nSelectedLiters > 2) {
			m_nSelectedLiters--;
			updateButtons();
		} else if (id == de.mapandroute.android.vnavi.R.id.button_cancel) {
			dismiss();
		} else if (id == de.mapandroute.android.vnavi.R.id.button_ok) {
			mAppSettingsManager.setFullTankCapacity(m_nSelectedLiters);
			openResultView();
		} else if (id == R.id.question_icon) {
			// Toggles between the info and result panels; the input panel is hidden either way.
			if (findViewById(R.id.info_view).getVisibility() == View.VISIBLE) {
				findViewById(R.id.info_view).setVisibility(View.GONE);
				findViewById(R.id.result_view).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.info_view).setVisibility(View.VISIBLE);
				findViewById(R.id.result_view).setVisibility(View.GONE);
			}
			findViewById(R.id.input_view).setVisibility(View.GONE);
		} else if (id == R.id.button_result_ok) {
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection runs before super.onCreate, so both managers are set before any later
		// lifecycle step uses them.
		getOldActivityComponent().inject(this);

		super.onCreate(savedInstanceState);
		Context lContext = getActivity().getApplicationContext();

		FacebookHelper.initialize(lContext);

		setStyle(STYLE_NO_TITLE, R.style.AppTheme_CustomDialogTransparent);

		setRetainInstance(true);

		if (savedInstanceState != null) {
			onRestoreInstanceState_reimplemented(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fuelsaver_view, container, false);
	}

	@Override
	public void onDestroyView() {
		// With a retained instance, the dialog closing as the view is torn down must not reach the
		// fragment's dismiss handling, or the retained fragment would be removed on recreation.
		if ((getDialog() != null) && getRetainInstance())
			getDialog().setOnDismissListener(null);
		super.onDestroyView();
	}

	/**
	 * The keys must match those in onSaveInstanceState; the brand is stored under "marke".
	 */
	public void onRestoreInstanceState_reimplemented(Bundle bundle) {
		m_nSelectedLiters = bundle.getInt("currentliters");
		m_savingPerLiter = bundle.getDouble("savingperliter");
		m_originalPricePerLiter = bundle.getDouble("originalprice");
		m_sBrand = bundle.getString("marke");
		m_sFueltype = bundle.getString("fueltype");
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("Fuelsaver");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("currentliters", m_nSelectedLiters);
		outState.putDouble("savingperliter", m_savingPerLiter);
		outState.putDouble("originalprice", m_originalPricePerLiter);
		outState.putString("fueltype", m_sFueltype);
		outState.putString("marke", m_sBrand);

		setUserVisibleHint(true);
	}

	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);

		// Without a ResourceManager the method stops here, before the liter count is loaded and
		// before any click or key listener is attached.
		if (ResourceManager.Instance() == null)
			return;

		// Set up customizable colors.
		int colorResourceId = ResourceManager.Instance().getActivityBackgroundColorRes();
		// A value of -1 leaves the default background in place.
		if (colorResourceId != -1)
			getView().setBackgroundColor(getResources().getColor(colorResourceId));

		m_nSelectedLiters = mAppSettingsManager.getFullTankCapacity();
		updateButtons();

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonClicked(v.getId());
			}
		};

		findViewById(de.mapandroute.android.vnavi.R.id.button_ok).setOnClickListener(clickListener);
		findViewById(de.mapandroute.android.vnavi.R.id.button_cancel).setOnClickListener(clickListener);
		findViewById(R.id.button_minus).setOnClickListener(clickListener);
		findViewById(R.id.button_plus).setOnClickListener(clickListener);
		findViewById(R.id.button_result_ok).setOnClickListener(clickListener);
		findViewById(R.id.question_icon).setOnClickListener(clickListener);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;

				// Back is handled on key release: ACTION_DOWN returns false, and the following
				// event dismisses the dialog and reports the key as consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						try {
							dismiss();
						} catch (Exception e) {
							// Just for safety
						}
						result = true;
					}
				}

				return result;
			}
		});

	}

	public void setFuelsationBrand(String brand) {
		m_sBrand = brand;
	}

	public void setFueltype(String fueltype) {
		m_sFueltype = fueltype;
	}

	public void setOriginalPricePerLiter(double price) {
		m_originalPricePerLiter = price;
	}

	public void setSavingPerLiter(double saving) {
		m_savingPerLiter = saving;
	}

	private void openResultView() {
		// The saving is liters times saving per liter, e.g. 40 * 0.05 = 2.00; it is negative when
		// the per-liter saving is negative.
		double savedTotal = m_nSelectedLiters * m_savingPerLiter;

		double monthlySaved = 0;

		findViewById(R.id.question_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.question_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonClicked(R.id.question_icon);
			}
		});
		// A negative total switches the texts to the apology variant; the amount below is still
		// shown as its absolute value.
		if (savedTotal < 0) {
			((TextView) (findViewById(R.id.result_title))).setText(R.string.fuelsaver_result_title_sorry);
			((TextView) (findViewById(R.id.result_saved))).setText(R.string.fuelsaver_not_saved);
		}
		MaptripStatistics monthStat = mMaptripStatisticsManager.getStatistics(MaptripStatsType.FUELSAVE_EURO);

		// The statistic counts cents, truncated toward zero: 2.00 adds 200, and a negative total
		// subtracts from the count.
		monthStat.inc((int) (savedTotal * 100));
		monthStat.save();

		// The month's cents are turned back into euros, clamped at zero and shown rounded up, so
		// 2.01 is displayed as 3.
		monthlySaved = monthStat.month / 100.0;

		if (monthlySaved < 0) {
			monthlySaved = 0;
		}

		findViewById(R.id.result_view).setVisibility(View.VISIBLE);
		findViewById(R.id.input_view).setVisibility(View.GONE);

		TextView textViewSaving = (TextView) findViewById(R.id.textViewSaving);
		// %.2f uses the default locale, so the decimal separator follows the device settings.
		String sSaved = String.format("%.2f%s", Math.abs(savedTotal), "\u20ac");
		if (textViewSaving != null) {
			textViewSaving.setText(sSaved);
		}

		TextView textViewMonthlySaving = (TextView) findViewById(R.id.textViewMonthlySaving);
		if (textViewMonthlySaving != null) {
			textViewMonthlySaving.setText(String.format("%d%s!", (int) Math.ceil(monthlySaved), "\u20ac"));
		}

		CharSequence facebookShareTitle = getResources().getText(R.string.facebook_fuelsaver_share_title);
		String sMessage = null;
		String sOldPrice = String.format("%.2f%s", m_originalPricePerLiter, "\u20ac");

		// Fills the share text's five placeholders with the liter count, fuel type, formatted old
		// price, brand and saved amount, in that order.
		sMessage = String.format(Locale.getDefault(), getString(R.string.facebook_fuelsaver_share_message2), Integer.toString(m_nSelectedLiters), m_sFueltype,
				sOldPrice, m_sBrand, sSaved);

		// The Facebook stub is inflated only when the setting is on; otherwise any share button
		// found is hidden.
		if (mAppSettingsManager.useFacebook()) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_facebook);
			if (stub != null)
			    stub.inflate();
		}

		if (mAppSettingsManager.useFacebook()) {
			ShareButton shareButton = (ShareButton)findViewById(R.id.share_button);

			if (shareButton != null) {
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse("http://www.vendor.example/playstore/index.php"))
						.setContentTitle(facebookShareTitle.toString())
						.setContentDescription(sMessage)
						.setImageUrl(Uri.parse("http://www.vendor.example/playstore/logo_maptrip_neu.png"))
						.build();
				shareButton.setEnabled(true);
				shareButton.setShareContent(content);
			}
		} else {
			Button shareButton = (Button) findViewById(R.id.share_button);
			if (shareButton != null)
				shareButton.setVisibility(View.GONE);
		}

		getView().requestLayout();
	}

	private void updateButtons() {
		// Only the liter label is refreshed; nothing else reads the count until OK.
		String sLiters = String.format("%d", m_nSelectedLiters);
		((TextView) findViewById(R.id.text_liters)).setText(sLiters);
	}
}
