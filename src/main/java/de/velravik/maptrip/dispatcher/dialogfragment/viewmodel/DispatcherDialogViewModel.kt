/*
 * Holds three observable values for a dispatcher dialog: an integer pair labelled work and home,
 * and two text strings; nothing here sets them.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import kotlin.Pair

class DispatcherDialogViewModel : ViewModel() {
    val workHomeLiveData : MutableLiveData<Pair<Int, Int>> = MutableLiveData()
    val favoriteFirstTextLiveData : MutableLiveData<String> = MutableLiveData()
    val favoriteSecondTextLiveData : MutableLiveData<String> = MutableLiveData()
}
