// Stand-in for com.crashlytics.android.Crashlytics: reports go to the log (Timber), nothing is sent.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;
import timber.log.Timber;

public class Crashlytics extends Kit<Void> {

    final CrashlyticsCore core;
    final Answers answers;

    Crashlytics(CrashlyticsCore core, Answers answers) {
        this.core = core;
        this.answers = answers;
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    /**
     * This stub only writes the throwable to the log at warn level; Crashlytics records it as a
     * non-fatal event and sends it with a later report.
     */
    public static void logException(Throwable throwable) {
        Timber.w(throwable, "Crashlytics.logException");
    }

    public static void setString(String key, String value) {
        Timber.d("Crashlytics %s=%s", key, value);
    }

    public static void setUserIdentifier(String identifier) {
        Timber.d("Crashlytics user %s", identifier);
    }

    public static class Builder {
        private CrashlyticsCore core;
        private Answers answers;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Builder answers(Answers answers) {
            this.answers = answers;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core, answers);
        }
    }
}
