/*
 * Listeners implement the same callbacks that the WDW client delivers to the helper.
 */
package de.velravik.external.wdw;

import com.bosch.wdw.WDWClientCallback;

public interface BoschWDWListener extends WDWClientCallback {

}
