package com.bosch.mip.data;

/** Result of one getRoadSigns call, filled by the native SDK. */
public class RSRResult {
	private MipError mipError;
	private RoadSign[] partialRoadSigns;
	private CompleteRoadSign completeRoadSign;

	public MipError getMipError() {
		return mipError;
	}

	public RoadSign[] getPartialRoadSigns() {
		return partialRoadSigns;
	}

	public CompleteRoadSign getCompleteRoadSign() {
		return completeRoadSign;
	}
}
