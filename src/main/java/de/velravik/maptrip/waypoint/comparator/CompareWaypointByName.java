/*
 * Orders waypoints alphabetically, ignoring case, with nulls first. Each waypoint is compared by
 * its "brand" user attribute when that is non-empty, and by its name otherwise, with surrounding
 * whitespace trimmed.
 */
package de.velravik.maptrip.waypoint.comparator;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;

import java.util.Comparator;

public class CompareWaypointByName implements Comparator<Waypoint> {

    @Override
    public int compare(Waypoint lhs, Waypoint rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        } else {
            String lhsBrandName = UserAttributeHelper.getString(lhs, "brand");
            String rhsBrandName = UserAttributeHelper.getString(rhs, "brand");
            // Brand wins over name: brand "  North " with name "Stop 5" compares as "North", while
            // an empty brand falls back to "Stop 5".
            String leftName = lhsBrandName.length() > 0 ?
                    lhsBrandName : lhs.getName();
            leftName = leftName.trim();
            String rightName = rhsBrandName.length() > 0 ?
                    rhsBrandName : rhs.getName();
            rightName = rightName.trim();
            return leftName.compareToIgnoreCase(rightName);
        }
    }
}
