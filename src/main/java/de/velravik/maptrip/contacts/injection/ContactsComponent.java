/*
 * Activity-scoped injection graph for the contacts screen, built from the activity, presenter and
 * contacts modules plus the application component it depends on. Its three methods fill the
 * injected members of the presenter, the activity and the fragment.
 */
package de.velravik.maptrip.contacts.injection;

import dagger.Component;

import de.velravik.maptrip.contacts.presentation.ContactsPresenter;
import de.velravik.maptrip.contacts.view.ContactsActivity;
import de.velravik.maptrip.contacts.view.ContactsFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;

@PerActivity
@Component(
    dependencies = ApplicationComponent.class,
    modules = {ActivityModule.class, PresenterModule.class, ContactsModule.class}
)
public interface ContactsComponent {
    void inject(ContactsPresenter presenter);
    void inject(ContactsActivity activity);
    void inject(ContactsFragment view);
}
