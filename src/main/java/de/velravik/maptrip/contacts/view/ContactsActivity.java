/*
 * Hosts the contacts fragment in a generic fragment container layout.
 */
package de.velravik.maptrip.contacts.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;

/**
 * Shows all contacts in a list.
 */
public class ContactsActivity extends AppActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fragment_view);

    // On recreation the fragment manager restores the existing fragment, so a new one is added
    // only on first creation.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.fragment_container, ContactsFragment.create())
              .commit();
    }
  }
}
