/*
 * An immutable holder of three values that are fixed at construction; WDWBuilder requires one
 * before build, and WDWClient passes it to PushManager2.
 */
package com.bosch.wdw;

import java.net.URI;

/**
 * Push server address and the variant credentials used to register there.
 */
public class PushConfig {
    private final URI pushServerURL;
    private final String variantID;
    private final String variantSecret;

    /**
     * None of the arguments is checked here, so any null is stored as given.
     */
    public PushConfig(URI pushServerURL, String variantID, String variantSecret) {
        this.pushServerURL = pushServerURL;
        this.variantID = variantID;
        this.variantSecret = variantSecret;
    }

    public URI getPushServerURL() {
        return pushServerURL;
    }

    public String getVariantID() {
        return variantID;
    }

    public String getVariantSecret() {
        return variantSecret;
    }
}
