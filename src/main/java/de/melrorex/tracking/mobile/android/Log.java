/*
 * Wraps android.util.Log with one process-wide minimum level and printf-style formatting. Each
 * instance only carries a tag. Every call goes through the static log method, which drops messages
 * below the static level, formats the message with String.format and dispatches it to the matching
 * android.util.Log method, with or without a throwable. Because the level is static, setLevel
 * affects all loggers at once.
 */
package de.melrorex.tracking.mobile.android;

/**
 * Super simple Log
 */
final class Log {

    /**
     * A larger number means a more severe level; the values match android.util.Log's priority
     * constants.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /**
     * Defaults to ERROR, so until setLevel lowers it only e(...) calls produce output.
     */
    private static int level = ERROR;

    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    static Log getLogger(String tag) {
        return new Log(tag);
    }

    /**
     * getCanonicalName returns null for anonymous and local classes, which would give a null tag.
     */
    static Log getLogger(Class clazz) {
        return new Log(clazz.getCanonicalName());
    }

    static int getLevel() {
        return level;
    }

    static synchronized void setLevel(int level) {
        Log.level = level;
    }

    private static void log(String tag, int level, String message, Exception e, Object... args) {
        if (!isLevel(level)) {
            return;
        }

        // Varargs calls without extra arguments pass an empty array, not null, so formatting runs
        // for them too. A literal % in such a message must therefore be written as %%.
        if (args != null) {
            message = String.format(message, args);
        }

        if (e != null) {
            switch (level) {
                case VERBOSE:
                    android.util.Log.v(tag, message, e);
                    break;
                case DEBUG:
                    android.util.Log.d(tag, message, e);
                    break;
                case INFO:
                    android.util.Log.i(tag, message, e);
                    break;
                case WARN:
                    android.util.Log.w(tag, message, e);
                    break;
                case ERROR:
                    android.util.Log.e(tag, message, e);
                    break;
                // Not reachable through the instance methods, because each of them passes one of
                // the five constants.
                default:
                    throw new UnsupportedOperationException("Unsupported log level for this operation");
            }
        }
        else {
            switch (level) {
                case VERBOSE:
                    android.util.Log.v(tag, message);
                    break;
                case DEBUG:
                    android.util.Log.d(tag, message);
                    break;
                case INFO:
                    android.util.Log.i(tag, message);
                    break;
                case WARN:
                    android.util.Log.w(tag, message);
                    break;
                case ERROR:
                    android.util.Log.e(tag, message);
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported log level for this operation");
            }
        }
    }

    private static synchronized boolean isLevel(int level) {
        // Example: with level DEBUG (3), WARN (5) passes and VERBOSE (2) is dropped.
        return Log.level <= level;
    }

    void d(String message, Object... args) {
        log(tag, DEBUG, message, null, args);
    }

    void d(String message, Exception e, Object... args) {
        log(tag, DEBUG, message, e, args);
    }

    void i(String message, Object... args) {
        log(tag, INFO, message, null, args);
    }

    void i(String message, Exception e, Object... args) {
        log(tag, INFO, message, e, args);
    }

    void w(String message, Object... args) {
        log(tag, WARN, message, null, args);
    }

    void w(String message, Exception e, Object... args) {
        log(tag, WARN, message, e, args);
    }

    void v(String message, Object... args) {
        log(tag, VERBOSE, message, null, args);
    }

    void v(String message, Exception e, Object... args) {
        log(tag, VERBOSE, message, e, args);
    }

    void e(String message, Object... args) {
        log(tag, ERROR, message, null, args);
    }

    void e(String message, Exception e, Object... args) {
        log(tag, ERROR, message, e, args);
    }

    boolean isVerbose() {
        return isLevel(VERBOSE);
    }

    /**
     * Lets callers skip building costly arguments when debug output is off.
     */
    boolean isDebug() {
        return isLevel(DEBUG);
    }

    boolean isInfo() {
        return isLevel(INFO);
    }

}
