/*
 * Opens a list of points of interest along the route, limited to a fixed set of category ids. The
 * constructor fills the id list. execute then picks each top-level subcategory whose type id
 * string contains one of those ids, and starts the list activity with the result.
 */
package de.velravik.takebreak;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.maptrip.poi.view.PoiListActivity;

import java.util.ArrayList;
import java.util.List;

public class TakeABreakAction
{
	/**
	 * Substring patterns tested against category type id strings; their order only decides which
	 * pattern matches first, not which categories are chosen.
	 */
	private List<String> poiCatIdsToSuggest = null;
	
	public TakeABreakAction()
	{
		poiCatIdsToSuggest = new ArrayList<String>();
		poiCatIdsToSuggest.add("BurgerKing");
		poiCatIdsToSuggest.add("Kamps");
		poiCatIdsToSuggest.add("KentuckyFriedChicken");
		poiCatIdsToSuggest.add("McDonalds");
		poiCatIdsToSuggest.add("Nordsee");
		poiCatIdsToSuggest.add("Starbucks");
        poiCatIdsToSuggest.add("PizzaHut");
	}
	
	
	public void execute(final Context context)
	{
		// display poi list along route
		Intent intent = new Intent(context, PoiListActivity.class);
		// Can be empty when no category matches; the activity is still started with the empty
		// list.
		ArrayList<PoiCategory> catsToSearch = findPoisByTypeString();
		intent.putExtra("poi_search_mode", SearchPoiEnum.ALONG_ROUTE);
		intent.putParcelableArrayListExtra("poi_categories_list", catsToSearch);
		intent.putExtra("no_poi_category_selection", true);

		context.startActivity(intent);

	}

    @NonNull
    private ArrayList<PoiCategory> findPoisByTypeString()
    {
        ArrayList<PoiCategory> catsToSearch = new ArrayList<PoiCategory>();

        // Only direct subcategories of the top-level category are searched; deeper levels are
        // never checked.
        for (PoiCategory category : PoiCategory.getToplevelCategory().getSubCategories())
        {
            for (String poiCatIdToSearch : poiCatIdsToSuggest)
            {
                final String categoryIdAndType = category.getTypeIdStr();
                // Case-sensitive substring test, so an id matches anywhere inside the type id
                // string.
                boolean poiFound = categoryIdAndType.contains(poiCatIdToSearch);
                if (poiFound)
                {
                    catsToSearch.add(category);
                    // Stops after the first matching id, so a category whose type id contains
                    // several listed ids is added once.
                    break;
                }
            }
        }
        return catsToSearch;
    }
}
