package de.velravik.android.api;

/** Test code only: marks the engine initialised, as a licensed engine would be, so tests can begin behind the gate. */
public final class EngineGate {
    private EngineGate() {
    }

    /** The API thread runs and the engine counts as initialised. */
    public static void open() {
        ApiHelper.Instance().startApiThread();
        ApiHelper.Instance().setApiInitialized(true);
    }
}
