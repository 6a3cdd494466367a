/*
 * Binds a list of Waypoint items to recycled row views in a points-of-interest list. Without a
 * format listener, a row shows the waypoint's address. When a GPS position was given, it also
 * shows the straight-line distance to the waypoint. With a listener set, the title, icon, extra
 * text, phone number, specifics, main text and distance all come from the listener. Clear,
 * removeItem, setNewList and notifyUI post their list change and notifyDataSetChanged to the
 * activity's UI thread. addItem changes the list directly and redraws nothing, so callers follow
 * it with notifyUI.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.FontTextView;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailsItemAdapter extends BaseAdapter {

    /**
     * Caches the row's child views in the row's tag, so a recycled row is bound without repeated
     * findViewById lookups; textTelefon stays null when the inflated layout has no phone view.
     */
    static class ViewHolder {
        TextView text;
        TextView title;
        TextView distance;
        TextView textMore;
        FontTextView textTelefon;
        ImageView icon;
        TextView specifics;
    }

    /**
     * Supplies the shown values of a row from its Waypoint, and getView calls these methods on
     * every bind. For title, extra text, specifics and main text, a null or empty string hides the
     * view; the distance string is set as given, and setSearchMode is not called by this adapter.
     */
    public interface PoiItemAdapterFormaterListener {
        String formatText(Waypoint item);

        String formatTextMore(Waypoint item);

        String formatPhonenumber(Waypoint item);

        String formatTitle(Waypoint item);

        String formatSpecifics(Waypoint item);

        String formatDistance(Waypoint item);

        Drawable setIcon(Waypoint item);

        void setSearchMode(SearchPoiEnum searchPoiEnum);
    }

    /**
     * Stays -1 until setBackgroundId is called; it is passed with the row position to
     * ResourceManager to pick the row background.
     */
    private int backgroundId = -1;

    private Activity mContext;
    private PoiItemAdapterFormaterListener formatListener = null;
    private List<Waypoint> list;
    /**
     * Reference point for distances; when it is null, rows drawn without a format listener show no
     * distance.
     */
    private Position gps;
    /**
     * Read only by getCount, to report one row for an empty list.
     */
    private boolean showNoResult = false;

    /**
     * A null list is replaced by an empty one so that counting and clearing work. A given list is
     * kept by reference, so outside changes to it show at the next redraw.
     */
    public PoiDetailsItemAdapter(final Activity context, final Position gps, final List<Waypoint> list) {
        mContext = context;
        this.list = list;
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.gps = gps;
    }

    /**
     * Clears and notifies on the UI thread, so it can be called off the UI thread.
     */
    public void Clear() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                list.clear();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds on the calling thread and does not notify; call notifyUI afterwards so the view shows
     * the new row.
     */
    public void addItem(final Waypoint item) {
        list.add(item);
    }

    @Override
    public int getCount() {
        // An empty list shows one blank row when the no-result row is switched on (getView fills
        // rows only while the list has items, getItem gives null past the end).
        if (showNoResult && list.isEmpty()) {
            return 1;
        }
        return list.size();
    }

    @Override
    public Waypoint getItem(final int position) {
        // Positions past the end, such as the single blank row getCount reports for an empty list,
        // give null instead of throwing.
        if (position >= list.size()) {
            return null;
        }

        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so an item's id changes when items before it are removed.
        return position;
    }

    /**
     * minimize the view allocation and set the values of layout.
     */
    public View getView(final int position, View convertView, final ViewGroup parentView) {

        ViewHolder holder;

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // The row layout is chosen by ResourceManager, and the null check on the phone view
            // below allows layouts without one.
            convertView = inflater.inflate(ResourceManager.Instance().getPoiListItemViewRes(), null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.view_text);

            holder.textMore = (TextView) convertView.findViewById(R.id.view_text_more);
            holder.textTelefon = (FontTextView) convertView.findViewById(R.id.view_text_telefon);
            if (holder.textTelefon != null) {
                holder.textTelefon.setUseGlobalTextColor(false);
            }
            holder.title = (TextView) convertView.findViewById(R.id.view_title);

            holder.icon = (ImageView) convertView.findViewById(R.id.view_image);
            holder.distance = (TextView) convertView.findViewById(R.id.view_distance);
            holder.specifics = (TextView) convertView.findViewById(R.id.view_specifics);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, including the blank no-result row; a result of -1 leaves the view's
        // current background in place.
        int listBackgroundDrawableRes = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position);
        if (listBackgroundDrawableRes != -1) {
            convertView.setBackgroundResource(listBackgroundDrawableRes);
        }

        // Skipped for the blank row of an empty list, which is returned with only its background
        // applied.
        if (list.size() > 0) {

            String format = "";
            String dist = "";

            Waypoint item = list.get(position);

            // On this path only the main text and distance are set, from the address helper and
            // the GPS distance.
            if (formatListener == null || item == null) {
                format = WaypointHelper.getAddressString(list.get(position));
                if (gps != null && item != null) {
                    // Waypoint positions are in internal coordinates, so they are converted to
                    // WGS84 before measuring against gps; a failed conversion leaves the distance
                    // empty.
                    Position destWGS84 = Projection.internalCoordinatesToWGS84(item.getPosition());
                    if (destWGS84 != null) {
                        final double distance = PositionHelper.getWGS84Distance(gps, destWGS84);
                        dist = Util.formatLength(distance);
                    }
                }
            } else {
                // used to format the poi descriptions
                format = formatListener.formatText(item);
                String text = formatListener.formatTitle(item);

                // Each optional field is explicitly shown or hidden on every bind, because a
                // recycled row may still carry a previous item's text and visibility.
                if (text != null && text.length() > 0) {
                    holder.title.setText(text);
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }

                final Drawable icon = formatListener.setIcon(item);
                holder.icon.setImageDrawable(icon);
                // A null drawable hides the icon instead of leaving an empty slot.
                holder.icon.setVisibility(icon != null ? View.VISIBLE : View.GONE);

                text = formatListener.formatTextMore(item);

                if (text != null && text.length() > 0) {
                    holder.textMore.setText(text);
                    holder.textMore.setVisibility(View.VISIBLE);
                } else {
                    holder.textMore.setVisibility(View.GONE);
                }

                // Only layouts that contain the phone view get a phone number.
                if (holder.textTelefon != null) {
                    text = formatListener.formatPhonenumber(item);

                    if (!text.isEmpty()) {
                        // The phone view's parent is shown or hidden rather than the view itself,
                        // so the whole phone container disappears when the number is empty. The
                        // colour is set here because the global text colour was switched off for
                        // this view at inflation.
                        holder.textTelefon.setTextColor(convertView.getResources().getColor(
                                R.color.textcolor_phonenumber_tb));
                        holder.textTelefon.setText(text);
                        ViewParent parent = holder.textTelefon.getParent();
                        if (parent instanceof View) {
                            ((View) parent).setVisibility(View.VISIBLE);
                        }
                    } else if (holder.textTelefon.getParent() instanceof View) {
                        ((View) holder.textTelefon.getParent()).setVisibility(View.GONE);
                    }
                }

                // The listener's distance string is used as is; gps plays no part on this path.
                dist = formatListener.formatDistance(item);
                text = formatListener.formatSpecifics(item);

                if (text != null && text.length() > 0) {
                    holder.specifics.setText(text);
                    holder.specifics.setVisibility(View.VISIBLE);
                } else {
                    holder.specifics.setVisibility(View.GONE);
                }
            }

            // Applies to both paths: an empty address or formatted text hides the main line.
            if (format != null && format.length() > 0) {
                holder.text.setText(format);
                holder.text.setVisibility(View.VISIBLE);
            } else {
                holder.text.setVisibility(View.GONE);
            }
            // Set even when empty, so a recycled row loses the previous item's distance.
            holder.distance.setText(dist);
        }

        return convertView;
    }

    /**
     * Posts notifyDataSetChanged to the UI thread; use it after addItem or after list changes made
     * off the UI thread.
     */
    public void notifyUI() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes a value at index from the list on the {@code UiThread}, so can be called within thread;
     * the value is returned at once
     *
     * @param index
     *            index in internal list
     */
    public Waypoint removeItem(final int index) {
        // The item is read at once on the calling thread, but removal and redraw are posted to the
        // UI thread. Off the UI thread, the list therefore still holds the item when this method
        // returns.
        Waypoint temp = list.get(index);
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                list.remove(index);
                notifyDataSetChanged();
            }
        });
        return temp;
    }

    /**
     * Takes effect at the next count query; it does not notify.
     */
    public void setShowNoResult(final boolean showNoResult) {
        this.showNoResult = showNoResult;
    }

    public void setBackgroundId(final int id) {
        backgroundId = id;
    }

    public void setFormatListener(final PoiItemAdapterFormaterListener formatListener) {
        this.formatListener = formatListener;
    }

    /**
     * Swaps in the given list by reference and redraws on the UI thread.
     */
    public void setNewList(final List<Waypoint> list) {
        this.list = list;
        notifyUI();
    }

}
