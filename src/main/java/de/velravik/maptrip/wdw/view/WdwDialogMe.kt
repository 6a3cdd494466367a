/*
 * Shows a title-less dialog with a two-page pager and a circle indicator, and plays a warning
 * sound while its view exists. The sound's descriptor is opened in onViewCreated and handed to
 * WdwSoundWarning. In onDestroyView the sound is stopped and then the descriptor is closed, so
 * each view gets its own descriptor.
 */
package de.velravik.maptrip.wdw.view

import android.content.res.AssetFileDescriptor
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.viewpagerindicator.CirclePageIndicator

import de.velravik.maptrip.AppDialogFragment
import de.velravik.maptrip.R
import de.velravik.util.Constants

class WdwDialogMe : AppDialogFragment(){

    val soundWarning : WdwSoundWarning = WdwSoundWarning()

    private var warningSoundFd : AssetFileDescriptor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar_NoBackground);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.wdw_viewpager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        //init pager with fragments
        val pager = view.findViewById<ViewPager>(R.id.pager)
        // The child fragment manager ties the pages to this dialog's lifecycle rather than the
        // activity's.
        pager.adapter =  WdwDialogMeAdapter(childFragmentManager)

        //start warning sound
        val warningSound = resources.openRawResourceFd(R.raw.truckwarning)
        // Kept so onDestroyView can close it; WdwSoundWarning only stores a reference.
        warningSoundFd = warningSound
        soundWarning.start(warningSound)

        val pageIndicator = view.findViewById<CirclePageIndicator>(R.id.indicator)
        pageIndicator.setViewPager(pager)
    }

    override fun onDestroyView() {
        // Stops the sound before closing the descriptor, because the player was handed that
        // descriptor's file.
        soundWarning.stop()
        warningSoundFd?.close()
        warningSoundFd = null
        super.onDestroyView()
    }

    override fun getDialogId()  : Int = Constants.DIALOG_FRAGMENT_WDW_ME
}
