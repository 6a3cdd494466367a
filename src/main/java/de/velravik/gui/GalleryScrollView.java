/*
 * Horizontally scrolling strip of images that scales each image to the view's height and, when a
 * touch ends, smooth-scrolls to an image boundary. Images go into a single horizontal LinearLayout
 * child. imagesWidthList keeps each child's scaled width in order and imageListWidth holds their
 * sum; the snap logic in the touch listener reads both. The widths are rebuilt in onSizeChanged
 * and appended by scaleAddedImage for images added once the view has a height. Images added from
 * resource ids also record that id, so a tap can open a full-screen dialog at that image.
 */
package de.velravik.gui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.velravik.maptrip.R;

import java.util.ArrayList;

/**
 * HorizontalScrollView with image snapping
 *
 */
public class GalleryScrollView extends HorizontalScrollView {
    /**
     * Context given to the constructor; used to create image views and to find the hosting
     * activity.
     */
    private Context context;
    private LinearLayout ll;
    /**
     * Scaled width of each child of ll, in child order; the touch listener uses it as the snap
     * grid.
     */
    private ArrayList<Integer> imagesWidthList;
    /**
     * Holds resource-id images only, so file images are absent and a tap index counts resource
     * images only.
     */
    private ArrayList<Integer> imagesResIdList;
    private int imageListWidth = -1;
    /**
     * Right padding in pixels read from the style; 0 or less means no padding.
     */
    private int imagePadding = -1;

    public GalleryScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public GalleryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GalleryScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void addImage(int imageResId) {

        // -1 is treated as no image.
        if (imageResId == -1) {
            return;
        }

        imagesResIdList.add(imageResId);
        ImageView iv = new ImageView(context);
        iv.setImageResource(imageResId);
        if (imagePadding > 0) {
            iv.setPadding(0, 0, imagePadding, 0);
        }
        // Index of this image within imagesResIdList, captured for the click handler. When file
        // images are mixed in, it can differ from the image's child index.
        final int startPos = imagesResIdList.size() - 1;
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context must resolve to a FragmentActivity, found by unwrapping
                // ContextWrappers. The dialog receives the whole id list and starts at this image.
                FragmentActivity a = (FragmentActivity) scanForActivity(context);
                FragmentManager fm = a.getSupportFragmentManager();
                GalleryFullscreenDialog dlg = new GalleryFullscreenDialog();
                dlg.setStartPos(startPos);
                dlg.setResIdList(imagesResIdList);
                dlg.show(fm, "dialog_gallery");
            }
        });
        ll.addView(iv);
        // Scaling right after adding keeps imagesWidthList in the same order as the children of
        // ll.
        scaleAddedImage(iv);
    }

    public void addImage(String imageFullPath) {
        if (imageFullPath == null) {
            return;
        }

        ImageView iv = new ImageView(context);
        // File images get no click handler and are not recorded in imagesResIdList.
        iv.setImageBitmap(BitmapFactory.decodeFile(imageFullPath));
        if (imagePadding > 0) {
            iv.setPadding(0, 0, imagePadding, 0);
        }
        ll.addView(iv);
        scaleAddedImage(iv);
    }

    /**
     * Scales an image added after layout and appends its width to the snap widths
     *
     * @param iv Image
     */
    private void scaleAddedImage(ImageView iv) {
        // Before the first layout the height is 0, so nothing is scaled or recorded here;
        // onSizeChanged later scales every child.
        int h = getHeight();
        if (h > 0) {
            int newWidth = scaleImage(iv, h);
            imagesWidthList.add(newWidth);
            imageListWidth += newWidth;
        }
    }

    /**
     * Removes all Images
     */
    public void clear() {
        if (imagesResIdList != null) {
            imagesResIdList.clear();
        }

        if (imagesWidthList != null) {
            imagesWidthList.clear();
        }
        imageListWidth = 0;

        if (ll != null) {
            ll.removeAllViews();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Snap widths are rebuilt here. Images added after layout are scaled and appended to
        // imagesWidthList when they are added. The drawables are already scaled
        // bitmaps, so each call rescales those.
        imagesWidthList.clear();
        imageListWidth = 0;
        for (int i = 0; i < ll.getChildCount(); i++) {
            // Every child of ll must be an ImageView that holds a BitmapDrawable, as scaleImage
            // requires.
            ImageView iv = (ImageView) ll.getChildAt(i);
            int newWidth = scaleImage(iv, h);
            imagesWidthList.add(newWidth);
            imageListWidth += newWidth;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        imagesWidthList = new ArrayList<>();
        imagesResIdList = new ArrayList<>();

        // get padding from style
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GalleryScrollView);
        // Index 0 of the GalleryScrollView styleable is read as a pixel size; the result is -1
        // when the attribute is unset.
        imagePadding = a.getDimensionPixelSize(0, -1);

        ll = new LinearLayout(context);
        FrameLayout.LayoutParams parentParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(parentParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // The TypedArray is recycled after its last read.
        a.recycle();

        addView(ll);
        setHorizontalScrollBarEnabled(false);
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Snapping runs only when a gesture ends; other events return false, so normal
                // scrolling continues.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Subtracts each image width from scrollX in turn and picks the boundary to
                    // settle on. With widths 300, 300, 300, a view width of 200 and scrollX 500:
                    // after the first image 200 remains, which is not below half of 300, so pos
                    // becomes 300. After the second image -100 remains, which is below half, so
                    // pos becomes 600. At scrollX 400, 100 remains after the first image, below
                    // 150, so the strip snaps back to 300.
                    int pos = 0;
                    int scrollX = GalleryScrollView.this.getScrollX();
                    int i = 0;
                    for (int w : imagesWidthList) {
                        scrollX -= w;
                        // Any position within the first image snaps to 0, whatever the half-way
                        // point.
                        if (scrollX < 0 && i == 0) {
                            pos = 0;
                            break;
                        } else {
                            // When the visible right edge is within 10 pixels of the content end,
                            // the target is the full content width, so the strip settles at its
                            // end.
                            if (imageListWidth
                                    - (GalleryScrollView.this.getMeasuredWidth()
                                            + GalleryScrollView.this.getScrollX())
                                    < 10) {
                                pos = imageListWidth;
                                break;
                            } else {
                                if ((scrollX - (w / 2)) < 0) {
                                    pos += w;
                                    break;
                                } else {
                                    pos += w;
                                }
                            }
                        }
                        i++;
                    }

                    GalleryScrollView.this.smoothScrollTo(pos, 0);

                    // Returning true consumes the up or cancel event, so the scroll view's own
                    // handling of it does not run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Scales Image depending on given height keeps ratio
     *
     * @param iv Image
     * @param height Height of parent View
     * @return new Width of image
     */
    private int scaleImage(ImageView iv, int height) {
        // A zero or negative height returns -1 and leaves the image untouched.
        if (height <= 0) {
            return -1;
        }

        // The drawable must be a BitmapDrawable; a missing bitmap returns 0 without scaling.
        BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
        Bitmap bitMap = drawable.getBitmap();
        if (bitMap == null) {
            return 0;
        }

        // Get current dimensions AND the desired bounding box
        int width = bitMap.getWidth();
        int realHeight = bitMap.getHeight();
        int bounding = height;
        float widthRatio = (float) bounding / width;
        float heightRatio = (float) bounding / realHeight;
        // The smaller ratio fits the bitmap into a square of side height, so wide images are
        // limited by their width. With height 200, a 200x400 bitmap scales by 0.5 to 100x200,
        // while an 800x400 bitmap scales by 0.25 to 200x100.
        float scaleRatio = (widthRatio > heightRatio) ? heightRatio : widthRatio;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);

        // Produces a new filtered bitmap at the scaled size, and the view then takes that exact
        // size as its layout params.
        Bitmap scaledBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, realHeight, matrix, true);
        int newWidth = scaledBitMap.getWidth();
        int newHeight = scaledBitMap.getHeight();
        iv.setImageBitmap(scaledBitMap);
        iv.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newHeight));

        return newWidth;
    }

    /**
     * Find the Activity in the given context and return it.
     *
     * <p>A given Context might be a ContextWrapper around an Activity, so recurse down into the
     * hierarchy looking for the Activity instance.
     *
     * @param cont Context to get the Activity from
     * @return Activity from a context
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null) {
            return null;
        } else if (cont instanceof Activity) {
            return (Activity) cont;
        } else if (cont instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) cont).getBaseContext());
        }

        return null;
    }
}
