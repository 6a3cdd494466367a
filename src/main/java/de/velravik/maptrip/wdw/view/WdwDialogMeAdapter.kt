/*
 * Supplies the two pages of the me dialog, each a WdwFragment with its own layout. getCount keeps
 * the pager to positions 0 and 1.
 */
package de.velravik.maptrip.wdw.view

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import de.velravik.maptrip.R

class WdwDialogMeAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> WdwFragment.create(R.layout.wdw_me_view_1)
            1 -> WdwFragment.create(R.layout.wdw_me_view_2)
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }

}
