/*
 * Activity that hosts one fragment, whose class arrives as the intent extra "fragment", and
 * forwards menu building, key presses and option selections to it through
 * FragmentContainerCallback. The fragment is built on a fresh start and looked up in the container
 * after recreation. Every forward casts the fragment, so a fragment that does not implement that
 * interface fails with ClassCastException.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import de.velravik.maptrip.fragments.FragmentContainerCallback;
import de.velravik.util.Util;

public class FragmentContainerActivity extends AppActivity {

	private Fragment activeFragment = null;

	@Override
	public void invalidateOptionsMenu() {
		// The fragment fills a throwaway popup menu, which is then passed to inflateToolbarMenu;
		// super is not called.
		PopupMenu tmpMenu = new PopupMenu(getApplicationContext(), null);
		Menu myMenu = tmpMenu.getMenu();

		if (activeFragment != null)
			((FragmentContainerCallback) activeFragment).onCreateOptionsMenu(myMenu);

		inflateToolbarMenu(myMenu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the API check fails, onCreate ends right after super.onCreate, with no content view
		// and no fragment.
		if (!Util.checkApiValid(this)) {
			return;
		}
		Intent myIntent = getIntent();
		@SuppressWarnings("unchecked") final Class<Fragment> fragmentClass = (Class<Fragment>) myIntent.getSerializableExtra("fragment");

		setContentView(R.layout.fragment_view);

		if (findViewById(R.id.fragment_container) != null) {
			if (savedInstanceState == null) {

				try {
					// A missing extra makes fragmentClass null. The resulting NullPointerException
					// is caught here like any reflection failure, so activeFragment stays null and
					// the method returns.
					activeFragment = fragmentClass.getConstructor().newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (activeFragment == null)
					return;

				activeFragment.setArguments(getIntent().getExtras());

				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).commit();

			} else {
				// After recreation the fragment manager has already restored the fragment, so it
				// is looked up instead of built again.
				activeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		PopupMenu tmpMenu = new PopupMenu(getApplicationContext(), null);
		Menu myMenu = tmpMenu.getMenu();

		if (activeFragment != null) {
			((FragmentContainerCallback) activeFragment).onCreateOptionsMenu(myMenu);
		}

		inflateToolbarMenu(myMenu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no fragment the key goes straight to super.
		if (activeFragment == null) {
			return super.onKeyDown(keyCode, event);
		}

		if (((FragmentContainerCallback) activeFragment).onKeyDown(keyCode, event))
			return true;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (activeFragment == null)
			return super.onOptionsItemSelected(item);
		((FragmentContainerCallback) activeFragment).onOptionsItemSelected(item);
		return true;
	}
}
