/*
 * Receives a voucher request's error value, licence text and option list.
 */
package de.velravik.license;

import de.velravik.license.xml.VoucherOption;

import java.util.List;

public interface LicenseManagerVoucherListener {
    void finished(int errValue, String licence, List<VoucherOption> options);
}
