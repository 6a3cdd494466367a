/*
 * Declares an activity-scoped Dagger component that depends on ApplicationComponent and installs
 * ActivityModule, like ActivityComponent, but offers only members-injection methods, one per
 * activity or fragment type. Having no provision methods, it exposes nothing to further dependent
 * components. The overload used is fixed by the argument's static type at the call site.
 */
package de.velravik.maptrip.injection.components;

import dagger.Component;

import de.velravik.maptrip.AlpineVoucherActivity;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.CallingAppActivity;
import de.velravik.maptrip.CameraReportConfirmFragment;
import de.velravik.maptrip.CameraReportDlgFragment;
import de.velravik.maptrip.DataDownloadActivity;
import de.velravik.maptrip.DatasetListFragment;
import de.velravik.maptrip.EulaActivity;
import de.velravik.maptrip.FileLoggingActivity;
import de.velravik.maptrip.FuelsaverDlgFragment;
import de.velravik.maptrip.GpsEmulationActivity;
import de.velravik.maptrip.HorizontWarningDlgFragment;
import de.velravik.maptrip.HttpStatisticsActivity;
import de.velravik.maptrip.LogInActivity;
import de.velravik.maptrip.MaptripStatisticsActivity;
import de.velravik.maptrip.ProductsActivity;
import de.velravik.maptrip.RankingBoardActivity;
import de.velravik.maptrip.RankingBoardFragment;
import de.velravik.maptrip.RankingLoginRegisterFragment;
import de.velravik.maptrip.RankingPersonalFragment;
import de.velravik.maptrip.RequestStartPermissionsActivity;
import de.velravik.maptrip.StartActivity;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.modules.ActivityModule;

/**
 * Shares the PerActivity scope with ActivityComponent and HorizontComponent; each built instance
 * keeps its own scoped objects, so two components never share them.
 */
@PerActivity
@Component(dependencies = {ApplicationComponent.class}, modules = {ActivityModule.class})
public interface OldActivityComponent {
    // Dagger injects only the @Inject members of the declared parameter type and its supertypes,
    // so a subclass passed as AppActivity misses fields declared in the subclass.
    // ApplicationComponent also declares inject(AppActivity).
    void inject(AppActivity appActivity);

    void inject(StartActivity startActivity);

    void inject(AlpineVoucherActivity alpineVoucherActivity);

    void inject(CallingAppActivity callingAppActivity);

    void inject(CameraReportConfirmFragment cameraReportConfirmFragment);

    void inject(CameraReportDlgFragment cameraReportDlgFragment);

    void inject(DataDownloadActivity dataDownloadActivity);

    void inject(DatasetListFragment datasetListFragment);

    void inject(EulaActivity eulaActivity);

    void inject(FileLoggingActivity loggingActivity);

    void inject(FuelsaverDlgFragment fuelsaverDlgFragment);

    void inject(GpsEmulationActivity gpsEmulationActivity);

    void inject(HorizontWarningDlgFragment horizontWarningDlgFragment);

    void inject(HttpStatisticsActivity httpStatisticsActivity);

    void inject(LogInActivity logInActivity);

    void inject(MaptripStatisticsActivity maptripStatisticsActivity);

    void inject(ProductsActivity productsActivity);

    void inject(RankingBoardActivity rankingBoardActivity);

    void inject(RankingBoardFragment rankingBoardFragment);

    void inject(RankingLoginRegisterFragment rankingLoginRegisterFragment);

    void inject(RequestStartPermissionsActivity requestStartPermissionsActivity);

    // A type not listed here can only be injected through an overload for one of its supertypes,
    // and then only that supertype's members are filled.
    void inject(RankingPersonalFragment rankingPersonalFragment);
}
