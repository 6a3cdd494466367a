/*
 * fromJson builds an immutable value, mapping the meta, event and location JSON objects onto the
 * nested Meta, Data and EvaluationLocation holders. WDWClient calls fromJson for each push string
 * and passes the result to the evaluation sink. Equality and hashing use only uniqueId, so a set
 * or map of messages treats a resent message with the same id as the same message even if its
 * contents differ.
 */
package com.bosch.wdw.impl.me.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrong-way driver message of the push server:
 * {"uniqueId", "meta": {"lifetime" s, "radius" m, "headingRelevance" deg},
 * "event": {"driveId", "timeGenerated"}, "location": {"gps": {"latitude", "longitude", "heading"}}}.
 * Messages with the same uniqueId are equal.
 */
public class ServerMessage {

    /**
     * Evaluation parameters of one message, stored exactly as the integers that fromJson read.
     */
    public static class Meta {
        private final int lifetime;
        private final int radius;
        private final int headingRelevance;

        public Meta(int lifetime, int radius, int headingRelevance) {
            this.lifetime = lifetime;
            this.radius = radius;
            this.headingRelevance = headingRelevance;
        }

        public int getLifetime() {
            return lifetime;
        }

        public int getRadius() {
            return radius;
        }

        public int getHeadingRelevance() {
            return headingRelevance;
        }
    }

    /**
     * timeGenerated is kept as the raw JSON string without parsing; driveId may be an empty
     * string.
     */
    public static class Data {
        private final String driveId;
        private final String timeGenerated;

        public Data(String driveId, String timeGenerated) {
            this.driveId = driveId;
            this.timeGenerated = timeGenerated;
        }

        public String getDriveId() {
            return driveId;
        }

        public String getTimeGenerated() {
            return timeGenerated;
        }
    }

    public static class EvaluationLocation {
        private final Gps gps;

        public EvaluationLocation(Gps gps) {
            this.gps = gps;
        }

        public Gps getGps() {
            return gps;
        }
    }

    private final String uniqueId;
    private final Meta meta;
    private final Data data;
    private final EvaluationLocation evaluationLocation;

    public ServerMessage(String uniqueId, Meta meta, Data data, EvaluationLocation evaluationLocation) {
        this.uniqueId = uniqueId;
        this.meta = meta;
        this.data = data;
        this.evaluationLocation = evaluationLocation;
    }

    /**
     * Every field except driveId is required: a missing key or a value that cannot be converted
     * throws JSONException, which WDWClient logs before dropping the message. getInt truncates a
     * fractional number, so a radius of 150.7 becomes 150.
     */
    public static ServerMessage fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject meta = root.getJSONObject("meta");
        JSONObject event = root.getJSONObject("event");
        JSONObject gps = root.getJSONObject("location").getJSONObject("gps");
        // driveId is the only optional key; when it is absent it becomes an empty string rather
        // than null.
        return new ServerMessage(root.getString("uniqueId"),
                new Meta(meta.getInt("lifetime"), meta.getInt("radius"), meta.getInt("headingRelevance")),
                new Data(event.optString("driveId", ""), event.getString("timeGenerated")),
                new EvaluationLocation(new Gps(gps.getDouble("latitude"), gps.getDouble("longitude"), gps.getDouble("heading"))));
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Meta getMeta() {
        return meta;
    }

    public Data getData() {
        return data;
    }

    public EvaluationLocation getEvaluationLocation() {
        return evaluationLocation;
    }

    @Override
    public boolean equals(Object o) {
        // Requires a non-null uniqueId on this message; fromJson always provides one because
        // getString throws when the key is missing.
        return o instanceof ServerMessage && uniqueId.equals(((ServerMessage) o).uniqueId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because both depend only on uniqueId.
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        // Reads data.getDriveId, so data must not be null; fromJson always sets it.
        return "ServerMessage{" + uniqueId + ", driveId " + data.getDriveId() + "}";
    }
}
