/*
 * Loads a whole asset file into memory and decodes it as UTF-8 text.
 */
package com.bosch.wdw.impl.core.tile;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a tile file from the app's assets.
 */
public class TileReader {

    public String readFile(String fileName, Context context) throws IOException {
        // try-with-resources closes the asset stream both on success and when an exception is
        // thrown.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop ends when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // An empty asset is treated as an error instead of being returned as an empty string,
            // so callers never receive empty tile text.
            if (out.size() == 0) {
                throw new IOException("empty tile " + fileName);
            }
            return out.toString("UTF-8");
        }
    }
}
