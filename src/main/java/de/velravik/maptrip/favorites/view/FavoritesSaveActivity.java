/*
 * Hosts the favorite save screen: it sets a layout with a fragment container and, on a fresh
 * start, puts a FavoritesSaveFragment into it.
 */
package de.velravik.maptrip.favorites.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.R;

public class FavoritesSaveActivity extends AppActivity {

	@NonNull
	public static Intent create(@NonNull final Context context) {
		return new Intent(context, FavoritesSaveActivity.class);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_view);

		// After recreation the fragment manager restores the existing fragment, so a new one is
		// added only when there is no saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FavoritesSaveFragment.create()).commit();
		}
	}
}
