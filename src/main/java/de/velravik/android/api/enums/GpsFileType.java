package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * GPS-data file type enumerator.
 */
@Keep
public enum GpsFileType {
    /**
     * Unspecified.
     */
    FILE_TYPE_UNSPECIFIED(0),

    /**
     * GPX track.
     */
    FILE_TYPE_GPX_TRACK(1),

    /**
     * NMEA log.
     */
    FILE_TYPE_NMEA_LOG(2),

    /**
     * Remote logging.
     */
    REMOTE_LOGGING(3),

    /**
     * FollowMe log.
     */
    FILE_TYPE_FOLLOW_ME_LOG(4)
    ;

    /**
     * Codes run from 0 to 4. FILE_TYPE_UNSPECIFIED holds 0, so a zero code maps to it rather than
     * to null.
     */
    private final int intVal;

    private GpsFileType(int intVal) {
        this.intVal = intVal;
    }

    /**
     * Getter.
     *
     * @return The enum's integer value.
     */
    public int getIntVal() {
        return intVal;
    }

    /**
     * Instance factory.
     *
     * @param value The enum's integer value.
     * @return The enum instance.
     */
    public static GpsFileType getByInt(final int value) {
        for (GpsFileType gpsFileType : values()) {
            if (value == gpsFileType.getIntVal()) {
                return gpsFileType;
            }
        }
        // Codes outside 0 to 4 return null, and the caller must handle that.
        return null;
    }
}
