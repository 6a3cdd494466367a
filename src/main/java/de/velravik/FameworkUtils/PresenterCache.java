package de.velravik.FameworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps presenters by tag so a recreated screen can take its presenter over.
 */
public class PresenterCache {

    private static PresenterCache instance;
    private final Map<String, BasePresenter> presenters = new HashMap<>();

    public static synchronized PresenterCache getInstance() {
        if (instance == null)
            instance = new PresenterCache();
        return instance;
    }

    public void removePresenter(String tag) {
        presenters.remove(tag);
    }
}
