/*
 * Writes follow-me events through one manager and reads them back through a new one on the same
 * path, so each check goes through the stored file rather than memory. A truncated file written
 * over it must read as no events. The second case sets the app paths, stores one icon event
 * through the event manager and one audio event through the remark manager, and reads each back
 * from fresh instances.
 */
package de.velravik.maptrip.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.velravik.android.api.ApiHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowMeEventFileTest {

    @Test
    public void eventsAreWrittenAndParsedBack() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FollowMeEvents.xml").getPath();
        FollowMeEventAndRemarkManager saved = new FollowMeEventAndRemarkManager(path);
        saved.addEvent(new FollowMeEvent(FollowMeEventType.TEXT.getIntVal(), "Pothole", "Hole"));
        saved.addEvent(new FollowMeEvent(FollowMeEventType.ICON.getIntVal(), "Gate & \"fence\"", ""));
        saved.addEvent(new FollowMeEvent(FollowMeEventType.TEXT.getIntVal(), null, "no value"));

        // the next start reads the file: events without a value are gone, an empty button text is none
        List<String> read = new ArrayList<>();
        for (FollowMeEvent e : new FollowMeEventAndRemarkManager(path).getEvents()) {
            // Each row is type, value and button text joined by spaces, so a missing button text
            // shows as "null".
            read.add(e.getType() + " " + e.getValue() + " " + e.getButtonText());
        }
        // The ampersand and quotes in the second value come back unchanged, and its empty button
        // text reads as null.
        assertEquals(Arrays.asList("1 Pothole Hole", "2 Gate & \"fence\" null"), read);

        // a broken file gives no events
        Files.write(new File(path).toPath(), "<FOLLOWME_EVENTS><EVENT value=".getBytes());
        assertTrue(new FollowMeEventAndRemarkManager(path).getEvents().isEmpty());
    }

    @Test
    public void eventAndRemarkTypesSurviveAReload() {
        // The paths are set before any manager is built, because the two argument-less managers
        // are given no file path of their own.
        ApiHelper.Instance().initPaths(new File(RuntimeEnvironment.getApplication().getFilesDir(), "maptrip").getPath());
        new FollowMeEventManager().addEvent(new FollowMeEvent(FollowMeEventType.ICON.getIntVal(), "Gate", "Gate"));
        new FollowMeRemarkManager().addEvent(new FollowMeEvent(FollowMeEventType.AUDIO.getIntVal(), "Gate closed", null));

        // Fresh instances must keep each entry's type: ICON for the event and AUDIO for the
        // remark.
        assertEquals(FollowMeEventType.ICON.getIntVal(), new FollowMeEventManager().getEvents().get(0).getType());
        assertEquals(FollowMeEventType.AUDIO.getIntVal(), new FollowMeRemarkManager().getEvents().get(0).getType());
    }
}
