/*
 * Tracks a product's trial period in the app settings. The first external contact time is stored
 * once under a key built from the product id. Expiry and remaining days are computed from that
 * time plus expiryDays. Until setGPSTimestamp stores a time, the trial counts as not started: all
 * days remain and it never expires. The server-related methods do nothing, and hadServerContact
 * always reports false.
 */
package de.velravik.iabilling;

import android.content.Context;
import android.text.format.Time;

import de.velravik.settings.AppSettingsManager;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NaviProductSettingsTestPeriodHandler implements TestPeriodHandler
{
	private Context context;

	private NaviProduct product;

	public NaviProductSettingsTestPeriodHandler(final Context context, final NaviProduct product, final int testPeriod)
	{
		this.context = context;
		expiryDays = testPeriod;
		this.product = product;
		// getFirstExternalContact reads the singleton, so it must exist before the lines below
		// run.
		if (AppSettingsManager.Instance() == null)
			AppSettingsManager.initAppSettingsManager(context.getApplicationContext());

		// Fixed once at construction; a stored value of -1 means no contact has been recorded yet.
		firstStart = getFirstExternalContact() == -1;
		firstContact = getFirstExternalContact();
	}

	private static final String LICENSE_FIRST_CONTACT = "license_first_contact_";

	/**
	 * The 14 never survives construction, because field initializers run before the constructor
	 * body overwrites it.
	 */
	private int expiryDays = 14;
	private boolean firstStart = false;
	private long firstContact = -1;

	@Override
	public int getExpiryDays()
	{
		return expiryDays;
	}

	@Override
	public int getTestPeriodRemainingDays(Time nowTime)
	{
		if (getFirstExternalContact() == -1)
			return expiryDays;

		final Time expiration = new Time();
		long oneDayMs = 24 * 60 * 60 * 1000;
		expiration.set(getFirstExternalContact() + expiryDays * oneDayMs);
		Time now = new Time();
		if(nowTime == null) {
			now.setToNow();
		}
		else {
			now = nowTime;
		}
		// Example: with 14 days from first contact and 3.5 days gone, 10.5 days remain and integer
		// division gives 10. Less than a full day past expiry truncates to 0, so -1 appears only
		// after a whole day is over.
		final long millisecondsRemaining = expiration.toMillis(true) - now.toMillis(true);
		final long secRem = TimeUnit.MILLISECONDS.toSeconds(millisecondsRemaining);
		long daysRemaining = secRem/(24*60*60);
		if(daysRemaining >= 0)
		return (int)daysRemaining;
		else
			return -1;
	}

	@Override
	public boolean hadServerContact()
	{
		return false;
	}

	@Override
	public boolean isFirstStart()
	{
		return firstStart;
	}

	@Override
	public boolean isTestPeriodExpired()
	{
		Timber.d("isTestPeriodExpired " + product.getProductId() + " " + getFirstExternalContact());
		if (getFirstExternalContact() == -1)
			return false;
		final Time expiration = new Time();

		expiration.set(getFirstExternalContact() + expiryDays * 24L * 60 * 60 * 1000);
		final Time now = new Time();
		now.setToNow();
		if (now.after(expiration))
			return true;
		else
			return false;

	}

	@Override
	public void startCheckTestPeriod(String licenseServer) {
	}
	@Override
	public void startCheckTestPeriod()
	{

	}

	@Override
	public void uninit()
	{

	}

	@Override
	public void setGPSTimestamp(final long timestamp)
	{
		// Only the first timestamp is kept; after it is stored, firstContact blocks any later
		// writes.
		if (firstContact != -1) // already contacted
			return;
		AppSettingsManager.Instance().setLong(LICENSE_FIRST_CONTACT + product.getProductId(), timestamp);
		firstContact = timestamp;
	}

	private long getFirstExternalContact()
	{
		return AppSettingsManager.Instance().getLong(LICENSE_FIRST_CONTACT + product.getProductId());
	}

}
