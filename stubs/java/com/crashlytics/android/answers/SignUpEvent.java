// Stand-in for com.crashlytics.android.answers.SignUpEvent (Crashlytics is not served by any registry).
package com.crashlytics.android.answers;

public class SignUpEvent {
}
