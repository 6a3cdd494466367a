/*
 * Declares menu item and icon name constants for an SDL screen, a log tag and a menu-created flag;
 * the constructor does no work.
 */
package de.velravik.external.sdl.activity;

public class MainSdlActivity {

    //Constants
    public static final String ITEM_NAME_MAIN_ACTIVITY = "Main Activity";
    public static final String ITEM_NAME_ACTIVITY_2 = "Activity 2";
    public static final String ITEM_NAME_ALERT_ACTIVITY = "Alert Activity";
    public static final String ITEM_NAME_DOUBLE_GRAPHIC = "Double Graphic";
    private static final String ICON_NAME_1 = "its_an_one";
    private static final String ICON_NAME_2 = "its_an_two";
    private static final String URL_ICON_NAME = "url_icon";
    private static final String url = "https://developer.ford.com/uploads/SDLimageLarge.png";

    /**
     * Taken from the class's simple name, so it follows a rename of the class.
     */
    private static final String TAG = MainSdlActivity.class.getSimpleName();
    private boolean isMenuCreated = false;


    public MainSdlActivity() {
    }
}
