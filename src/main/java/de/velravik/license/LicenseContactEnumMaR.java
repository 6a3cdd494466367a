/*
 * Gives six contact kinds the codes 0 to 5. getByInt indexes values() by position, so an
 * out-of-range value such as 6 throws ArrayIndexOutOfBoundsException.
 */
package de.velravik.license;

public enum LicenseContactEnumMaR {
	QUERY(0),
	LOG(1),
	IAP_PURCHASE(2),
	IAP_INFO(3),
	IAP_TEST(4),
	LOG_LOCAL_TOPS_EVENT(5);

	private int x;

	LicenseContactEnumMaR(int x) {
		this.x=x;
	}
  public static LicenseContactEnumMaR getByInt( int val) {
    return LicenseContactEnumMaR.values()[val];
  }
  public int getValue() {
	  return x;
  }
  public void setValue(int x) {
	  this.x = x;
  }
}
