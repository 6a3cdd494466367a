/*
 * Builds one menu tile per IwMenuItem for a list or grid. Each getView call inflates a new layout
 * and fills in its text, icon, background and size. It then optionally adds a scale-up animation,
 * an image download and a flip click handler, tags the view with its item, and runs processView.
 * existingViews records each item's newest container so that setItemSize can resize tiles already
 * on screen, and setItemList clears it whenever the items change. Until setItemSize gives a
 * positive width and height, tiles keep the size from their layout.
 */
package de.velravik.maptrip.menu.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import de.velravik.gui.AnimationFactory;
import de.velravik.gui.FontTextView;
import de.velravik.gui.IwBaseAdapter;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.R;
import de.velravik.util.DownloadImageTask;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class IwMenuItemAdapter extends IwBaseAdapter {
    /**
     * Text of this many characters or more that has no newline gets its spaces turned into line
     * breaks.
     */
    private static final int maximumLineLength = 10;

    private Context mContext;
    private List<IwMenuItem> itemList;
    private boolean doAnimation = false;
    /**
     * Maps the newest container created for each item to that item so setItemSize can resize views already on screen;
     * cleared whenever the list is replaced.
     */
    private HashMap<View, IwMenuItem> existingViews = new HashMap<View, IwMenuItem>();
    private int itemHeight = -1;
    private int itemWidth = -1;
    /**
     * The layout inflated for every tile; the list-only constructor uses R.layout.menu_item_view.
     */
    private int resourceId = 0;

    /**
     * itemList stays null here, so getCount reports 0 until setItemList is called.
     */
    public IwMenuItemAdapter(Context c, int resourceId) {
        super();
        mContext = c;
        this.resourceId = resourceId;
    }

    public IwMenuItemAdapter(Context c, List<IwMenuItem> itemList) {
        super();
        mContext = c;
        this.itemList = itemList;
        this.resourceId = R.layout.menu_item_view;
    }

    public IwMenuItemAdapter(Context c, List<IwMenuItem> itemList, int res) {
        super();
        mContext = c;
        this.itemList = itemList;
        this.resourceId = res;
        existingViews.clear();
    }

    public void enableAnimation(boolean anim) {
        doAnimation = anim;
    }

    @Override
    public int getCount() {
        if (itemList == null) {
            return 0;
        } else {
            return itemList.size();
        }
    }

    @Override
    public IwMenuItem getItem(int index) {
        // Indexes at or past the end give null; negative ones are passed on to List.get.
        if (index >= getCount()) {
            return null;
        } else {
            return itemList.get(index);
        }
    }

    @Override
    public long getItemId(int index) {
        // The position itself serves as the id.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        Timber.d("getView");
        View vi;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        IwMenuItem item = getItem(index);
        // Each call inflates resourceId anew with no parent, so every tile gets its own views.
        vi = inflater.inflate(resourceId, null);

        ViewHolder holder = (ViewHolder) vi.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.menu_text);
            holder.icon = (ImageView) vi.findViewById(R.id.menu_image);
            holder.container = vi.findViewById(R.id.menu_item);
            holder.viewFlipper = (ViewAnimator) vi.findViewById(R.id.viewFlipper);
        }

        // Caching the created views, keeping only the newest container per item
        existingViews.values().remove(item);
        // Collection.remove on values() drops one entry for this item. Because each put is
        // preceded by that removal, an item maps to at most one container, the latest built.
        existingViews.put(holder.container, item);

        holder.icon.setImageResource(item.getResIcon());

        String text = null;
        // A literal string takes precedence over the text resource.
        if (item.getStrText() != null) {
            text = item.getStrText();
        } else {
            text = mContext.getResources().getString(item.getResText());
        }

        // Forcing newlines for long single-line text, except in settings items
        if (!text.contains("\n")) {
            // For example, "Route planning" (14 characters) becomes "Route\nplanning", while "Map"
            // (3) and any text in the settings layout stay unchanged. A 12-character word with no
            // spaces also stays on one line.
            if (text.length() >= maximumLineLength && resourceId != R.layout.settings_item_view) {
                text = text.replace(" ", "\n");
            }

        }

        if (holder.text != null) {
            holder.text.setText(text);
        }

        // A dedicated background view in the layout gets the drawable; without one, the container
        // itself does.
        if (item.getResBackgroundDrawable() != -1) {
            View backgroundView = vi.findViewById(R.id.menu_item_background);
            if (backgroundView != null) {
                backgroundView.setBackgroundResource(item.getResBackgroundDrawable());
            } else {
                holder.container.setBackgroundResource(item.getResBackgroundDrawable());
            }
        }

        // Uses the same sizing as setItemSize, so new tiles match the ones already resized; the
        // casts need menu_item to be a ViewGroup.
        if (itemWidth > 0 && itemHeight > 0) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
            holder.container.setLayoutParams(params);
            iwImageView.resizeByFactor((ViewGroup) holder.container, item.iconResizeFactor);
            FontTextView.resizeByFactor((ViewGroup) holder.container, item.textResizeFactor);
        }

        if (doAnimation) {
            doScaleUpAnimation(vi);
        }

        // The download replaces the resource icon set above once it completes, and hides the
        // loading spinner if the layout has one.
        if (item.getUrl() != null) {
            final View progressLoading = vi.findViewById(R.id.loading);
            new DownloadImageTask(holder.icon, new DownloadImageTask.DownloadImageTaskListener() {
                @Override
                public void finished(Bitmap result) {
                    if (progressLoading != null) {
                        progressLoading.setVisibility(View.GONE);
                    }

                }
            }).execute(item.getUrl());
        }

        // A tap flips the tile. If the image side is showing at that moment, it first opens a
        // dialog that loads the same URL full size and closes when the image is tapped.
        if (holder.viewFlipper != null) {
            final ViewAnimator flipper = holder.viewFlipper;
            final String url = item.getUrl();
            holder.viewFlipper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (flipper.getCurrentView() instanceof ImageView) {
                        final Dialog dialog = new Dialog(mContext, R.style.AppTheme_NoTitleBar);
                        dialog.setContentView(R.layout.image_dialog);

                        ImageView image = (ImageView) dialog.findViewById(R.id.image);

                        new DownloadImageTask(image, null).execute(url);
                        image.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                        // Any exception from show is caught and ignored, so the flip below still
                        // runs.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                        }

                    }
                    AnimationFactory.flipTransition(flipper, AnimationFactory.FlipDirection.LEFT_RIGHT);
                }
            });
        }

        // The tag holds the item rather than the ViewHolder.
        vi.setTag(item);

        // Process possible fonts in the view
        processView(vi);
        return vi;
    }

    /**
     * Clears the cache because its containers belong to the old items; notifyDataSetChanged then
     * makes the host call getView again.
     */
    public void setItemList(List<IwMenuItem> items) {
        this.itemList = items;
        existingViews.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the size for later getView calls and applies it, with each item's factors, to every
     * cached container. Any exception ends the loop without a message.
     */
    public void setItemSize(int width, int height) {
        Timber.d("setItemSize width " + width + " height " + height);
        this.itemWidth = width;
        this.itemHeight = height;
        try {
            for (View view : existingViews.keySet()) {
                IwMenuItem item = existingViews.get(view);
                view.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
                iwImageView.resizeByFactor((ViewGroup) view, item.iconResizeFactor);
                FontTextView.resizeByFactor((ViewGroup) view, item.textResizeFactor);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Grows the view from its top-left corner, from zero to full size on both axes at once, over
     * 1000 ms.
     */
    private void doScaleUpAnimation(View v) {
        v.setPivotX(0);
        v.setPivotY(0);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", new float[] { 0.0f, 1.0f });
        scaleXAnimator.setDuration(1000);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", new float[] { 0.0f, 1.0f });
        scaleYAnimator.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    /**
     * Only text and viewFlipper are null-checked, so the layout must provide menu_image and
     * menu_item.
     */
    static class ViewHolder {
        View container;
        TextView text;
        ImageView icon;
        ViewAnimator viewFlipper;
    }
}
