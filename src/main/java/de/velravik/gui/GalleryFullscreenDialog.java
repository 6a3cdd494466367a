/*
 * A dialog fragment that fills the screen with a ViewPager of ImageViews, one per drawable id in
 * resIdList, opening at startPos. Both setters take effect when called before onCreateView runs.
 * Each page builds its own ImageView, which also serves as its key object, and a tap on any page
 * dismisses the dialog.
 */
package de.velravik.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows the images (drawable ids) full screen, one per page, starting at the given one; a tap
 * closes it.
 */
public class GalleryFullscreenDialog extends DialogFragment {

    private List<Integer> resIdList;
    private int startPos;

    public void setResIdList(List<Integer> resIdList) {
        this.resIdList = resIdList;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This keeps the instance across configuration changes, because resIdList and startPos are
        // plain fields that are not saved to the state bundle.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty pager instead of an exception.
                return resIdList == null ? 0 : resIdList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself, so a page's key object is its
                // view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setImageResource(resIdList.get(position));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter because ViewPager clamps the item to the adapter's count. A
        // startPos past the end opens the last page.
        pager.setCurrentItem(startPos);
        return pager;
    }
}
