/*
 * Shows one static page whose layout id travels in the fragment arguments, so a page rebuilt by
 * the state pager still knows its layout.
 */
package de.velravik.maptrip.wdw.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Bundle key shared by create and onCreate.
 */
const val LAYOUT_RES_ID = "LAYOUT_RES_ID"

class WdwFragment : Fragment() {
    companion object {
        fun create(resId: Int): WdwFragment {
            val fragment = WdwFragment()
            val args = Bundle()
            args.putInt(LAYOUT_RES_ID, resId)
            fragment.arguments = args
            return fragment
        }
    }

    private var layoutResId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 marks a missing entry. Arguments must be set, as create does, or !! throws.
        layoutResId = arguments!!.getInt(LAYOUT_RES_ID, -1)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutResId, container, false)
    }
}
