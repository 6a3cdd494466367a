package com.bosch.mip.data;

/**
 * Enum of different WDW states provided connected mode.
 */
public enum SWDWState {

	/** Empty server map at current location position */
	WDW_EMPTY_MAP,
	/** Empty location sections */
	WDW_EMPTY_LOCATION,
	/** WDW state unknown */
	WDW_NOT_KNOWN,
	/** WDW not relevant */
	WDW_NOT_RELEVANT,
	/** WDW is active */
	WDW_MODE_ENTERED,
	/** WDW is still active */
	WDW_MODE_CONTINUE,
	/** WDW is not active anymore */
	WDW_MODE_LEFT;

	/** Static function returns string value of the input WDW state */
	public static String getWDWState_string(SWDWState cSWDWState) {
		// Each string equals the constant's name(). A null argument makes the switch throw
		// NullPointerException. The default branch is reached only by a constant that has no case
		// of its own.
		String name;

		switch (cSWDWState) {
		case WDW_EMPTY_MAP:
			name = "WDW_EMPTY_MAP";
			break;

		case WDW_EMPTY_LOCATION:
			name = "WDW_EMPTY_LOCATION";
			break;

		case WDW_NOT_KNOWN:
			name = "WDW_NOT_KNOWN";
			break;

		case WDW_NOT_RELEVANT:
			name = "WDW_NOT_RELEVANT";
			break;

		case WDW_MODE_ENTERED:
			name = "WDW_MODE_ENTERED";
			break;

		case WDW_MODE_CONTINUE:
			name = "WDW_MODE_CONTINUE";
			break;

		case WDW_MODE_LEFT:
			name = "WDW_MODE_LEFT";
			break;

		default:
			name = "WDW_NOT_KNOWN";
			break;
		}
		return name;
	}

	/**
	 * Returns the WDW state matching the given name, WDW_NOT_KNOWN if none
	 * matches.
	 */
	public static SWDWState getWDWState_swdwstate(String cSWDWState) {

		SWDWState l_wdwstate = WDW_NOT_KNOWN;

		// Matching is exact and case-sensitive, and a null name throws NullPointerException. Any
		// unmatched name yields WDW_NOT_KNOWN, just as the literal "WDW_NOT_KNOWN" does.
		if (cSWDWState.equals("WDW_EMPTY_MAP")) {
			l_wdwstate = WDW_EMPTY_MAP;
		} else if (cSWDWState.equals("WDW_EMPTY_LOCATION")) {
			l_wdwstate = WDW_EMPTY_LOCATION;
		} else if (cSWDWState.equals("WDW_NOT_KNOWN")) {
			l_wdwstate = WDW_NOT_KNOWN;
		} else if (cSWDWState.equals("WDW_NOT_RELEVANT")) {
			l_wdwstate = WDW_NOT_RELEVANT;
		} else if (cSWDWState.equals("WDW_MODE_ENTERED")) {
			l_wdwstate = WDW_MODE_ENTERED;
		} else if (cSWDWState.equals("WDW_MODE_CONTINUE")) {
			l_wdwstate = WDW_MODE_CONTINUE;
		} else if (cSWDWState.equals("WDW_MODE_LEFT")) {
			l_wdwstate = WDW_MODE_LEFT;
		}

		return l_wdwstate;
	}
}
