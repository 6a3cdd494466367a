package de.velravik.maptrip.upgrade.data;

import android.support.annotation.NonNull;

import de.velravik.maptrip.data.Repository;

import io.reactivex.Single;

/**
 * Inherits Repository<UpgradeInfoEnum, Integer>; execute here returns a Single<UpgradeInfo>.
 */
public interface UpgradeRepository extends Repository<UpgradeInfoEnum, Integer> {

    /**
     * @param featureUpgradeInfo is selected feature
     * @return UpgradeInfo for selected feature
     */
    Single<UpgradeInfo> execute(@NonNull UpgradeInfoEnum featureUpgradeInfo);
}
