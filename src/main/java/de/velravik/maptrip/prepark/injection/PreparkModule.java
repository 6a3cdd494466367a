/*
 * Dagger module that builds the activity-scoped prepark collaborators: a POI formatter and a
 * repository. The formatter is paired with a drawable loader made from the same Context. The
 * repository combines app settings with the prepark search manager. Each method is called through
 * its matching factory class, which rejects a null result.
 */
package de.velravik.maptrip.prepark.injection;

import android.content.Context;
import android.support.annotation.NonNull;

import dagger.Provides;

import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.poi.formatter.PoiDrawableLoader;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.poi.formatter.PoiFormatterImpl;
import de.velravik.maptrip.prepark.data.MaptripPreparkRepository;
import de.velravik.maptrip.prepark.data.PreparkRepository;
import de.velravik.settings.AppSettingsManager;

@dagger.Module
public class PreparkModule {
    @PerActivity
    @NonNull
    @Provides
    PoiFormatter poiFormatter(@NonNull Context context) {
        // A new loader is built on each call and handed to the formatter, so the formatter and its
        // loader always share one Context.
        PoiDrawableLoader poiDrawableLoader = new PoiDrawableLoader(context);
        return new PoiFormatterImpl(context, poiDrawableLoader);
    }

    @PerActivity
    @Provides
    @NonNull
    PreparkRepository preparkRepository(@NonNull AppSettingsManager appSettingsManager,
                                        @NonNull PreparkSearchManager preparkSearchManager) {
        return new MaptripPreparkRepository(appSettingsManager, preparkSearchManager);
    }
}
