/*
 * Keeps one shared list of menu items, created lazily by Instance(). readMenuFile() refills it
 * from the resource, and getMenus() returns the live list, so callers see later reloads.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Services;

import android.content.Context;

import de.velravik.maptrip.R;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBMenuItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;

import timber.log.Timber;

/**
 * The category buttons of the telephone-book search, read from the raw resource tb_menu (a JSON
 * array of menu items).
 */
public class TBMenuManager {

    private static TBMenuManager instance;

    private final List<TBMenuItem> menus = new ArrayList<>();

    public static synchronized TBMenuManager Instance() {
        if (instance == null) {
            instance = new TBMenuManager();
        }
        return instance;
    }

    public List<TBMenuItem> getMenus() {
        return menus;
    }

    public void readMenuFile(Context context) {
        // Clearing first makes a reload replace the list rather than append to it; a failed read
        // leaves only the items parsed before the error.
        menus.clear();
        try (InputStream in = context.getResources().openRawResource(R.raw.tb_menu);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray json = new JSONArray(scanner.hasNext() ? scanner.next() : "[]");
            for (int i = 0; i < json.length(); i++) {
                TBMenuItem item = new TBMenuItem();
                item.initItemFromJSON(json.getJSONObject(i));
                menus.add(item);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
