/*
 * Reads the local followme route version file in the given directory and returns the server file
 * names that the SAX handler collects from it. A missing file yields an empty list. Parser or IO
 * exceptions become an error of the Single. No scheduler is applied, so the parsing runs on the
 * subscribing thread.
 */
package de.velravik.maptrip.itinerary.domain.manager;

import android.support.annotation.NonNull;

import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.followme.FollowMeFileListXMLHandler;

import io.reactivex.Single;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * @brief Load the currently known followme server files from the local store.
 */

public class GetFollowMeServerFiles implements UseCase<String, Single<List<String>>> {
    @Override
    public Single<List<String>> execute(@NonNull final String directory) {
        return Single.fromCallable(() -> {
            File versionFile = new File(directory + "/fmrouteversion.xml");
            if (!versionFile.exists()) {
                return new ArrayList<>();
            }
            // The file is opened through its URL; the try-with-resources closes the stream even
            // when parsing throws.
            URL inputFile = versionFile.toURI().toURL();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();

            XMLReader xmlReader = saxParser.getXMLReader();
            // do not resolve external entities
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            FollowMeFileListXMLHandler followmeHandler = new FollowMeFileListXMLHandler();
            xmlReader.setContentHandler(followmeHandler);
            try (InputStream inputStream = inputFile.openStream()) {
                xmlReader.parse(new InputSource(inputStream));
            }

            // The result is the handler's list, filled during parse.
            return followmeHandler.getServerFiles();
        });
    }
}
