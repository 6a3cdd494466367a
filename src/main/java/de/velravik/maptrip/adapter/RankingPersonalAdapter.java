/*
 * Shows a user's own ranking entries in a RecyclerView, one row per RankingPersonalItem, with the
 * board name, the value and a place badge. onCreateViewHolder inflates a row, ViewHolder caches
 * its widgets and wires the click, and onBindViewHolder fills them from the item at that position.
 * setNewList replaces the list and Clear empties it, and both trigger a full redraw. Clear and
 * notifyUI post their work to the Activity's UI thread.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.maptrip.statistics.RankingHelper;
import de.velravik.maptrip.statistics.xml.RankingPersonalItem;

import java.util.ArrayList;
import java.util.List;

public class RankingPersonalAdapter extends RecyclerView.Adapter<RankingPersonalAdapter.ViewHolder> {

	// Define the listener interface
	public interface OnItemClickListener {
		/**
		 * Gets the row view and its layout position at the time of the tap.
		 */
		void onItemClick(View itemView, int position);
	}

	/**
	 * Per instance, so each adapter keeps its own listener.
	 */
	private OnItemClickListener listener;
	/**
	 * The click handler reads the adapter's listener field when tapped, so a listener set after
	 * the holders exist still applies.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		public View positionView;
		public TextView position;
		public TextView positionND;
		public TextView board;
		public TextView value;

		public ViewHolder(final View itemView) {
			super(itemView);

			positionView 		= itemView.findViewById(R.id.position_view);
			position 			= (TextView)itemView.findViewById(R.id.position);
			positionND 			= (TextView)itemView.findViewById(R.id.position_nd);
			board 				= (TextView) itemView.findViewById(R.id.board);
			value 				= (TextView) itemView.findViewById(R.id.value);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(itemView, getLayoutPosition());
					}
				}
			});
		}
	}

	private Activity mContext;
	private List<RankingPersonalItem> item_list;
	private Resources res;

	/**
	 * A null list is replaced by an empty one so counting and Clear work from the start; a given
	 * list is used directly, not copied.
	 */
	public RankingPersonalAdapter(Activity context, List<RankingPersonalItem> item_list) {
		this.mContext 	= context;
		if(item_list == null)
			this.item_list = new ArrayList<RankingPersonalItem>();
		else
			this.item_list = item_list;

		res = mContext.getResources();
	}

	/**
	 * The clear runs on the UI thread, and notifyUI then posts a second runnable, so the redraw
	 * follows the clear.
	 */
	public void Clear() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				item_list.clear();
				notifyUI();
			}
		});
	}

	public RankingPersonalItem getItem(final int position) {
		return item_list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * setNewList may store null, so the count guards against it.
	 */
	@Override
	public int getItemCount() {
		if(item_list == null)
			return 0;

		return item_list.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		final RankingPersonalItem item = item_list.get(position);
		// The board id is mapped to a stats type and its text resource; -1 means there is none,
		// and the raw id is shown instead.
		if(item.boardId != null) {
			final int id = RankingHelper.getRankingTextResource(MaptripStatsType.getByString(item.boardId));
			if(id != -1)
				holder.board.setText(id);
			else
				holder.board.setText(item.boardId);
		}
		// A value of 0 is not written; the field is left empty.
		if(item.value != 0) {
			holder.value.setText(Integer.toString((int) item.value));
		} else {
			holder.value.setText("");
		}

		if(item.position != null) {
			holder.position.setText(item.position);
		}

		// A null position counts as no place and gets the common badge; non-numeric text throws
		// NumberFormatException.
		final int number = item.position != null ? Integer.parseInt(item.position) : 0;
		// Places 1 to 3 get a suffix and their own badge with white text; e.g. "2" shows "2" plus
		// "nd" on the second-place badge. Any other number, including 0 for no place, hides the
		// suffix and uses the grey common badge.
		switch (number) {
			case 1:
				holder.positionND.setText("st");
				holder.positionND.setVisibility(View.VISIBLE);
				holder.positionView.setBackgroundResource(R.drawable.shape_ranking_pos_1);
				holder.positionND.setTextColor(res.getColor(R.color.white));
				holder.position.setTextColor(res.getColor(R.color.white));
				break;
			case 2:
				holder.positionND.setText("nd");
				holder.positionND.setVisibility(View.VISIBLE);
				holder.positionND.setTextColor(res.getColor(R.color.white));
				holder.position.setTextColor(res.getColor(R.color.white));
				holder.positionView.setBackgroundResource(R.drawable.shape_ranking_pos_2);
				break;
			case 3:
				holder.positionND.setText("rd");
				holder.positionND.setVisibility(View.VISIBLE);
				holder.positionND.setTextColor(res.getColor(R.color.white));
				holder.position.setTextColor(res.getColor(R.color.white));
				holder.positionView.setBackgroundResource(R.drawable.shape_ranking_pos_3);
				break;
			default:
				holder.positionND.setVisibility(View.GONE);
				holder.positionND.setTextColor(res.getColor(R.color.grey));
				holder.position.setTextColor(res.getColor(R.color.grey));
				holder.positionView.setBackgroundResource(R.drawable.shape_ranking_pos_other);
				break;
		}
	}

	@Override
	public RankingPersonalAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
		// Create new views (invoked by the layout manager)
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.ranking_personal_item_view, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	/**
	 * Stores the given list without copying and redraws on the calling thread.
	 */
	public void setNewList(final List<RankingPersonalItem> mlist) {
		item_list = mlist;
		this.notifyDataSetChanged();
	}

	public void setOnItemClickListener(final OnItemClickListener _listener) {
		listener 		= _listener;
	}

	private void notifyUI() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
}
