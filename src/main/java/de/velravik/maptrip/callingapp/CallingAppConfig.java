/*
 * Parses a calling-app XML configuration with a SAX reader into a snapshot: a config version, a
 * normal and a multiple splash-screen URL each with its version string, and the list of calling
 * apps. CallingAppXmlHandler gathers these values during the parse and the static factory copies
 * them into a new instance, which then only offers getters.
 */
package de.velravik.maptrip.callingapp;

import de.velravik.util.FileUtil;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CallingAppConfig {
	private List<CallingAppVersion> callingAppList = null;
	private int configVersion = 0;
	private String splashScreenMultiple = "";
	private String splashScreenMultipleVersion = "";
	private String splashScreenNormal = "";
	private String splashScreenNormalVersion = "";

	public CallingAppConfig(Integer configVersion,
			   String splashScreenNormal, String splashScreenNormalVersion,
			   String splashScreenMultiple, String splashScreenMultipleVersion,
			   List<CallingAppVersion> callingAppList) {
		this.configVersion = configVersion;
		this.splashScreenNormal = splashScreenNormal;
		this.splashScreenNormalVersion = splashScreenNormalVersion;
		this.splashScreenMultiple = splashScreenMultiple;
		this.splashScreenMultipleVersion = splashScreenMultipleVersion;
		this.callingAppList = callingAppList;
	}

	/**
	 * The argument is passed to FileUtil.readFile and the returned text is parsed; a null
	 * argument, a null read result or any exception while reading or parsing all yield null, so
	 * callers must check the result.
	 */
	public static CallingAppConfig createFromXml(String xmlContent) {
		CallingAppConfig callingAppConfig = null;
		if (xmlContent != null) {
			try {
				String fileContent = FileUtil.readFile(xmlContent);
				if (fileContent != null) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// External general and parameter entities are switched off so the parse does
					// not load outside resources; a parser that lacks these features still parses
					// with its defaults.
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// parser does not support these features
					}

					CallingAppXmlHandler myReader = new CallingAppXmlHandler();
					xr.setContentHandler(myReader);

					StringReader strReader = new StringReader(fileContent);
					InputSource is = new InputSource(strReader);
					xr.parse(is);

					// Built only after parse returns normally, from whatever the handler
					// collected.
					callingAppConfig = new CallingAppConfig(myReader.getVersion(),
							myReader.getSplashScreenNormal(), myReader.getSplashScreenNormalVersion(),
							myReader.getSplashScreenMultiple(), myReader.getSplashScreenMultipleVersion(), myReader.getCallingApps());
				}
			} catch (Exception ex) {

			}
		}
		return callingAppConfig;
	}

	/**
	 * Returns the same list reference given to the constructor.
	 */
	public List<CallingAppVersion> getCallingAppList() {
		return callingAppList;
	}

	public int getConfigVersion() {
		return configVersion;
	}

	public String getSplashScreenMultiple() {
		return splashScreenMultiple;
	}

	public String getSplashScreenMultipleVersion() {
		return splashScreenMultipleVersion;
	}

	public String getSplashScreenNormal() {
		return splashScreenNormal;
	}

	public String getSplashScreenNormalVersion() {
		return splashScreenNormalVersion;
	}
}
