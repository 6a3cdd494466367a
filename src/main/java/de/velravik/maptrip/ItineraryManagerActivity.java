/*
 * Lets the user browse itinerary files in a directory tree and returns the chosen file to the
 * calling activity as a result. onCreate reads intent extras that narrow the view to follow-me
 * files, reference-route files, or standard tours with GPX and OpenLR by setting and feature. It
 * then picks the root directory, builds the adapter and loads the list. Tapping a directory
 * changes m_sCurrentSubdir and reloads; tapping a file puts its path and a type-specific name
 * extra into the result and finishes. When deletion is allowed, rows can be swiped away with an
 * undo row, or removed by tapping in edit mode.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;

import de.velravik.android.api.ApiHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.adapter.ItineraryListItemAdapter;
import de.velravik.maptrip.apihelper.ItineraryFile;
import de.velravik.maptrip.apihelper.ItineraryFilelistHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.ItineraryType;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.FileUtil;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.io.File;
import java.util.ArrayList;

public class ItineraryManagerActivity extends AppActivity {
	private boolean backToMenu = false;
	/**
	 * Background colour set for the adapter; the "use_other_colorset" extra can replace the
	 * default 4.
	 */
	private int colorSet = 4;
	private boolean isFollowMeAllowed = false;
	private boolean isGPXAllowed = false;
	private boolean isMaptripTourAllowed = true;
	private boolean isOpenLRAllowed = false;
	private boolean isRefRouteAllowed = false;
	private ItineraryListItemAdapter itineraryListItemAdapter = null;
	private ListView lvItineraryList = null;
	private ItineraryFilelistHelper m_ItineraryFilelistHelper = null;
	/**
	 * When true, both swipe deletion and edit-mode deletion are off and the delete menu item is
	 * hidden; follow-me and reference-route views force it on.
	 */
	private boolean m_bNoEraseFiles = false;
	private boolean m_bShowSubdirs = true;
	/**
	 * Changes while navigating folders, and deleted file paths are built from it; m_sRootdir stays
	 * at the starting directory.
	 */
	private String m_sCurrentSubdir = "";
	private String m_sRootdir = "";
	/**
	 * Passed back to MenuActivity on back so the menu reopens at the same page; -1 when the caller
	 * gave none.
	 */
	private int menuPagerIndex = -1;
	private boolean showFollowMeOnly = false;
	private boolean showRefRouteOnly = false;

	/**
	 * Example: current dir "/x/tours" and name "a.itn" delete "/x/tours/a.itn". Callers remove the
	 * adapter row themselves.
	 */
	public void itineraryItemDeleted(String fileName) {
		File itineraryFile = new File(m_sCurrentSubdir + "/" + fileName);
		FileUtil.deleteFile(itineraryFile);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.itinerary_mgr_view);

		// Without an API instance the user is sent to the start activity and no list is built.
		if (ApiHelper.Instance() == null) {
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		} else {
			setLogo(ActivityName.TOUR);
			setTitle(R.string.itinerary_list_title);

			m_bNoEraseFiles = !AppSettingsManager.Instance().isEraseTourFilesAllowed();

			lvItineraryList = (ListView) findViewById(R.id.LVItineraryList);

			isGPXAllowed = AppSettingsManager.Instance().isGpxAllowed(); // GPX setting is asked for reading gpx files
			isOpenLRAllowed = FeatureManager.Instance().hasFeature(Feature.API_OPENLR); // OpenLR is asked with
																						// FeatureManager. Be
			// aware of both
			// different ways

			Intent intent = getIntent();
			if (intent != null) {
				if (intent.hasExtra("show_only_followme")) {
					isGPXAllowed = false;
					isOpenLRAllowed = false;
					isMaptripTourAllowed = false;
					isFollowMeAllowed = true;
					isRefRouteAllowed = false;
					showFollowMeOnly = true;
					m_bNoEraseFiles = true; // Followme Files shall not be erased by ITNManager
					setTitle(getString(R.string.menu_followme));
					setLogo(ActivityName.TOUR_FOLLOWME);
				}

				// If both extras are present this block runs last and sets the type flags, while
				// showFollowMeOnly stays true and still picks the follow-me folder.
				if (intent.hasExtra("show_only_refroute")) {
					isGPXAllowed = false;
					isOpenLRAllowed = false;
					isMaptripTourAllowed = false;
					isFollowMeAllowed = false;
					isRefRouteAllowed = true;
					showRefRouteOnly = true;
					m_bNoEraseFiles = true; // Referenceroute Files shall not be erased by ITNManager
					setTitle(getString(R.string.refroute_title));
					setLogo(ActivityName.TOUR_REFROUTE);
				}

				if (showFollowMeOnly)
					m_sCurrentSubdir = AppSettingsManager.Instance().getFollowMeRoutesPath();
				else
					// If not Followme was requested, isMaptripTourAllowed is still true For std itn files
					m_sCurrentSubdir = ItineraryHelper.getItineraryDir();

				m_sRootdir = m_sCurrentSubdir; // Initially Root and Current dir are equal

				colorSet = intent.getIntExtra("use_other_colorset", colorSet);
				backToMenu = intent.hasExtra("back_to_menu");
				menuPagerIndex = intent.getIntExtra("menu_pager_index", -1);
			}

			// The adapter must exist before reloadItnList, which writes the file list into it.
			setupItnListAdapter();

			reloadItnList();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is built in a separate MenuBuilder so the delete item can be hidden before it
		// goes to the toolbar.
		Menu newMenu = new MenuBuilder(getApplicationContext());
		getMenuInflater().inflate(ResourceManager.Instance().getMenu(ActivityName.TOUR_MANAGER), newMenu);

		if (m_bNoEraseFiles)
			newMenu.findItem(R.id.menu_itinerary_delete).setVisible(false);

		inflateToolbarMenu(newMenu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// With "back_to_menu", back reopens MenuActivity above the cleared stack at the stored
		// pager index instead of the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && backToMenu) {
			Intent newIntent = new Intent(this, MenuActivity.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.putExtra("menu_pager_index", menuPagerIndex);
			startActivity(newIntent);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == android.R.id.home) {
			// start Routing Activity with all open Activities deleted
			Intent intent = new Intent(this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_itinerary_delete) {
			// Toggles edit mode, in which a tap deletes a file; nothing happens when deletion is
			// disabled.
			if (!m_bNoEraseFiles)
				itineraryListItemAdapter.enableEditMode(!itineraryListItemAdapter.isEditModeEnabled());
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume(){
	    Statistics.Instance().trackActivity("ItineraryManager");
	    super.onResume();
	}
	
	@Override
    protected void onStop() {
		Statistics.Instance().onStop();
        super.onStop();
    }

	private void reloadItnList() {
		// The helper is created once and fully reconfigured on each reload, so flag changes apply
		// to the next listing.
		if (m_ItineraryFilelistHelper == null)
			m_ItineraryFilelistHelper = new ItineraryFilelistHelper();

		m_ItineraryFilelistHelper.setRootDir(m_sRootdir);
		m_ItineraryFilelistHelper.setIgnoreInternalFiles(true);
		m_ItineraryFilelistHelper.setSubdirsIncluded(m_bShowSubdirs);
		m_ItineraryFilelistHelper.setFollowmeAllowed(isFollowMeAllowed);
		m_ItineraryFilelistHelper.setGPXAllowed(isGPXAllowed);
		m_ItineraryFilelistHelper.setMaptriptourAllowed(isMaptripTourAllowed);
		m_ItineraryFilelistHelper.setOpenlrAllowed(isOpenLRAllowed);
		m_ItineraryFilelistHelper.setRefrouteAllowed(isRefRouteAllowed);
		m_ItineraryFilelistHelper.setUgcFilesToRootDirAdded(true);

		ArrayList<ItineraryFile> allfilesindirsorted = m_ItineraryFilelistHelper.getSortedFilelist(m_sCurrentSubdir);
		// When the helper returns no entries the adapter keeps its previous items.
		if (allfilesindirsorted.size() > 0) {
			for (ItineraryFile itifi : allfilesindirsorted) {
				// Follow-me and reference-route files get a route label fitting the current view;
				// the standard view leaves them unchanged.
				if (itifi.getType() == ItineraryType.FOLLOWME_REF_ROUTE) {
					if (showFollowMeOnly)
						itifi.setRouteInfo(getString(R.string.itinerary_followme_route));
					if (showRefRouteOnly)
						itifi.setRouteInfo(getString(R.string.itinerary_ref_route));
				}
			}

			itineraryListItemAdapter.setItemList(allfilesindirsorted);
			itineraryListItemAdapter.notifyDataSetChanged();
		}
	}

	private void setupItnListAdapter() {
		itineraryListItemAdapter = new ItineraryListItemAdapter(this);

		itineraryListItemAdapter.setBackgroundId(colorSet);

		if (m_bNoEraseFiles) {
			lvItineraryList.setAdapter(itineraryListItemAdapter);

		} else {
			// The undo row stays for 3000 ms; the file is deleted only when deleteItem is called
			// after that, not when the swipe starts.
			ContextualUndoAdapter undoAdapter = new ContextualUndoAdapter(itineraryListItemAdapter, R.layout.undo_row, R.id.undo_row_undobutton, 3000,
					new ContextualUndoAdapter.DeleteItemCallback() {
						@Override
						public void deleteItem(int position) {
							ItineraryFile item = itineraryListItemAdapter.getItem(position);
							itineraryItemDeleted(item.getFileName());
							itineraryListItemAdapter.removeItem(position);
						}
					});

			// Connects the undo adapter to the list so it receives the swipe gestures.
			undoAdapter.setAbsListView(lvItineraryList);

			lvItineraryList.setAdapter(undoAdapter);
		}

		lvItineraryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItineraryFile item = itineraryListItemAdapter.getItem(position);

				// In edit mode a tap deletes at once without undo; parent-directory entries are
				// excluded so going up still works.
				if (!m_bNoEraseFiles && itineraryListItemAdapter.isEditModeEnabled() && item.getType() != ItineraryType.PARENTDIR) {
					itineraryItemDeleted(item.getFileName());
					itineraryListItemAdapter.removeItem(position);
				} else {
					if (item.getType() == ItineraryType.PARENTDIR) {
						// Cut last Foldername from path
						m_sCurrentSubdir = ItineraryFilelistHelper.moveOneFolderUp(m_sCurrentSubdir);
						reloadItnList();
					} else if (item.getType() == ItineraryType.SUBDIR) {
						// Register the Subfoldername and Reload. no automatic List recreation in contextual undo adapter
						m_sCurrentSubdir = item.getPath();
						reloadItnList();
					} else {
						Intent intent = new Intent(); // Preparation to emit a result to calling activity

						// all Itinerary Types need the full path recreation, regardless of where selected
						intent.putExtra("path", item.getFilePath());

						// Each file type has its own extra key for its name; types without a case
						// here return only the path.
						switch (item.getType()) {
						case ITINERARY:
							intent.putExtra("itinerary", item.getFileName());
							break;
						case OPENLR:
							intent.putExtra("openlr", item.getFileName());
							break;
						case GPX:
							intent.putExtra("gpx", item.getFileName());
							break;
						case FOLLOWME_REF_ROUTE:
							if (showRefRouteOnly)
								intent.putExtra("refroute", item.getFileName());
							else
								// for the typeFOLLOWME also return if this manager was called as Followme explorer
								intent.putExtra("followme", item.getFileName());
							break;
						}

						// Return the selection to the calling activity
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}
}
