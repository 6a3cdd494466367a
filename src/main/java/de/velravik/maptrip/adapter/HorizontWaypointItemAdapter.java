/*
 * Feeds a RecyclerView with HorizontWaypoint rows from one mutable list, and replaces a null list
 * with an empty one. onCreateViewHolder inflates a row and wraps it in a ViewHolder.
 * onBindViewHolder fills the holder through formatTitle, formatText, formatDistance and
 * formatLength, which read user attributes of the waypoint. Row clicks go to the listener set by
 * setOnItemClickListener. setShowExtendedInfo switches the text and length output for rows bound
 * afterwards.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.IwBaseAdapterRecycler;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontItemType;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HorizontWaypointItemAdapter extends IwBaseAdapterRecycler<HorizontWaypointItemAdapter.ViewHolder> {

	private List<HorizontWaypoint>	list;
	private Context					mContext;

	/**
	 * Per instance, so each adapter keeps its own listener; the last call to
	 * setOnItemClickListener on this instance wins.
	 */
	private OnItemClickListener listener;

	private boolean isMeter			= false;
	/**
	 * Starts false and is only switched on by setShowExtendedInfo. While it is false, formatLength
	 * returns "" and formatText can show only a fuel price.
	 */
	private boolean showExtendedInfo = false;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView	title;
		TextView	text;
		TextView	distance;
		ImageView	icon;

		TextView	length;
		ImageView	imageLength;

		View		speedlimitContainer;
		View		iconContainer;

		TextView	speedlimitValue;

		public ViewHolder(final View itemView) {
			super(itemView);

			title = (TextView) itemView.findViewById(R.id.view_title);
			text = (TextView) itemView.findViewById(R.id.view_text);
			icon = (ImageView) itemView.findViewById(R.id.view_image);
			distance = (TextView) itemView.findViewById(R.id.view_text_distance);
			length = (TextView) itemView.findViewById(R.id.view_text_length);
			imageLength = (ImageView) itemView.findViewById(R.id.view_image_length);
			speedlimitContainer = itemView.findViewById(R.id.speedlimit_box);
			iconContainer = itemView.findViewById(R.id.view_length_container);
			speedlimitValue = (TextView) itemView.findViewById(R.id.speedlimit_value);

			// The listener field is read at click time, not captured here. A listener set after
			// rows were created still gets their clicks, with the row's current layout position.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (listener != null) {
						listener.onItemClick(itemView, getLayoutPosition());
					}
				}
			});
		}
	}

	public HorizontWaypointItemAdapter(Context context, List<HorizontWaypoint> list) {

		mContext = context;

		this.list = list;

		if (this.list == null) {
			this.list = new ArrayList<HorizontWaypoint>();
		}

		isMeter = AppSettingsManager.Instance().isUnitSystemMeters();
	}

	public void Clear() {

		notifyItemRangeRemoved(0, list.size());

		list.clear();

		notifyDataSetChanged();

	}

	/**
	 * Adds without notifying observers, so the row appears only after a later notify call.
	 */
	public void addItem(HorizontWaypoint item) {
		list.add(item);
	}

	public String formatDistance(HorizontWaypoint hwp) {
		double dbl = UserAttributeHelper.getDouble(hwp.waypoint, "DISTANCE_TO_CURRENT_POS");
		return Util.formatLength(dbl);
	}

	public String formatLength(Waypoint wp) {
		double attribute = UserAttributeHelper.getDouble(wp, "ADA_LENGTH");
		// The length is kept only when it is non-negative and extended info is on. Otherwise it
		// becomes -1, which returns "". When the settings are not meters it is divided by 1.609,
		// so 1609 becomes 1000 before formatting.
		if (attribute >= 0 && showExtendedInfo) {
			if (!AppSettingsManager.Instance().isUnitSystemMeters()) {
				attribute = attribute / 1.609;
			}
		} else {
			attribute = -1;
		}

		if (attribute == -1) {
			return "";
		}

		return Util.formatLength(attribute);
	}

	public String formatText(Waypoint wp) {

		double curveRadius = UserAttributeHelper.getDouble(wp, "ADA_CURVE_RADIUS");
		double attribute = UserAttributeHelper.getDouble(wp, "ADA_LENGTH");
		
		// With extended info and a non-negative ADA_LENGTH, a positive ADA_CURVE_RADIUS gives
		// "left" and zero or negative gives "right". The number is abs(radius * 180 / 3.1415) cut
		// to an int, so 0.5 gives 28.65 and shows as 28.
		if (attribute >= 0 && showExtendedInfo) {
			final boolean isLeft = curveRadius > 0;
			final String side = isLeft ? "left" : "right";
			double curveFactor = UserAttributeHelper.getDouble(wp, "ADA_CURVE_FACTOR");
			
			return side + " " + (int) Math.abs((curveRadius * 180) / 3.1415) + "Degree" + " Factor: " + curveFactor ;
		} else {
			
			// Otherwise a non-zero preferred fuel price follows the fuel type with two decimals
			// and a euro sign, so 1.549 shows as "1.55". A zero price falls through to "".
			if (WaypointHelper.getPreferredFuelPrice(wp) != 0)
			{
				double value = WaypointHelper.getPreferredFuelPrice(wp);
				DecimalFormat df = new DecimalFormat( "0.00" );
				return AppSettingsManager.Instance().getPreferredFueltype().toString() + ": " + df.format(value) + "\u20ac";
			}
		}
		
		return "";

	}

	/**
	 * Starts from the waypoint name and replaces it with the string resource HorizontHelper maps
	 * when that id is not -1. It falls back to the item type's name only when the result is null.
	 */
	public String formatTitle(HorizontWaypoint hwp) {
		String title = hwp.waypoint.getName();
		int id = HorizontHelper.getHorizontTitle(hwp);
		if (id != -1) {
			title = mContext.getString(id);
		}

		if (title != null) {
			return title;
		}

		return hwp.type.toString();

	}

	public HorizontWaypoint getItem(int position) {
		if (position >= list.size()) {
			return null;
		}

		return list.get(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int pos) {

		HorizontWaypoint hwp = list.get(pos);

		Waypoint wp = hwp.waypoint;

		String text = formatText(wp);

		String title = formatTitle(hwp);

		// Looked up by type alone, and used only when formatTitle returned an empty string.
		int id = HorizontHelper.getHorizontTitle(hwp.type);

		if (title != null && title.length() > 0) {
			holder.title.setText(title);
			holder.title.setVisibility(View.VISIBLE);
		} else {
			if (id != -1) {
				holder.title.setText(id);
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}
		}

		// Speed-limit rows show the speed-limit box and hide the icon container; all other rows do
		// the reverse. The icon stays hidden when HorizontHelper returns -1.
		if (hwp.type != HorizontItemType.SPEEDLIMIT) {
			int iconId = HorizontHelper.getHorizontIcon(hwp);
			if (iconId != -1) {
				holder.icon.setImageResource(iconId);
			}
			holder.icon.setVisibility(iconId != -1 ? View.VISIBLE : View.GONE);

			holder.speedlimitContainer.setVisibility(View.GONE);
			holder.iconContainer.setVisibility(View.VISIBLE);
		} else {
			String attr = UserAttributeHelper.getString(wp, "SPEEDLIM");

			// Every non-digit character of the SPEEDLIM attribute is removed, so "80 x" shows as
			// "80".
			holder.speedlimitValue.setText(attr.replaceAll("[^0-9]", ""));

			holder.speedlimitContainer.setVisibility(View.VISIBLE);
			holder.iconContainer.setVisibility(View.GONE);
		}

		if (text != null && text.length() > 0) {
			holder.text.setText(text);
			holder.text.setVisibility(View.VISIBLE);
		} else {
			holder.text.setVisibility(View.GONE);
		}

		String distance = formatDistance(hwp);

		holder.distance.setText(distance);

		String length = formatLength(wp);

		// The length image and text are shown or hidden together.
		if (length != null && length.length() > 0) {
			holder.imageLength.setVisibility(View.VISIBLE);
			holder.length.setVisibility(View.VISIBLE);
			holder.length.setText(length);
		} else {
			holder.imageLength.setVisibility(View.GONE);
			holder.length.setVisibility(View.GONE);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontwaypoint_item_view, viewGroup, false);

		processView(view);

		ViewHolder vh = new ViewHolder(view);

		return vh;
	}

	public void removeItem(HorizontWaypoint item) {

		if (item == null) {
			return;
		}

		// The index is taken before removal so the notification names the item's old position.
		final int position = list.indexOf(item);

		list.remove(item);

		notifyItemRemoved(position);
	}

	/**
	 * Returns null for a null waypoint or one with no POI category. A Logoname attribute names a
	 * file in the directory of the category's icon path. If that file exists it is decoded as the
	 * icon; otherwise the category icon from PoiCategoryHelper is returned.
	 */
	public Drawable setIcon(Waypoint wp) {

		if (wp == null) {
			return null;
		}

		PoiCategory cat = wp.getPoiCategory();
		if (cat == null) {
			return null;
		}

		String attr = cat.getIconPath();

		// a logo file lying next to the category icon takes precedence
		String logoname = UserAttributeHelper.getString(wp, "Logoname");
		if (!logoname.isEmpty()) {
			final File iconFile = new File(attr);
			final File logoFile = new File(iconFile.getParent() + File.separator + logoname);

			if (logoFile.exists()) {
				return new BitmapDrawable(mContext.getResources(), logoFile.getPath());
			}
		}

		return PoiCategoryHelper.getPoiCategoryIcon(mContext, cat);

	}

	public void setNewList(List<HorizontWaypoint> newList) {

		// Removal is announced with the old size before clearing, then the whole new content is
		// announced as inserted from position 0.
		if (list.size() > 0) {
			notifyItemRangeRemoved(0, list.size());

			list.clear();
		}

		list.addAll(newList);

		notifyItemRangeInserted(0, list.size());

	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.listener = onItemClickListener;
	}

	/**
	 * One-way switch with no notify call, so rows already bound keep their text until they are
	 * bound again.
	 */
	public void setShowExtendedInfo() {
		this.showExtendedInfo = true;
	}
}
