/*
 * Extracts zip archives from an asset or a file path into a directory, and packs a list of files
 * into a flat zip. The static unzip overloads open a ZipInputStream and hand it to one private
 * loop. That loop rejects entries resolving outside the target directory, writes each file,
 * reports progress to an UnzipListener and turns any failure into false. startUnzip runs the file
 * variant on an AsyncTask whose UnzipperTask also acts as the listener, converting byte counts to
 * a percentage and forwarding progress and the result to a ZipDeflaterListener. stopUnzip cancels
 * that task, and the loop notices between chunks.
 */
package de.velravik.util;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import timber.log.Timber;

public class ZipUtils {
    /**
     * Holds only the latest task started, so stopUnzip cancels that task alone.
     */
    private UnzipperTask task = null;

    public void startUnzip(String path, String targetDir, long bytesAfterUnzip, ZipDeflaterListener listener) {
        task = new UnzipperTask(bytesAfterUnzip, listener);
        // AsyncTask passes these two strings to doInBackground as args[0] and args[1]; execute has
        // to be called on the main thread.
        task.execute(path, targetDir);
    }

    public void stopUnzip() {
        if (task == null) {
            return;
        }

        // true interrupts the worker thread. The unzip loop also checks isCancelled on each chunk
        // and then ends with false, and AsyncTask calls onCancelled instead of onPostExecute, so
        // finshedUnzip is not reported.
        task.cancel(true);
    }

    public static boolean unzip(String path, AssetManager assetManager, String targetDir, UnzipListener listener) {
        try {
            return unzip(new ZipInputStream(new BufferedInputStream(assetManager.open(path))),
                    targetDir, listener);
        } catch (IOException x) {
            // An asset that cannot be opened gives false, the same result as a failed extraction.
            return false;
        }
    }

    public static boolean unzip(String path, String targetDir, UnzipListener listener) {
        File file = new File(path);
        try {
            return unzip(new ZipInputStream(new BufferedInputStream(new FileInputStream(file))), targetDir, listener);
        } catch (FileNotFoundException x) {
            return false;
        }
    }

    private static boolean unzip(ZipInputStream zipInputStream, String targetDir, UnzipListener listener) {
        OutputStream bufos = null;
        ZipInputStream zis = null;
        try {
            int length = 0;
            ZipEntry entry = null;
            // A 100 KB buffer, matching the read size and the output buffer size below.
            byte[] buffer = new byte[100 * 1024];
            // A byte is enough because the counter is reset after reaching 101 and never exceeds
            // 102. It is shared across entries, so progress follows chunks of the whole archive,
            // not of each file.
            byte i = 0;
            long byteSum = 0;

            zis = zipInputStream;

            while ((entry = zis.getNextEntry()) != null) {
                String fullPath = targetDir + "/" + entry.getName();
                Timber.v("unzip " + fullPath);
                // Example: targetDir /data/out with entry ../x gives /data/out/../x, which
                // resolves to /data/x. It is rejected, and the whole extraction ends with false.
                if (!isInsideDirectory(targetDir, fullPath)) {
                    throw new IOException("Zip entry outside of target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    FileUtil.createDirectory(fullPath);
                } else {
                    // Creates the parent directory, because a file entry may come without a
                    // preceding directory entry.
                    FileUtil.createDirectory(fullPath.substring(0, fullPath.lastIndexOf("/")));
                    bufos = new BufferedOutputStream(new FileOutputStream(fullPath), 100 * 1024);
                    while ((length = zis.read(buffer, 0, 100 * 1024)) > 0) {
                        // Only an UnzipperTask listener can cancel. The check runs on each chunk,
                        // so a cancel takes effect within one 100 KB read.
                        if (listener instanceof UnzipperTask && ((UnzipperTask) listener).isCancelled()) {
                            throw new IOException("Unzip cancelled");
                        }
                        bufos.write(buffer, 0, length);
                        byteSum += length;
                        if (listener != null) {
                            // Example: i takes old values 0 to 101 over 102 chunks, and the
                            // comparison first holds at 101. With full 100 KB chunks, progress
                            // fires about every 10 MB.
                            if (i++ > 100) {
                                listener.onProgressUpdate(byteSum);
                                i = 0;
                            }
                        }
                    }
                    zis.closeEntry();
                    bufos.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including the traversal IOException or a cancellation, closes both
            // streams and returns false. Files already extracted stay on disk.
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception ex) {
                }
            }

            if (bufos != null) {
                try {
                    bufos.close();
                } catch (Exception ex) {
                }
            }
            return false;
        }

        try {
            zis.close();
        } catch (Exception ex) {
        }
        return true;
    }

    private static boolean isInsideDirectory(String dir, String path) throws IOException {
        // Canonical paths resolve .. segments and symbolic links before the comparison.
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator stops a sibling such as /data/out2 from matching the base
        // /data/out by prefix.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Null arguments do nothing. Entries get only the name after the last "/", so two files with
     * the same name make putNextEntry throw. That exception is printed and passed on to the caller.
     */
    public static void zip(List<String> _files, String zipFileName) throws IOException {
        if (zipFileName == null || _files == null)
            return;

        int BUFFER = 8192;
        BufferedInputStream origin = null;
        ZipOutputStream out = null;
        try {
            // Opening the output truncates any existing file with that name.
            FileOutputStream dest = new FileOutputStream(zipFileName);
            out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < _files.size(); i++) {
                FileInputStream fi = new FileInputStream(_files.get(i));
                origin = new BufferedInputStream(fi, BUFFER);
                try {
                    ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    // Each input file is closed after its entry, even when reading fails.
                    origin.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (out != null) {
                // Closing writes the zip's central directory, so the archive is complete only
                // after this call.
                out.close();
            }
        }
    }

    public interface UnzipListener {
        public void onProgressUpdate(long bytesDecompressed);
    }

    public class UnzipperTask extends AsyncTask<String, Double, Boolean> implements UnzipListener
    {
        private ZipDeflaterListener listener = null;
        /**
         * Stays -1 when the constructor gets zero or less, and the percentages then come out
         * negative.
         */
        private long bytesAfterUnzip = -1;

        public UnzipperTask(long bytesAfterUnzip, ZipDeflaterListener listener) {
            if (bytesAfterUnzip > 0)
                this.bytesAfterUnzip = bytesAfterUnzip;
            this.listener = listener;
        }

        @Override
        public void onProgressUpdate(long bytesDecompressed) {
            // Runs on the worker thread; publishProgress hands the value to
            // onProgressUpdate(Double...) on the main thread. Example: 50,000,000 of 200,000,000
            // bytes gives 25.0.
            super.publishProgress((double) bytesDecompressed / bytesAfterUnzip * 100);
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // Uses the file-path overload and passes this task as the listener, which is how
            // cancellation and progress reach the loop.
            return unzip(args[0], args[1], this);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (listener != null) {
                // result is false for any failure, including a missing file.
                listener.finshedUnzip(result);
            }
        }
        @Override
        protected void onProgressUpdate(Double... progress) {
            if (listener != null) {
                listener.unzipProgress(progress[0]);
            }
        }
    }
}
