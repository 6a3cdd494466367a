/*
 * Plays positions from an NMEA log file on a background thread and hands each one to the base
 * class hooks on the main thread. enableLocationUpdates starts one player thread and
 * disableLocationUpdates interrupts it. Each pass reads the file line by line, parses RMC
 * sentences and skips as many as jumpPos asks. It then sleeps and posts the sentence and its
 * position. jumpPos is static, so all instances share it.
 */
package de.velravik.android.api;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Replays the positions ($GPRMC sentences) of an NMEA log file. Mode APP plays one position a
 * second, APP_WITH_DELAY keeps the time between the recorded positions; both are divided by the
 * simulation speed. With loop the log starts over at its end.
 */
public class IwLocationManagerLog extends IwLocationManagerBase {

    /**
     * Volatile because it is set from other threads and counted down by the player thread.
     */
    private static volatile int jumpPos = 0;

    private final String fileName;
    private final LocationLogMode mode;
    private final boolean loop;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The player reads this before each sleep, so a change takes effect from the next position.
     */
    private volatile int simulationSpeed = 1;
    private Thread player;

    public IwLocationManagerLog(String fileName, LocationLogMode mode) {
        this(fileName, mode, false);
    }

    public IwLocationManagerLog(String fileName, LocationLogMode mode, boolean loop) {
        this.fileName = fileName;
        this.mode = mode;
        this.loop = loop;
    }

    /** Skips the next positions of the log being played. */
    public static void setJumpPos(int positions) {
        jumpPos = positions;
    }

    public void setSimulationSpeed(int speed) {
        // Speeds below 1 become 1, which also keeps the division in play from dividing by zero.
        simulationSpeed = Math.max(1, speed);
    }

    @Override
    public synchronized void enableLocationUpdates() {
        // A running player is kept, so a second enable does not start a second thread.
        if (player != null) {
            return;
        }
        player = new Thread("IwLocationManagerLog") {
            @Override
            public void run() {
                play(this);
            }
        };
        player.start();
    }

    @Override
    public synchronized void disableLocationUpdates() {
        if (player != null) {
            // Interrupting wakes the sleep or ends the read loop. The thread is not joined, so a
            // position that was already posted can still arrive.
            player.interrupt();
            player = null;
        }
    }

    @Override
    public String getLocationProvider() {
        return "NMEA Log";
    }

    private void play(Thread self) {
        try {
            // With loop set, a finished pass reopens the file and starts again until interrupted.
            // lastTime resets, so the first position of each pass waits the default second.
            do {
                long lastTime = -1;
                try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
                    String line;
                    // The interrupt flag is checked on each line, since reading does not throw on
                    // interrupt.
                    while ((line = reader.readLine()) != null && !self.isInterrupted()) {
                        final Location location = parseRmc(line.trim());
                        if (location == null) {
                            continue;
                        }
                        // Only parsed positions count toward the jump, and they are skipped
                        // without sleeping. For example, jumpPos 3 skips the next three valid
                        // positions.
                        if (jumpPos > 0) {
                            jumpPos--;
                            continue;
                        }
                        long delay = 1000;
                        // In APP mode every position waits 1000 ms, and so does the first position
                        // of a pass. In APP_WITH_DELAY, a recorded gap of 2500 ms at speed 2
                        // sleeps 1250 ms, and a time going backwards gives 0.
                        if (mode == LocationLogMode.APP_WITH_DELAY && lastTime >= 0) {
                            delay = Math.max(0, location.getTime() - lastTime);
                        }
                        lastTime = location.getTime();
                        Thread.sleep(delay / simulationSpeed);
                        final String nmea = line.trim();
                        // The hooks run on the main thread, as they do for the GPS manager.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onNmea(location.getTime(), nmea);
                                onNewLocation(location);
                            }
                        });
                    }
                }
            } while (loop && !self.isInterrupted());
        } catch (IOException | InterruptedException e) {
            // log unreadable or playback stopped
        }
    }

    /** A Location from a valid $GPRMC sentence, else null. */
    static Location parseRmc(String line) {
        // Accepts both GPS-only and multi-system RMC sentences.
        if (!line.startsWith("$GPRMC") && !line.startsWith("$GNRMC")) {
            return null;
        }
        int star = line.indexOf('*');
        // The checksum after '*' is cut off without being checked. Limit -1 keeps empty trailing
        // fields, so every field stays at its fixed index.
        String[] f = (star >= 0 ? line.substring(0, star) : line).split(",", -1);
        // Requires the date field (index 9), status A for a valid fix, and both coordinates.
        if (f.length < 10 || !"A".equals(f[2]) || f[3].isEmpty() || f[5].isEmpty()) {
            return null;
        }
        Location location = new Location("NMEA Log");
        try {
            // Latitude has two degree digits and longitude three. For example, 4807.038 gives 48 +
            // 7.038/60 = 48.1173 degrees.
            location.setLatitude(degrees(f[3], 2) * ("S".equals(f[4]) ? -1 : 1));
            location.setLongitude(degrees(f[5], 3) * ("W".equals(f[6]) ? -1 : 1));
            if (!f[7].isEmpty()) {
                // RMC speed is in knots, while Location takes metres per second; for example, 10
                // knots become about 5.14 m/s.
                location.setSpeed((float) (Double.parseDouble(f[7]) * 0.514444));
            }
            if (!f[8].isEmpty()) {
                location.setBearing(Float.parseFloat(f[8]));
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        }
        // The sentence carries no accuracy, so a fixed 5 m is set.
        location.setAccuracy(5f);
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Fractional seconds are dropped. The date ddmmyy and the time hhmmss are joined and
            // parsed as ddMMyyHHmmss in UTC.
            String time = f[1].length() >= 6 ? f[1].substring(0, 6) : f[1];
            location.setTime(format.parse(f[9] + time).getTime());
        } catch (ParseException e) {
            // An unreadable time falls back to the current time, so the position is still played.
            location.setTime(System.currentTimeMillis());
        }
        return location;
    }

    /** ddmm.mmmm (or dddmm.mmmm) to decimal degrees. */
    private static double degrees(String value, int degreeDigits) {
        double deg = Double.parseDouble(value.substring(0, degreeDigits));
        double min = Double.parseDouble(value.substring(degreeDigits));
        return deg + min / 60.0;
    }
}
