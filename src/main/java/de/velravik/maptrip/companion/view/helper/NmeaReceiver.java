/*
 * Saves GPRMC sentences from NMEA callbacks to a text file. open() creates the writer, each
 * onNmeaReceived call appends at most one extracted sentence as a line, and close() releases the
 * file. Callbacks that arrive before open, after close or after a failed open write nothing,
 * because each depends on bufWriter being non-null.
 */
package de.velravik.maptrip.companion.view.helper;

import android.location.GpsStatus;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class NmeaReceiver implements GpsStatus.NmeaListener {
    private BufferedWriter bufWriter;

    /**
     * FileWriter truncates an existing file. If it throws, the method returns early and bufWriter
     * keeps its previous value.
     */
    public void open(String filename) {
        BufferedWriter bWriter;
        try {
            FileWriter fStream = new FileWriter(filename);
            bWriter = new BufferedWriter(fStream);
        } catch (IOException e) {
            return;
        }
        bufWriter = bWriter;
    }

    public void close() {
        if (bufWriter != null) {
            try {
                bufWriter.close();
            } catch (IOException ignored) {
            }
            // Resetting to null makes later callbacks no-ops and lets close be called again
            // without effect.
            bufWriter = null;
        }
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        if (bufWriter == null) {
            return;
        }
        // Input that contains no "$GPRMC" is dropped entirely.
        int idxA = nmea.indexOf("$GPRMC");
        if (idxA < 0) {
            return;                            // skip any stuff except this little gem
        }
        // The sentence ends at the next "$". For example, "$GPRMC,...*6A$GPGGA..." keeps only
        // "$GPRMC,...*6A". When there is no later "$", the final character, such as a trailing
        // newline, is dropped instead.
        int idxE = nmea.indexOf("$", idxA + 1);        // find possible next sentence
        if (idxE == -1) {
            idxE = nmea.length() - 1;            // if next sentence not found, cut off the last character
        }

        nmea = nmea.substring(idxA, idxE);    // cut out the $GPRMC sentence
        try {
            bufWriter.write(nmea + "\n");
        } catch (IOException e) {
            Log.e("NmeaReceiver", "Failed to write NMEA sentence", e);
        }
    }

}
