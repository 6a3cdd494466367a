/*
 * Shows a server page listing GPS logs or route files in a WebView, and turns taps on track-file
 * links into Android DownloadManager jobs that save into the user data folder. onCreate picks the
 * server URL and the source and destination pair from the launching intent, loads the page, and
 * registers a receiver for download-complete broadcasts. The WebView client filters link loads by
 * file extension and checks each target path before enqueueing it. Pages that open new windows get
 * a child WebView placed on top of the main one, and it uses the same link handling.
 */
package de.velravik.maptrip;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import de.velravik.android.api.ApiHelper;
import de.velravik.util.FileUtil;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class GpsLogDownloadActivity extends AppActivity
{
    private BroadcastReceiver receiver;
    private DownloadManager manager;
    /**
     * Holds the id of the most recently enqueued download; each new download overwrites it.
     */
    private long enqueue;
    private WebView mWebviewPop;
    private WebView myWebView;

    private File lastDownloadFile;

    /**
     * Downloads are written to this folder, and target paths are checked against it; it and
     * serverSourcePath are set in onCreate before the page loads.
     */
    private String downloadDestinationPath = "";
    private String serverSourcePath = "";
    private String serverUrl;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );

        setContentView(R.layout.gpsweb_view);

        manager = (DownloadManager) getSystemService( Context.DOWNLOAD_SERVICE);

        myWebView = (WebView) findViewById(R.id.webview);

        final WebChromeClient client = new UriChromeClient();
        myWebView.setWebChromeClient( client );

        myWebView.setWebViewClient( new UriWebViewClient() );

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled( true );
        webSettings.setDomStorageEnabled( true );
        webSettings.setDatabaseEnabled( true );
        // Together with the next setting, this routes window.open calls from the page to
        // UriChromeClient.onCreateWindow.
        webSettings.setSupportMultipleWindows( true );
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );

        serverUrl = getString(R.string.server_gpslog);
        Intent intent = getIntent();

        // An url extra overrides the address from resources; the source folder name is appended
        // directly, so the address needs a trailing slash, e.g. a base ending in / plus gpslogs.
        if ( intent.hasExtra("url") ) {
            serverUrl = intent.getExtras().getString("url");
        }

        // parameter dev_download_routes switches to downloading route files instead of gps logs
        if ( intent.hasExtra("dev_download_routes") ) {
            serverSourcePath = "routes";
            // GPS logs land in the gpslog folder, the same one GpsEmulationActivity lists.
            downloadDestinationPath = ApiHelper.Instance().getUserDataPath() + "/routes";
        } else {
            serverSourcePath = "gpslogs";
            downloadDestinationPath = ApiHelper.Instance().getUserDataPath() + "/gpslog";
        }

        myWebView.loadUrl( serverUrl + serverSourcePath );

        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {

                String action = intent.getAction();
                if ( DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals( action ) )
                {
                    DownloadManager.Query query = new DownloadManager.Query();
                    // The broadcast fires for every completed download on the device, so the query
                    // is narrowed to the last id enqueued here.
                    query.setFilterById( enqueue );
                    Cursor c = manager.query( query );
                    if ( c.moveToFirst() )
                    {
                        int columnIndex = c.getColumnIndex( DownloadManager.COLUMN_STATUS );
                        c.getInt( columnIndex );
                    }
                    c.close();
                }
            }
        };

        registerReceiver( receiver, new IntentFilter( DownloadManager.ACTION_DOWNLOAD_COMPLETE) );
    }

    @Override
    public void onDestroy()
    {
        if ( null != receiver ) {
            unregisterReceiver( receiver );
        }
        myWebView.destroy();

        super.onDestroy();
    }

    /**
     * Decides for each link whether to download it or load it as a page; the main WebView and
     * every popup use it.
     */
    private class UriWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {

            boolean downloadIsOverriden = false;

            String urlLower = url.toLowerCase();

            // The match is case-insensitive and checks only the end of the whole URL, so
            // ...track.GPX is downloaded, while a link with a query string after the extension is
            // treated as a page.
            if ( urlLower.endsWith(".nmea") ||
                 urlLower.endsWith(".log") ||
                 urlLower.endsWith(".csv") ||
                 urlLower.endsWith(".xml") ||
                 urlLower.endsWith(".gpx")
                    ) {

                downloadIsOverriden = true;
                Uri uri = Uri.parse( url );

                String fileName = FileUtil.getFileName(url);
                File destinationFolder = new File(downloadDestinationPath);
                File targetFile = new File(destinationFolder, fileName);

                // The file name comes from the URL, so a name with path parts such as .. could
                // resolve outside the folder; canonical paths are compared, and such downloads are
                // logged and dropped.
                if ( isInsideFolder( destinationFolder, targetFile ) ) {
                    DownloadManager.Request request = new DownloadManager.Request( uri );
                    lastDownloadFile = targetFile;
                    request.setDestinationUri(Uri.fromFile( lastDownloadFile) );

                    enqueue = manager.enqueue(request);
                } else {
                    Timber.w("download target outside of destination folder: %s", fileName);
                }
            }

            // Links that are not track files are loaded into the view that requested them.
            if (! downloadIsOverriden ) {
                view.loadUrl( url );
            }

            return downloadIsOverriden;
        }

        /**
         * The trailing separator keeps a sibling folder whose name merely starts with the
         * destination name, such as gpslog2 beside gpslog, from passing the prefix test; an
         * IOException while resolving counts as outside.
         */
        private boolean isInsideFolder( File folder, File file ) {
            try {
                String base = folder.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith( base );
            } catch ( IOException e ) {
                return false;
            }
        }
    }

    class UriChromeClient extends WebChromeClient
    {
        /**
         * Creates a full-size popup WebView inside the main one and hands it back through the
         * transport message so the new window renders there; returning true reports that a window
         * was created.
         */
        @Override
        public boolean onCreateWindow( WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg )
        {
            Context context = getApplicationContext();
            mWebviewPop = new WebView( context );
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);

            mWebviewPop.setWebViewClient( new UriWebViewClient() );
            mWebviewPop.getSettings().setSavePassword(false);
            mWebviewPop.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Each popup is added on top and replaces the mWebviewPop reference; onCloseWindow
            // only logs, so popups stay attached to the main view.
            myWebView.addView( mWebviewPop );

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

            transport.setWebView(mWebviewPop);

            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow( WebView window )
        {
            Timber.d("called");
        }
    }
}
