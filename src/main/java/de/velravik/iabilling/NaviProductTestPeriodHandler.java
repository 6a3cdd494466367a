/*
 * Tracks a per-product trial period whose start is a timestamp kept in AppSettingsManager under a
 * key built from the product id. The constructor stores the local clock as the start only when no
 * start is stored yet. startCheckTestPeriod sends the product and device id to a license URL
 * through a DownloadTask. downloadFinished parses the reply and overwrites the start with the
 * server's registered timestamp, also setting a has-contact flag. Remaining days and expiry are
 * both measured from the stored start plus expiryDays, and the start methods must not run after
 * uninit clears the task.
 */
package de.velravik.iabilling;

import android.content.Context;
import android.text.format.Time;

import de.velravik.android.api.ApiHelper;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.license.xml.TestPeriodLicenseXMLHandler;
import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;

import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class NaviProductTestPeriodHandler implements DownloadListener, TestPeriodHandler {

    /**
     * Key prefixes; the product id is appended so each product keeps its own trial start and
     * contact flag.
     */
    private static final String LICENSE_SERVER_FIRST_CONTACT = "license_server_first_contact_";
    private static final String LICENSE_SERVER_HAS_CONTACT = "license_server_has_contact_";

    private static final int HTTP_NORMAL_TIMEOUT = 15000;

    private Context context;

    private DownloadTask downloadTask;

    /**
     * Trial length in days; the constructor always replaces this default with its argument.
     */
    private int expiryDays = 14;

    private NaviProduct product;

    /**
     * True when no trial start was stored before this handler was built; it is captured before the
     * constructor writes one.
     */
    private boolean firstStart = false;
    
    public NaviProductTestPeriodHandler(final Context context, final NaviProduct product, final int days) {
        this.context = context;
        expiryDays = days;
        this.product = product;

        // Creates the settings singleton if needed, since every read and write below goes through
        // AppSettingsManager.Instance().
        if (AppSettingsManager.Instance() == null) {
            AppSettingsManager.initAppSettingsManager(context.getApplicationContext());
        }

        downloadTask = new DownloadTask(this);
        downloadTask.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);

        // Must run before setFirstExternalContact below, which stores a start and would make this
        // check false; -1 is treated as no start stored.
        firstStart = getFirstServerContact() == -1;

        // Stores the current local time as the trial start only if none exists; passing false
        // leaves an existing value alone.
        setFirstExternalContact(System.currentTimeMillis(), false);
    }

    @Override
    public void downloadError(final int responseCode, final Object obj) {
    }

    @Override
    public void downloadFinished(final String response, final Object obj) {
        Timber.d("downloadFinished");

        // Stays -1 if parsing throws, so a failed or malformed reply leaves the stored start
        // untouched.
        long timestamp = -1;

        try {
            final XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // Tells the parser not to resolve external general or parameter entities in the reply.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final TestPeriodLicenseXMLHandler handler = new TestPeriodLicenseXMLHandler();
            xr.setContentHandler(handler);
            final StringReader stringReader = new StringReader(response);
            final InputSource input = new InputSource(stringReader);
            xr.parse(input);

            // The handler fills registeredTimestamp while parsing; it is read only after parse
            // returns.
            timestamp = handler.registeredTimestamp;
         } catch (Exception e) {
             e.printStackTrace();
         }

        if (timestamp != -1) {
            // Server time wins: passing true overwrites any locally stored start and sets the
            // has-contact flag.
            setFirstExternalContact(timestamp, true);
        }
    }

    @Override
    public void downloadProgress(final long progress, final long max) {

    }

    @Override
    public void downloadStarted() {
    }

    @Override
    public int getExpiryDays() {
        return expiryDays;
    }

    @Override
    public int getTestPeriodRemainingDays(final Time now) {
        // Without a stored start the trial counts as unused, so the full length is reported.
        if (getFirstServerContact() == -1) {
            return expiryDays;
        }

        final Time expiryTime = new Time();
        // The cast to long comes before the multiplication so the product cannot overflow int; 14
        // days gives 1,209,600,000 ms added to the start.
        final long when = (long) expiryDays * 24 * 60 * 60 * 1000;
        expiryTime.set(when + getFirstServerContact());

        final Time nowTime = new Time();
        Time usedNow = null;

        // A null argument means measure against the current clock.
        if (now == null) {
            nowTime.setToNow();

            usedNow = nowTime;
        } else {
            usedNow = now;
        }

        final long diff = TimeUnit.MILLISECONDS.toSeconds(expiryTime.toMillis(true)
                - usedNow.toMillis(true));

        // Integer division truncates toward zero: 36 hours left gives 1. From one day left down to
        // one day past expiry it gives 0, so one hour after expiry still returns 0.
        final long resCalc = diff / (60 * 60 * 24);

        if (resCalc >= 0) {
            return (int) resCalc;
        }

        // Reached only when expiry lies at least a whole day in the past.
        return -1;
    }

    @Override
    public void setGPSTimestamp(final long timestamp) {

    }

    @Override
    public boolean hadServerContact() {
        // This flag is set only when setFirstExternalContact stores a server timestamp.
        return AppSettingsManager.Instance().getBoolean(
                LICENSE_SERVER_HAS_CONTACT + product.getProductId(), false);
    }

    @Override
    public boolean isFirstStart() {
        return firstStart;
    }

    @Override
    public boolean isTestPeriodExpired() {
        Timber.d("isTestPeriodExpired " +  product.getProductId() + " " + getFirstServerContact());

        // No stored start counts as not expired.
        if (getFirstServerContact() == -1) {
            return false;
        }

        final Time expiryTime = new Time();
        final long when = (long) expiryDays * 24 * 60 * 60 * 1000;

        expiryTime.set(when + getFirstServerContact());

        final Time now = new Time();
        now.setToNow();

        // Strictly after: at the exact expiry instant the trial is still valid.
        if (now.after(expiryTime)) {
            return true;
        }

        return false;
    }

    @Override
    public void startCheckTestPeriod() {
        // The URL is the string resource followed by product and device id parameters; the reply
        // arrives in downloadFinished.
        final StringBuffer sb = new StringBuffer();

        sb.append(context.getString(R.string.server_license_testperiod));
        sb.append("&product=" + product.getProductId());
        sb.append("&id=" + ApiHelper.Instance().getDeviceId());

        downloadTask.startDownload(sb.toString());
    }

    @Override
    public void startCheckTestPeriod(final String deviceId) {
        final StringBuffer sb = new StringBuffer();

        sb.append(context.getString(R.string.server_license_testperiod));
        sb.append("&product=" + product.getProductId());
        sb.append("&id=" + deviceId);

        downloadTask.startDownload(sb.toString());
    }

    @Override
    public void uninit() {
        // The null check lets uninit be called more than once.
        if (downloadTask != null) {
            downloadTask.stopDownload();
            downloadTask = null;
        }
    }

    private long getFirstServerContact() {
        // Returns the stored start for this product; callers treat -1 as no start stored.
        return AppSettingsManager.Instance().getLong(
                LICENSE_SERVER_FIRST_CONTACT + product.getProductId());
    }

    private void setFirstExternalContact(final long timestamp, final boolean serverContact) {
        // Zero and -1 are both ignored, so neither can become the trial start.
        if ((timestamp == -1) || (timestamp == 0)) {
            return;
        }

        // Local timestamps only fill an empty slot; server timestamps always overwrite.
        if ((getFirstServerContact() != -1) && !serverContact) {
            return;
        }

        AppSettingsManager.Instance().setLong(
                LICENSE_SERVER_FIRST_CONTACT + product.getProductId(), timestamp);

        if (serverContact) {
            AppSettingsManager.Instance().setBoolean(
                    LICENSE_SERVER_HAS_CONTACT + product.getProductId(), true);
        }
    }
}
