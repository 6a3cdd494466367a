/*
 * Keeps a sub-menu's group id, set on the main thread, and its QuickMenuGroup, posted from a
 * worker thread, as LiveData that observers can only read.
 */
package de.velravik.maptrip.menu.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import de.velravik.maptrip.menu.data.db.QuickMenuGroup;

public class SubMenuViewModel extends ViewModel {

    private MutableLiveData<Integer> mGroupdId = new MutableLiveData<>();
    private MutableLiveData<QuickMenuGroup> mMenuGroup = new MutableLiveData<>();

    public LiveData<Integer> getGroupdId() {
        return mGroupdId;
    }

    @NonNull
    public LiveData<QuickMenuGroup> getMenuGroup() {
        return mMenuGroup;
    }

    @MainThread
    public void setGroupdId(int groupId) {
        mGroupdId.setValue(groupId);
    }

    @WorkerThread
    public void setMenuGroup(@NonNull QuickMenuGroup menuGroup) {
        // postValue hands the value over to the main thread; if several groups are posted before
        // it runs, observers receive only the last one.
        mMenuGroup.postValue(menuGroup);
    }

}
