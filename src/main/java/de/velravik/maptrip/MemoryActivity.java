/*
 * Shows a grid of images whose links come from a downloaded gallery feed. onCreate checks that the
 * API helper exists, sets the grid layout chosen by ResourceManager and turns on the HTTP response
 * cache where the platform has one. Each onResume starts a new feed download and puts a fresh,
 * empty adapter on the grid. When the download finishes, the links parsed from the content replace
 * that adapter's list. onStop reports to Statistics before the base class stops.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import de.velravik.android.api.ApiHelper;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.adapter.IwMenuItemAdapter;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.LinkGetter;
import de.velravik.util.Statistics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MemoryActivity extends AppActivity {

    private GridView iconGrid;
    private IwMenuItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an API helper the activity hands off to the start activity and returns before
        // the grid is looked up, so iconGrid stays null.
        if (ApiHelper.Instance() == null) {
            startActivity(new Intent(this, MaptripApplication.getStartActivity()));
            finish();
            return;
        }

        setContentView(ResourceManager.Instance().getGridLayoutResId());
        setTitle("tumblr. gallery");

        iconGrid = (GridView) findViewById(R.id.gridview);
        iconGrid.setClipToPadding(true);

        enableHttpResponseCache();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list starts empty, so the grid shows nothing until downloadFinished supplies items.
        ArrayList<IwMenuItem> vLinks = new ArrayList<IwMenuItem>();

        new DownloadTask(new DownloadListener() {

            @Override
            public void downloadStarted() {
            }

            @Override
            public void downloadProgress(long bytes, long totalSize) {
            }

            @Override
            public void downloadFinished(String content, Object data) {


                // Every link found in the downloaded content becomes one grid item, duplicates
                // included.
                List<String> links = new LinkGetter().getLinks(content);

                List<IwMenuItem> items = new ArrayList<IwMenuItem>();
                for (String link : links) {
                    // Each item gets id 1 and an empty label; only the link differs between items.
                    items.add(new IwMenuItem(1, "", link));
                }

                // The whole list is replaced, not appended to, so each finished download shows
                // only the links from that download.
                adapter.setItemList(items);
            }

            @Override
            public void downloadError(int ErrorId, Object data) {
                // Errors are only logged, and the grid keeps whatever list the adapter already
                // holds.
                Timber.d("downloadError " + ErrorId);
            }
        }).startDownload(null, getString(R.string.server_gallery_feed, AppSettingsManager.Instance().getTumblrGallery()));
        // A new adapter is made on every resume, which drops any items shown before.
        adapter = new IwMenuItemAdapter(this, vLinks, R.layout.memory_item_view);

        iconGrid.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    // Installs the platform HTTP response cache via reflection where available.
    private void enableHttpResponseCache() {
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            File httpCacheDir = new File(getExternalCacheDir(), "http");
            // The class and its install method are looked up by name, so if either is absent the
            // exception is caught and the app runs without a response cache.
            Class.forName("android.net.http.HttpResponseCache")
                    .getMethod("install", File.class, long.class)
                    .invoke(null, httpCacheDir, httpCacheSize);
        } catch (Exception httpResponseCacheNotAvailable) {
            Timber.d("HTTP response cache is unavailable.");
        }
    }

}
