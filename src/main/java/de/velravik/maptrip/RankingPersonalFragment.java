/*
 * Shows the user's personal ranking entries in a RecyclerView together with a round avatar image.
 * create stores the day window in the arguments; onCreate injects the ranking server handler,
 * then, when arguments exist, copies the window into the static lastDays and asks the handler for
 * data. onCreateView fills the list from the handler's cached RankingPersonal and asks again, with
 * this fragment as listener, so finished can swap in the adapter's new list when a request
 * succeeds. Because lastDays is static, every instance shares one window.
 */
package de.velravik.maptrip;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.velravik.android.api.ApiHelper;
import de.velravik.gui.DividerItemDecoration;
import de.velravik.gui.iwLinearLayoutManager;
import de.velravik.maptrip.adapter.RankingPersonalAdapter;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.statistics.RankingServerResultListener;
import de.velravik.maptrip.statistics.xml.RankingPersonal;
import de.velravik.util.Util;

import java.util.ArrayList;

import javax.inject.Inject;

public class RankingPersonalFragment extends AppFragment implements RankingServerResultListener {
    /**
     * Bundle key for the day window, kept in the arguments so it is there again when the fragment
     * is recreated.
     */
    private final static String EXTRA_LAST_DAYS = "EXTRA_LAST_DAYS";

    private RankingPersonalAdapter adapter;
    private RecyclerView list;

    /**
     * Static, so the last window set by any instance is the one all instances use; -1 until set
     * and also the fallback when the argument is missing.
     */
    private static int lastDays = -1;

    @Inject protected RankingServerHandler mRankingServerHandler;

    public static RankingPersonalFragment create(int lastDays) {
        final RankingPersonalFragment personalFragment = new RankingPersonalFragment();

        final Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_LAST_DAYS, lastDays);
        personalFragment.setArguments(arguments);

        return personalFragment;
    }

    /**
     * Ignores the operation code and failed requests; on success it replaces the adapter's list
     * with the handler's current items, so the list shows the latest completed result.
     */
    @Override
    public void finished(boolean success, int operation) {
        if (success) {
            final RankingPersonal rankingPersonal = mRankingServerHandler.getRankingPersonal();
            adapter.setNewList(rankingPersonal.items);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Injection runs first so the handler is present when setLastDays uses it below.
        getOldActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null)
        {
            // Sends the first data request for this window; onCreateView sends another.
            setLastDays(arguments.getInt(EXTRA_LAST_DAYS, -1));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View contentView = inflater.inflate(R.layout.ranking_personal_view, container, false);

        final RankingPersonal rankingPersonal = mRankingServerHandler.getRankingPersonal();
        // Starts from the cached items when there are any, else from an empty list, so the view
        // has an adapter before the server answers.
        if (rankingPersonal != null && rankingPersonal.items.size() > 0) {
            adapter = new RankingPersonalAdapter(getActivity(), rankingPersonal.items);
        } else {
            adapter = new RankingPersonalAdapter(getActivity(), new ArrayList<>());
        }
        // Uses the shared static window, which another instance created later may have changed.
        mRankingServerHandler.getMyData(lastDays, this);

        list = contentView.findViewById(de.mapandroute.android.vnavi.R.id.list);
        list.setLayoutManager(new iwLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        list.setAdapter(adapter);

        adapter.setOnItemClickListener(new RankingPersonalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        // Avatar laden und anzeigen
        final ImageView ivetarImageView = contentView.findViewById(R.id.avatar);
        try {
            // Reads ranking_avatar.png from the user data folder and passes it with 8 and the
            // white color to Util.generateCircleBitmap; any exception is swallowed, so the view
            // keeps whatever image the layout gives it.
            ivetarImageView.setImageBitmap(Util.generateCircleBitmap(BitmapFactory.decodeFile(ApiHelper.Instance().getUserDataPath()+ "/ranking_avatar.png"), 8, getResources().getColor(R.color.white)));
        } catch (Exception e) {
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void updateAvatar() {
        final ImageView avatar = (ImageView) findViewById(R.id.avatar);
        try {
            avatar.setImageBitmap(Util.generateCircleBitmap(BitmapFactory.decodeFile(ApiHelper.Instance().getUserDataPath() + "/ranking_avatar.png"), 8, getResources().getColor(R.color.white)));
        } catch (Exception e) {

        }
    }

    /**
     * Writes the shared static window and at once requests data for it with this fragment as
     * listener.
     */
    private void setLastDays(final int lastDays) {
         RankingPersonalFragment.lastDays = lastDays;
         mRankingServerHandler.getMyData(RankingPersonalFragment.lastDays, this);
    }
}
