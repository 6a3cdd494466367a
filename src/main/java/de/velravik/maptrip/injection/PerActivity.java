/*
 * Dagger scope: scoped bindings live once per annotated component instance.
 */
package de.velravik.maptrip.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
