/*
 * Holds one shared factory whose get constructs a new MaptripMediaPlayer on every call, with no
 * dependencies to supply.
 */
package de.velravik.sound;

import dagger.internal.Factory;

public final class MaptripMediaPlayer_Factory implements Factory<MaptripMediaPlayer> {
  private static final MaptripMediaPlayer_Factory INSTANCE = new MaptripMediaPlayer_Factory();

  @Override
  public MaptripMediaPlayer get() {  
    return new MaptripMediaPlayer();
  }

  public static Factory<MaptripMediaPlayer> create() {
    return INSTANCE;
  }
}
