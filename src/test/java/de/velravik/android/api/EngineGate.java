package de.velravik.android.api;

/** Test code only: marks the engine initialised, as a licensed engine would be, so tests can begin behind the gate. */
public final class EngineGate {
    private EngineGate() {
    }

    public static void open() {
        ApiHelper.Instance().setApiInitialized(true);
    }
}
