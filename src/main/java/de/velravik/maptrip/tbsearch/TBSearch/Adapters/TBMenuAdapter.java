/*
 * Shows the menu items held by the TBMenuManager singleton, using each item's localized title and
 * an icon looked up by name. The adapter keeps no copy of its own, so the count and the rows
 * reflect the manager's list at each call.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBMenuItem;
import de.velravik.maptrip.tbsearch.TBSearch.Services.TBMenuManager;

public class TBMenuAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    public TBMenuAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is taken from the manager on every call; if the manager's list changes,
        // notifyDataSetChanged is needed to redraw.
        return TBMenuManager.Instance().getMenus().size();
    }

    @Override
    public TBMenuItem getItem(int i) {
        return TBMenuManager.Instance().getMenus().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.menu_item, null);
        }

        // Read from the same singleton list as getCount, so the position lines up only while that
        // list is unchanged between the two calls.
        TBMenuItem item = TBMenuManager.Instance().getMenus().get(i);

        TextView title = (TextView) convertView.findViewById(R.id.titleText);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        title.setText(item.getLocalizedTitle());

        Context context = icon.getContext();
        // Turns the item's icon string into a drawable resource id at runtime, looked up in this
        // app's package; getIdentifier returns 0 when no drawable has that name.
        int drawbleImage = context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName());

        icon.setImageResource(drawbleImage);

        return convertView;
    }
}
