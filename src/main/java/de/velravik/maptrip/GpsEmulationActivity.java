/*
 * Lets the user pick a recorded GPS log from the user data folder and replay it as the app's
 * location source, or switch back to the real GPS receiver, and then returns to the map. onCreate
 * builds the file list from prepareData and wires three handlers. onResume rebuilds the list, so
 * files fetched through the download screen appear on return. The stop button and list clicks
 * install a location manager on the shared ApiHelper instance before startMapActivity runs, and
 * then re-apply the bad-GPS developer simulation, which acts on whichever manager is current.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwLocationManagerGPS;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.android.api.LocationLogMode;
import de.velravik.maptrip.adapter.FileItemAdapter;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class GpsEmulationActivity extends AppActivity
{

    private ListView listView = null;
    private RadioGroup radio;

    private FileItemAdapter adapter;

    @Inject
    protected AppSettingsManager mAppSettingsManager;

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        // Injection runs before super.onCreate so mAppSettingsManager is already set for any
        // base-class setup and for the click handlers.
        getOldActivityComponent().inject(this);

        super.onCreate( savedInstanceState );

        setContentView(R.layout.gpsemulation_view);

        // Without an ApiHelper instance, prepareData would dereference null, so the activity hands
        // over to the start activity and finishes before building anything that depends on it.
        if ( ApiHelper.Instance() == null ) {
            startActivity( new Intent(this, MaptripApplication.getStartActivity()));
            finish();
            return;
        }

        int color = ResourceManager.Instance().getActivityBackgroundColorRes();

        // -1 means no background colour resource is configured, and the window keeps its theme
        // background.
        if ( color != -1 ) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(color));
        }

        radio = (RadioGroup) findViewById( R.id.typeGroup );

        listView = (ListView) findViewById(de.mapandroute.android.vnavi.R.id.list);

        adapter = new FileItemAdapter( GpsEmulationActivity.this, prepareData() );
        listView.setAdapter(adapter);

        final Button button = (Button) findViewById(R.id.stop_emulation);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {

                if ( ApiHelper.Instance() == null ) {
                    return;
                }
                 // A fresh GPS manager replaces any log replay that an earlier list click
                 // installed.
                 ApiHelper.Instance().setLocationManager( new IwLocationManagerGPS( getApplicationContext() ) );
                // This must follow setLocationManager, because the simulation targets the current
                // location manager.
                if (mAppSettingsManager.isDevTestBadGps()) {
                    Util.simulateBadGpsOnCurrentLocationManager();
                }
                startMapActivity();
            }
        } );

        final Button downloadButton = (Button) findViewById(R.id.download);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {

                Intent intent = new Intent(GpsEmulationActivity.this, GpsLogDownloadActivity.class);
                startActivity(intent);
            }
        } );

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {

                // APP is the default, so any checked id other than radioAppDelay, including no
                // selection at all, replays in APP mode.
                LocationLogMode mode = LocationLogMode.APP;

                int selectedId = radio.getCheckedRadioButtonId();

                // map the checked radio button to a log mode
                if ( selectedId == R.id.radioApp ) {
                    mode = LocationLogMode.APP;
                } else if ( selectedId == R.id.radioAppDelay ) {
                    mode = LocationLogMode.APP_WITH_DELAY;
                }

                if ( ApiHelper.Instance() == null ) {
                    return;
                }

                // The position indexes the adapter built from the latest prepareData result, which
                // onResume may have replaced.
                File file = adapter.getItem( position );

                IwLocationManagerLog iwLocationManagerLog = new IwLocationManagerLog( file.getAbsolutePath(), mode );
                // The speed is read from settings on each click, so a changed setting applies to
                // the next replay started.
                iwLocationManagerLog.setSimulationSpeed( mAppSettingsManager.getSimulationSpeed() );
                ApiHelper.Instance().setLocationManager( iwLocationManagerLog );

                if (mAppSettingsManager.isDevTestBadGps()) {
                    Util.simulateBadGpsOnCurrentLocationManager();
                }

                startMapActivity();
            }
        } );

        setTitle( "Gps Emulation" );
        getSupportActionBar().setHomeButtonEnabled( true );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // The home button goes to the map activity, yet the item is still passed on to the base
        // class.
        if ( item.getItemId() == android.R.id.home ) {
            startMapActivity();
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    protected void onResume() {

        super.onResume();
        // A new adapter wraps a freshly read file list; on first start this repeats the list built
        // in onCreate.
        adapter = new FileItemAdapter( GpsEmulationActivity.this, prepareData() );
        listView.setAdapter(adapter);
    }

    private List<File> prepareData()
    {
        // Logs are the direct entries of the gpslog folder under the user data path, which is the
        // folder GpsLogDownloadActivity writes GPS logs to.
        final String path = ApiHelper.Instance().getUserDataPath()+"/gpslog";

        final List<File> result = new ArrayList<>();

        final File[] array = new File(path).listFiles();

        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // list instead of a failure; entry order is whatever the file system returns, and
        // subfolders are included.
        if ( null != array )
        {
            result.addAll( Arrays.asList(array) );
        }

        return result;
    }

    private void startMapActivity()
    {

        // CLEAR_TOP finishes activities above an existing map instance in the task, so going back
        // to the map does not stack another copy on top of this screen.
        Intent intent = new Intent(GpsEmulationActivity.this, MaptripApplication.getMapActivity());
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity( intent );
    }
}
