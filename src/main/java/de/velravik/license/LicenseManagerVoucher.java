/*
 * Checks a voucher code against a license server over HTTP and reports the outcome to one
 * listener. startCheckVoucher builds the request URL from the voucher, device id, serial property
 * and display size, then starts the DownloadTask. The task calls back into downloadFinished or
 * downloadError, which map the outcome to one of four status codes. Only a parsed, valid reply
 * passes the handler's licence and options; every other path passes nulls. setListener must be
 * called before the reply arrives, because results are dropped while the listener is null.
 */
package de.velravik.license;

import android.content.Context;

import de.velravik.android.api.ApiHelper;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.license.xml.VoucherLicenseXMLHandler;
import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class LicenseManagerVoucher implements DownloadListener {
	
	private DownloadTask downloadTask;
	private Context context;
	private LicenseManagerVoucherListener listener;
	private final static int HTTP_NORMAL_TIMEOUT = 15000;

	/**
	 * Status codes sent to the listener: UNDEFINED when parsing threw, VOUCHER_INVALID when the
	 * reply marks the voucher invalid, NO_NETWORK on any download error, and OK otherwise.
	 */
	public final static int UNDEFINED = -3;
	public final static int VOUCHER_INVALID = -2;
	public final static int NO_NETWORK = -1;
	public final static int OK = 0;
	
	public LicenseManagerVoucher(Context context) {

		this.context = context;
		
		// Creates the global settings manager from the application context if it does not exist
		// yet, so later settings calls find an instance.
		if(AppSettingsManager.Instance() == null) {
			AppSettingsManager.initAppSettingsManager(context.getApplicationContext());
		}
		
		downloadTask = new DownloadTask(this);
		downloadTask.setDownloadTimeout(HTTP_NORMAL_TIMEOUT);
	}

	@Override
	public void downloadError(int reason, Object param1) {
		if (listener != null) {
			listener.finished(LicenseManagerVoucher.NO_NETWORK, null, null);
		}
	}

	@Override
	public void downloadFinished(String content, Object param1) {

		VoucherLicenseXMLHandler xmlHandler = new VoucherLicenseXMLHandler();
		
		Timber.d("downloadFinished");
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(xmlHandler);
			StringReader sr = new StringReader(content);
			reader.parse(new InputSource(sr));
			
			// Returns early so a rejected voucher does not also get the OK callback at the end.
			if(!xmlHandler.isValid) {
				if (listener != null) {
					listener.finished(LicenseManagerVoucher.VOUCHER_INVALID, null, null);
				}
				return;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.finished(LicenseManagerVoucher.UNDEFINED, null, null);
			}
			return;
		}
		if (listener != null) {
			listener.finished(LicenseManagerVoucher.OK, xmlHandler.licence, xmlHandler.options);
		}
	}

	@Override
	public void downloadProgress(long arg0, long arg1) {
	}

	@Override
	public void downloadStarted() {
	}

	
	public void setListener(LicenseManagerVoucherListener listener) {
		this.listener = listener;
	}
	
	public void startCheckVoucher(String voucher, SystemManager sysMgr,  ApiHelper apiHelper) {

		StringBuffer URL = new StringBuffer()
			.append(context.getString(R.string.server_license_voucher))
			.append("?voucher=" + voucher)
			.append("&maptripid=" + apiHelper.getDeviceId())
			.append("&alpineid=" + SystemManager.getSystemProp("ro.serialno"))
			.append("&displaywidth=" + sysMgr.getDisplayWidth())
			.append("&displayheight=" + sysMgr.getDisplayHeight());

		downloadTask.startDownload(URL.toString());
	}
	
	public void uninit() {
		if (downloadTask != null) {
			downloadTask.stopDownload();
			downloadTask = null;
		}
	}
}
