/*
 * Maps ObstacleData flag and attribute codes to string resource ids, and gives obstacle_unknown
 * for any code it does not recognize. Flags are looked up one value each. Attribute codes first go
 * through exact cases and then fall into numeric ranges, so several codes share one string.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.route.ObstacleData;

/**
 * String resources for the FLAG_ and ATT_ codes of {@link ObstacleData}.
 */
public class ObstacleHelper {

    public static int getFlagStringResId(int flag) {
        // A value is matched as a whole. Any value not listed, including a combination of flag
        // bits, returns obstacle_unknown.
        switch (flag) {
            case ObstacleData.FLAG_ROUTE_OK: return R.string.obstacle_flag_route_ok;
            case ObstacleData.FLAG_RESIDENT_ONLY_VIOLATED: return R.string.obstacle_flag_resident_only_violated;
            case ObstacleData.FLAG_DEST_LEZ_BLOCKED: return R.string.obstacle_flag_dest_lez_blocked;
            case ObstacleData.FLAG_DESTINATION_MOVED: return R.string.obstacle_flag_destination_moved;
            case ObstacleData.FLAG_TRUCKATT_VIOLATED: return R.string.obstacle_flag_truckatt_violated;
            case ObstacleData.FLAG_VEHICLETYPE_VIOLATED: return R.string.obstacle_flag_vehicletype_violated;
            case ObstacleData.FLAG_WRONG_MULTICARRIAGE_DIR: return R.string.obstacle_flag_wrong_multicarriage_dir;
            case ObstacleData.FLAG_GETAWAY_ROUTE: return R.string.obstacle_flag_getaway_route;
            case ObstacleData.FLAG_RECKLESS_BEGIN: return R.string.obstacle_flag_reckless_begin;
            case ObstacleData.FLAG_DEST_IN_PED_ZONE: return R.string.obstacle_flag_dest_in_ped_zone;
            case ObstacleData.FLAG_DEST_IN_RESIDENT_ONLY: return R.string.obstacle_flag_dest_in_resident_only;
            case ObstacleData.FLAG_ROAD_CLOSED: return R.string.obstacle_flag_road_closed;
            default: return R.string.obstacle_unknown;
        }
    }

    public static int getAttStringResId(int attType) {
        switch (attType) {
            case ObstacleData.ATT_Width: return R.string.obstacle_att_width;
            case ObstacleData.ATT_Height: return R.string.obstacle_att_height;
            case ObstacleData.ATT_Length: return R.string.obstacle_att_length;
            case ObstacleData.ATT_TotalWeight: return R.string.obstacle_att_total_weight;
            // The three axle weight codes share one label, as do the two weight codes below.
            case ObstacleData.ATT_AxleWeight:
            case ObstacleData.ATT_TandemAxleWeight:
            case ObstacleData.ATT_TridemAxleWeight: return R.string.obstacle_att_axle_weight;
            case ObstacleData.ATT_OtherWeight:
            case ObstacleData.ATT_UnladenVehicleWeight: return R.string.obstacle_att_weight;
        }
        // Exact cases return first. Each range then takes every int between its bounds, ends
        // included, whether or not ObstacleData names that value.
        if (attType >= ObstacleData.ATT_ExtremeAxleLength && attType <= ObstacleData.ATT_OtherLength) {
            return R.string.obstacle_att_length;
        }
        if (attType >= ObstacleData.ATT_AgricultureLoad && attType <= ObstacleData.ATT_OtherLoad) {
            return R.string.obstacle_att_load;
        }
        if (attType >= ObstacleData.ATT_Hazmat_Class1 && attType <= ObstacleData.ATT_Hazmat_AllClasses) {
            return R.string.obstacle_att_hazmat;
        }
        // The strict > keeps ATT_CharacteristicsOffset itself out of the characteristic range.
        if (attType > ObstacleData.ATT_CharacteristicsOffset && attType <= ObstacleData.ATT_Characteristic_CConverter) {
            return R.string.obstacle_att_characteristic;
        }
        return R.string.obstacle_unknown;
    }
}
