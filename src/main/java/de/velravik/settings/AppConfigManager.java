/*
 * At construction it reads each regular file in the appconfig folder under the injected directory.
 * A file's text is stored in the map when its name, with ".cfg" removed and case ignored, equals
 * the toString of an AppConfig constant. Files are not read again afterwards, so the getters only
 * look in this map, and setConfig only adds to it.
 */
package de.velravik.settings;

import de.velravik.maptrip.enums.AppConfig;
import de.velravik.util.FileUtil;

import java.io.File;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class AppConfigManager {

    private HashMap<AppConfig, String> map = new HashMap<AppConfig, String>();


    @Inject
    public AppConfigManager(@Named("maptrip_dir") String maptripDir) {
        File baseDirectory = new File(maptripDir + "/appconfig");
        // A missing folder or a failed listing leaves the map empty, so hasConfig returns false
        // for every constant.
        if (!baseDirectory.isDirectory()) {
            return;
        }

        File[] listFiles = baseDirectory.listFiles();
        if (listFiles == null) {
            return;
        }

        for (File file : listFiles) {
            if (file.isFile()) {
                for (AppConfig config: AppConfig.values()) {
                    // replace removes every ".cfg" in the name, so both "Foo.cfg" and "foo" match
                    // a constant whose toString is FOO.
                    if (file.getName().replace(".cfg", "").equalsIgnoreCase(config.toString())) {
                        map.put(config, FileUtil.readFile(file.getAbsolutePath()));
                    }
                }
            }
        }
    }

    public String getConfig(AppConfig config) {
        return map.get(config);
    }


    public boolean hasConfig(AppConfig config) {
        return map.containsKey(config);
    }

    /**
     * Marks a config as present with empty content: hasConfig then returns true and getConfig
     * returns "".
     */
    public void setConfig(AppConfig config) {
        map.put(config, "");
    }
}
