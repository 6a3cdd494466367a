/*
 * Shows a ranking table in a RecyclerView, one row per RankingPosition, with a place badge, a
 * display name, a value and a round avatar. The current user's name is read once from the
 * RankingServerHandler at construction, and onBindViewHolder highlights that user's row. Each bind
 * starts a DownloadImageTask for the avatar, and its callback draws the bitmap only if the holder
 * still shows the same name. setNewList replaces the list and Clear empties it, and both trigger a
 * redraw; Clear redraws through notifyUI on the UI thread.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.gui.FontTextView;
import de.velravik.maptrip.R;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.statistics.xml.RankingPosition;
import de.velravik.util.DownloadImageTask;
import de.velravik.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RankingPositionAdapter extends RecyclerView.Adapter<RankingPositionAdapter.ViewHolder> {

	// Define the listener interface
	public interface OnItemClickListener {
		void onItemClick(View itemView, int position);
	}

	/**
	 * Per instance, so each adapter keeps its own listener.
	 */
	private OnItemClickListener listener;
	/**
	 * Caches the row widgets once per inflated view and forwards each tap to the adapter's current
	 * listener, with the layout position at the time of the tap.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public View dividerView;
		public View positionView;
		public TextView position;
		public TextView positionND;
		public FontTextView value;
		public FontTextView name;
		public ImageView avatar;


		public ViewHolder(final View itemView) {
			super(itemView);
			this.itemView = itemView;

			dividerView 		= itemView.findViewById(R.id.position_divider);
			positionView 		= itemView.findViewById(R.id.position_view);
			position 			= (TextView)itemView.findViewById(R.id.position);
			positionND 			= (TextView)itemView.findViewById(R.id.position_nd);
			name 				= (FontTextView) itemView.findViewById(R.id.name);
			value 				= (FontTextView) itemView.findViewById(R.id.value);
			avatar 				= (ImageView) itemView.findViewById(R.id.avatar);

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
	private List<RankingPosition> item_list;
	private Resources res;
	private String username;

	/**
	 * A null list becomes an empty one, and a given list is used without copying; the username is
	 * read only here.
	 */
	public RankingPositionAdapter(Activity context, List<RankingPosition> item_list, RankingServerHandler handler) {
		this.mContext 	= context;
		if(item_list == null)
			this.item_list = new ArrayList<RankingPosition>();
		else
			this.item_list = item_list;

		username = handler.getUsername();
		res = mContext.getResources();
	}

	/**
	 * Empties the list on the calling thread; only the redraw is posted to the UI thread.
	 */
	public void Clear() {
		item_list.clear();
		notifyUI();
	}

	public RankingPosition getItem(final int position) {
		return item_list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		if(item_list == null)
			return 0;

		return item_list.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final RankingPosition item = item_list.get(position);
		// The place arrives as text and is parsed here; non-numeric text throws
		// NumberFormatException.
		final int number = Integer.parseInt(item.number);
		String name = item.name;
		// The match uses the raw name, before the trim and the addname override below. The user's
		// own row gets a bright grey background and orange text, with the divider shown only from
		// place 10 on. Other rows reset to transparent, so a reused holder loses the highlight.
		if(item.name.equals(username)) {
			holder.itemView.setBackgroundColor(res.getColor(R.color.grey_ranking_bright));
			holder.name.setTextColor(res.getColor(R.color.orange));
			holder.value.setTextColor(res.getColor(R.color.orange));
			if(number > 9)
				holder.dividerView.setVisibility(View.VISIBLE);
			else
				holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.itemView.setBackgroundColor(res.getColor(R.color.transparent));
			holder.name.setTextColors(res.getColor(R.color.black), res.getColor(R.color.white));
			holder.value.setTextColors(res.getColor(R.color.black), res.getColor(R.color.white));
			holder.dividerView.setVisibility(View.GONE);
		}

		// Show only the part before the "@"
		final int pos = name.indexOf("@");
		// Because the check is pos > 0, a name that starts with "@" stays whole; e.g. "user@host"
		// becomes "user".
		if(pos > 0)
			name = name.substring(0, pos);

		// USE ADDNAME if filled
		if(item.addname != null && !item.addname.isEmpty()) {
			name = item.addname;
		}

		holder.name.setText(name);
		// A value of 0 is not written; the field is cleared instead.
		if(item.value != 0) {
			holder.value.setText(Integer.toString((int) item.value));
		} else {
			holder.value.setText("");
		}

		holder.position.setText(item.number);

		// Places 1 to 3 get "st", "nd" or "rd" and their own badge with white text; any other
		// place gets the grey common badge without a suffix.
		switch (number) {
			case 1:
				holder.positionND.setText("st");
				holder.positionND.setVisibility(View.VISIBLE);
				holder.positionND.setTextColor(res.getColor(R.color.white));
				holder.position.setTextColor(res.getColor(R.color.white));
				holder.positionView.setBackgroundResource(R.drawable.shape_ranking_pos_1);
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

		// Shadows the field and captures this item's shown name for the download callback.
		final String username = name;
		final DownloadImageTask task = new DownloadImageTask(new DownloadImageTask.DownloadImageTaskListener() {
			@Override
			public void finished(Bitmap result) {

				try {
					// Compares the shown name with the name shown for this item, so a holder rebound to
					// another row ignores the late bitmap. Any failure leaves the avatar
					// unchanged.
					if (holder.name.getText().toString().equals(username)) {
						holder.avatar.setImageBitmap(Util.generateCircleBitmap(result, 0, res.getColor(R.color.white)));
					}
				} catch(Exception e) {}

			}
		});

		// A new download starts on every bind, including rebinds of the same row.
		task.execute(item.httpAvatar);
	}

	@Override
	public RankingPositionAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
		// Create new views (invoked by the layout manager)
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.ranking_position_item_view, parent, false);
		ViewHolder vh = new ViewHolder(v);

		return vh;
	}

	/**
	 * Stores the list without copying, possibly null, which getItemCount treats as empty, and
	 * redraws on the calling thread.
	 */
	public void setNewList(final List<RankingPosition> mlist) {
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
