/*
 * Shows the app menu as pages in a ViewPager filled by MenuPagerAdapter, with a TabPageIndicator
 * as the tab strip. onCreate builds the pager only when the ApiHelper and ResourceManager
 * singletons exist; otherwise it sends the user to the start activity and finishes.
 * dispatchKeyEvent first offers the back key to the fragment on the current page, then moves one
 * page left or right for the tab key codes. Page changes and each resume report a module name to
 * Statistics. viewPager and viewPagerAdapter are set only in the successful onCreate branch, and
 * later methods use them without checks.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;

import de.velravik.android.api.ApiHelper;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

/**
 * Activity for providing the ViewPager and adapter for the menu. 
 */
public class MenuActivity extends AppActivity implements ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	private MenuPagerAdapter viewPagerAdapter;
	
	public boolean dispatchKeyEvent(KeyEvent event) {		
		int keyCode = event.getKeyCode();
		if (keyCode==KeyEvent.KEYCODE_BACK){
			// Pages 0 to 2 each get the back key first, and a true from MenuFragment.onKeyDown
			// consumes it. MenuFragment's default returns false, so the event then falls through
			// to normal dispatch.
			if (viewPager.getCurrentItem() == 0){
				if (((MenuFragment)viewPagerAdapter.getItem(0)).onKeyDown(keyCode)){
					return true;
				}
			}
			if (viewPager.getCurrentItem() == 1){
				if(AppSettingsManager.Instance().isShowMoreMenu()){
					if (((MenuFragment)viewPagerAdapter.getItem(1)).onKeyDown(keyCode)){
						return true;
					}		
				}else {
					if (((MenuFragment)viewPagerAdapter.getItem(1)).onKeyDown(keyCode)){
						return true;
					}	
				}
			}
			if (viewPager.getCurrentItem() == 2){
				if (((MenuFragment)viewPagerAdapter.getItem(2)).onKeyDown(keyCode)){
					return true;
				}		
			}
		}
		
		// Tab keys move at most one page and stay within 0..count-1, and they do not consume the
		// event, so it still reaches super.dispatchKeyEvent.
		if (    (keyCode == KeyHandling.keycode_tab_left_1)||
				(keyCode == KeyHandling.keycode_tab_left_2)||
				(keyCode == KeyHandling.keycode_tab_left_3)||
				(keyCode == KeyHandling.keycode_tab_left_4)){
			int move = viewPager.getCurrentItem() - 1;
			if ((move>=0)){
				viewPager.setCurrentItem(move);
			}
		}
		if (    (keyCode == KeyHandling.keycode_tab_right_1)||
				(keyCode == KeyHandling.keycode_tab_right_2)||
				(keyCode == KeyHandling.keycode_tab_right_3)||
				(keyCode == KeyHandling.keycode_tab_right_4)){
			int move = viewPager.getCurrentItem() + 1;
			int count =viewPagerAdapter.getCount(); 
			if ((move < count)){
				viewPager.setCurrentItem(move);
			}
		}
		
	    return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Both singletons are needed to build the menu. If either is null, the else branch
		// restarts the app flow instead.
		if (ApiHelper.Instance()!=null && ResourceManager.Instance()!=null){
			setContentView(R.layout.viewpager_tab);
			
			viewPager = (ViewPager)findViewById(R.id.pager);
			viewPagerAdapter = new MenuPagerAdapter(getSupportFragmentManager(),getApplicationContext());
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setOnPageChangeListener(this);
			// Keeps up to three pages on each side of the current one alive, so page fragments and
			// their animation state survive swiping.
			viewPager.setOffscreenPageLimit(3);
			TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);

			// When MySpinHelper reports a connection, tab switches are not animated.
			if(MySpinHelper.Instance().isConnected()){
				indicator.setAnimationLength(0);
			}
		        indicator.setViewPager(viewPager);
			// The indicator takes over the pager's page listener in setViewPager, so this activity
			// is registered again on the indicator to still receive onPageSelected.
			indicator.setOnPageChangeListener(this);
			
			if (!ResourceManager.Instance().useTileLayout()){
				indicator.setTabBackgroundResource(R.drawable.tab_unselected);
			}
			
			if (!ResourceManager.Instance().useTabPageIndicator()){
				indicator.setVisibility(View.GONE);
				setLogo(ActivityName.MENU);
				String title = getString(R.string.menu_header_main);
				setTitle(title);
			}
			if(MySpinHelper.Instance().isConnected()){
				iwImageView v = (iwImageView)findViewById(R.id.back_arrow);
				if (v!=null){
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							onBackPressed();
						}
					});
					v.setImageResource(R.drawable.ic_actionbar_myspin, R.drawable.ic_actionbar_myspin_alt);
				}
			}
			View shadowView = findViewById(R.id.shadowView);
			shadowView.setVisibility(View.VISIBLE);
			
			Intent intent = getIntent();
			// A default of -1 means the extra is absent, so any index of 0 or more passes the next
			// check.
			int initialPage = intent.getIntExtra("menu_pager_index", -1);
			
			// Start page priority goes: explicit index, then dispatcher origin (page 0), then by
			// page count. With no extras and 3 pages, page 2 opens. With 2 pages and the more menu
			// hidden, page 1 opens. The last branch runs only with 2 pages and the more menu
			// shown, and opens page 1 when the simple menu is on.
			if (initialPage > -1){
				viewPager.setCurrentItem(initialPage);
			}else if(intent.hasExtra("navigate_from_dispatcher")){
				viewPager.setCurrentItem(0);
			}else if(viewPagerAdapter.getCount()==2 && !AppSettingsManager.Instance().isShowMoreMenu()){
				viewPager.setCurrentItem(1);
			}else if(viewPagerAdapter.getCount()==3){
				viewPager.setCurrentItem(2);
			}else if(viewPagerAdapter.getCount()==2 && AppSettingsManager.Instance().useSimpleMenu()){
				viewPager.setCurrentItem(1);
			}
		}else {
			// The activity cannot work without the singletons, so it starts the start activity and
			// finishes.
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent){
		// Only this extra is handled, and other new intents are ignored.
		if(intent.hasExtra("leave_glympse_menu")){
			leaveGlympseMenu();
		}
	}
	
	public void leaveGlympseMenu(){
		// Acts only when the page currently shown is a MenuMoreFragment; on any other page nothing
		// happens.
		if(viewPagerAdapter.getItem(viewPager.getCurrentItem()) instanceof MenuMoreFragment){
			MenuMoreFragment mmf = (MenuMoreFragment) viewPagerAdapter.getItem(viewPager.getCurrentItem());
			mmf.leaveGlympseMenu();
		}
	}

	public void onPageScrollStateChanged(int arg0) {}

	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	public void onPageSelected(int pos) {
		// Positions above 2 keep the empty string and track that.
		String moduleName = "";
		switch (pos){
			case 0:{
				moduleName = "Menu Main";
				break;
			} 
			case 1: {
				moduleName = "Menu More";
				break;
			} 
			case 2:{
				moduleName = "Menu Navigation";
				break;
			} 
		}
		Statistics.Instance().trackActivity(moduleName);
		
	}
	
	@Override
	public void onResume(){
		// Tracked on every resume, before the page-specific name from onPageSelected.
		Statistics.Instance().trackActivity("Menu");
		super.onResume();
	}

}
