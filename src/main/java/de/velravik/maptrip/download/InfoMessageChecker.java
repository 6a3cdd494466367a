/*
 * Fetches an info message from a server as XML and shows it once per message version. update()
 * starts a DownloadTask with this object as its listener. downloadFinished parses the reply
 * through InfoXmlHandler and skips any version already stored in AppSettingsManager. It then
 * checks the app's version against the given minimum, shows a dialog and stores the version.
 * stopProcessing() sets a flag and stops the download, so a reply that arrives afterwards is
 * dropped.
 */
package de.velravik.maptrip.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.mapandroute.android.vnavi.R;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class InfoMessageChecker implements DownloadListener {
	/**
	 * Task from the latest update() call; earlier tasks are no longer referenced, so
	 * stopProcessing() can stop only this one.
	 */
	protected DownloadTask downloadTask;
	
	private Activity activity;
	
	/**
	 * One handler is reused for every reply, and its getters are read after each parse.
	 */
	private InfoXmlHandler infoXmlHandler;
	private String requestUrl;
	/**
	 * Never cleared once set, so every later reply is ignored.
	 */
	private boolean isStopProcessing = false;

	public InfoMessageChecker(String serverUrl, Activity act) {
		activity = act;
		
		infoXmlHandler = new InfoXmlHandler();
		requestUrl = serverUrl;
	}

	/**
	 * Failed downloads are ignored: no dialog is shown and the stored version stays unchanged, so
	 * the message can still appear after a later update().
	 */
	@Override
	public void downloadError(int responseCode, Object userParam) {
	}

	@Override
	public void downloadFinished(String httpResponse, Object userParam) {
		if(!isStopProcessing) {
			// parse xml response
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// do not resolve external entities of the downloaded document
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) { }
				xr.setContentHandler(infoXmlHandler);
				StringReader sReader = new StringReader(httpResponse);
				xr.parse(new InputSource(sReader));
			} catch (Exception e) { }
			
			// These are read even when parsing threw, so they return whatever the handler holds at
			// that point.
			String version = infoXmlHandler.getVersion();			
			String minAppVersion = infoXmlHandler.getMinAppVersion();
			String message = infoXmlHandler.getMessage();
			
			if(version == null || message == null || message.length() == 0)
				return;
			
			String storedVersion = AppSettingsManager.Instance().getInfoMessageVersion();
			
			// With nothing stored, any non-empty version counts as new.
			if(storedVersion == null)
				storedVersion = "";
			
			if(!storedVersion.equals(version)) {
				boolean matchAppVersion = isAppVersionSufficient(minAppVersion);
				if(matchAppVersion && activity != null) {
					showInfoDialog(message);
					// The version is stored only on this path, so a message skipped for an old app
					// or a missing activity is checked again on the next reply; a dialog whose
					// show() threw still counts as shown.
					AppSettingsManager.Instance().setInfoMessageVersion(version);
				}
			}
		}
	}

	@Override
	public void downloadProgress(long downloaded, long total) {
	}

	@Override
	public void downloadStarted() {
	}

	public void stopProcessing() {
		isStopProcessing = true;
		
		if (downloadTask != null) {
			downloadTask.stopDownload();
		}
	}
	
	public void update() {
		downloadTask = new DownloadTask(this);
		downloadTask.startDownload(null, requestUrl);
	}
	
	/**
	 * Dot-separated parts are compared pairwise, as numbers where both parts are numbers and
	 * otherwise as strings, stopping at the shorter list. The
	 * result is false at the first part where the minimum is greater. Example: current "3.2" and
	 * minimum "3.1.5" compare "3"/"3" and then "1"/"2", which gives true.
	 */
	private boolean isAppVersionSufficient(String minAppVersion) {
		boolean result = true;
		
		SystemManager sm = SystemManager.Instance();
		String curAppVersion = sm.getVersionName();
		String[] curAppChars = curAppVersion.split("\\.");
		String[] minAppChars = minAppVersion.split("\\.");
		
		for(int i = 0; i < curAppChars.length; i++) {			
			if(i == minAppChars.length) {
				break;			
			}
			if(compareVersionPart(minAppChars[i], curAppChars[i]) > 0) {
				result = false;
				break;
			}			
		}
		
		return result;		
	}
	
	/**
	 * Compares as integers when both parts parse and otherwise as strings, so "10" beats "9"
	 * numerically, while "9a" against "10" uses string order and wins because '9' > '1'. Parts too
	 * large for an int also take the string path.
	 */
	private static int compareVersionPart(String a, String b) {
		try {
			return Integer.valueOf(Integer.parseInt(a)).compareTo(Integer.valueOf(Integer.parseInt(b)));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
	
	private void showInfoDialog(String message) {
		SpannableString s = new SpannableString(message);
		Linkify.addLinks(s, Linkify.WEB_URLS);
		TextView tv = new TextView(activity);
		tv.setText(message);
		// Links are added to the TextView itself; the dialog's OK button only closes it, and
		// exceptions from show() are swallowed.
		Linkify.addLinks(tv, Linkify.WEB_URLS);
		
		AlertDialog.Builder builder =
			AlertDialogBuilderFactory.createAlertDialog(activity);
		builder.setTitle(R.string.info);
		builder.setNeutralButton(R.string.ok, null);
		builder.setView(tv);
		try {
			builder.show();
		} catch(Exception e) { }
	}
}
