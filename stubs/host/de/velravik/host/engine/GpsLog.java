// Stand-in for the engine's GPS loggers (Gps.startLogging ...): each open logger writes the positions
// it is given to its file, as NMEA $GPRMC sentences (follow-me and NMEA logs, "<name>.nmea") or GPX
// track points ("<name>.gpx"); follow-me actions, events and remarks go in as proprietary sentences
// $PFMRA,<action>,<text> / $PFMRE,<code>,<text> / $PFMRR,<code>,<text>.
package de.velravik.host.engine;

import de.velravik.android.api.enums.GpsFileType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class GpsLog {
    private static final Map<Integer, GpsLog> open = new HashMap<>();
    private static int nextId;

    private final File file;
    private final boolean gpx;
    private boolean paused;

    private GpsLog(File file, boolean gpx) {
        this.file = file;
        this.gpx = gpx;
    }

    static synchronized int start(String fileName, GpsFileType type) {
        boolean gpx = type == GpsFileType.FILE_TYPE_GPX_TRACK;
        GpsLog log = new GpsLog(new File(fileName + (gpx ? ".gpx" : ".nmea")), gpx);
        if (!log.write(gpx ? "<?xml version=\"1.0\"?>\n<gpx version=\"1.1\"><trk><trkseg>" : null)) {
            return -1;
        }
        open.put(nextId, log);
        return nextId++;
    }

    static synchronized boolean pause(int id, boolean pause) {
        GpsLog log = open.get(id);
        if (log != null) {
            log.paused = pause;
        }
        return log != null;
    }

    static synchronized boolean stop(int id) {
        GpsLog log = open.remove(id);
        return log != null && (!log.gpx || log.write("</trkseg></trk></gpx>"));
    }

    static synchronized void position(double lat, double lon, double speedMetersPerSecond, double course, long time) {
        for (GpsLog log : open.values()) {
            if (!log.paused) {
                log.write(log.gpx ? String.format(Locale.ROOT, "<trkpt lat=\"%.6f\" lon=\"%.6f\"/>", lat, lon)
                        : rmc(lat, lon, speedMetersPerSecond, course, time));
            }
        }
    }

    /** Writes a $P sentence to every follow-me log that is recording. */
    static synchronized boolean sentence(String type, Object code, String text) {
        boolean written = false;
        for (GpsLog log : open.values()) {
            if (!log.gpx && !log.paused) {
                written |= log.write(checksum("PFMR" + type + "," + code + "," + (text == null ? "" : text.replace(',', ' '))));
            }
        }
        return written;
    }

    static String rmc(double lat, double lon, double speedMetersPerSecond, double course, long time) {
        SimpleDateFormat f = new SimpleDateFormat("HHmmss'.00,A,'", Locale.ROOT);
        SimpleDateFormat d = new SimpleDateFormat("ddMMyy", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        d.setTimeZone(TimeZone.getTimeZone("UTC"));
        return checksum("GPRMC," + f.format(new Date(time)) + angle(Math.abs(lat), 2) + (lat < 0 ? ",S," : ",N,")
                + angle(Math.abs(lon), 3) + (lon < 0 ? ",W," : ",E,")
                + String.format(Locale.ROOT, "%.1f,%.1f,", speedMetersPerSecond * 3600 / 1852, course)
                + d.format(new Date(time)) + ",,,A");
    }

    /** Degrees as NMEA "dddmm.mmmm". */
    private static String angle(double degrees, int digits) {
        int whole = (int) degrees;
        return String.format(Locale.ROOT, "%0" + digits + "d%07.4f", whole, (degrees - whole) * 60);
    }

    static String checksum(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format(Locale.ROOT, "$%s*%02X", body, sum);
    }

    /** Latitude and longitude of a $GPRMC sentence, or null for any other line. */
    static double[] parseRmc(String line) {
        String[] f = line.split("[,*]");
        if (!line.startsWith("$GPRMC") || f.length < 7 || f[3].isEmpty()) {
            return null;
        }
        double lat = Integer.parseInt(f[3].substring(0, 2)) + Double.parseDouble(f[3].substring(2)) / 60;
        double lon = Integer.parseInt(f[5].substring(0, 3)) + Double.parseDouble(f[5].substring(3)) / 60;
        return new double[] {"S".equals(f[4]) ? -lat : lat, "W".equals(f[6]) ? -lon : lon};
    }

    private boolean write(String line) {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileWriter w = new FileWriter(file, true)) {
                if (line != null) {
                    w.write(line + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
