/*
 * Holds the SDL app identity constants and one shared instance.
 */
package de.velravik.external.sdl;

public class SDLHelper {

    private static SDLHelper instance;
    public static final String APP_ID = "YOUR_SDL_APP_ID";
    public static final String APP_NAME = "MapTrip";
    private SDLHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SDLHelper Instance() {
        if (instance == null) {
            instance = new SDLHelper();
        }
        return instance;
    }

    public void initApplication(){

    }
}
