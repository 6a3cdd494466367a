/*
 * Maps between the device or configured locale and the navigation API's list of available
 * languages, and loads tab-separated replacement tables from text files. getIndexOfCurrentLanguage
 * and setActiveLanguage(String) both walk Language.getAvailableLanguages and compare codes
 * case-insensitively. setActiveLanguage(MaptripMediaQueue) picks a code, activates it and then
 * refreshes the sound path. updateResources switches the process default locale and returns a
 * context whose resources use it.
 */
package de.velravik.maptrip.apihelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Language;
import de.velravik.resource.ResourceManager;
import de.velravik.sound.MaptripMediaQueue;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public class LanguageHelper {

	private static final String TAG = "LanguageHelper";
	
	public static int getIndexOfCurrentLanguage() {
		// get language code and break loop if found
		String code = Locale.getDefault().getLanguage().toLowerCase();

		// Position within the available-language list; -1 is returned when no entry matches the
		// default locale's language.
		int id = 0;
		for (Language lang : Language.getAvailableLanguages()) {
			String code2 = lang.getLanguageCode().toLowerCase();
			if (code2.equalsIgnoreCase(code)) {
				return id;
			}
			id++;
		}
		
		return -1;
	}

	public static HashMap<String, String> getLngRepl(String filepath) {
		String charset = "ISO-8859-1";
		try {
			File f = new File(filepath);
			// The whole file is read only to inspect its first bytes. For an empty or unreadable
			// file, the exception from the read or the index checks is swallowed and the charset
			// stays ISO-8859-1.
			byte[] bom = new byte[(int)f.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(f));
			dis.readFully(bom);
			dis.close();

			if (bom[0] == (byte)0xEF && bom[1] == (byte)0xBB && bom[2] == (byte)0xBF) // UTF-8
				charset = "UTF-8";
			else if (bom[0] == (byte)0xFE && bom[1] == (byte)0xFF) // UTF-16, big-endian
				charset = "UTF-16BE";
			else if (bom[0] == (byte)0xFF && bom[1] == (byte)0xFE) // UTF-16, little-endian
				charset = "UTF-16LE";
			Timber.d("getLngRepl " + filepath + " " + charset);
		} catch (Exception e) {
		}
		
		HashMap<String, String> replacements = new HashMap<String, String>();
		try {
		    FileInputStream fstream = new FileInputStream(filepath);
		    DataInputStream in = new DataInputStream(fstream);
		    BufferedReader br = new BufferedReader(new InputStreamReader(in, charset));
		    String strLine;
		    boolean firstLine = true;
		    while ((strLine = br.readLine()) != null)   {
		    	// the byte-order mark decodes to U+FEFF at the start of the first line
		    	if (firstLine && strLine.startsWith("\uFEFF"))
		    		strLine = strLine.substring(1);
		    	firstLine = false;
		    	// each line holds key and replacement separated by a tab
		    	String[] lines = strLine.split("\t");
		    	if (lines == null || lines.length < 2)
		    		continue;
		    	// Lines without a tab were skipped above. For Hello<TAB>Hallo the map gets hello
		    	// -> Hallo, and columns after the second are ignored. A later line with the same
		    	// lowercased key replaces an earlier one. Any read error ends parsing and returns
		    	// what was collected so far.
		    	replacements.put(lines[0].trim().toLowerCase(), lines[1].trim());
		    }
		    in.close();
		}catch (Exception e){
		}
		return replacements;		
	}
	
	public static void setActiveLanguage(String code) {

		// get language code and break loop if found
		Timber.d("setActiveLanguage " + code);
		// Stops at the first match; an unknown code leaves the previously active language
		// unchanged.
		code = code.toLowerCase();
		for (Language lang : Language.getAvailableLanguages()) {
			String code2 = lang.getLanguageCode().toLowerCase();
			Timber.v("setActiveLanguage code " + code2);
			if (code2.equals(code)) {
				lang.setAsActiveLanguage();
				break;
			}
		}
	}
	
	static public void setActiveLanguage(MaptripMediaQueue soundHandler) {
		String code = Locale.getDefault().getLanguage().toLowerCase();
		if (code.equals("nb") || code.equals("nn")) {// check norwegian
			code = "no";
		}
		// A fixed locale from ResourceManager takes precedence over the device locale, and the
		// nb/nn to no mapping above applies only to the device locale.
		if (ResourceManager.Instance().getFixedLocale() != null)
			setActiveLanguage(ResourceManager.Instance().getFixedLocale().getLanguage().toLowerCase());
		else
			setActiveLanguage(code);
		// sound files are language dependent - so recover correct path!!
		soundHandler.setSoundPath(ApiHelper.Instance().getSoundPath());
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	static public Context updateResources(Context context, String language) {
	    // Callers must use the returned context. From API 17 on it is a new context built from a
	    // copy of the configuration; older versions update the passed context's resources in place
	    // and return it unchanged.
	    Locale locale = new Locale(language);
	    Locale.setDefault(locale);

	    Resources res = context.getResources();
	    Configuration config = new Configuration(res.getConfiguration());;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        config.setLocale(locale);
	        context = context.createConfigurationContext(config);
	    } else {
	        config.locale = locale;
	        res.updateConfiguration(config, res.getDisplayMetrics());
	    }

	    return context;
	}

}
