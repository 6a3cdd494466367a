/*
 * Holds a fixed days-left count for one UpgradeInfoEnum, where Integer.MIN_VALUE marks unlimited
 * use, and derives the expired, trial and upgrade-required states from it. Instances come only
 * from the nested mutable Builder.
 */
package de.velravik.maptrip.upgrade.data;

import android.support.annotation.NonNull;

public class UpgradeInfo {
    public static final int PERIOD_INFINITE = Integer.MIN_VALUE;
    private final int mRemainingDays;
    @NonNull
    private final UpgradeInfoEnum mUpgradeInfoEnum;

    private UpgradeInfo(@NonNull final UpgradeInfoEnum uie,
                        final int remainingDays) {
        mRemainingDays = remainingDays;
        mUpgradeInfoEnum = uie;
    }

    public static Builder builder(@NonNull final UpgradeInfoEnum uie) {
        return new Builder(uie);
    }

    public int getRemainingDays() {
        return mRemainingDays;
    }

    @NonNull
    public UpgradeInfoEnum getUpgradeInfoEnum() {
        return mUpgradeInfoEnum;
    }

    /**
     * Traces: MIN_VALUE is neither expired nor in test; 0 or -2 is expired; 3 is in test. An
     * expired count is never positive, so isUpgradeRequired always gives the same answer as
     * isExpired.
     */
    public boolean isExpired() {
        return mRemainingDays != PERIOD_INFINITE && mRemainingDays <= 0;
    }

    public boolean isInTestPhase() {
        return mRemainingDays > 0;
    }

    public boolean isUpgradeRequired() {
        return !isInTestPhase() && isExpired();
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class Builder {
        @NonNull
        private final UpgradeInfoEnum mUpgradeInfoEnum;
        // Starts at 0, so a Builder left unchanged builds an expired info, the same result as
        // calling expired.
        private int mDays = 0;

        public Builder(@NonNull final UpgradeInfoEnum uie) {
            mUpgradeInfoEnum = uie;
        }

        @NonNull
        public UpgradeInfo build() {
            return new UpgradeInfo(mUpgradeInfoEnum, mDays);
        }

        public Builder expired() {
            mDays = 0;
            return this;
        }

        public Builder infinite() {
            mDays = Integer.MIN_VALUE;
            return this;
        }

        public Builder remainingDays(int days) {
            mDays = days;
            return this;
        }
        
        public int remainingDays() {
            return mDays;
        }
    }
}
