/*
 * Wraps an UpgradeRepository as a use case that ignores its argument and always asks for the FUEL
 * feature, so the argument may be null.
 */
package de.velravik.maptrip.upgrade.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.upgrade.data.UpgradeInfo;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.maptrip.upgrade.data.UpgradeRepository;

import io.reactivex.Single;

public class CheckFuelUpgrade implements UseCase<Void, Single<UpgradeInfo>> {
    @NonNull
    private final UpgradeRepository mRepository;

    public CheckFuelUpgrade(@NonNull UpgradeRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<UpgradeInfo> execute(@Nullable final Void arg) {
        return mRepository.execute(UpgradeInfoEnum.FUEL);
    }
}
