/*
 * Supplies the binding for the history repository.
 */
package de.velravik.maptrip.history.injection;

import dagger.Module;
import dagger.Provides;

import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.history.data.MapTripHistoryRepository;
import de.velravik.maptrip.injection.PerActivity;

@Module
public class HistoryModule {

    /**
     * With PerActivity scope, the component keeps one new MapTripHistoryRepository per component
     * instance rather than creating one per request.
     */
    @Provides
    @PerActivity
    HistoryRepository repository() {
        return new MapTripHistoryRepository();
    }
}
