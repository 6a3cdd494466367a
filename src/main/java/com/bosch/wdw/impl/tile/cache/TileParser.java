/*
 * Turns tile JSON text into TileElement objects, keeping only the elements whose type passes the
 * filter fixed at construction.
 */
package com.bosch.wdw.impl.tile.cache;

import com.bosch.wdw.impl.core.tile.TileElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses {"elements": [{"type", "latitude", "longitude", "radius"}, ...]}, keeping the elements of
 * the wanted event types (all when none are given).
 */
public class TileParser {
    private final List<String> eventTypes;

    public TileParser(String[] eventTypes) {
        // A null array means no filter. Arrays.asList wraps the given array as a view without
        // copying it, so later changes to that array alter the filter.
        this.eventTypes = eventTypes == null ? new ArrayList<String>() : Arrays.asList(eventTypes);
    }

    public List<TileElement> parse(String json) throws JSONException {
        List<TileElement> result = new ArrayList<>();
        // Malformed JSON or a missing elements array throws JSONException, and no element is
        // returned.
        JSONArray elements = new JSONObject(json).getJSONArray("elements");
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            String type = element.getString("type");
            // With types ["a"], an element of type "b" is skipped; with no types given, every
            // element is kept.
            if (eventTypes.isEmpty() || eventTypes.contains(type)) {
                // latitude and longitude are required, and radius falls back to 0. The tile id is
                // left unset here.
                result.add(new TileElement(type, element.getDouble("latitude"), element.getDouble("longitude"),
                        element.optDouble("radius", 0)));
            }
        }
        return result;
    }
}
