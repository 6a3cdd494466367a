/*
 * Feeds a ListView with contact rows, each given as a map of strings. The "type" key picks the
 * icon and the "title" key gives the text. Rows are inflated from contact_item once and then
 * recycled, so every view field is set again on each bind.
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

import java.util.HashMap;
import java.util.List;

public class TBContactAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Each map is read for its "title" and "type" keys; the list is held by reference, so changes
     * made by the caller show after notifyDataSetChanged.
     */
    private List<HashMap<String, String>> mContacts;
    private Context mContext;

    public TBContactAdapter(Context context, List<HashMap<String, String>> contacts) {
        this.mContacts = contacts;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public HashMap<String, String> getItem(int i) {
        return mContacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow the list order and change when rows move.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates only when the ListView has no recycled row to offer; a reused row still shows
        // the previous contact until the fields below are set.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.contactTitle);
        ImageView image = (ImageView) convertView.findViewById(R.id.contactImage);

        HashMap<String, String> contact = mContacts.get(i);
        String titleString = contact.get("title");

        // Only phone, fax, email, www and facebook set an icon. Any other type clears the image
        // view, so it does not keep whatever it last showed.
        switch (contact.get("type")) {
            case "phone":
                image.setImageResource(R.drawable.icon_detail_telefon);
                break;
            case "fax":
                image.setImageResource(R.drawable.icon_detail_fax);
                break;
            case "email":
                image.setImageResource(R.drawable.icon_detail_mail);
                break;
            case "www":
                image.setImageResource(R.drawable.icon_detail_web);
                break;
            case "facebook":
                image.setImageResource(R.drawable.icon_detail_facebook);
                break;
            default:
                image.setImageDrawable(null);
                break;
        }

        title.setText(titleString);

        return convertView;
    }
}
