package de.velravik.config;

/**
 * Timings (ms) the presenters debounce and throttle view input with.
 */
public class PresenterConfig {
    public long mClickDebounce = 300;
    public long mInputThrottle = 300;
    public long mTextInputDebounce = 500;
}
