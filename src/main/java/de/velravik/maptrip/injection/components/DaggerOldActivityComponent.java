/*
 * Fills the injected members of a fixed set of activities and fragments, taking every dependency
 * from an ApplicationComponent supplied through the Builder. Builder.build() refuses to run
 * without that component, and the private constructor then calls initialize exactly once.
 * initialize wraps each ApplicationComponent accessor in a small Provider and hands a per-screen
 * selection of those providers to that screen's MembersInjector factory. Each inject overload only
 * forwards its argument to the matching injector. Providers are shared between injectors but cache
 * nothing: every get() asks the ApplicationComponent again, so whether callers share one instance
 * is decided by that component.
 */
package de.velravik.maptrip.injection.components;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import de.velravik.external.wipe.WipeHandler;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.AlpineVoucherActivity;
import de.velravik.maptrip.AlpineVoucherActivity_MembersInjector;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.AppActivity_MembersInjector;
import de.velravik.maptrip.CallingAppActivity;
import de.velravik.maptrip.CallingAppActivity_MembersInjector;
import de.velravik.maptrip.CameraReportConfirmFragment;
import de.velravik.maptrip.CameraReportConfirmFragment_MembersInjector;
import de.velravik.maptrip.CameraReportDlgFragment;
import de.velravik.maptrip.CameraReportDlgFragment_MembersInjector;
import de.velravik.maptrip.DataDownloadActivity;
import de.velravik.maptrip.DataDownloadActivity_MembersInjector;
import de.velravik.maptrip.DatasetListFragment;
import de.velravik.maptrip.DatasetListFragment_MembersInjector;
import de.velravik.maptrip.EulaActivity;
import de.velravik.maptrip.EulaActivity_MembersInjector;
import de.velravik.maptrip.FileLoggingActivity;
import de.velravik.maptrip.FileLoggingActivity_MembersInjector;
import de.velravik.maptrip.FuelsaverDlgFragment;
import de.velravik.maptrip.FuelsaverDlgFragment_MembersInjector;
import de.velravik.maptrip.GpsEmulationActivity;
import de.velravik.maptrip.GpsEmulationActivity_MembersInjector;
import de.velravik.maptrip.HorizontWarningDlgFragment;
import de.velravik.maptrip.HorizontWarningDlgFragment_MembersInjector;
import de.velravik.maptrip.HttpStatisticsActivity;
import de.velravik.maptrip.HttpStatisticsActivity_MembersInjector;
import de.velravik.maptrip.LogInActivity;
import de.velravik.maptrip.LogInActivity_MembersInjector;
import de.velravik.maptrip.MaptripStatisticsActivity;
import de.velravik.maptrip.MaptripStatisticsActivity_MembersInjector;
import de.velravik.maptrip.ProductsActivity;
import de.velravik.maptrip.ProductsActivity_MembersInjector;
import de.velravik.maptrip.RankingBoardActivity;
import de.velravik.maptrip.RankingBoardActivity_MembersInjector;
import de.velravik.maptrip.RankingBoardFragment;
import de.velravik.maptrip.RankingBoardFragment_MembersInjector;
import de.velravik.maptrip.RankingLoginRegisterFragment;
import de.velravik.maptrip.RankingLoginRegisterFragment_MembersInjector;
import de.velravik.maptrip.RankingPersonalFragment;
import de.velravik.maptrip.RankingPersonalFragment_MembersInjector;
import de.velravik.maptrip.RequestStartPermissionsActivity;
import de.velravik.maptrip.RequestStartPermissionsActivity_MembersInjector;
import de.velravik.maptrip.StartActivity;
import de.velravik.maptrip.StartActivity_MembersInjector;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripMediaPlayer;

import javax.inject.Provider;

/**
 * Can only be created through builder(), because the constructor is private. All state is written
 * in initialize and only read afterwards.
 */
public final class DaggerOldActivityComponent implements OldActivityComponent {
  /**
   * One injector field per inject overload, twenty-two in all. initialize assigns every one of
   * them, so none is null once the constructor returns.
   */
  private MembersInjector<AppActivity> appActivityMembersInjector;

  private MembersInjector<MaptripStatisticsActivity> maptripStatisticsActivityMembersInjector;

  private MembersInjector<StartActivity> startActivityMembersInjector;

  private MembersInjector<FuelsaverDlgFragment> fuelsaverDlgFragmentMembersInjector;

  private MembersInjector<HorizontWarningDlgFragment> horizontWarningDlgFragmentMembersInjector;

  private MembersInjector<CameraReportDlgFragment> cameraReportDlgFragmentMembersInjector;

  private MembersInjector<CameraReportConfirmFragment> cameraReportConfirmFragmentMembersInjector;

  private MembersInjector<RequestStartPermissionsActivity> requestStartPermissionsActivityMembersInjector;

  private MembersInjector<FileLoggingActivity> fileLoggingActivityMembersInjector;

  private MembersInjector<HttpStatisticsActivity> httpStatisticsActivityMembersInjector;

  private MembersInjector<GpsEmulationActivity> gpsEmulationActivityMembersInjector;

  private MembersInjector<DatasetListFragment> datasetListFragmentMembersInjector;

  private MembersInjector<AlpineVoucherActivity> alpineVoucherActivityMembersInjector;

  private MembersInjector<RankingBoardActivity> rankingBoardActivityMembersInjector;

  private MembersInjector<RankingBoardFragment> rankingBoardFragmentMembersInjector;

  private MembersInjector<RankingLoginRegisterFragment> rankingLoginRegisterFragmentMembersInjector;

  private MembersInjector<RankingPersonalFragment> rankingPersonalFragmentMembersInjector;

  private MembersInjector<LogInActivity> logInActivityMembersInjector;

  private MembersInjector<CallingAppActivity> callingAppActivityMembersInjector;

  private MembersInjector<DataDownloadActivity> dataDownloadActivityMembersInjector;

  private MembersInjector<EulaActivity> eulaActivityMembersInjector;

  private MembersInjector<ProductsActivity> productsActivityMembersInjector;

  /**
   * Fifteen provider fields, each assigned once in initialize and then passed by reference into
   * every injector that needs that dependency.
   */
  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MaptripStatisticsManager> maptripStatisticsManagerProvider;

  private Provider<MaptripMediaPlayer> maptripMediaPlayerProvider;

  private Provider<MTI> mtiProvider;

  private Provider<CallingAppManager> callingAppManagerProvider;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<IntentProcessor> intentProcessorProvider;

  private Provider<LicenseManager> licenseManagerProvider;

  private Provider<NavigationController> navigationControllerProvider;

  private Provider<ProductManager> productManagerProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<SystemManager> systemManagerProvider;

  private Provider<WipeHandler> wipeHandlerProvider;

  private Provider<RankingServerHandler> rankingServerHandlerProvider;

  private Provider<PlayStoreManager> playStoreManagerProvider;

  /**
   * Reached only from build(), after its null check, so builder.applicationComponent is non-null
   * when initialize reads it.
   */
  private DaggerOldActivityComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a new Builder with no ApplicationComponent set, so applicationComponent(...)
   * must be called before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call receives the current value of a provider field, so that
   * field has to be assigned earlier in this method. For example, maptripStatisticsManagerProvider
   * is set just before the MaptripStatisticsActivity injector reads it. Moving that assignment
   * below the injector would pass null into it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // These eleven providers come first because the StartActivity injector, built right after
    // them, takes all eleven. That makes it the widest consumer in this component.
    this.settingsManagerProvider =
        new SettingsManagerProvider(builder.applicationComponent);
    this.mtiProvider = new MtiProvider(builder.applicationComponent);
    this.callingAppManagerProvider = new CallingAppManagerProvider(builder.applicationComponent);
    this.featureManagerProvider = new FeatureManagerProvider(builder.applicationComponent);
    this.intentProcessorProvider = new IntentProcessorProvider(builder.applicationComponent);
    this.licenseManagerProvider = new LicenseManagerProvider(builder.applicationComponent);
    this.navigationControllerProvider =
        new NavigationControllerProvider(builder.applicationComponent);
    this.productManagerProvider = new ProductManagerProvider(builder.applicationComponent);
    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);
    this.systemManagerProvider = new SystemManagerProvider(builder.applicationComponent);
    this.wipeHandlerProvider = new WipeHandlerProvider(builder.applicationComponent);
    // Arguments are positional and must follow the parameter order that
    // StartActivity_MembersInjector.create declares. StartActivity is the only screen that gets
    // intentProcessorProvider, navigationControllerProvider and wipeHandlerProvider.
    this.startActivityMembersInjector =
        StartActivity_MembersInjector.create(
            settingsManagerProvider,
            mtiProvider,
            callingAppManagerProvider,
            featureManagerProvider,
            intentProcessorProvider,
            licenseManagerProvider,
            navigationControllerProvider,
            productManagerProvider,
            resourceManagerProvider,
            systemManagerProvider,
            wipeHandlerProvider);
    // AppActivity needs only the settings and MTI pair. RequestStartPermissionsActivity,
    // FileLoggingActivity, HttpStatisticsActivity and GpsEmulationActivity get the same pair
    // further down.
    this.appActivityMembersInjector =
        AppActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    this.maptripStatisticsManagerProvider =
        new MaptripStatisticsManagerProvider(builder.applicationComponent);
    // Adds the statistics manager to the settings and MTI pair. This is one of five injectors that
    // share the same maptripStatisticsManagerProvider instance.
    this.maptripStatisticsActivityMembersInjector =
        MaptripStatisticsActivity_MembersInjector.create(
            settingsManagerProvider, mtiProvider, maptripStatisticsManagerProvider);
    // Unlike the activities, this fragment gets no MTI provider, only settings and statistics.
    this.fuelsaverDlgFragmentMembersInjector =
        FuelsaverDlgFragment_MembersInjector.create(
            settingsManagerProvider, maptripStatisticsManagerProvider);
    // Only the HorizontWarningDlgFragment injector reads this provider.
    this.maptripMediaPlayerProvider = new MaptripMediaPlayerProvider(builder.applicationComponent);
    this.horizontWarningDlgFragmentMembersInjector =
        HorizontWarningDlgFragment_MembersInjector.create(maptripMediaPlayerProvider);
    // Both camera report fragments take just the statistics provider.
    this.cameraReportDlgFragmentMembersInjector =
        CameraReportDlgFragment_MembersInjector.create(maptripStatisticsManagerProvider);
    this.cameraReportConfirmFragmentMembersInjector =
        CameraReportConfirmFragment_MembersInjector.create(maptripStatisticsManagerProvider);
    this.requestStartPermissionsActivityMembersInjector =
        RequestStartPermissionsActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    this.fileLoggingActivityMembersInjector =
        FileLoggingActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    this.httpStatisticsActivityMembersInjector =
        HttpStatisticsActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    this.gpsEmulationActivityMembersInjector =
        GpsEmulationActivity_MembersInjector.create(settingsManagerProvider, mtiProvider);
    // DatasetListFragment gets the settings provider and nothing else. It is the smallest
    // selection among the fragments.
    this.datasetListFragmentMembersInjector =
        DatasetListFragment_MembersInjector.create(settingsManagerProvider);
    // Five providers; AlpineVoucherActivity and StartActivity are the only screens given
    // featureManagerProvider.
    this.alpineVoucherActivityMembersInjector =
        AlpineVoucherActivity_MembersInjector.create(
            settingsManagerProvider,
            mtiProvider,
            featureManagerProvider,
            productManagerProvider,
            systemManagerProvider);
    // Shared by all four ranking injectors below: the board activity, the board fragment, the
    // login and register fragment, and the personal fragment.
    this.rankingServerHandlerProvider =
        new RankingServerHandlerProvider(builder.applicationComponent);
    this.rankingBoardActivityMembersInjector =
        RankingBoardActivity_MembersInjector.create(
            settingsManagerProvider, mtiProvider, rankingServerHandlerProvider);
    this.rankingBoardFragmentMembersInjector =
        RankingBoardFragment_MembersInjector.create(rankingServerHandlerProvider);
    // The one ranking screen that also gets settings, statistics and system providers, four in
    // total.
    this.rankingLoginRegisterFragmentMembersInjector =
        RankingLoginRegisterFragment_MembersInjector.create(
            settingsManagerProvider,
            maptripStatisticsManagerProvider,
            rankingServerHandlerProvider,
            systemManagerProvider);
    this.rankingPersonalFragmentMembersInjector =
        RankingPersonalFragment_MembersInjector.create(rankingServerHandlerProvider);
    // Read only by the LogInActivity and ProductsActivity injectors. It is assigned just before
    // the first of them.
    this.playStoreManagerProvider = new PlayStoreManagerProvider(builder.applicationComponent);
    this.logInActivityMembersInjector =
        LogInActivity_MembersInjector.create(
            settingsManagerProvider,
            mtiProvider,
            licenseManagerProvider,
            playStoreManagerProvider,
            productManagerProvider);
    // CallingAppActivity and StartActivity are the only two screens given
    // callingAppManagerProvider.
    this.callingAppActivityMembersInjector =
        CallingAppActivity_MembersInjector.create(
            settingsManagerProvider,
            mtiProvider,
            callingAppManagerProvider,
            licenseManagerProvider,
            systemManagerProvider);
    this.dataDownloadActivityMembersInjector =
        DataDownloadActivity_MembersInjector.create(
            settingsManagerProvider,
            mtiProvider,
            licenseManagerProvider,
            productManagerProvider,
            systemManagerProvider);
    // EulaActivity and StartActivity are the only two screens given resourceManagerProvider.
    this.eulaActivityMembersInjector =
        EulaActivity_MembersInjector.create(
            settingsManagerProvider, mtiProvider, licenseManagerProvider, resourceManagerProvider);
    // Last assignment. After this line all twenty-two injector fields and all fifteen provider
    // fields are set.
    this.productsActivityMembersInjector =
        ProductsActivity_MembersInjector.create(
            settingsManagerProvider, mtiProvider, playStoreManagerProvider, productManagerProvider);
  }

  /**
   * Java picks an overload from the argument's declared type, not its runtime class. An object
   * declared as one of the listed types therefore goes to that type's injector.
   */
  @Override
  public void inject(StartActivity activity) {
    // Forwards to the injector that holds eleven providers, the most of any screen here.
    startActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(AppActivity activity) {
    // Hands the activity to the injector built from just the settings and MTI providers.
    appActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MaptripStatisticsActivity activity) {
    maptripStatisticsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(FuelsaverDlgFragment fragment) {
    // Uses the injector built from the settings and statistics providers; no MTI provider is
    // involved.
    fuelsaverDlgFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(HorizontWarningDlgFragment fragment) {
    // The only path in this component that reaches maptripMediaPlayerProvider.
    horizontWarningDlgFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(CameraReportDlgFragment fragment) {
    cameraReportDlgFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(CameraReportConfirmFragment fragment) {
    cameraReportConfirmFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(RequestStartPermissionsActivity activity) {
    requestStartPermissionsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(FileLoggingActivity activity) {
    fileLoggingActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(HttpStatisticsActivity activity) {
    httpStatisticsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(GpsEmulationActivity activity) {
    gpsEmulationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DatasetListFragment fragment) {
    // Uses the single-provider injector that holds only settings.
    datasetListFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AlpineVoucherActivity activity) {
    // Uses the five-provider injector that includes the feature, product and system providers.
    alpineVoucherActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(RankingBoardActivity activity) {
    rankingBoardActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(RankingBoardFragment fragment) {
    rankingBoardFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(RankingLoginRegisterFragment fragment) {
    // Uses the ranking injector built from four providers rather than the ranking server provider
    // alone.
    rankingLoginRegisterFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(RankingPersonalFragment fragment) {
    rankingPersonalFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(LogInActivity activity) {
    // Its injector holds five providers; the Play Store provider is one of two places it is used.
    logInActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(CallingAppActivity activity) {
    callingAppActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DataDownloadActivity activity) {
    // Uses license, product and system alongside settings and MTI, five providers in total.
    dataDownloadActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(EulaActivity activity) {
    eulaActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ProductsActivity activity) {
    // Uses four providers; the Play Store and product providers are shared with the LogInActivity
    // injector.
    productsActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Collects the one required ApplicationComponent. build() can be called more than once, and each
   * call creates a separate component with its own providers over the same ApplicationComponent.
   */
  public static final class Builder {
    /**
     * Stays null until applicationComponent(...) is called, and build() checks exactly this field.
     */
    private ApplicationComponent applicationComponent;

    /**
     * Private, so builder() is the only way to obtain an instance.
     */
    private Builder() {}

    /**
     * Fails fast with IllegalStateException if no ApplicationComponent was given. The message is
     * built from the interface's canonical name plus " must be set".
     */
    public OldActivityComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOldActivityComponent(this);
    }

    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Rejects null at once, because checkNotNull throws NullPointerException. A second call
     * replaces the previously stored component, so the last value wins.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Every provider class below follows this same shape. It holds the ApplicationComponent and
   * forwards get() to one accessor on it, without caching the result.
   */
  private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppSettingsManager get() {
      // A null from the accessor is turned into a NullPointerException carrying this message, so
      // injection fails at the get() call instead of leaving a null member.
      return Preconditions.checkNotNull(
          applicationComponent.settingsManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * MTI is the second most shared dependency: fourteen of the twenty-two injectors receive this
   * provider, against seventeen for settings.
   */
  private static class MtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    MtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {
      // Each call hits applicationComponent.mti() again. Two get() calls return the same object
      // only if that accessor does.
      return Preconditions.checkNotNull(
          applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to the StartActivity and CallingAppActivity injectors only.
   */
  private static class CallingAppManagerProvider implements Provider<CallingAppManager> {
    private final ApplicationComponent applicationComponent;

    CallingAppManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CallingAppManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.callingAppManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FeatureManagerProvider implements Provider<FeatureManager> {
    private final ApplicationComponent applicationComponent;

    FeatureManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FeatureManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.featureManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to the StartActivity injector only.
   */
  private static class IntentProcessorProvider implements Provider<IntentProcessor> {
    private final ApplicationComponent applicationComponent;

    IntentProcessorProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public IntentProcessor get() {
      return Preconditions.checkNotNull(
          applicationComponent.intentProcessor(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Five injectors receive this provider: StartActivity, LogInActivity, CallingAppActivity,
   * DataDownloadActivity and EulaActivity.
   */
  private static class LicenseManagerProvider implements Provider<LicenseManager> {
    private final ApplicationComponent applicationComponent;

    LicenseManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public LicenseManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.licenseManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to the StartActivity injector only.
   */
  private static class NavigationControllerProvider implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    NavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NavigationController get() {
      return Preconditions.checkNotNull(
          applicationComponent.navigationController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Five injectors receive it: StartActivity, AlpineVoucherActivity, LogInActivity,
   * DataDownloadActivity and ProductsActivity.
   */
  private static class ProductManagerProvider implements Provider<ProductManager> {
    private final ApplicationComponent applicationComponent;

    ProductManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ProductManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.productManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ResourceManagerProvider implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ResourceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.resourceManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Five injectors receive it, including RankingLoginRegisterFragment, the only fragment that gets
   * it.
   */
  private static class SystemManagerProvider implements Provider<SystemManager> {
    private final ApplicationComponent applicationComponent;

    SystemManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SystemManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.systemManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passed to the StartActivity injector only.
   */
  private static class WipeHandlerProvider implements Provider<WipeHandler> {
    private final ApplicationComponent applicationComponent;

    WipeHandlerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public WipeHandler get() {
      return Preconditions.checkNotNull(
          applicationComponent.wipeHandler(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Created after the first group in initialize. Its five users are MaptripStatisticsActivity,
   * FuelsaverDlgFragment, both camera report fragments and RankingLoginRegisterFragment.
   */
  private static class MaptripStatisticsManagerProvider
      implements Provider<MaptripStatisticsManager> {
    private final ApplicationComponent applicationComponent;

    MaptripStatisticsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripStatisticsManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.maptripStatisticsManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Its single user is the HorizontWarningDlgFragment injector.
   */
  private static class MaptripMediaPlayerProvider implements Provider<MaptripMediaPlayer> {
    private final ApplicationComponent applicationComponent;

    MaptripMediaPlayerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripMediaPlayer get() {
      return Preconditions.checkNotNull(
          applicationComponent.maptripMediaPlayer(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Serves only the ranking screens: one activity and three fragments.
   */
  private static class RankingServerHandlerProvider implements Provider<RankingServerHandler> {
    private final ApplicationComponent applicationComponent;

    RankingServerHandlerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RankingServerHandler get() {
      return Preconditions.checkNotNull(
          applicationComponent.rankingServerHandler(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Created last among the providers, just before the LogInActivity injector that first needs it.
   */
  private static class PlayStoreManagerProvider implements Provider<PlayStoreManager> {
    private final ApplicationComponent applicationComponent;

    PlayStoreManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PlayStoreManager get() {
      // The same null rule applies here: a null playStoreManager() throws NullPointerException
      // with this message instead of being injected.
      return Preconditions.checkNotNull(
          applicationComponent.playStoreManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
