// Stand-in for com.crashlytics.android.answers.Answers: events are logged locally, nothing is sent.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;
import timber.log.Timber;

public class Answers extends Kit<Boolean> {

    public void logSignUp(SignUpEvent signUpEvent) {
        Timber.d("Answers signUp " + signUpEvent);
    }

    @Override
    protected Boolean doInBackground() {
        return true;
    }
}
