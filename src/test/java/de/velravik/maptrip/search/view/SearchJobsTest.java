package de.velravik.maptrip.search.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import de.velravik.host.LocalServers;
import de.velravik.maptrip.menu.view.P6Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    @Test
    public void freeText() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        P6Ui.startEngine();
        LocalServers.start();
        java.util.List<Object> got = new java.util.ArrayList<>();
        de.velravik.onlinegeocoder.OnlineGeocoderPhoton g = new de.velravik.onlinegeocoder.OnlineGeocoderPhoton("Bonn Markt", r -> got.add(r));
        g.doQuery();
        P6Ui.waitFor(() -> !got.isEmpty());
        System.out.println("PHOTON " + got);
        for (int provider : new int[] {0, 2, 4}) {
            SearchActivity a = Robolectric.buildActivity(SearchActivity.class, SearchActivity.create(RuntimeEnvironment.getApplication(), provider)).setup().get();
            P6Ui.waitFor(() -> a.findViewById(de.mapandroute.android.vnavi.R.id.search_query) != null);
            System.out.println("SCREEN " + provider + " " + P6Ui.texts(a.getWindow().getDecorView()));
            EditText q = a.findViewById(de.mapandroute.android.vnavi.R.id.search_query);
            q.setText("Bonn Markt");
            P6Ui.waitFor(() -> { for (RecyclerView rv : P6Ui.find(a.getWindow().getDecorView(), RecyclerView.class)) if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) return true; return false; });
            for (RecyclerView rv : P6Ui.find(a.getWindow().getDecorView(), RecyclerView.class)) {
                System.out.println("ROWS " + provider + " " + (rv.getAdapter() == null ? null : P6Ui.rows(rv)));
            }
            System.out.println("SCREEN2 " + provider + " " + P6Ui.texts(a.getWindow().getDecorView()));
        }
    }
}
