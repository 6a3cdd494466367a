/*
 * Builds the POI category tree from PoiSource.getPoiSources() once all categories are marked
 * loaded. Each source whose name is not in the ignore list becomes one composite named after the
 * source. That composite flattens the categories of the source's direct child sources into
 * single-category leaves. The composites are appended to the inherited wrapper list, and then the
 * listener, if one is set, is told that loading finished.
 */
package de.velravik.maptrip.apihelper.poiwrapper;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Managing the List of POI Catgroups which have PoiCategoryWrapper Children
 * and represent with it a structured POI category tree
 *
 * This is an extended Version where the POI Sources are not translated but ignored
 */

public class PoiCategoryManagerUngrouped extends PoiCategoryManager {


    //List of POI SourceNames which should be ignored.
    ArrayList<String> poiSourcesToIgnore = new ArrayList<String>(Arrays.asList("Userpois","Schnellsucher"));

    public  PoiCategoryManagerUngrouped () {
        super();
    }

    @Override
    public void setAllPoiCatLoaded() {
        // The base class is called first, so isAllPoiCatLoaded is already true while the list is
        // built.
        super.setAllPoiCatLoaded();
        List<PoiSource> tempPoiSources = new ArrayList<PoiSource>();
        for (PoiSource poiSource : PoiSource.getPoiSources()) {
            // Names are compared exactly and case-sensitively through String.equals, so "userpois"
            // would not be ignored.
            if (!poiSourcesToIgnore.contains(poiSource.getName())) {
                tempPoiSources.add(poiSource);
            }
        }
        createPoiList(tempPoiSources);
    }


    private void createPoiList(List<PoiSource> tempPoiSources) {
        for (PoiSource poiSource : tempPoiSources) {
            List<PoiCategoryWrapper> sourceCategories  = new ArrayList<PoiCategoryWrapper>();

            // Only categories of the child sources are read. Categories held directly by the
            // top-level source, and any deeper child sources, do not appear in the tree.
            for (Iterator<PoiSource> catIterator = poiSource.getChildSources().iterator(); catIterator.hasNext(); ) {
                PoiSource childPoiSource = catIterator.next();

                for (Iterator<PoiCategory> poiCatIterator = childPoiSource.getPoiCategories().iterator(); poiCatIterator.hasNext(); ) {
                    PoiCategory poiCat = poiCatIterator.next();
                    PoiCategoryWrapperSingleCategory poiCatWrapper = new PoiCategoryWrapperSingleCategory(poiCat);
                    sourceCategories.add(poiCatWrapper);
                }
            }
            PoiCategoryWrapperComposite poiSourceWrapper = new PoiCategoryWrapperComposite(sourceCategories, poiSource.getName() );
            // Appends to the existing list instead of replacing it, so each call to
            // setAllPoiCatLoaded adds every source again.
            poiCategoryWrapperList.add(poiSourceWrapper);
        }

        // Runs even when every source was ignored and nothing was added.
        if (finishedLoadingListener != null) {
            finishedLoadingListener.didFinishLoading();
        }
    }
}
