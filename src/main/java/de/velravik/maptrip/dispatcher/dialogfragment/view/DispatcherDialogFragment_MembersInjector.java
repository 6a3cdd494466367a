/*
 * Injects a DispatcherDialogPresenter and a ClassTracker into a DispatcherDialogFragment through
 * its setters. Each injectMembers call takes a new get() from both stored providers, and a null
 * target throws NullPointerException before either provider is asked.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.view;

import dagger.MembersInjector;

import de.velravik.maptrip.dispatcher.dialogfragment.presentation.DispatcherDialogPresenter;
import de.velravik.maptrip.lifecycle.ClassTracker;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DispatcherDialogFragment_MembersInjector implements MembersInjector<DispatcherDialogFragment> {
  private final Provider<DispatcherDialogPresenter> presenterProvider;

  private final Provider<ClassTracker> classTrackerProvider;

  public DispatcherDialogFragment_MembersInjector(Provider<DispatcherDialogPresenter> presenterProvider, Provider<ClassTracker> classTrackerProvider) {  
    this.presenterProvider = presenterProvider;
    this.classTrackerProvider = classTrackerProvider;
  }

  public static MembersInjector<DispatcherDialogFragment> create(Provider<DispatcherDialogPresenter> presenterProvider, Provider<ClassTracker> classTrackerProvider) {  
      return new DispatcherDialogFragment_MembersInjector(presenterProvider, classTrackerProvider);
  }

  @Override
  public void injectMembers(DispatcherDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set before the class tracker; if presenterProvider.get() throws,
    // setClassTracker never runs.
    instance.setPresenter(presenterProvider.get());
    instance.setClassTracker(classTrackerProvider.get());
  }

}
