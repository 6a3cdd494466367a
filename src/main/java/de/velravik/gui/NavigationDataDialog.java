/*
 * Maps navigation data types to their display strings and shows a radio-style menu for choosing
 * the type shown in a slot. The menu marks the current choice from the app settings, falling back
 * to the resource default, and passes clicks to the caller's listener.
 */
package de.velravik.gui;

import android.app.Activity;
import android.content.Context;

import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

public class NavigationDataDialog {
		
	
	/**
	 * Returns null for a null type. Only ARRIVAL_TIME, BEARING, DISTANCE_TO_DESTINATION, SPEED and
	 * TIME_TO_DESTINATION map to a string here; any other type returns null.
	 */
	public static String getItemString(Context context, NavigationDataType navigationDataType) {
		// Stays -1 only on paths that return early, so getString never receives it.
		int ID = -1;
		if (navigationDataType == null) {
			return null;
		} else {
			switch (navigationDataType) {
			case ARRIVAL_TIME:
				ID = R.string.map_navidata_arrival_time;
				break;
			case BEARING:
				ID = R.string.map_navidata_bearing;
				break;
			case DISTANCE_TO_DESTINATION:
				ID = R.string.map_navidata_distance_to_destination;
				break;
			case SPEED:
				ID = R.string.map_navidata_speed;
				break;
			case TIME_TO_DESTINATION:
				ID = R.string.map_navidata_time_to_destination;
				break;
			default:
				return null;
			}
		}

		return context.getString(ID);
	}
	
	public static void show(Activity context, int slotId, IconContextMenu.IconContextMenuOnClickListener l, MTIHandlerCustomFunction customFunction, AppSettingsManager mAppSettingsManager, ResourceManager mResourceManager) {
		NavigationDataType selectedType;
		
    	IconContextMenu icm = new IconContextMenu(context, R.layout.cm_radio_list_item_view, 20);
		
    	selectedType = mAppSettingsManager.getNavigationDataType(slotId);
		// A slot with no stored choice falls back to that slot's default from the resources.
		if(selectedType == null)
			selectedType = mResourceManager.getNavigationDataDefault(slotId);
		
		// Each entry passes the type's int value and is checked only when it equals the selected
		// type; BEARING has a string in getItemString but no entry in this menu.
		icm.addItem(context.getString(R.string.map_navidata_speed), -1, NavigationDataType.SPEED.getIntVal(), selectedType == NavigationDataType.SPEED);
		icm.addItem(context.getString(R.string.map_navidata_arrival_time), -1, NavigationDataType.ARRIVAL_TIME.getIntVal(), selectedType == NavigationDataType.ARRIVAL_TIME);
		icm.addItem(context.getString(R.string.map_navidata_time_to_destination), -1, NavigationDataType.TIME_TO_DESTINATION.getIntVal(), selectedType == NavigationDataType.TIME_TO_DESTINATION);
		icm.addItem(context.getString(R.string.map_navidata_distance_to_destination), -1, NavigationDataType.DISTANCE_TO_DESTINATION.getIntVal(), selectedType == NavigationDataType.DISTANCE_TO_DESTINATION);

		// Custom Navi Data 1
		if(customFunction.getCustomNaviDataTitle1() != null) {
			icm.addItem(customFunction.getCustomNaviDataTitle1(), -1, NavigationDataType.CUSTOM_1.getIntVal(), selectedType == NavigationDataType.CUSTOM_1);
		}

		// Custom Navi Data 2
		if(customFunction.getCustomNaviDataTitle2() != null) {
			icm.addItem(customFunction.getCustomNaviDataTitle2(), -1, NavigationDataType.CUSTOM_2.getIntVal(), selectedType == NavigationDataType.CUSTOM_2);
		}
		
		icm.setOnClickListener(l);
		// The menu is titled and shown at once; the selection arrives only through the listener l.
		icm.createMenu(context.getString(R.string.map_navidata_title)).show();
	}

}
