/*
 * Holds the configuration of one widget: its type code, the class to create, arguments, title and
 * button flags. Layout, orientation and scale each keep one value for the main screen and one for
 * the sub screen. Callers fill it through setters after construction and read it back by passing
 * isMainScreen, which picks the main or the sub value.
 */
package de.velravik.maptrip.fragments.widget;

import android.os.Bundle;

import de.velravik.android.api.enums.Orientation;

public class Widget {

    /**
     * Type codes stored in type and returned by getType; the selector fragment uses them as menu
     * item ids.
     */
    public final static int WIDGET_TYPE_COMPANION_MAP = 1;
    public final static int WIDGET_TYPE_TRAFFIC = 2;
    public final static int WIDGET_TYPE_TOUR= 3;
    public final static int WIDGET_TYPE_ROUTE_OVERVIEW = 4;

    private Bundle arguments = null;
    /**
     * Both layouts start at -1, and getLayout returns -1 until setLayout is called.
     */
    private int layoutMain = -1;
    private int layoutSub = -1;
    private boolean needsMargin = false;
    /**
     * Both orientations stay null until setOrientation is called.
     */
    private Orientation orientationMain;
    private Orientation orientationSub;
    /**
     * Defaults used until setScaleFactor replaces both: 0.7 on the main screen and 0.5 on the sub
     * screen.
     */
    private float scaleFactorMain = 0.7f;
    private float scaleFactorSub = 0.5f;
    private String title = "";
    private boolean zoomVisible;
    private boolean muteVisible;
    private int type = -1;
    private Class widgetClass;

    public Widget( Class widgetClass, int type ) {
        this.widgetClass = widgetClass;
        this.type = type;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Like the other paired getters, true selects the main-screen value and false the sub-screen
     * value, so callers must pass the same flag to each getter to get one consistent set.
     */
    public int getLayout( boolean isMainScreen ) {
        if (isMainScreen) {
            return layoutMain;
        } else {
            return  layoutSub;
        }
    }

    public Orientation getOrientation( boolean isMainScreen ) {
        return isMainScreen ? orientationMain : orientationSub;
    }

    public float getScaleFactor( boolean isMainScreen ) {
        return isMainScreen ? scaleFactorMain : scaleFactorSub;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Class getWidgetClass () {
        return widgetClass;
    }

    public boolean isMuteVisible() {
        return muteVisible;
    }

    public boolean isNeedsMargin() {
        return needsMargin;
    }

    public boolean isZoomVisible() {
        return zoomVisible;
    }

    public void setArguments( Bundle arguments ) {
        this.arguments = arguments;
    }

    public void setLayout( int layoutMain, int layoutSub ) {
        this.layoutMain = layoutMain;
        this.layoutSub = layoutSub;
    }

    public void setMuteVisible( boolean muteVisible ) {
        this.muteVisible = muteVisible;
    }

    public void setNeedsMargin( boolean needsMargin ) {
        this.needsMargin = needsMargin;
    }

    public void setOrientation( Orientation orientationMain, Orientation orientationSub ) {
        this.orientationMain = orientationMain;
        this.orientationSub = orientationSub;
    }

    public void setScaleFactor( float scaleFactorMain, float scaleFactorSub ) {
        this.scaleFactorMain = scaleFactorMain;
        this.scaleFactorSub = scaleFactorSub;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setZoomVisible( boolean zoomVisible) {
        this.zoomVisible = zoomVisible;
    }
}
