/*
 * Appends CSV rows of memory figures to a file named by the instance's creation time, and writes
 * one extra row with the current position to a second file whenever native heap allocation rises
 * above 200,000,000 bytes. The constructor creates both files and writes the first row; later rows
 * come from further log() calls. The highMem field links successive calls: it blocks more position
 * rows until allocation falls back below the threshold.
 */
package de.velravik.util;

import android.os.Debug;
import android.text.format.DateFormat;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Position;
import de.velravik.settings.SystemManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MemoryLogger {
    private String filename;
    private String highMemoryPosFilename;

    private boolean highMem = false;

    @Inject
    public MemoryLogger(SystemManager systemManager) {
        // Both file names share this timestamp, so each instance writes its own pair of files.
        String date = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();

        filename = systemManager.searchMaptripRootDir() + "//maptrip/user/logs/memory_" + date + ".csv";
        highMemoryPosFilename = systemManager.searchMaptripRootDir() + "//maptrip/user/logs/memory_" + date + "_pos.csv";


        try {
            File memLog = new File(filename);
            // createNewFile leaves an existing file alone; failures are ignored and log() still
            // tries to append.
            memLog.createNewFile();

            File highMemPos = new File(highMemoryPosFilename);

            highMemPos.createNewFile();
        } catch (IOException ignored) {}

        log();
    }

    @SuppressWarnings("ConstantConditions")
    public void log() {
        Calendar now = Calendar.getInstance();
        // Only the time of day is recorded; the date is in the file name.
        String timestamp = String.format("%tH:%tM:%tS", now, now, now);

        Debug.getMemoryInfo(new Debug.MemoryInfo());

        // Columns: time, Java heap limit from Runtime.maxMemory, native heap size, native heap
        // allocated, all in bytes.
        String content = String.format("%s,%s,%s,%s", timestamp, Runtime.getRuntime().maxMemory(), Debug.getNativeHeapSize(), Debug.getNativeHeapAllocatedSize());

        FileWriter writer = null;
        FileWriter writerPosition = null;
        try {
            // true opens in append mode, so each call adds one row.
            writer = new FileWriter(filename, true);
            writer.append(content + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: at 250,000,000 with highMem false a position row is written and highMem set; at
        // 260,000,000 nothing more is written; at 150,000,000 highMem is cleared. Exactly
        // 200,000,000 leaves highMem unchanged.
        if (!highMem && Debug.getNativeHeapAllocatedSize() > 200000000) {
            try {
                // Any exception, including a failed position lookup, is caught; highMem is still
                // set below, so that crossing produces no position row.
                Position position = ApiHelper.Instance().getLocationManager().getCurrentWGS84Position();

                content = String.format("%s,%s,%s,%s,%f,%f", timestamp, Runtime.getRuntime().maxMemory(), Debug.getNativeHeapSize(), Debug.getNativeHeapAllocatedSize(), position.getLatitude(), position.getLongitude());

                writerPosition = new FileWriter(highMemoryPosFilename, true);
                writerPosition.append(content + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writerPosition != null) {
                    try {
                        writerPosition.flush();
                        writerPosition.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            highMem = true;
        } else if (Debug.getNativeHeapAllocatedSize() < 200000000) {
            highMem = false;
        }
    }
}
