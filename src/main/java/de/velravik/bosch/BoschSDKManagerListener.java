/*
 * Receives evaluateFrame's results: partial signs as speed-limit or overtaking with an
 * additional-sign flag, and complete signs as type and value; images may be null.
 */
package de.velravik.bosch;

import android.graphics.Bitmap;

import com.bosch.mip.data.RoadSign;
import com.bosch.mip.data.RoadSignType;

public interface BoschSDKManagerListener {

	void detectedCompleteSign(Bitmap image, RoadSignType type, int value);

	void detectedOverTakingSign(Bitmap image, RoadSign roadSign, boolean hasAdditionalSign);

	void detectedSpeedlimitSign(Bitmap image, RoadSign roadSign, boolean hasAdditionalSign);
	
}
