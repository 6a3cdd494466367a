/*
 * Declares an empty class with no declared members.
 */
package de.velravik.external.sdl.activity;

public class SDLLockScreenActivity {
}
