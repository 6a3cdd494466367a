/*
 * Shows a screen with the traffic layout and logo under a fixed title. On view creation it builds
 * a REST client, sets its client id and secret, and fires one asynchronous search for Spaces
 * around a fixed position. The Retrofit callback only logs the response body or a failure, and
 * nothing from the result is shown.
 */
package de.velravik.maptrip.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import de.velravik.maptrip.AppFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.restapi.parkopedia.ParkopediaClient;
import de.velravik.restapi.parkopedia.data.Spaces;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ParkopediaFragment extends AppFragment implements FragmentContainerCallback {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.traffic_view, container, false);
        return contentView;
    }

    /**
     * Replaced on each onViewCreated.
     */
    private ParkopediaClient client;

    @Override
    public void onViewCreated(View view, Bundle instance) {
        super.onViewCreated(view, instance);
        setLogo(ActivityName.TRAFFIC);
        setTitle("Parkopedia");
        client = new ParkopediaClient();
        client.setClientIdAndSecret("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        // enqueue runs the request off the calling thread and returns at once; onResponse or
        // onFailure is called later.
        client.getApi().searchAroundPos(50.1, 7.0).enqueue(new Callback<List<Spaces>>() {
            @Override
            public void onResponse(final Call<List<Spaces>> call, final Response<List<Spaces>> response) {
                Timber.d("token " + response.body());
            }

            @Override
            public void onFailure(final Call<List<Spaces>> call, final Throwable t) {
               Timber.d("error ");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns false, reporting no menu.
        return false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Key presses are never consumed here.
        return false;
    }
}
