/*
 * Shows a list of POI category wrappers and lets the user either switch categories on or off on a
 * map viewer or start a POI search, depending on a list mode read from the launching intent. In
 * MAP mode each row has a checkbox that sets that category's visibility on the viewer chosen by
 * mapId. In SEARCH mode, tapping a row opens a search-type dialog or goes straight to an
 * along-route POI list. onCreate first injects dependencies and returns to the start activity if
 * the API is not ready. It then builds the wrapper list from whichever intent extra is present and
 * hands it to a PoiCategoryWrapperAdapter, which calls back here for checkbox, select-all and
 * sub-category events. A sub-category click opens a new instance of this activity with the
 * children's ids, and that instance looks them up in the manager's last created wrapper list.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.CustomAlertDialogBuilder;
import de.velravik.maptrip.adapter.PoiCategoryListAdapter;
import de.velravik.maptrip.adapter.PoiCategoryWrapperAdapter;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.poiwrapper.PoiCategoryManager;
import de.velravik.maptrip.apihelper.poiwrapper.PoiCategoryWrapper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.PoiListModeEnum;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.maptrip.poi.PoiSearchMode;
import de.velravik.maptrip.poi.injection.DaggerPoiCategoryComponent;
import de.velravik.maptrip.poi.injection.PoiCategoryComponent;
import de.velravik.maptrip.poi.injection.PoiCategoryModule;
import de.velravik.maptrip.poi.view.PoiListActivity;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.settings.SystemManager;
import de.velravik.util.FileUtil;
import de.velravik.util.Statistics;
import de.velravik.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class PoiCategoryWrapperListActivity extends AppActivity implements PoiCategoryWrapperAdapter.PoiCategoryWrapperAdapterListener {
	
    /**
     * Resource id passed to MaptripApplication.getMapviewer wherever this screen reads or changes
     * category visibility, so every checkbox acts on that one viewer.
     */
    private static final int mapId = R.integer.mapview_companion_map;



	/**
	 * Backs the adapter, and item-click positions index into it directly; onCreate starts it empty
	 * before filling it from the intent.
	 */
	private List<PoiCategoryWrapper> listCat;
    private ListView listView;
    @Nullable
    private PoiCategoryComponent mComponent;
    /**
     * Set from the "no_poi_category_selection" extra; makes the back key finish this activity in
     * onKeyDown.
     */
    public boolean noPoiCategorySelection = false;
    
    /**
     * Set from the "along_route" extra; a SEARCH-mode row tap then skips the option dialog and
     * opens the along-route POI list.
     */
    public boolean onlySearchAlongRoute = false;
    private PoiCategoryWrapperAdapter adapter = null;
    /**
     * Kept as a field so the dialog's click listener can map the tapped index back to its label
     * and pick the search type by comparing strings.
     */
    private String[] contextMenuStrings = null;
    /**
     * Taken once in onCreate from the navigation controller and not refreshed afterwards; it
     * decides whether the option dialog offers the two route-based entries.
     */
    private boolean isNavigation = false;
    /**
     * Starts as MAP and is replaced in onCreate from the "poi_list_mode" extra; it chooses the
     * adapter mode, the background id and whether rows react to taps.
     */
    private PoiListModeEnum listMode = PoiListModeEnum.MAP;

    @Inject
    protected SystemManager mSystemManager;
    @Inject
    protected NavigationController mNavigationController;

	public PoiCategoryWrapperListActivity() {
		super();
	}


    @Override
    public boolean onIsCheckboxChecked(PoiCategoryWrapper poiWrapperCategory) {
        // Answers false for every wrapper, whatever its visibility on the map.
        return false;
    }

    /**
     * Checks the visibility of a category on the map; for categories with sub categories
     * only the first sub category is evaluated. Blitzer categories never count as disabled.
     */
    public static boolean isCategoryRecursiveDisabled(PoiCategory cat) {
        if(cat == null) return false;
        PoiType poiType = PoiCategoryHelper.getPoiType(cat);
        switch(poiType) {
            case BLITZER_MOBILE:
            case BLITZER_STATIC:
                return false;
            default:
                if(!cat.hasSubCategories()) return !MaptripApplication.getMapviewer(mapId).isPoiCategoryVisible(cat);
                Iterable<PoiCategory> subCats = cat.getSubCategories();
                if(subCats == null) return !MaptripApplication.getMapviewer(mapId).isPoiCategoryVisible(cat);
                // Returns on the first sub category, so only that one is followed down. For
                // example, with sub categories [A, B] where A is a leaf, the result is whether A
                // is hidden, and B is never looked at.
                for(PoiCategory subCat : subCats) {
                    return PoiCategoryWrapperListActivity.isCategoryRecursiveDisabled(subCat);
                }
                // Reached only when the sub category iterable is empty; the method then falls
                // through and judges the category itself.
                break;
        }
        return !MaptripApplication.getMapviewer(mapId).isPoiCategoryVisible(cat);
    }
    
    @Override
    public void onAllItemsChecked(PoiCategoryWrapperAdapter adapter, boolean checked, List<PoiCategoryWrapper> cats) {
    	// Walks the list the adapter passes in, not the adapter's full data, and applies the same
    	// visibility to each wrapper on the viewer.
    	Iterator<PoiCategoryWrapper> iterator = cats.iterator();
    	Statistics.Instance().trackActivity("POISearch_CHECKBOX_all_" + checked);
    	while(iterator.hasNext()) {
    		PoiCategoryWrapper cat = iterator.next();
    			cat.setVisibility(MaptripApplication.getMapviewer(mapId), checked);
    	}
    	// Uses the activity's adapter field rather than the adapter parameter to redraw the rows.
    	this.adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onCheckBoxClicked(PoiCategoryWrapper cat, boolean updateUI, boolean checked) {
       switch(listMode) {
            case MAP:
                Statistics.Instance().trackActivity("POISearch_CHECKBOX_" + cat.getName() + "_" + checked);
				// Only MAP mode changes map visibility. Any single toggle also clears the
				// adapter's "all" state, because one changed row means the select-all state no
				// longer holds.
				cat.setVisibility(MaptripApplication.getMapviewer(mapId), checked);
                adapter.allItemChecked(false);
                break;
            case SEARCH:
                break;
            default:
                break;
        }
    	// Runs in every mode, so the list is redrawn even when a SEARCH-mode click changes
    	// nothing.
    	adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // always create the injector
        initializeInjector();
        mComponent.inject(this);
        // The injector is built before this check, so the injected fields exist even when the
        // activity bails out to the start screen.
        if (ApiHelper.Instance() == null) {
            this.startActivity(new Intent(this, MaptripApplication.getStartActivity()));
            this.finish();
            return;
        }

        this.setContentView(R.layout.list_view);
        setTitle(R.string.poi_ctx_activity_cat);
        
        setLogo(ActivityName.POI);
        
        this.listCat = new ArrayList<PoiCategoryWrapper>();
        listView = (ListView)this.findViewById(de.mapandroute.android.vnavi.R.id.list);
        listView.setVerticalScrollBarEnabled(false);
        if(getIntent().hasExtra("along_route")) {
            onlySearchAlongRoute = true;
        }
        if(getIntent().hasExtra("no_poi_category_selection")) {
            this.noPoiCategorySelection = true;
        }
        isNavigation = mNavigationController.isRouteGuidanceActive();
        
        // poiWrapperCategoryList
        final Intent intent = getIntent();
        // Only the first matching extra is used, in this order: JSON file, single category, source
        // list, category list, id list. If none is present, listCat stays the empty list created
        // above.
        if(intent.hasExtra("poi_category_wrapper_json_structure")) {
            String fileName = intent.getStringExtra("poi_category_wrapper_json_structure");
            String content = FileUtil.readFile(fileName);
            listCat = PoiCategoryManager.Instance().createPoiCategoryWrapperListFromJson(content);
        }
        else if(intent.hasExtra("poi_category")) {
        	List<PoiCategory> poiListCat = new ArrayList<PoiCategory>();
        	poiListCat.add((PoiCategory)intent.getParcelableExtra("poi_category"));
        	this.listCat = PoiCategoryManager.Instance().createPoiCategoryWrapperListFromPoiCats(poiListCat);
        }
        else if(intent.hasExtra("poi_sources_list")) {
        	ArrayList<PoiSource> poiListSources = intent.getParcelableArrayListExtra("poi_sources_list");
        	this.listCat = PoiCategoryManager.Instance().createPoiCategoryWrapperListFromPoiSources(poiListSources);
        }
        else if(intent.hasExtra("poi_categories_list")) {
        	ArrayList<PoiCategory> poiListCat = intent.getParcelableArrayListExtra("poi_categories_list");
      	    this.listCat = PoiCategoryManager.Instance().createPoiCategoryWrapperListFromPoiCats(poiListCat);
        }
        else if(intent.hasExtra("poi_category_wrapper_ids")) {
        	// Each id is looked up under the top-level wrappers of the manager's last created
        	// list, and the first wrapper whose findById returns a match wins. Ids that match
        	// nothing are skipped, and the result keeps the order of the ids.
        	ArrayList<String> poiCatIds = intent.getStringArrayListExtra("poi_category_wrapper_ids");
        	List<PoiCategoryWrapper> poiCatList = PoiCategoryManager.Instance().getLastCreatedPoiCatWrapperList();
        	for(int i=0;i<poiCatIds.size();i++) {
        		for(int j=0;j<poiCatList.size();j++) {
        			PoiCategoryWrapper cat = poiCatList.get(j).findById(poiCatIds.get(i));
        			if(cat != null) {
        				this.listCat.add(cat);
        				break;
        			}
        		}
        	}
        }
        // A missing extra is read as 0, and getByInt maps that value to a mode.
        listMode = PoiListModeEnum.getByInt(intent.getIntExtra("poi_list_mode", 0));
        Statistics.Instance().trackActivity("POISearch_" + String.valueOf(listMode));
        PoiCategoryListAdapter.PoiListMode adapterMode = null;
        boolean checkAll = false;
        // Modes other than MAP and SEARCH leave adapterMode null and checkAll false.
        switch(listMode) {
        case MAP:
            // The select-all state handed to the adapter is the result of
            // isCategoryRecursiveDisabled for the top-level category, which follows its first sub
            // category down to a leaf.
            checkAll = isCategoryRecursiveDisabled(PoiCategory.getToplevelCategory());
            adapterMode = PoiCategoryListAdapter.PoiListMode.CHECKBOX;
            break;
        case SEARCH:
            adapterMode = PoiCategoryListAdapter.PoiListMode.NO_CHECKBOX;
            break;
        }
        adapter = new PoiCategoryWrapperAdapter(this, this.listCat, adapterMode, this);
        // MAP mode gets background id 3, every other mode gets 4.
        adapter.setBackgroundId(listMode == PoiListModeEnum.MAP ? 3 : 4);
        // User POIs and free parking lots are removed from the adapter before it is attached, so
        // they never appear as rows.
        adapter.removeCategory(PoiType.USERPOI.getTypeId());
        adapter.removeCategory(PoiType.FREEPARKINGLOTS.getTypeId());
        adapter.allItemChecked(checkAll);
        listView.setAdapter(adapter);

        // Row taps are handled only in SEARCH mode; in MAP mode interaction goes through the
        // checkboxes' adapter callbacks.
        if(listMode == PoiListModeEnum.SEARCH) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String poiCatName = listCat.get(position).getName();
                if(onlySearchAlongRoute) {
                    Intent intent = new Intent(PoiCategoryWrapperListActivity.this, PoiListActivity.class);
                    SearchPoiEnum t = SearchPoiEnum.ALONG_ROUTE;
                    Statistics.Instance().trackActivity("POISearch_" + String.valueOf(t));
                    intent.putExtra("poi_search_mode", PoiSearchMode.SEARCH_ALONG_ROUTE);
                    // Passes the tapped wrapper's id under the key that onCreate also reads,
                    // together with the flag that makes the target skip category selection.
                    intent.putExtra("poi_category_wrapper_ids", listCat.get(position).getId());
                    intent.putExtra("no_poi_category_selection", true);
                    intent.putExtra("poi_category_name", poiCatName); 
                    PoiCategoryWrapperListActivity.this.startActivity(intent);
                }
                else {
                   // Wrappers without an underlying PoiCategory do nothing when tapped outside
                   // along-route mode.
                   if(listCat.get(position).getPoiCategory() != null) {
                       showOptionDialog(listCat.get(position).getPoiCategory(), poiCatName);
                   }
                }
            } });
        }
          
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // The event is always reported as handled. After the superclass has seen the key, back
        // additionally finishes this activity when noPoiCategorySelection is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.noPoiCategorySelection) {
                this.finish();
            }
        }
        return true;
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
 

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // CLEAR_TOP returns to an existing map activity in the task instead of stacking a new
            // one; the item is still passed to the superclass afterwards.
            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
        
    @Override
	public void onResume() {
        super.onResume();
		if(!Util.checkApiValid(this)) {
			return;
		}
	}
    
    @Override
    public void onStop() {
    	// The statistics stop is recorded before the superclass stops the activity.
    	Statistics.Instance().onStop();
		super.onStop();
	}
    
    public void onSubCategoryClicked(final PoiCategoryWrapper cat) {
        // Posted to the UI thread, so the adapter may call this from any thread.
        runOnUiThread(new Runnable () {
            public void run() {
                Intent intent = new Intent(PoiCategoryWrapperListActivity.this, PoiCategoryWrapperListActivity.class);
                // The child screen keeps this screen's list mode and receives the ids of the
                // tapped wrapper's children. Its onCreate resolves those ids through
                // getLastCreatedPoiCatWrapperList, so that list must still hold these wrappers.
                intent.putExtra("poi_list_mode", listMode.getValue());
            	ArrayList<String> poiCatIds = new ArrayList<String>();
            	for(int i=0;i<cat.getChildren().size();i++) {
            			poiCatIds.add(cat.getChildren().get(i).getId());
            	}
            	intent.putExtra("poi_category_wrapper_ids", poiCatIds);
            	PoiCategoryWrapperListActivity.this.startActivity(intent);
            
            }
        });
    }



    /**
     * initialize the dependency injector (dagger)
     */
    private void initializeInjector() {
        // The module receives the integer value of the mapview_companion_map resource, while other
        // methods here pass the resource id mapId itself to getMapviewer.
        mComponent = DaggerPoiCategoryComponent.builder()
                .applicationComponent(getApplicationComponent())
                .poiCategoryModule(new PoiCategoryModule(getResources().getInteger(R.integer.mapview_companion_map)))
                .build();
    }

    /**
     * check if internet connection is available and show dialog if not
     */
    private void showInternetRequiredDialogIfNeeded() {
        if (!mSystemManager.isInternetConnectionAvailable() && MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
            AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
            builder.setTitle(getString(R.string.network_title));
            builder.setMessage(getString(R.string.poi_cat_no_internet));
            builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
    
    private void showOptionDialog(PoiCategory cat, String poiCatName) {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.poi_ctx_header);
        List<String> stringList = new ArrayList<String>();
        stringList.add(getString(R.string.poi_ctx_around_me));
        stringList.add(getString(R.string.poi_ctx_city));
        
        // The two route-based entries are offered only when route guidance was active at onCreate.
        // For example, the list has 2 entries without guidance and 4 with it.
        if(isNavigation) {
               stringList.add(getString(R.string.poi_ctx_on_route));
               stringList.add(getString(R.string.poi_ctx_near_destination));
        }
        contextMenuStrings = new String[stringList.size()];
        contextMenuStrings = stringList.toArray(contextMenuStrings);

        ArrayAdapter<String> aa = new ArrayAdapter<String>(getApplicationContext(), R.layout.poicontextmenu_item_view, contextMenuStrings);

        // Centering the title and adding a divider apply only when the factory returned the custom
        // builder subclass.
        if(builder instanceof CustomAlertDialogBuilder) {
            CustomAlertDialogBuilder b = (CustomAlertDialogBuilder) builder;
            b.setTitleCentered();
            b.enableTitleDivider();
        }

        builder.setAdapter(aa, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                SearchPoiEnum t = null;
                // The search type is chosen by comparing the tapped label with the resource
                // strings. The city entry opens the address search, and every other entry opens
                // the POI list.
                if(contextMenuStrings[which].equals(getString(R.string.poi_ctx_around_me))) {
                    intent = new Intent(PoiCategoryWrapperListActivity.this, PoiListActivity.class);
                    t = SearchPoiEnum.AROUND_OWN_POSITION;
                } else if(contextMenuStrings[which].equals(getString(R.string.poi_ctx_city))) {
                    intent = new Intent(PoiCategoryWrapperListActivity.this, SearchAddressActivity.class);
                    t = SearchPoiEnum.AROUND_CITY; 
                } else if(contextMenuStrings[which].equals(getString(R.string.poi_ctx_on_route))) {
                    intent = new Intent(PoiCategoryWrapperListActivity.this, PoiListActivity.class);
                    t = SearchPoiEnum.ALONG_ROUTE;
                } else if(contextMenuStrings[which].equals(getString(R.string.poi_ctx_near_destination))) {
                    intent = new Intent(PoiCategoryWrapperListActivity.this, PoiListActivity.class);
                    t = SearchPoiEnum.AROUND_DESTINATION;
                } 
                // Tracked before the null check, so an unmatched label still records an event,
                // with the text "null" as its suffix.
                Statistics.Instance().trackActivity("POISearch_" + String.valueOf(t));
                if(intent != null) {
                    // The POI list numbers its modes 0 along route, 1 city, 2 destination, 3 own position.
                    intent.putExtra("poi_search_mode", t == SearchPoiEnum.AROUND_OWN_POSITION ? PoiSearchMode.SEARCH_AROUND_OWN_POSITION : t == SearchPoiEnum.ALONG_ROUTE ? PoiSearchMode.SEARCH_ALONG_ROUTE : t.getValue());
                    intent.putExtra("poi_categories", cat);
                    intent.putExtra("poi_category_name", poiCatName);
                    PoiCategoryWrapperListActivity.this.startActivity(intent);
                    // The dialog is dismissed only when a target was found and started.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    
    private void sortPoiCategories(List<PoiCategory> poiCats) {
        Collections.sort(poiCats, new Comparator<PoiCategory>() {
            
            @Override
            public int compare(PoiCategory cat1, PoiCategory cat2) {
                boolean cat1Number = Util.isNumericFirstDigit(cat1.getTypeIdStr());
                boolean cat2Number = Util.isNumericFirstDigit(cat2.getTypeIdStr());
                
                
                if(!cat1Number && !cat2Number) {
                    return 0;
                }
                else if(!cat1Number) {
                    return -1;
                }
                else if(!cat2Number) {
                    return 1;
                }
                
                String name1 = PoiCategoryHelper.getPoiCategoryName(cat1);
                String name2 = PoiCategoryHelper.getPoiCategoryName(cat2);
                return name1.compareToIgnoreCase(name2);
            }
        });
    }
}
