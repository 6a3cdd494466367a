/*
 * A callback interface that receives one array of RoadSign values per call.
 */
package com.bosch.mip.data;

public interface FetchRoadSignReceiver {
	void onRoadSignsReceived(RoadSign[] roadSigns);
}
