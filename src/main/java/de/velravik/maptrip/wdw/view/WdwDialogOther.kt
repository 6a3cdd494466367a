/*
 * Works like the me dialog but with the other page set. It shows a title-less dialog with a paged
 * view and an indicator, and a warning sound runs while the view exists. The asset descriptor for
 * the sound is opened when the view is created and closed after the sound stops when the view is
 * destroyed.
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

class WdwDialogOther : AppDialogFragment(){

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
        // Pages are created through the child fragment manager, so they belong to this dialog and
        // are removed with it.
        pager.adapter =  WdwDialogOtherAdapter(childFragmentManager)

        //start warning sound
        val warningSound = resources.openRawResourceFd(R.raw.truckwarning)
        // Stored so it can be closed later; WdwSoundWarning keeps only a reference.
        warningSoundFd = warningSound
        soundWarning.start(warningSound)

        val pageIndicator = view.findViewById<CirclePageIndicator>(R.id.indicator)
        pageIndicator.setViewPager(pager)
    }

    override fun onDestroyView() {
        // The stop comes first, and the descriptor it uses is closed afterwards.
        soundWarning.stop()
        warningSoundFd?.close()
        warningSoundFd = null
        super.onDestroyView()
    }

    override fun getDialogId()  : Int = Constants.DIALOG_FRAGMENT_WDW_OTHER
}
