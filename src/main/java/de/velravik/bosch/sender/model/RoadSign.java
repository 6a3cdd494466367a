/*
 * Models a recognized road sign as an observation. The standalone JSON packs the sign's fields,
 * car location included, into one Base64 string; the merge block keeps them readable but leaves
 * out the car location.
 */
package de.velravik.bosch.sender.model;

import com.bosch.mip.data.RoadSignType;

import de.velravik.iabilling.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadSign extends Observation {

    public List<AdditionalRoadSign> additionalRoadSigns = new ArrayList<AdditionalRoadSign>();

    public CarLocation carLocation = new CarLocation();

    public int confidence;

    public static final String ID = "add";

    public RoadSignImage roadSignImage = new RoadSignImage();

    public RoadSignLocation roadSignLocation = new RoadSignLocation();

    public String roadSignType ="UNKNOWN";

    public byte[] rsrDataBlob;

	/**
	 * Always writes "ar", even when empty, and "rb" only for a non-empty blob. Any exception
	 * returns null, which Report.addObservation skips.
	 */
	@Override
	public JSONObject getDataJSON() {

		JSONObject obj = new JSONObject();

		try {
			obj.put("rt", roadSignType);
			obj.put("rl", roadSignLocation.getJSON());
			obj.put("c", confidence);
        	JSONArray add = new JSONArray();
        	for (AdditionalRoadSign a: additionalRoadSigns) {
        		add.put(a.toString());
        	}
        	obj.put("ar", add);
        	
        	if (rsrDataBlob != null && rsrDataBlob.length > 0) {
        		obj.put("rb", Base64.encode(rsrDataBlob));
        	} 
			obj.put("im", roadSignImage.getJSON());
			obj.put("id", ID);
		} catch (Exception e) {
			obj = null;
		}
		return obj;
	}

	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Shape: {"i": id, "t": offset, "add": {"rest_adf.rs": Base64 of the inner JSON text}}. Here
	 * "ar" appears only when additional signs exist, and any exception returns null.
	 */
	@Override
	public JSONObject getJSON() {
		JSONObject ret = new JSONObject();

        try {
        	JSONObject restData = new JSONObject();
        	
        	JSONObject obj = new JSONObject();

        	obj.put("rt", roadSignType);
        	obj.put("rl", roadSignLocation.getJSON());
        	obj.put("c", confidence);
        	JSONArray add = new JSONArray();
        	for (AdditionalRoadSign a: additionalRoadSigns) {
        		add.put(a.toString());
        	}
        	if (additionalRoadSigns.size() > 0) {
        		obj.put("ar", add);
        	}
        	if (rsrDataBlob != null && rsrDataBlob.length > 0) {
        		obj.put("rb", Base64.encode(rsrDataBlob));
        	}

            obj.put("im", roadSignImage.getJSON());
            obj.put("cl", carLocation.getJSON());

            // The whole inner object becomes one encoded value, so a reader must Base64-decode it
            // and parse the result as JSON.
            restData.put("rest_adf.rs", Base64.encode(obj.toString().getBytes()));
            
            ret.put("i", observationId);
            ret.put("t", timeOffsetToDrive);
            ret.put(RoadSign.ID, restData);
            
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Maps the library sign type to a short code. Only the two speed limit types append value,
     * e.g. SPEEDLIMIT with 50 gives "SL50"; unlisted types give "UNKNOWN".
     */
    public void setRoadSignType(RoadSignType type, int value) {
        switch (type) {
            case ENDOFALL:
                roadSignType = "EA";
                break;
            case ENDOFSPEEDLIMIT:
                roadSignType = "ESL";
                break;
            case VARIABLEENDOFALL:
                roadSignType = "VEA";
                break;
            case SPEEDLIMIT:
                roadSignType = "SL" + value;
                break;
            case VARIABLESPEEDLIMIT:
                roadSignType = "VSL" + value;
                break;
            case VARIABLEENDOFSPEEDLIMIT:
                roadSignType = "VESL";
                break;
            default:
                roadSignType ="UNKNOWN";
                break;
        }
    }
}
