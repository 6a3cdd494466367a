/*
 * Supplies Dagger with objects tied to one Activity: the activity itself, its ContentResolver, the
 * activity as a Context, and helpers built around it. Every binding is @PerActivity and reads the
 * one activity stored at construction, so each activity needs its own module instance.
 */
package de.velravik.maptrip.injection.modules;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.ContentResolver;
import android.content.Context;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.Module;
import dagger.Provides;

import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.lifecycle.ClassTracker;

import javax.inject.Named;

@Module
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    @PerActivity
    Activity activity() {
        return activity;
    }

    @Provides
    @PerActivity
    ContentResolver contentResolver() {
        return activity.getContentResolver();
    }

    @Provides
    @PerActivity
    @Named("activity")
    Context context() {
        return activity;
    }

    @Provides
    @PerActivity
    ClassTracker provideClassTracker() {
        // An activity implementing LifecycleOwner gets a tracker driven by its lifecycle; any
        // other activity gets one built from its runtime class only. The cast is needed because
        // the field is typed Activity.
        return activity instanceof LifecycleOwner
            ? new ClassTracker((LifecycleOwner) activity)
            : new ClassTracker(activity.getClass());
    }

    @Provides
    @PerActivity
    RxGeocoderHelper provideRxGeocoder() {
        return new RxGeocoderHelper(activity);
    }

    @Provides
    @PerActivity
    RxPermissions provideRxPermissions() {
        return new RxPermissions(activity);
    }
}
