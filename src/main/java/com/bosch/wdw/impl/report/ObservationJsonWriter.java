/*
 * Serializes a trip payload into one JSON text with meta, device and observations sections. Each
 * observation combines counters, speed, a location object and arrays of acceleration and rotation
 * samples. Floating-point values are rounded half-up through BigDecimal to a fixed number of
 * decimal places per field. The private helper serializes any list of Vector3 samples and is used
 * for both sample arrays.
 */
package com.bosch.wdw.impl.report;

import android.location.Location;
import android.os.Build;

import com.bosch.wdw.impl.report.model.Device;
import com.bosch.wdw.impl.report.model.Observation;
import com.bosch.wdw.impl.report.model.TripMeta;
import com.bosch.wdw.impl.report.model.TripPayload;
import com.bosch.wdw.impl.tracking.sensor.data.Vector3;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObservationJsonWriter {
    public static String toJson(TripPayload payload) throws JSONException {
        JSONObject result = new JSONObject();

        //meta data
        TripMeta meta = payload.getMeta();
        JSONObject metaData = new JSONObject();
        metaData.put("fleetId", meta.getFleetId());
        metaData.put("tripId", meta.getTripId());
        metaData.put("hid", meta.getHid());
        metaData.put("country", meta.getCountry());
        result.put("meta", metaData);

        //device data
        Device device = payload.getDevice();
        JSONObject deviceData = new JSONObject();
        // Manufacturer and model are joined with a single space into one model field.
        deviceData.put("model", device.getManufacturer() + " " + device.getModel());
        // The sdk field is a fixed string, not a value read from the device.
        deviceData.put("sdk", "4.2.0");
        deviceData.put("osVersion", device.getOsVersion());
        result.put("device", deviceData);

        //observations
        JSONArray observations = new JSONArray();
        for (int i = 0; i < payload.getObservations().size(); i++) {
            Observation observation = payload.getObservations().get(i);
            JSONObject observationData = new JSONObject();

            observationData.put("timeRecorded", observation.getTimeRecorded());
            observationData.put("counter", observation.getCounter());
            // putOpt skips the key when the counter is null, so this field is optional in the
            // output.
            observationData.putOpt("inertialDataCounter", observation.getInertialDataCounter());
            // new BigDecimal takes the exact binary value of the float speed, and setScale(2,
            // HALF_UP) then rounds it; for example, 13.456 becomes 13.46.
            observationData.put("speed", new BigDecimal(observation.getLocation().getSpeed()).setScale(2, RoundingMode.HALF_UP));

            JSONArray accelerations = accelerationsToJson(observation.getAccelerations());
            JSONArray rotations = accelerationsToJson(observation.getRotations());

            Location location = observation.getLocation();
            JSONObject locationData = new JSONObject();
            // Heading is kept to 1 decimal, coordinates to 7 decimals (about 1 cm of latitude) and
            // uncertainty to 2 decimals.
            locationData.put("heading", new BigDecimal(location.getBearing()).setScale(1, RoundingMode.HALF_UP));
            locationData.put("latitude", new BigDecimal(location.getLatitude()).setScale(7, RoundingMode.HALF_UP));
            locationData.put("longitude", new BigDecimal(location.getLongitude()).setScale(7, RoundingMode.HALF_UP));
            locationData.put("locationUncertainty", new BigDecimal(location.getAccuracy()).setScale(2, RoundingMode.HALF_UP));
            // isFromMockProvider exists only from API 18 (JELLY_BEAN_MR2), so the call is guarded.
            // The fake flag is written only when true and never as false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider()) {
                locationData.putOpt("fake", true);
            }

            // The helper never returns null, so these keys are always present, and an empty sample
            // list appears as [].
            observationData.putOpt("accelerations", accelerations);
            observationData.putOpt("rotations", rotations);
            observationData.put("location", locationData);
            observations.put(observationData);
        }
        result.put("observations", observations);

        // Every backslash is removed from the serialized text, so slashes that org.json writes
        // escaped as \/ come out as plain /.
        return result.toString().replaceAll("\\\\", "");
    }

    private static JSONArray accelerationsToJson(List<Vector3> accelerations) throws JSONException {
        JSONArray result = new JSONArray();
        for (Vector3 acceleration : accelerations) {
            JSONObject a = new JSONObject();
            a.put("timeOffset", acceleration.getTimeOffset());
            // Each axis is rounded half-up to six decimals, while timeOffset is written exactly as
            // returned.
            a.put("x", new BigDecimal(acceleration.getX()).setScale(6, RoundingMode.HALF_UP));
            a.put("y", new BigDecimal(acceleration.getY()).setScale(6, RoundingMode.HALF_UP));
            a.put("z", new BigDecimal(acceleration.getZ()).setScale(6, RoundingMode.HALF_UP));
            result.put(a);
        }
        return result;
    }
}
