/*
 * Streams live logcat output line by line to a LogcatOut callback. start() launches a long-running
 * logcat process and two reader threads: one feeds stdout lines to the callback, the other reads
 * stderr with no sink and discards it. kill() destroys the process and sets each reader's stop
 * flag. The process and reader fields are shared between these calls and are only set once start()
 * has run.
 */
package de.velravik.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class LolCat {
    private Process proc;
    private InputStream inStd;
    private InputStream inErr;
    private LogcatProcessStreamReader streamReader;
    private LogcatProcessStreamReader errStreamReader;

    /**
     * Sink for stdout lines only; the stderr reader gets null.
     */
    private LogcatOut logcatOut;

    public LolCat(LogcatOut lo) {
        this.logcatOut = lo;
    }

    /**
     * Terminates logcat process and stops the stream readers.
     */
    public void kill() {
        // proc is only set by a successful start().
        if(proc!=null) {
            proc.destroy();
        }
        if(streamReader!=null) {
            streamReader.finish();
        }
        if(errStreamReader!=null) {
            errStreamReader.finish();
        }
    }

    /**
     * Starts logcat worker process, will keep running until kill() is called.
     */
    public void start() {
        try {
            // Unlike a dump, plain "logcat" keeps streaming until the process is destroyed.
            proc = Runtime.getRuntime().exec("logcat");
            OutputStream os = proc.getOutputStream();
            inStd = proc.getInputStream();
            inErr = proc.getErrorStream();
            startReaders();
            os.flush();
        }
        catch (Exception e) {
            // On failure the process is destroyed and cleared so a later kill() does not act on
            // it; the failure surfaces as an unchecked exception.
            if(proc!=null) {
                proc.destroy();
                proc = null;
            }
            throw new RuntimeException("Could not start logcat", e);
        }
    }

    private void startReaders() throws FileNotFoundException {
        streamReader = new LogcatProcessStreamReader(inStd, logcatOut);
        errStreamReader = new LogcatProcessStreamReader(inErr, null);

        streamReader.start();
        errStreamReader.start();
    }

    // -------------------------------------------------------------
    // ---------------------- Inner Classes ------------------------
    // -------------------------------------------------------------

    public interface LogcatOut {
        /**
         * Called on a reader thread once per line, without the line terminator; an IOException
         * ends the loop and skips cleanUp().
         */
        public void writeLogData(String s) throws IOException;
        /**
         * Called once by the reader after its loop ends through end of stream or the stop flag.
         */
        public void cleanUp();
    }

    class LogcatProcessStreamReader extends Thread {

        private BufferedReader bufferedReader;
        private LogcatOut logcatOut;
        /**
         * Set by finish() and checked before each readLine, so a reader blocked in readLine only
         * notices it after the next line or end of stream.
         */
        private boolean done;

        public LogcatProcessStreamReader(InputStream inputStream, LogcatOut out) {
            this.done = false;

            this.logcatOut = out;
            this.bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        }

        public synchronized void finish() {
            this.done = true;
        }

        @Override
        public void run() {
            String line;

            try {
                // done is tested before reading, so after finish() no further line is delivered
                // once the current one is handled.
                while (!done && ((line = this.bufferedReader.readLine()) != null)) {
                    if(this.logcatOut!=null) {
                        this.logcatOut.writeLogData(line);
                    }
                }
                if(this.logcatOut!=null) {
                    this.logcatOut.cleanUp();
                }
            }
            catch (IOException e) {
            }
        }
    }

}
