/*
 * Parses a license server reply in one of several modes fixed at construction, and builds a
 * different result object for each mode. startElement resets the text buffer and creates the
 * mode's result object when its root element opens. endElement takes the buffered text and stores
 * it in the field that matches the closing element's local name. In QUERY mode a flag tracks
 * whether parsing is inside CallingApplications, so nested name values go to the calling-app list
 * and a nested count is skipped. The lists are created once in the constructor and never cleared,
 * so a second parse with the same instance appends to them.
 */
package de.velravik.license.xml;

import de.velravik.license.LicenseContactEnumMaR;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MaRLicenseXMLHandler extends DefaultHandler {
	
	private StringBuilder buf = new StringBuilder();
	
	private LicenseContactEnumMaR lsMode = null;
	private MaRLicensingLog licensingLog = null;
	private MaRLicensingQuery licensingQuery = null;
	private MaRLicensingIAPInfo currentProduct = null;
	private MaRLicensingIAPPurchase iapPurchase = null;
	
	// for query
	private boolean insideCallingApplications = false;
	private List<String> validCallingApps;
	private List<MaRLicensingIAPInfo> iapProducts = null;

	private String currentValue = null;
	
	public MaRLicenseXMLHandler(LicenseContactEnumMaR lcMode) {
		this.lsMode = lcMode;
		validCallingApps = new ArrayList<String>();
		iapProducts = new ArrayList<MaRLicensingIAPInfo>();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
		throws SAXException {
		if (buf != null) {
			for (int i=start; i<start+length;i++) {
				buf.append(ch[i]);
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException {
		currentValue = buf.toString();
		buf = new StringBuilder();
		if (lsMode == LicenseContactEnumMaR.LOG) {
			if (licensingLog == null) {
				return;
			}
			if (localName.equals("cmd")) {
				licensingLog.cmd = currentValue;
			} else if (localName.equals("product")) {
				licensingLog.product = currentValue;
			} else if (localName.equals("id")) {
				licensingLog.id = currentValue;
			} else if (localName.equals("registered")) {
				licensingLog.registered = currentValue;
			} else if (localName.equals("requestid")) {
				licensingLog.requestid = currentValue;
			} else if (localName.equals("map")) {
				licensingLog.map = currentValue;
			}
		} else if (lsMode == LicenseContactEnumMaR.QUERY) {
			if (licensingQuery == null) {
                return;
            }
            // A count inside CallingApplications is skipped so it cannot overwrite the licence's
            // own count. Non-numeric text makes Integer.parseInt throw NumberFormatException,
            // which propagates out of the parse.
            if ((localName.equals("count")) && (!insideCallingApplications)) {
                licensingQuery.count = Integer.parseInt(currentValue);
            } else if (localName.equals("message")) {
                licensingQuery.message = currentValue;
            } else if (localName.equals("registDate")) {
            	// registDate must be a decimal long. Unlike the IAP fields below, a parse failure
            	// here is not caught and ends the parse.
            	licensingQuery.registeredTimestamp = Long.parseLong(currentValue);
            } else if (localName.equals("CallingApplications")) {
                insideCallingApplications = false;
            } else if ((localName.equals("name")) && (insideCallingApplications)) {
                validCallingApps.add(currentValue);
            } else if (localName.equals("remaining_offboards_days")) {
                licensingQuery.remainingDaysOffboard = Integer.parseInt(currentValue);
            }
		} else if (lsMode == LicenseContactEnumMaR.IAP_INFO) {
			// Elements outside a product are ignored. After a product closes, currentProduct is
			// null again until the next product opens.
			if (currentProduct == null) {
				return;
			}
			// The finished product is appended and then detached, so the list keeps every product
			// in document order.
			if (localName.equals(MaRLicensingIAPInfo.ROOT_ELEMENT)) {
				iapProducts.add(currentProduct);
				currentProduct = null;
			} else if (localName.equals("iap")) {
				currentProduct.id = currentValue;
			} else if (localName.equals("activeuntil")) {
				try {
					// activeuntil is read as seconds since the epoch and scaled to milliseconds,
					// so 1000 becomes Date(1000000). Text that does not parse leaves the Date(0)
					// default.
					currentProduct.activeUntil = new Date(Long.parseLong(currentValue)*1000);
				} catch (Exception e) {
					// keep the default value
				}
			} else if (localName.equals("insidetrial")) {
				// Only the exact text 1 counts as inside trial. Any other value, including 0 or
				// empty text, turns the true default into false.
				currentProduct.insideTrial = currentValue.equals("1");
			}
		} else if (lsMode == LicenseContactEnumMaR.IAP_PURCHASE || lsMode == LicenseContactEnumMaR.IAP_TEST) {
			// Purchase and test replies share one result object, which is created only when a
			// Message element opens.
			if (iapPurchase == null) {
				return;
			}
			if (localName.equals("text")) {
				iapPurchase.text = currentValue;
			} else if (localName.equals("code")) {
				try {
					iapPurchase.code = Integer.parseInt(currentValue);
				} catch (Exception e) {
					// keep the default value
				}
			} else if (localName.equals("product")) {
				iapPurchase.product = currentValue;
			} else if (localName.equals("iap")) {
				iapPurchase.iap = currentValue;
			} 
		}
	}
	
	public List<MaRLicensingIAPInfo> getIAPProducts() {
		return this.iapProducts;
	}
	
	public MaRLicensingIAPPurchase getIAPPurchase() {
		return this.iapPurchase;
	}

	public MaRLicensingLog getLicensingLog() {
		return this.licensingLog;
	}

	public MaRLicensingQuery getLicensingQuery() {
		return this.licensingQuery;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
		buf = new StringBuilder();
		if (lsMode == LicenseContactEnumMaR.LOG) {
			if (localName.equals("RequestCommand")) {
				licensingLog = new MaRLicensingLog();
			}
		} else if (lsMode == LicenseContactEnumMaR.QUERY) {
			if (localName.equals("Licence")) {
                licensingQuery = new MaRLicensingQuery();
            } else if (localName.equals("CallingApplications")) {
                insideCallingApplications = true;
            }
		} else if (lsMode == LicenseContactEnumMaR.IAP_INFO) {
			if (localName.equals(MaRLicensingIAPInfo.ROOT_ELEMENT)) {
				currentProduct = new MaRLicensingIAPInfo();
			}
		} else if (lsMode == LicenseContactEnumMaR.IAP_PURCHASE || lsMode == LicenseContactEnumMaR.IAP_TEST) {
			if (localName.equals(MaRLicensingIAPPurchase.ROOT_ELEMENT)) {
				iapPurchase = new MaRLicensingIAPPurchase();
			}
		}
	}
}
