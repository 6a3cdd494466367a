/*
 * Repeats a warning sound on a TimeoutHandler cycle. start registers this listener and schedules a
 * first timeout. Each timeout hands the sound to a new MaptripMediaPlayer and schedules the next
 * one after TIMER_SOUND, until stop resets the handler.
 */
package de.velravik.maptrip.wdw.view

import android.content.res.AssetFileDescriptor

import de.velravik.sound.MaptripMediaPlayer
import de.velravik.util.TimeoutHandler
import de.velravik.util.TimeoutHandlerListener

class WdwSoundWarning : TimeoutHandlerListener{

    lateinit var maptripMediaPlayer : MaptripMediaPlayer

    val TIMER_SOUND = 10 * 1000

    var timeoutHandler : TimeoutHandler = TimeoutHandler()

    lateinit var warningSound : AssetFileDescriptor

    override fun timeout() {

        maptripMediaPlayer = MaptripMediaPlayer()
        maptripMediaPlayer.play(warningSound.fileDescriptor, warningSound.startOffset, warningSound.declaredLength, true)

        timeoutHandler.start(TIMER_SOUND)
    }

    fun start(sound : AssetFileDescriptor){

        // Must be set before the first timeout, which reads it.
        warningSound = sound

        timeoutHandler.addListener(this)

        timeoutHandler.start(1)
    }

    fun stop(){
        timeoutHandler.reset()
    }
}
