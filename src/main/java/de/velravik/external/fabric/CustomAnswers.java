/*
 * Answers subclass that gates sign-up logging and both background-work hooks on a flag fixed at
 * construction, so a disabled instance passes nothing on to the base class.
 */
package de.velravik.external.fabric;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;

public class CustomAnswers extends Answers {
    
    private boolean mEnabled;
    
    public CustomAnswers(boolean enabled) {
        super();
        mEnabled = enabled;
    }

    @Override
    public void logSignUp(SignUpEvent signUpEvent) {
        if (mEnabled) {
            super.logSignUp(signUpEvent);
        }
    }

    @Override
    protected Boolean doInBackground() {
        if (mEnabled) {
            // When disabled, the hook reports success without running the base class's background
            // work.
            return super.doInBackground();
        }
        return true;
    }

    @Override
    protected boolean onPreExecute() {
        if (mEnabled) {
            return super.onPreExecute();
        }
        return true;
    }
}
