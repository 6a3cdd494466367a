/*
 * Keeps an ElementStore in step with the map tiles around a location. updateElements asks
 * TileIndex which tile names are relevant and compares them with the set already loaded. It reads
 * and parses the JSON of each new tile from tiles/<name>.json into TileElements tagged with their
 * tile name, and it removes the elements of dropped tiles through TileIdFilter. The same store
 * object is returned by every call and is changed in place, and the whole update runs under the
 * instance lock.
 */
package com.bosch.wdw.impl.tile.cache;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.bosch.wdw.impl.core.tile.ElementFilter;
import com.bosch.wdw.impl.core.tile.ElementStore;
import com.bosch.wdw.impl.core.tile.TileElement;
import com.bosch.wdw.impl.core.tile.TileReader;
import com.bosch.wdw.impl.log.Logger;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

 public class TileCache {
	private static final Logger log = Logger.getInstance();

	private static final String TAG = TileCache.class.getSimpleName();

	private final Context context;

	private final TileIndex tileIndex = new TileIndex();

	private final TileReader tileReader = new TileReader();

	private final TileParser tileParser;

	//The tiles which are already loaded
    private final Set<String> loadedTiles = new HashSet<>();

    //Store with all elements necessary for current location
    private final ElementStore elements = tileIndex.createElementStore();

    public TileCache(Context context, String[] eventTypes) {
        this.context = context;
        this.tileParser = new TileParser(eventTypes);
    }

	/**
	 * Tries to determine which tiles are necessary now and then loads and parses these into the cache.
	 */
	public final  ElementStore updateElements(Location location) {
            // The lock covers both the comparison and the file loading, so concurrent callers wait
            // for a full update and see one consistent loadedTiles set.
            synchronized (this) {
                //Calculate tile which are currently necessary.
                Set<String> relevantTiles = TileIndex.getRelevantTiles(location);
                //Find tiles to load.
                Set<String> tilesToLoad = new HashSet<>(relevantTiles);
                // With relevant {A,B} and loaded {B,C}, tilesToLoad becomes {A} here, and
                // tilesToRemove below becomes {C}.
                tilesToLoad.removeAll(loadedTiles);
                //Find tiles to remove.
                Set<String> tilesToRemove = new HashSet<>(loadedTiles);
                tilesToRemove.removeAll(relevantTiles);

                if (log.getLevel() <= Log.INFO) {
                    log.info(TAG, relevantTiles + " = " + loadedTiles + " + " + tilesToLoad + " - " + tilesToRemove);
                }

                // loadedTiles is updated before any file is read. A tile whose file fails to load
                // or parse still counts as loaded, so it is not retried on later calls while it
                // stays relevant.
                loadedTiles.addAll(tilesToLoad);
                loadedTiles.removeAll(tilesToRemove);

                // When nothing changed, the store is returned untouched, without timing or
                // counting elements.
                if (!tilesToLoad.isEmpty() || !tilesToRemove.isEmpty()) {
                    long start = System.currentTimeMillis();

                    //Load all necessary files
                    for (String nextTileName : tilesToLoad) {
                        try {

                            //Add tiles to element store
                            String fileName = String.format("tiles/%s.json", nextTileName);
                            String tileJson = tileReader.readFile(fileName, context);
                            List<TileElement> tileElements = tileParser.parse(tileJson);
                            for (TileElement next : tileElements) {
                                // Tagging each element with its tile name lets TileIdFilter remove
                                // exactly these elements once the tile leaves the relevant set.
                                next.setTileId(nextTileName);
                            }
                            elements.addElements(tileElements);
                        } catch (IOException e) {
                            // An IOException is logged at info level and treated like an empty
                            // tile, and the loop goes on with the next tile.
                            log.info(TAG, "Tried to load empty file " + nextTileName);
                        } catch (JSONException e) {
                            log.errorWithCause(TAG, "Failed to read file " + nextTileName, e);
                        }
                    }

		//Remove all unused elements from the cache
                    for (String nextTileName : tilesToRemove) {
                        // One filter pass runs for each dropped tile.
                        elements.removeElements(new TileIdFilter(nextTileName));
                    }

                    // Counts every element in the store across all loaded tiles, not only the ones
                    // just added.
                    int elementsCount = elements.getElements().size();

                    if (elementsCount == 0)
                        log.warn(TAG, "No elements loaded!");


                    if (log.getLevel() <= Log.INFO) {
                        log.info(TAG, "Elements in memory: " + elementsCount);
                        log.info(TAG, "Update took " + (System.currentTimeMillis() - start) + " ms");
                    }
		//return adjusted Elementstore
                    return elements;
                }

        return elements;

            }

	}

	private static final class TileIdFilter extends ElementFilter {
		private final String tileId;

		public TileIdFilter(String tileId) {
			this.tileId = tileId;
		}

		@Override
		public final boolean matches(Object element) {
			//assumed to contain TileElement
			TileElement tileElement = (TileElement) element;
			// The element is cast without a check, so the store must hold only TileElement
			// instances when this filter runs; a match needs exact equality of the tile names.
			return tileId.equals(tileElement.getTileId());
		}
	}
}
