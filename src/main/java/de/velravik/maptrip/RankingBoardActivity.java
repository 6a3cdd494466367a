package de.velravik.maptrip;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import de.velravik.external.eventbus.DialogMessageEvent;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Constants;
import de.velravik.util.Statistics;
import de.velravik.util.Util;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts either the login/register fragment or the board pager in fragment_container, depending on
 * the login state.
 */
public class RankingBoardActivity extends AppActivity {

	private AppFragment activeFragment = null;
    @Inject protected RankingServerHandler mRankingServerHandler;

	@Override
	public void onBackPressed() {

		/* fragment is onBackPressed first */
		if (activeFragment != null) {
			// The active fragment may consume back first.
			if (activeFragment.onBackPressed()) {
				return;
			}
		}

		// Backing out of login/register while logged in switches to the board instead of leaving.
		if ((activeFragment instanceof RankingLoginRegisterFragment) &&
			mRankingServerHandler.isLoggedIn()) {

			activeFragment = new RankingBoardViewPagerFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).commit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// Injected before super.onCreate, so the members are already set while the superclass's
		// onCreate runs.
		getOldActivityComponent().inject(this);

		super.onCreate(savedInstanceState);
	    if (!Util.checkApiValid(this)) return;

		setContentView(R.layout.ranking_view);
	    this.setLogo(ActivityName.RANKING);

	    setTitle(getString(R.string.menu_ranking));
	    Statistics.Instance().trackActivity("Ranking Board");

		/* check that the activity is using the layout version with the fragment_container FrameLayout */
		if (findViewById(R.id.fragment_container) != null) {

			/* However, if we're being restored from a previous state, then we don't need to do anything and should return
			 * or else we could end up with overlapping fragments */
			if (savedInstanceState != null) {
				// After a restore, the fragment manager re-adds the fragments; activeFragment
				// is taken from the restored container.
				Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				if (restored instanceof AppFragment) {
					activeFragment = (AppFragment) restored;
				}
				return;
			}

			if (!mRankingServerHandler.isLoggedIn()) {
				activeFragment = new RankingLoginRegisterFragment();
			} else {
				activeFragment = new RankingBoardViewPagerFragment();
			}

			/* Add the fragment to the 'fragment_container' FrameLayout ... */
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, activeFragment).commit();
		}
	}

	/* create all options depending on layout */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		/* inflating menu items to have a clone for showing view in sw version */
		final PopupMenu popupMenu = new PopupMenu(getApplicationContext(), null);
		// The items are built on a throwaway PopupMenu and pushed into the toolbar; the passed
		// menu is only checked for null.
		final Menu toolbarMenu = popupMenu.getMenu();

		getMenuInflater().inflate(ResourceManager.Instance().getMenu(ActivityName.RANKING), toolbarMenu);

		// enable settings menu only if registered
		final MenuItem item = toolbarMenu.findItem(R.id.menu_ranking_settings);
		// The settings item is shown only when logged in; it is re-evaluated on every call.
		item.setVisible(mRankingServerHandler.isLoggedIn());

		/* inject all items to the action bar */
		inflateToolbarMenu(toolbarMenu);
		/* nullptr inflating choice for igo app's */
		if (menu == null) {
			// A null menu comes from onDismissDialogFragment, which only needs the toolbar
			// rebuilt.
			return true;
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only the value 20000 acts: it rebuilds the toolbar and switches to the board if the user is
	 * now logged in.
	 */
	public void onDismissDialogFragment(int value) {

		/* create correct hw buttons in GUI */
		if (value == Constants.FRAGMENT_RANKING_LOGIN_REGISTER_QUIT) {
			onCreateOptionsMenu(null);

			if ((activeFragment instanceof RankingLoginRegisterFragment) && mRankingServerHandler.isLoggedIn()) {
				/* we logged in and show board */
				activeFragment = new RankingBoardViewPagerFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).commit();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

    @Subscribe
    public void onMessageEvent(DialogMessageEvent event) {
    	// Event 1 goes to the dismiss handler and event 2 to the message handler; any other event
    	// is ignored.
    	if (event.getEvent() == 1) {
    		onDismissDialogFragment(event.getValue());
    	} else if (event.getEvent() == 2) {
    		onSendMessageFromFragment(event.getValue(), event.getMessage());
    	}
    }

	/* options menu interaction */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.menu_ranking_settings) {
			// While logged out, the settings item does nothing.
			if (mRankingServerHandler.isLoggedIn()) {
				activeFragment = new RankingLoginRegisterFragment();
				((RankingLoginRegisterFragment)activeFragment).setState(RankingLoginRegisterFragment.LoginState.SETTINGS);
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, activeFragment).commit();
			}
		}

		// Returns true for every item, so no item ever reaches the superclass.
		return true;
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("Ranking Board");
		super.onResume();
	}

	public void onSendMessageFromFragment(int value, String message) {
		// Only the value 200001 acts; the message text is not used.
		if (value == Constants.RANKING_AVATAR_UPDATED) {
			if ((activeFragment instanceof RankingBoardViewPagerFragment) && mRankingServerHandler.isLoggedIn()) {
				/* request new avatar reload, replace it in PersonalFragment*/
				Fragment fragment = ((RankingBoardViewPagerFragment) activeFragment).getItem(0);
				if (fragment instanceof RankingPersonalFragment) {
					((RankingPersonalFragment) fragment).updateAvatar();
				}
			}
		}
	}

	@Override
	public void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}

	@Override
	public void startActivity(Intent intent) {
		// From Jelly Bean on, every startActivity call from this activity goes through
		// Util.startActivityAnimation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Util.startActivityAnimation(this, intent);
		} else {
			super.startActivity(intent);
		}
	}

}
