/*
 * A shared list of tile elements. Every method synchronizes on the store, and getElements returns
 * a copy, so a caller can iterate over it while other threads add or remove elements.
 */
package com.bosch.wdw.impl.core.tile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ElementStore {
    private final List<TileElement> elements = new ArrayList<>();

    public synchronized void addElements(Collection<TileElement> newElements) {
        // Duplicates are kept, so adding the same elements twice stores them twice.
        elements.addAll(newElements);
    }

    public synchronized void removeElements(ElementFilter filter) {
        // Removing through the iterator lets the list be filtered in place without a
        // ConcurrentModificationException.
        for (Iterator<TileElement> it = elements.iterator(); it.hasNext(); ) {
            if (filter.matches(it.next())) {
                it.remove();
            }
        }
    }

    public synchronized List<TileElement> getElements() {
        return new ArrayList<>(elements);
    }
}
