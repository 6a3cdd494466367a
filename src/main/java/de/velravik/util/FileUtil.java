package de.velravik.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.velravik.maptrip.demo.MapTripDemoVersion;

import timber.log.Timber;

/**
 * File helpers. None throws: failures are logged and reported by the return value.
 */
public class FileUtil {

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean dirExists(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static void DeleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null)
            for (File child : children)
                DeleteRecursive(child);
        fileOrDirectory.delete();
    }

    /** Part after the last '/'. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Part before the last '/', "" without one. */
    public static String getFolderName(String path) {
        int pos = path.lastIndexOf('/');
        return pos < 0 ? "" : path.substring(0, pos);
    }

    /** Whole file as UTF-8 text; null if it cannot be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            Timber.w("readFile %s: %s", path, e);
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }

    public static boolean writeStringToFile(String path, String content) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Timber.w("writeStringToFile %s: %s", path, e);
            return false;
        }
    }

    /** Writes and reads back a small file, telling whether the place is writable. */
    public static boolean writeTestFile(String path) {
        return writeStringToFile(path, "test") && "test".equals(readFile(path));
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Timber.w("copyFile %s -> %s: %s", from, to, e);
            return false;
        }
    }

    /** Renames, or copies and deletes when renaming is not possible (other storage). */
    public static boolean moveFile(String from, String to) {
        if (new File(from).renameTo(new File(to)))
            return true;
        return copyFile(from, to) && deleteFile(from);
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** Names (not paths) of the files in dir; null if dir cannot be listed. */
    public static List<String> getFileListOfDir(String dir) {
        String[] names = new File(dir).list();
        return names == null ? null : new ArrayList<>(Arrays.asList(names));
    }

    /** Paths of the files in dir whose name ends with the extension. */
    public static ArrayList<String> listFilesOfType(String dir, String extension) {
        ArrayList<String> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null)
            for (File f : files)
                if (f.isFile() && f.getName().endsWith(extension))
                    result.add(f.getAbsolutePath());
        return result;
    }

    public static long getFolderSize(String path) {
        return size(new File(path));
    }

    private static long size(File f) {
        File[] children = f.listFiles();
        if (children == null)
            return f.isFile() ? f.length() : 0;
        long sum = 0;
        for (File child : children)
            sum += size(child);
        return sum;
    }

    /** Bytes available at path; -1 if it cannot be read. */
    public static long getFreeSpace(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** The demo version of the first of the apk names present in path, else null. */
    public static MapTripDemoVersion findAvailableApk(String path, String[] apkNames) {
        for (String name : apkNames)
            if (fileExists(path + name))
                return MapTripDemoVersion.Companion.getDemoVersionByApkName(name);
        return null;
    }

    /**
     * Text of the asset "name_language.txt", falling back to "name_en.txt" and "name.txt"; ""
     * if none exists.
     */
    public static String getAssetText(Context context, String name, String language) {
        AssetManager assets = context.getAssets();
        for (String file : new String[]{name + "_" + language + ".txt", name + "_en.txt", name + ".txt"}) {
            try (InputStream in = assets.open(file)) {
                return readStream(in);
            } catch (IOException e) {
                // try the next one
            }
        }
        Timber.w("getAssetText: no asset for %s", name);
        return "";
    }

    /** Copies the asset folder into the storage root (asset "maptrip" becomes <root>/maptrip). */
    public static boolean copyAssetFolder(String assetFolder, AssetManager assetManager) {
        return copyAssetFolder(assetFolder, Environment.getExternalStorageDirectory().getPath() + "/" + assetFolder + "/", assetManager);
    }

    /** Copies the contents of the asset folder into the directory toPath, recursively. */
    public static boolean copyAssetFolder(String assetFolder, String toPath, AssetManager assetManager) {
        try {
            String[] names = assetManager.list(assetFolder);
            if (names == null)
                return false;
            if (!toPath.endsWith("/"))
                toPath += "/";
            createDirectory(toPath);
            boolean ok = true;
            for (String name : names) {
                String asset = assetFolder + "/" + name;
                String[] sub = assetManager.list(asset);
                if (sub != null && sub.length > 0) {
                    ok &= copyAssetFolder(asset, toPath + name, assetManager);
                } else {
                    try (InputStream in = assetManager.open(asset); OutputStream out = new FileOutputStream(toPath + name)) {
                        copy(in, out);
                    }
                }
            }
            return ok;
        } catch (IOException e) {
            Timber.w("copyAssetFolder %s: %s", assetFolder, e);
            return false;
        }
    }
}
