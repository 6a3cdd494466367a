package de.velravik.maptrip.apihelper;

import java.util.ArrayList;
import java.util.List;

public class IteratorHelper {

    /**
     * Copies an Iterable into a list; null gives an empty list.
     */
    public static <T> List<T> getList(Iterable<T> iterable) {
        List<T> list = new ArrayList<>();
        if (iterable != null) {
            for (T item : iterable) {
                list.add(item);
            }
        }
        return list;
    }
}
