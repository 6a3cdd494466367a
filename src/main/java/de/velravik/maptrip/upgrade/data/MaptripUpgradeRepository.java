/*
 * Works out how many trial days a feature or test marker has left and emits the result as an
 * UpgradeInfo. execute creates a Builder, then lets checkFeature set the day count from the
 * resource manager's upgrade-dialog switch and the active navigation product. A test marker whose
 * count is still zero then gets one day, and the Builder is built.
 */
package de.velravik.maptrip.upgrade.data;

import android.support.annotation.NonNull;

import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.resource.ResourceManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class MaptripUpgradeRepository implements UpgradeRepository {
    @NonNull
    private final ProductManager mProductManager;
    @NonNull
    private final ResourceManager mResourceManager;

    @Inject
    public MaptripUpgradeRepository(@NonNull final ProductManager productManager,
                                    @NonNull final ResourceManager resourceManager) {
        mProductManager = productManager;
        mResourceManager = resourceManager;
    }

    /**
     * Implementation of UpgradeRepository interface
     */
    @Override
    public Single<UpgradeInfo> execute(@NonNull final UpgradeInfoEnum uie) {
        // subscribeOn moves the callable, both maps and the ProductManager and ResourceManager
        // calls in checkFeature onto a computation thread, so the result is also emitted there.
        return Single
                .fromCallable(() -> UpgradeInfo.builder(uie))
                .subscribeOn(Schedulers.computation())
                .compose(this::checkFeature)
                .map(builder -> {
                    // check if there is test availability
                    if (builder.remainingDays() == 0) {
                        // Only the three _TEST markers set allowTest. Example: FUEL_TEST with an
                        // unpurchased product still in its test period leaves checkFeature at 0,
                        // so this raises it to 1. FUEL in the same case stays 0 and builds an
                        // expired info.
                        boolean allowTest = false;
                        switch (uie) {
                            case FUEL:
                            case TRAFFIC:
                            case BLITZER:
                                allowTest = false;
                                break;
                            case FUEL_TEST:
                            case TRAFFIC_TEST:
                            case BLITZER_TEST:
                                allowTest = true;
                                break;
                        }

                        if (allowTest) {
                            // allow using one day for test, only for the test markers
                            builder.remainingDays(1);
                        }
                    }
                    return builder;
                })
                .map(UpgradeInfo.Builder::build)
                ;
    }

    /**
     * Applied through compose to the whole Builder stream. infinite is chosen when the dialog is
     * off, when no product is active, or when the product is bought and is not the default one. A
     * product with zero test days left gets 1, and any other product keeps the Builder's default
     * 0.
     */
    private SingleSource<UpgradeInfo.Builder> checkFeature(@NonNull final Single<UpgradeInfo.Builder> source) {
        return source
                .map(builder -> {
                    if (!mResourceManager.showUpgradeDialog()) {
                        builder.infinite();
                    } else {
                        final NaviProduct naviProduct = mProductManager.getActiveProduct();
                        if (naviProduct == null) {
                            // no navigation product so infinite
                            builder.infinite();

                        } else if (naviProduct.isPurchased() && !naviProduct.isDefaultProduct()) {
                            // navi product purchased so infinite
                            builder.infinite();

                        } else if (naviProduct.getTestPeriodRemainingDays() == 0) {
                            // test period over, one remaining day is granted
                            builder.remainingDays(1);
                        }
                    }
                    return builder;
                });
    }
}
