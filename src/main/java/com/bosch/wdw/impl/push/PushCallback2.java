package com.bosch.wdw.impl.push;

import com.bosch.wdw.Error;

import java.util.List;

/**
 * Controls a push channel: start, stop, listener registration, and a list of permission errors.
 */
public interface PushCallback2 {

    void start2();

    void stop();

    void addListener(PushListener listener);

    void removeListener(PushListener listener);

    List<Error> checkPermissions();
}
