// Stand-in for ViewPagerIndicator's IconPagerAdapter in the app's customised version (adds tab colour and style).
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();

    /** Colour resource of the tab at this index. */
    int getColor(int index);

    /** Style resource of the tabs, or -1 for none. */
    int getStyle();
}
