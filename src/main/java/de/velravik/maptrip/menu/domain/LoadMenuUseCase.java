/*
 * Base for use cases that each load one quick menu group. A subclass fixes the group id in its
 * constructor. execute ignores its argument and returns the repository's Single for that id.
 */
package de.velravik.maptrip.menu.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.data.QuickMenuGroupConsts;
import de.velravik.maptrip.menu.data.db.QuickMenuGroup;

import io.reactivex.Single;

/**
 * Abstract {@link UseCase} handling the execution of a dedicated query of one specific group.
 */
public abstract class LoadMenuUseCase implements UseCase<Void, Single<QuickMenuGroup>> {

    @NonNull
    private final MenuRepository mRepository;

    /**
     * Set once in the constructor, so every execute call on an instance queries the same group. It
     * is protected so subclasses can read it.
     */
    protected final int mGroupId;

    public LoadMenuUseCase(@NonNull final MenuRepository repository, final int groupId) {
        Preconditions.checkNotNull(repository, "You must provide a MenuRepository");
        QuickMenuGroupConsts.isValidGroupId(groupId);

        mRepository = repository;
        mGroupId = groupId;
    }

    @Override
    public Single<QuickMenuGroup> execute(@Nullable final Void arg) {
        // Each call goes to the repository again. The argument is never read, so callers may pass
        // null.
        return mRepository.executeQuery(mGroupId);
    }
}
