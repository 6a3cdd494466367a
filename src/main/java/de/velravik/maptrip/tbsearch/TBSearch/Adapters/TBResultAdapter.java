/*
 * Binds search result items into rows with name, address, first phone number, opening times,
 * distance, logo, star rating and a navigation button. Taps on the phone number and on the
 * navigation button are passed to the optional IResultItem delegate; while it is null they do
 * nothing. Remote logos load through ImageLoader, and local logos are set as file URIs. Every
 * helper sets the visibility and content of its views on each bind, because rows are recycled.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.tbsearch.Helpers.ImageLoader;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBResultItem;

import java.io.File;
import java.util.Date;
import java.util.List;

public class TBResultAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TBResultItem> mResults;
    private Context mContext;

    public TBResultAdapter(Context context, List<TBResultItem> result) {
        this.mResults = result;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Receives phone and navigation taps; it is public and is set after construction, and while it
     * is null those taps are ignored.
     */
    public IResultItem delegate;

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public TBResultItem getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners below can capture the item for this position.
        final TBResultItem item = mResults.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.result_item, null);
        }

        TextView name = (TextView) convertView.findViewById(R.id.nameText);
        TextView address = (TextView) convertView.findViewById(R.id.addressText);
        TextView phone = (TextView) convertView.findViewById(R.id.phoneText);
        TextView times = (TextView) convertView.findViewById(R.id.timesText);
        TextView distance = (TextView) convertView.findViewById(R.id.distanceText);
        ImageView logo = (ImageView) convertView.findViewById(R.id.resultLogo);

        // Only the first phone number is shown; a null or empty list hides the field and leaves
        // its old listener on the hidden view.
        if(item.getPhones() != null && item.getPhones().size() > 0) {
            phone.setText((CharSequence) item.getPhones().get(0));
            phone.setVisibility(View.VISIBLE);
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read from the item when the tap happens, not when the row was
                    // bound.
                    String number = item.getPhones().get(0);
                    if(delegate != null) {
                        delegate.startPhoneCall(number);
                    }
                }
            });
        } else {
            phone.setVisibility(View.GONE);
        }

        name.setText(item.getName());
        address.setText(item.formattedAddressFromItem());

        setTimesText(times, item);

        // The item formats its own distance text; a negative distance hides the label with
        // INVISIBLE, so the row keeps its layout.
        distance.setText(item.setDistanceText());
        if(item.getDistance() >= 0) {
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.INVISIBLE);
        }

        setLogoImage(logo, item.getLogoUrl(), item.isLoadableImage());

        // The average rating comes from the "ratingsavg" entry and is cast to Float; no rating
        // info counts as 0, which hides the stars.
        if(item.getRatingInfo() != null && item.getRatingInfo().containsKey("ratingsavg")) {
            setRatingStars(convertView, (Float) item.getRatingInfo().get("ratingsavg"));
        } else {
            setRatingStars(convertView, 0);
        }

        LinearLayout button = (LinearLayout) convertView.findViewById(R.id.naviButton);
        // The delegate gets the row position, not the item, so it must look the position up in the
        // same list it passed to this adapter.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(delegate != null) {
                    delegate.navigationStarted(position);
                }
            }
        });

        return convertView;
    }

    /**
     * A null or empty path hides the logo while keeping its space. Otherwise isLoadable chooses
     * between an asynchronous ImageLoader for the path and a direct file URI for a local file.
     */
    private void setLogoImage(ImageView view, String path, boolean isLoadable)
    {
        if(path != null && path.length() > 0) {
            if(isLoadable) {
                new ImageLoader(path, view).execute();
            } else {
                view.setImageURI(Uri.fromFile(new File(path)));
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first star is full for any positive rating. Star n (2 to 5) is half full from n-0.75 up
     * to n-0.25 and full from n-0.25 on. For example, 3.4 gives stars 1 to 3 full, star 4 half
     * (3.25 ≤ 3.4 < 3.75) and star 5 grey, while 0.5 gives one full star.
     */
    private void setRatingStars(View view, float rating)
    {
        LinearLayout rate = (LinearLayout) view.findViewById(R.id.reviewView);
        if(rating > 0) {
            ImageView stars1 = (ImageView) view.findViewById(R.id.start1);
            ImageView stars2 = (ImageView) view.findViewById(R.id.start2);
            ImageView stars3 = (ImageView) view.findViewById(R.id.start3);
            ImageView stars4 = (ImageView) view.findViewById(R.id.start4);
            ImageView stars5 = (ImageView) view.findViewById(R.id.start5);

            // All five stars are reset before the thresholds are applied, because a recycled row
            // may still show the previous result's rating.
            stars1.setImageResource(R.drawable.tb_yellow_star);
            stars2.setImageResource(R.drawable.tb_grey_star);
            stars3.setImageResource(R.drawable.tb_grey_star);
            stars4.setImageResource(R.drawable.tb_grey_star);
            stars5.setImageResource(R.drawable.tb_grey_star);

            if(rating >= 1.25 && rating < 1.75) {
                stars2.setImageResource(R.drawable.tb_yellow_halfstar);
            }

            if(rating >= 1.75){
                stars2.setImageResource(R.drawable.tb_yellow_star);
            }

            if(rating >= 2.25 && rating < 2.75) {
                stars3.setImageResource(R.drawable.tb_yellow_halfstar);
            }

            if(rating >= 2.75) {
                stars3.setImageResource(R.drawable.tb_yellow_star);
            }

            if(rating >= 3.25 && rating < 3.75) {
                stars4.setImageResource(R.drawable.tb_yellow_halfstar);
            }

            if(rating >= 3.75) {
                stars4.setImageResource(R.drawable.tb_yellow_star);
            }

            if(rating >= 4.25 && rating < 4.75) {
                stars5.setImageResource(R.drawable.tb_yellow_halfstar);
            }

            if(rating >= 4.75) {
                stars5.setImageResource(R.drawable.tb_yellow_star);
            }

            rate.setVisibility(View.VISIBLE);
        } else {
            // A rating of 0 or below hides the whole star row, keeping its space.
            rate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The text always comes from item.timesText. The colour is green when opening times exist and
     * the item is open now, the closed colour when they exist but it is closed, and black when
     * there are no opening times.
     */
    private void setTimesText(TextView textView, TBResultItem item)
    {
        String out = item.timesText(mContext);
        if(item.getOpeningTimes() != null && item.getOpeningTimes().size() > 0) {
            // Uses the time at binding, so the colour stays as it is until the row is bound again.
            if(item.isOpenOnDate(new Date())) {
                textView.setText(out);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreenText));
            } else {
                textView.setText(out);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorClosedTime));
            }
        } else {
            textView.setText(out);
            textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
        }
    }

    /**
     * Implemented by the screen that shows the list to handle starting navigation to a result and
     * calling its number.
     */
    public interface IResultItem
    {
        void navigationStarted(int position);
        void startPhoneCall(String number);
    }
}
