/*
 * Supplies the two pages of the other dialog, each a WdwFragment inflating its own layout. The
 * else branch is outside the range that getCount returns.
 */
package de.velravik.maptrip.wdw.view

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import de.velravik.maptrip.R

class WdwDialogOtherAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> WdwFragment.create(R.layout.wdw_other_view_1)
            1 -> WdwFragment.create(R.layout.wdw_other_view_2)
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }

}
