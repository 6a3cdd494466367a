/*
 * Static helpers that walk a view tree and push settings into matching widgets: overlay margins,
 * divider decorations on linear RecyclerViews, fonts and text colors, side margins on buttons, and
 * the alternative-view and view-scale modes of CustomViewSwitcher. Each recursive walker visits
 * the children of a ViewGroup and descends into nested ViewGroups. Some walkers also act on the
 * root view itself; others act only on its descendants. One piece of shared state,
 * prevUseAlternative, records the last alternative theme applied through useAlternativeColorTheme,
 * so a repeated call with the same value does nothing until reset clears it. Dp and pixel
 * conversion and styled-attribute lookups complete the helpers.
 */
package de.velravik.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import timber.log.Timber;

/**
 * Helpers for UI
 * 
 */
public class GUIHelper {

    /**
     * Last value applied by useAlternativeColorTheme. Null, set by reset, means unknown: the next
     * call then applies its value whatever it is, and isUseAlternativeColorTheme reports false
     * meanwhile.
     */
    private static Boolean prevUseAlternative = false;

    /**
     * Apply (overlay)margins from AppSetting to given view
     * 
     * @param fl
     *            Layout to apply margins to
     * @param settings
     *            AppSettings
     */
    public static void applyOverlayMargins(ViewGroup fl, AppSettingsManager settings) {
        // A negative setting keeps the view's current margin on that side; only values of 0 or
        // more are written. For example, top 8 with the other three at -1 changes only topMargin.
        int marginTop = settings.getLayoutMarginTop();
        int marginBottom = settings.getLayoutMarginBottom();
        int marginLeft = settings.getLayoutMarginLeft();
        int marginRight = settings.getLayoutMarginRight();

        if (fl != null) {
            // The view's layout params must be MarginLayoutParams; a view with no layout params is
            // left untouched.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fl.getLayoutParams();

            if (params == null)
                return;

            boolean needsLayout = false;
            if (marginBottom > -1) {
                params.bottomMargin = marginBottom;
                needsLayout = true;
            }
            if (marginTop > -1) {
                params.topMargin = marginTop;
                needsLayout = true;
            }
            if (marginLeft > -1) {
                params.leftMargin = marginLeft;
                needsLayout = true;
            }
            if (marginRight > -1) {
                params.rightMargin = marginRight;
                needsLayout = true;
            }

            // Reassigning the params requests a new layout with the new margins; this is skipped
            // when every setting was negative.
            if (needsLayout) {
                fl.setLayoutParams(params);
            }
        }
    }

    /**
     * 
     * This method converts density independent pixels to device specific pixels.
     * 
     * @param dp
     *            A value in dp (density independent pixels) unit. Which we need to convert into px
     * @param context
     *            Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp value
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the pixels-per-dp factor: at 480 dpi it is 3, so 10 dp gives 30 px.
        // The float divisor keeps fractional factors, such as 1.5 at 240 dpi.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     * 
     * @param px
     *            A value in px (pixels) unit. Which we need to convert into db
     * @param context
     *            Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at 480 dpi, 30 px becomes 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Returns a resolved color value, not an id. The attribute must point at a resource whose type
     * name is color; an unset attribute or any other resource type gives null.
     */
    public static Integer getStyleColor(TypedArray a, int id, Resources res) {
        int r = a.getResourceId(id, -1);
        if (r != -1) {
            if (res.getResourceTypeName(r).equalsIgnoreCase("color")) {
                return res.getColor(r);
            }
        }
        return null;
    }

    /**
     * 
     * @param a
     *            TypedArray
     * @param id
     *            StyleAble Id
     * @return Null if the attribute does not have a color state list or the resource
     */
    public static Integer getStyleColorStateList(TypedArray a, int id, Resources res) {
        // Returns the resource id itself, not the ColorStateList; the list is read only to confirm
        // the attribute yields one.
        int r = a.getResourceId(id, -1);
        if (r != -1) {
            ColorStateList colorResource = a.getColorStateList(id);
            if (colorResource != null) {
                return r;
            }
        }
        return null;
    }

    /**
     * 
     * @param a
     *            TypedArray
     * @param id
     *            StyleAble Id
     * @return -1 if the attribute does not have a drawable
     */
    public static Integer getStyleDrawable(TypedArray a, int id, Resources res) {
        // An unset attribute makes r -1, which falls through to the final return. Both an unset
        // attribute and a non-drawable resource therefore give -1; otherwise the drawable's id is
        // returned.
        int r = a.getResourceId(id, -1);
        if (r != -1) {
            if (!res.getResourceTypeName(r).equalsIgnoreCase("drawable")) {
                return -1;
            }
        }

        return r;
    }

    /**
     * 
     * @return True, if a alternative theme is used
     */
    public static boolean isUseAlternativeColorTheme() {
        if (prevUseAlternative == null) {
            return false;
        }
        return prevUseAlternative;
    }

    public static void reset() {
        prevUseAlternative = null;
    }

    /**
     * Only the children of v are examined, so v itself is never decorated, and a RecyclerView's
     * own children are not descended into. A RecyclerView gets a new divider decoration with the
     * given drawable and height only when its layout manager is a LinearLayoutManager; other
     * layout managers are skipped.
     */
    public static void setDividerForListViewsRecursive(View v, ColorDrawable drawable, int height) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof RecyclerView) {
                    RecyclerView rV = (RecyclerView) child;
                    RecyclerView.LayoutManager lm = rV.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        RecyclerView.ItemDecoration itemDecoration;
                        int orientation = ((LinearLayoutManager) lm).getOrientation();
                        // The decoration is given the same orientation as the list's layout
                        // manager.
                        itemDecoration = new DividerItemDecoration(v.getContext(), orientation);
                        ((DividerItemDecoration) itemDecoration).setDrawable(drawable);
                        ((DividerItemDecoration) itemDecoration).setDividerHeight(height);
                        rV.addItemDecoration(itemDecoration);
                    }
                } else if (child instanceof ViewGroup) {
                    setDividerForListViewsRecursive(child, drawable, height);
                }
            }
        }
    }

    /**
     * Unlike some of the walkers, this one acts on v itself as well as on every descendant. A
     * CustomViewSwitcher that is also a ViewGroup still has its children visited.
     */
    public static void setFontRecursive(View v, String fontType) {
        if (v == null) {
            return;
        }

        if (v instanceof CustomViewSwitcher) {
            CustomViewSwitcher vs = (CustomViewSwitcher) v;
            vs.setFont(fontType);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setFontRecursive(child, fontType);
            }
        }
    }

    /**
     * Only descendants of v are checked, and the walk does not continue below a FontTextView it
     * recolors.
     */
    public static void setFontTextColorRecursive(View v, int fontColor) {

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof FontTextView) {
                    FontTextView font = ((FontTextView) child);
                    font.setTextColor(fontColor);
                } else if (child instanceof ViewGroup) {
                    setFontTextColorRecursive(child, fontColor);
                }
            }
        }
    }

    /**
     * Only the left and right margins of each FontButton below v are replaced; top and bottom are
     * kept. Button layout params must be MarginLayoutParams.
     */
    public static void setMarginOnButtonsRecursice(View v, int ml_left, int ml_right) {

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof FontButton) {
                    ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    ml.setMargins(ml_left, ml.topMargin, ml_right, ml.bottomMargin);
                    child.setLayoutParams(ml);
                } else if (child instanceof ViewGroup) {
                    setMarginOnButtonsRecursice(child, ml_left, ml_right);
                }
            }
        }
    }

    /**
     * Visits v and every descendant, so switchers nested inside a switcher are set too.
     */
    public static void switchViewRecursive(View v, boolean useAlternative) {
        if (v == null) {
            return;
        }

        if (v instanceof CustomViewSwitcher) {
            CustomViewSwitcher vs = (CustomViewSwitcher) v;
            vs.setUseAlternative(useAlternative);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                switchViewRecursive(child, useAlternative);
            }
        }
    }

    /**
     * Passes 1.0, which selects enableSingleViewScale instead of a forced scale.
     */
    public static void switchViewRecursiveViewScale(View v) {
        switchViewRecursiveViewScale(v, 1.0f);
    }

    public static void switchViewRecursiveViewScale(View v, float scale) {
        if (v == null) {
            return;
        }

        if (v instanceof CustomViewSwitcher) {
            CustomViewSwitcher vs = (CustomViewSwitcher) v;
            // Exactly 1.0 calls enableSingleViewScale; any other value, including values below 1,
            // is forced on the switcher.
            if (scale != 1.0f) {
                vs.forceViewScale(scale);
            } else {
                vs.enableSingleViewScale();
            }
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                switchViewRecursiveViewScale(child, scale);
            }
        }
    }

    public static void useAlternativeColorTheme(Activity a, boolean useAlternative) {
        useAlternativeColorTheme(a, useAlternative, false);
    }

    /**
     * Returns without changes when there is no activity, no ResourceManager instance, or the
     * resource manager does not use alternative colors; prevUseAlternative is not updated in those
     * cases. forceUpdate reapplies a value equal to the last one.
     */
    public static void useAlternativeColorTheme(Activity a, boolean useAlternative, boolean forceUpdate) {
        if (a == null) {
            return;
        }

        if (ResourceManager.Instance() == null) {
            return;
        }

        if (!ResourceManager.Instance().useAlternativeColors()) {
            return;
        }

        // A null prev value, as after reset, always passes this check.
        if (prevUseAlternative != null && useAlternative == prevUseAlternative && !forceUpdate) {
            return;
        }

        Timber.d("useAlternativeColorTheme %b prev %b", useAlternative, prevUseAlternative);

        // Starting at the root of the decor view reaches every view in the activity window. The
        // resource manager is then given the new value, and that value is recorded as the last one
        // applied.
        switchViewRecursive(a.getWindow().getDecorView().getRootView(), useAlternative);
        ResourceManager.Instance().setUseAlternativeResourcesValue(useAlternative);
        prevUseAlternative = useAlternative;
    }

    /**
     * Calls enableSingleViewScale on every CustomViewSwitcher in the activity window, through the
     * default scale of 1.0.
     */
    public static void useViewScale(Activity a) {
        switchViewRecursiveViewScale(a.getWindow().getDecorView().getRootView());
    }
}
