// Stand-in for com.crashlytics.android.core.CrashlyticsCore (Crashlytics is not served by any registry).
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit<Void> {

    /**
     * Stored only; unlike real Crashlytics, this stub reports no crashes.
     */
    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
