// Stand-in for the natives of de.velravik.android.api.DataSet: the map data sets that the data server named in
// <application path>/DataServerClientConfig.xml offers (GET /datasets). A selection ("FILE LIKE ..." joined with
// NOT/AND/OR) restricts sizes, files, download and install to the matching files. A file needs an update when it
// is not installed under the application path or the installed version (<application path>/data/<name>.version)
// is older than the server's. loadUpdate fetches those files into temp/, installUpdate puts the selection in place
// (removing installed files outside it) and records the version.
package de.velravik.host.engine;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.DataSet;
import de.velravik.android.api.DataSetFile;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.UpdateState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = DataSet.class, isInAndroidSdk = false)
public class ShadowDataSet {

    static final class SetData {
        String name;
        int newest;
        String server;
        String appPath;
        String selection = "";
        final List<String[]> files = new ArrayList<>();
    }

    @RealObject
    private DataSet realDataSet;

    private SetData data() {
        return Engine.dataOf(realDataSet);
    }

    @Implementation
    protected static void initTaskCallbacks() {
    }

    @Implementation
    protected static Iterable<DataSet> getAllDataSets() {
        String appPath = ApiHelper.Instance().getApplicationPath();
        try {
            String config = new String(Files.readAllBytes(new File(appPath, "DataServerClientConfig.xml").toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<Server>\\s*(.*?)\\s*</Server>").matcher(config);
            if (!m.find()) {
                return null;
            }
            Map<String, SetData> sets = new LinkedHashMap<>();
            for (String line : new String(get(m.group(1) + "datasets"), StandardCharsets.UTF_8).split("\n")) {
                String[] f = line.split("\t");
                if (f.length < 4) {
                    continue;
                }
                SetData d = sets.get(f[0]);
                if (d == null) {
                    d = new SetData();
                    d.name = f[0];
                    d.newest = Integer.parseInt(f[1]);
                    d.server = m.group(1);
                    d.appPath = appPath;
                    sets.put(f[0], d);
                }
                d.files.add(new String[] {f[2], f[3]});
            }
            List<Object> wrappers = new ArrayList<>();
            for (SetData d : sets.values()) {
                wrappers.add(Engine.wrap(DataSet.class, d));
            }
            return Engine.list(wrappers);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Implementation
    protected String getName() {
        return data().name;
    }

    @Implementation
    protected int getNewestVersionNum() {
        return data().newest;
    }

    @Implementation
    protected int getLocalVersionNum() {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(versionFile(data()).toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    private static File versionFile(SetData d) {
        return new File(d.appPath + "/data/" + d.name + ".version");
    }

    @Implementation
    protected UpdateState getUpdateState() {
        int local = getLocalVersionNum();
        return local >= data().newest ? UpdateState.NO_UPDATE : local == 0 ? UpdateState.MANDATORY_UPDATE : UpdateState.REGULAR_UPDATE;
    }

    @Implementation
    protected ApiError setSelection(String selection) {
        data().selection = selection == null ? "" : selection;
        return ApiError.OK;
    }

    private List<String[]> selected() {
        List<String[]> found = new ArrayList<>();
        for (String[] f : data().files) {
            if (Selection.matches(data().selection, f[0])) {
                found.add(f);
            }
        }
        return found;
    }

    private boolean needsUpdate(String[] f) {
        return !new File(data().appPath + f[0]).isFile() || getLocalVersionNum() < data().newest;
    }

    @Implementation
    protected long getTotalSize() {
        long size = 0;
        for (String[] f : selected()) {
            size += Long.parseLong(f[1]);
        }
        return size;
    }

    @Implementation
    protected long getUpdateSize() {
        long size = 0;
        for (String[] f : selected()) {
            if (needsUpdate(f)) {
                size += Long.parseLong(f[1]);
            }
        }
        return size;
    }

    @Implementation
    protected Iterable<DataSetFile> getFiles() {
        List<Object> wrappers = new ArrayList<>();
        for (String[] f : selected()) {
            wrappers.add(Engine.wrap(DataSetFile.class, f));
        }
        return Engine.list(wrappers);
    }

    private Task<DataSet> task(ApiError result) {
        TaskListener listener = Engine.staticField(DataSet.class, "taskListener");
        return Engine.finishedTask(DataSet.class, realDataSet, result, result == ApiError.OK ? "" : result.name(), listener);
    }

    @Implementation
    protected Task<DataSet> checkForUpdate() {
        return task(ApiError.OK);
    }

    private File download(String path) {
        return new File(data().appPath + "/temp/dataset/" + data().name + path);
    }

    private File selectionFile() {
        return new File(data().appPath + "/temp/dataset/" + data().name + ".selection");
    }

    @Implementation
    protected Task<DataSet> loadUpdate() {
        SetData d = data();
        StringBuilder list = new StringBuilder();
        try {
            for (String[] f : selected()) {
                list.append(f[0]).append('\n');
                if (needsUpdate(f)) {
                    File target = download(f[0]);
                    target.getParentFile().mkdirs();
                    Files.write(target.toPath(), get(d.server + "file/" + d.name + f[0]));
                }
            }
            selectionFile().getParentFile().mkdirs();
            Files.write(selectionFile().toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return task(ApiError.NETWORK);
        }
        return task(ApiError.OK);
    }

    @Implementation
    protected Task<DataSet> installUpdate() {
        SetData d = data();
        try {
            List<String> keep = Files.readAllLines(selectionFile().toPath(), StandardCharsets.UTF_8);
            for (String[] f : d.files) {
                File installed = new File(d.appPath + f[0]);
                if (!keep.contains(f[0])) {
                    installed.delete();
                } else if (download(f[0]).isFile()) {
                    installed.getParentFile().mkdirs();
                    Files.move(download(f[0]).toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            versionFile(d).getParentFile().mkdirs();
            Files.write(versionFile(d).toPath(), Integer.toString(d.newest).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return task(ApiError.DATASET_INSTALLATION_FAILED);
        }
        return task(ApiError.OK);
    }

    /** Evaluates a data set selection: FILE LIKE "pattern" terms (% any text, _ one character) with NOT, AND, OR and
     * parentheses; an empty selection takes every file, an empty term none. */
    static final class Selection {
        private final List<String> tokens = new ArrayList<>();
        private final String path;
        private int pos;

        private Selection(String selection, String path) {
            Matcher m = Pattern.compile("\"[^\"]*\"|\\(|\\)|[A-Za-z]+").matcher(selection);
            while (m.find()) {
                tokens.add(m.group());
            }
            this.path = path;
        }

        static boolean matches(String selection, String path) {
            return selection.trim().isEmpty() || new Selection(selection, path).or();
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : "";
        }

        private boolean or() {
            boolean v = and();
            while (peek().equalsIgnoreCase("OR")) {
                pos++;
                v |= and();
            }
            return v;
        }

        private boolean and() {
            boolean v = unary();
            while (peek().equalsIgnoreCase("AND")) {
                pos++;
                v &= unary();
            }
            return v;
        }

        private boolean unary() {
            String t = peek();
            if (t.equalsIgnoreCase("NOT")) {
                pos++;
                return !unary();
            }
            if (t.equals("(")) {
                pos++;
                boolean v = or();
                pos++;
                return v;
            }
            if (t.equalsIgnoreCase("FILE")) {
                pos += 2;
                String pattern = tokens.get(pos++);
                pattern = pattern.substring(1, pattern.length() - 1);
                StringBuilder regex = new StringBuilder();
                for (char c : pattern.toCharArray()) {
                    regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                }
                return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(path).matches();
            }
            return false;
        }
    }
}
