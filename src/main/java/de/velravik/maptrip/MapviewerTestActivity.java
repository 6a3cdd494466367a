/*
 * Shows the map_view layout and nothing more, with no injection and no API check.
 */
package de.velravik.maptrip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MapviewerTestActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view);

    }
}
