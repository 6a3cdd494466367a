package de.velravik.external.blockcanary;

import com.github.moduth.blockcanary.BlockCanaryContext;

import de.velravik.maptrip.BuildConfig;

/**
 * BlockCanary settings of the app: reports carry the version, stacks fold at the app's code.
 */
public class AppBlockCanaryContext extends BlockCanaryContext {

    @Override
    public String getQualifier() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getStackFoldPrefix() {
        return "de.velravik";
    }
}
