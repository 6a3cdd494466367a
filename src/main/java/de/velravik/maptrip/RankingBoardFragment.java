/*
 * Shows one ranking board in a vertical list. It first fills the list from the board cached in the
 * ranking server handler, then asks the handler for fresh data, which arrives through the finished
 * callback. The board id must be set through setBoardId before the view is created, and it
 * survives recreation through the saved state.
 */
package de.velravik.maptrip;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velravik.gui.DividerItemDecoration;
import de.velravik.gui.iwLinearLayoutManager;
import de.velravik.maptrip.adapter.RankingPositionAdapter;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.statistics.RankingServerResultListener;
import de.velravik.maptrip.statistics.xml.RankingBoard;
import de.velravik.util.DownloadImageTask;

import java.util.ArrayList;

import javax.inject.Inject;

public class RankingBoardFragment extends AppFragment implements RankingServerResultListener, DownloadImageTask.DownloadImageTaskListener {

	/**
	 * Static, so the flag and the day range are shared by every instance of this fragment, not
	 * kept per board.
	 */
	private static boolean avatarDownloadActive = false;
	/**
	 * -1 until setLastDays is called. Passed unchanged to getData.
	 */
	private static int lastDays = -1;
    @Inject protected RankingServerHandler mRankingServerHandler;

	private RankingPositionAdapter adapter;
	private RecyclerView list;
	private String boardId;
	
	@Override
	public void finished(boolean success, int resId) {
		if (success) {
			RankingBoard board = mRankingServerHandler.getRankingBoard(boardId);
	        adapter.setNewList(board.positions);
		}
	}

	@Override
	public void finished(Bitmap result) {
		RankingBoardFragment.avatarDownloadActive = false;
	}
	
	public String getBoardId() {
		return this.boardId;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		getOldActivityComponent().inject(this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// A saved id takes the place of one set before the view was created.
		if ((savedInstanceState != null) && savedInstanceState.containsKey("boardId")) {
			boardId = savedInstanceState.getString("boardId");
		}
		
		final View layout = inflater.inflate(R.layout.ranking_list_view, container, false);

		RankingBoard board = mRankingServerHandler.getRankingBoard(boardId);

		// No cached board yet: start with an empty list so the adapter exists before getData
		// reports back.
		if (board != null) {
	        adapter = new RankingPositionAdapter(getActivity(), board.positions, mRankingServerHandler);
		} else {
	        adapter = new RankingPositionAdapter(getActivity(), new ArrayList<>(), mRankingServerHandler);
		}
		
		// Requests fresh data after the adapter exists, because the finished callback writes into
		// it.
		mRankingServerHandler.getData(boardId, RankingBoardFragment.lastDays, this);

		list = (RecyclerView) layout.findViewById(de.mapandroute.android.vnavi.R.id.list);
		/* vertical list */
		list.setLayoutManager(new iwLinearLayoutManager(getActivity(), 1, false));
		list.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

		list.setAdapter(adapter);

	    adapter.setOnItemClickListener(new RankingPositionAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
			}
		});

	    return layout;
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the id here lets onCreateView restore which board to show after recreation.
		outState.putString("boardId", boardId);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	public static void reset() {
		RankingBoardFragment.avatarDownloadActive = false;
	}

	public void setBoardId(String id) {
		boardId = id;
	}

	/**
	 * Writes the static field, so the range applies to every board fragment that calls getData
	 * afterwards.
	 */
	public void setLastDays(int days) {
		RankingBoardFragment.lastDays = days;
	}
	
}
