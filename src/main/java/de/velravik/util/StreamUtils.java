/*
 * Stream helpers: a close that accepts null and ignores IOException, and a copy through an 8 KiB
 * buffer that returns the byte count.
 */
package de.velravik.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("WeakerAccess")
public class StreamUtils {
    public static final int IO_BUFFER_SIZE = 8 * 1024;

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads until end of stream, writing each chunk as read; neither stream is flushed or closed,
     * and total is an int, so counts above Integer.MAX_VALUE overflow.
     */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        int total = 0;

        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
            total += read;
        }

        return total;
    }
}
