/*
 * Registers every object that AppModule can provide with a Dagger 1 object graph, one binding per
 * type key. The graph calls getBindings with a ready AppModule instance, which creates one adapter
 * per provider method and files it under the provided type's fully qualified name. Adapters whose
 * module method takes parameters ask the linker in attach for the bindings of those parameter
 * types and report them from getDependencies. Their get then pulls a value from each binding and
 * passes the values to the module method; adapters without parameters just call the method. The
 * INJECTS keys name the classes whose fields may be filled from this graph.
 */
package com.hp.link.injection;

import android.app.DownloadManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.hp.link.analytics.CameraAnalytics;
import com.hp.link.analytics.GA;
import com.hp.link.coins.payoff.validator.RichPayoffValidator;
import com.hp.link.http.HttpClient;
import com.hp.link.http.HttpExecutorHolder;
import com.hp.link.navigation.Section;
import com.hp.link.payoff.DialogsControl;
import com.hp.link.payoff.PayloadLogger;
import com.hp.link.printing.ImageNativePrinter;
import com.hp.link.qrcode.uri.CalendarEventIntentFactory;
import com.hp.link.resolver.PayoffIntentFactory;
import com.hp.link.resolver.WhitelistApi;
import com.hp.link.resolver.qrcode.DomainPayoffChecker;
import com.hp.link.resolver.qrcode.QRCodeDomainExecutorHolder;
import com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.link.scan.TriggerHandler;
import com.hp.link.update.DefaultUpdateCheckerResult;
import com.hp.link.utils.Geolocation;
import com.hp.link.utils.ReachabilityExecutorHolder;
import com.hp.link.widget.CameraExecutorHolder;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.squareup.otto.Bus;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.client.OkClient;

/**
 * A manifest of {@code @Provides} methods for {@link AppModule}.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  private static final String[] INJECTS = { "members/com.hp.link.activity.MainActivity", "members/com.hp.link.fragment.NavigationDrawerFragment", "members/com.hp.link.scan.SecureLabelScannerActivity", "members/com.hp.link.widget.FlashButton", "members/com.hp.link.scan.ScanFragment", "members/com.hp.link.developer.DeveloperFragment", "members/com.hp.link.fragment.SettingsFragment", "members/com.hp.link.fragment.AboutFragment", "members/com.hp.link.fragment.WhatCanIScanFragment", "members/com.hp.link.activity.WelcomeActivity", "members/com.hp.link.fragment.WelcomeFragment", "members/com.hp.link.fragment.GetStartedFragment", "members/com.hp.link.widget.CameraView", "members/com.hp.link.detection.HapticFeedback", "members/com.hp.link.widget.RotatingTip", "members/com.hp.link.dialog.OpenQRCodeDialog", "members/com.hp.link.activity.DataCollectionOptionActivity", "members/com.hp.link.activity.ViewDataCollectionDetailsActivity", "members/com.hp.link.dialog.ScanHelpDialog", "members/com.hp.link.dialog.UpdateAppDialog", "members/com.hp.link.dialog.ChooseApplicationDialog", "members/com.hp.link.widget.CoinView", "members/com.hp.link.coins.action.ShareAction", "members/com.hp.link.coins.action.URLAction", "members/com.hp.link.coins.action.ContactAction", "members/com.hp.linkreadersdk.widget.Crosshair", "members/com.hp.linkreadersdk.widget.CrosshairAnimator", "members/com.hp.link.resolver.gson.ResolverResultAdapter", "members/com.hp.link.coins.action.Downloader", "members/com.hp.link.utils.EmailIntentFactory", "members/com.hp.link.coins.action.CoinActionFactory", "members/com.hp.link.history.ScanHistoryFragment", "members/com.hp.link.activity.WebViewActivity", "members/com.hp.link.resolver.PayoffIntentFactory", "members/com.hp.link.utils.ChooseApplicationDialogFactory", "members/com.hp.link.fragment.PrototypePayoffFragment", "members/com.hp.link.activity.ScanEntryLogActivity", "members/com.hp.link.scan.TriggerHandler", "members/com.hp.link.resolver.resolving.PayloadResolver", "members/com.hp.link.dialog.GenericErrorDialog", "members/com.hp.link.developer.PasswordEntryDialog", "members/com.hp.link.activity.SplashscreenActivity", "members/com.hp.link.diagnostics.DiagnosticsActivity", "members/com.hp.link.diagnostics.DiagnosticsFragment", "members/com.hp.link.printing.PDFNativePrinter", "members/com.hp.link.payoff.PayloadLogger", "members/com.hp.link.coins.action.EmailAction", "members/com.hp.link.coins.action.SMSAction", "members/com.hp.link.coins.action.PhoneAction", "members/com.hp.link.coins.action.CalendarEventAction", "members/com.hp.link.utils.TelephonyState", "members/com.hp.link.dialog.LocationServiceDialog", "members/com.hp.link.utils.Geolocation", "members/com.hp.link.analytics.CameraAnalytics", "members/com.hp.link.dialog.CameraServiceDialog", "members/com.hp.link.fragment.AppPermissionLocationFragment", "members/com.hp.link.feedback.SendFeedbackFragment", };
  /**
   * No static fields are injected by this module, so the graph's static-injection step has nothing
   * to do for it.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * AppModule includes no other modules, so any binding its adapters request that is not
   * contributed in getBindings has to come from elsewhere in the same graph.
   */
  private static final Class<?>[] INCLUDES = { };

  public AppModule$$ModuleAdapter() {
    // Arguments in order: module class, entry-point keys, static injections, overrides = false
    // (these bindings may not replace others already in the graph), includes, complete = true and
    // library = true. Library means bindings that no entry point uses are not reported as errors.
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Called when the graph is built, with the module instance whose methods every adapter will
   * call. The order of these calls does not matter for linking, because adapters look up their
   * dependencies later by key, in attach.
   */
  @Override
  public void getBindings(BindingsGroup map, AppModule module) {
    // Keys are bare type names with no qualifier prefix, so each type can have only one binding
    // here; a second Context, for example, would need a qualifier annotation to get a different
    // key.
    map.contributeProvidesBinding("com.hp.link.payoff.PayloadLogger", new ProvidesPayloadLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.OkHttpDownloader", new ProvidesOkHTTPDownloaderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader", new ProvidesQrCodeResolverDomainDownloaderProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidesPicassoProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.payoff.DialogsControl", new ProvidesDialogsControlProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.scan.TriggerHandler", new ProvidesTriggerHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit.client.OkClient", new ProvidesOkClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.http.HttpClient", new ProvidesHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.utils.Geolocation", new ProvidesGeolocationProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.coins.icon.IconRepositoryService", new ProvidesIconRepositoryServiceProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.Context", new ProvidesContextProvidesAdapter(module));
    // Section.FragmentFactory is a nested type, so its key uses the binary name with a dollar
    // sign; a request that spells it with a dot would not match this key.
    map.contributeProvidesBinding("com.hp.link.navigation.Section$FragmentFactory", new ProvidesSectionFragmentFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("android.hardware.SensorManager", new ProvidesSensorManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.os.Vibrator", new ProvidesVibratorProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.resolver.WhitelistApi", new ProvidesWhitelistAPIProvidesAdapter(module));
    map.contributeProvidesBinding("android.net.ConnectivityManager", new ProvidesConnectivityManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.telephony.TelephonyManager", new ProvidesTelephonyManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.update.DefaultUpdateCheckerResult", new ProvidesUpdateCheckerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.analytics.GA", new ProvideGAProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.coins.payoff.validator.RichPayoffValidator", new ProvideRichPayoffValidatorProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.printing.ImageNativePrinter", new ProvideImageNativePrinterProvidesAdapter(module));
    map.contributeProvidesBinding("android.app.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.qrcode.uri.CalendarEventIntentFactory", new ProvideCalendarEventIntentFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.resolver.qrcode.DomainPayoffChecker", new ProvideQRCodeCheckerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.widget.CameraExecutorHolder", new ProvidesCameraExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.http.HttpExecutorHolder", new ProvidesHttpExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.RefreshExecutorHolder", new ProvidesRefreshExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", new ProvidesRetrieveIconExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.resolver.qrcode.QRCodeDomainExecutorHolder", new ProvidesQRCodeDomainExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.utils.ReachabilityExecutorHolder", new ProvidesReachabilityExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.link.analytics.CameraAnalytics", new ProvideCameraAnalyticsProvidesAdapter(module));
  }

  /**
   * Builds CameraAnalytics from the graph's Context and GA bindings. The true passed to super
   * makes this a singleton binding, so Dagger caches the first result, get normally runs once per
   * graph, and all consumers share that CameraAnalytics.
   */
  public static final class ProvideCameraAnalyticsProvidesAdapter extends ProvidesBinding<CameraAnalytics>
      implements Provider<CameraAnalytics> {
    /**
     * The instance handed to getBindings; every get call is forwarded to one of its methods, so
     * state it holds, such as its stored Context, is shared by everything it creates.
     */
    private final AppModule module;
    /**
     * Assigned in attach; these stay null until the linker has attached this adapter, so get must
     * not run before linking.
     */
    private Binding<Context> context;
    private Binding<GA> ga;

    public ProvideCameraAnalyticsProvidesAdapter(AppModule module) {
      // Arguments: the key this binding serves, true for singleton, the module class name and the
      // provider method name; the last two identify where the binding comes from when Dagger
      // reports a problem.
      super("com.hp.link.analytics.CameraAnalytics", true, "com.hp.link.injection.AppModule", "provideCameraAnalytics");
      this.module = module;
      // Marks the binding as coming from a library module, so the graph does not flag it when no
      // entry point ever uses it.
      setLibrary(true);
    }

    /**
     * Resolves each parameter of provideCameraAnalytics by key. The linker may hand back a binding
     * that is not linked yet and links it before any get; a key it cannot satisfy is reported
     * against AppModule, the requiredBy class passed here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The adapter's own class loader is passed so the linker can load the class named by the key
      // if it has to build a binding for it on demand.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
      ga = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", AppModule.class, getClass().getClassLoader());
    }

    /**
     * Reports the two bindings taken in attach as dependencies, which lets graph validation check
     * that the whole chain below CameraAnalytics can be satisfied.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(ga);
    }

    /**
     * Pulls a value from each dependency binding at call time, Context first and then GA, matching
     * the module method's parameter order; both are singletons, so repeated calls would receive
     * the same two objects.
     */
    @Override
    public CameraAnalytics get() {
      return module.provideCameraAnalytics(context.get(), ga.get());
    }
  }

  /**
   * Adapters with no parameters, like this one, need neither attach nor getDependencies: get just
   * calls the module method. That method wraps a new cached thread pool, so caching this singleton
   * keeps the graph at one pool rather than one per injection.
   */
  public static final class ProvidesReachabilityExecutorHolderProvidesAdapter extends ProvidesBinding<ReachabilityExecutorHolder>
      implements Provider<ReachabilityExecutorHolder> {
    private final AppModule module;

    public ProvidesReachabilityExecutorHolderProvidesAdapter(AppModule module) {
      super("com.hp.link.utils.ReachabilityExecutorHolder", true, "com.hp.link.injection.AppModule", "providesReachabilityExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ReachabilityExecutorHolder get() {
      return module.providesReachabilityExecutorHolder();
    }
  }

  /**
   * One QRCodeDomainExecutorHolder for the graph; the QRCodeResolverDomainDownloader adapter
   * requests it by this same key, so the downloader receives this shared holder.
   */
  public static final class ProvidesQRCodeDomainExecutorHolderProvidesAdapter extends ProvidesBinding<QRCodeDomainExecutorHolder>
      implements Provider<QRCodeDomainExecutorHolder> {
    private final AppModule module;

    public ProvidesQRCodeDomainExecutorHolderProvidesAdapter(AppModule module) {
      super("com.hp.link.resolver.qrcode.QRCodeDomainExecutorHolder", true, "com.hp.link.injection.AppModule", "providesQRCodeDomainExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public QRCodeDomainExecutorHolder get() {
      return module.providesQRCodeDomainExecutorHolder();
    }
  }

  /**
   * Key requested by the IconRepositoryService adapter; the singleton flag makes the icon service
   * and any other consumer share one single-thread executor.
   */
  public static final class ProvidesRetrieveIconExecutorHolderProvidesAdapter extends ProvidesBinding<RetrieveIconExecutorHolder>
      implements Provider<RetrieveIconExecutorHolder> {
    private final AppModule module;

    public ProvidesRetrieveIconExecutorHolderProvidesAdapter(AppModule module) {
      super("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", true, "com.hp.link.injection.AppModule", "providesRetrieveIconExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RetrieveIconExecutorHolder get() {
      return module.providesRetrieveIconExecutorHolder();
    }
  }

  /**
   * Cached like the retrieve-icon holder, but a separate key with its own single-thread executor,
   * so refresh tasks and retrieval tasks do not queue behind each other on one thread.
   */
  public static final class ProvidesRefreshExecutorHolderProvidesAdapter extends ProvidesBinding<RefreshExecutorHolder>
      implements Provider<RefreshExecutorHolder> {
    private final AppModule module;

    public ProvidesRefreshExecutorHolderProvidesAdapter(AppModule module) {
      super("com.hp.linkreadersdk.holders.RefreshExecutorHolder", true, "com.hp.link.injection.AppModule", "providesRefreshExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RefreshExecutorHolder get() {
      return module.providesRefreshExecutorHolder();
    }
  }

  /**
   * Consumed by the HttpClient adapter; sharing one holder means one cached pool whose idle
   * threads are reused across all callers.
   */
  public static final class ProvidesHttpExecutorHolderProvidesAdapter extends ProvidesBinding<HttpExecutorHolder>
      implements Provider<HttpExecutorHolder> {
    private final AppModule module;

    public ProvidesHttpExecutorHolderProvidesAdapter(AppModule module) {
      super("com.hp.link.http.HttpExecutorHolder", true, "com.hp.link.injection.AppModule", "providesHttpExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public HttpExecutorHolder get() {
      return module.providesHttpExecutorHolder();
    }
  }

  /**
   * One holder, and so one single-thread executor, for everything that injects
   * CameraExecutorHolder; without the singleton flag each consumer would get its own thread, and
   * camera tasks from different consumers could run at the same time.
   */
  public static final class ProvidesCameraExecutorHolderProvidesAdapter extends ProvidesBinding<CameraExecutorHolder>
      implements Provider<CameraExecutorHolder> {
    private final AppModule module;

    public ProvidesCameraExecutorHolderProvidesAdapter(AppModule module) {
      super("com.hp.link.widget.CameraExecutorHolder", true, "com.hp.link.injection.AppModule", "providesCameraExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CameraExecutorHolder get() {
      return module.providesCameraExecutorHolder();
    }
  }

  /**
   * The key is DomainPayoffChecker even though the module method is named provideQRCodeChecker;
   * lookups go by the type key, and the method name only labels the binding.
   */
  public static final class ProvideQRCodeCheckerProvidesAdapter extends ProvidesBinding<DomainPayoffChecker>
      implements Provider<DomainPayoffChecker> {
    private final AppModule module;

    public ProvideQRCodeCheckerProvidesAdapter(AppModule module) {
      super("com.hp.link.resolver.qrcode.DomainPayoffChecker", true, "com.hp.link.injection.AppModule", "provideQRCodeChecker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DomainPayoffChecker get() {
      return module.provideQRCodeChecker();
    }
  }

  /**
   * Singleton with no dependencies; the module constructs it with no arguments, so nothing ties it
   * to the module's Context.
   */
  public static final class ProvideCalendarEventIntentFactoryProvidesAdapter extends ProvidesBinding<CalendarEventIntentFactory>
      implements Provider<CalendarEventIntentFactory> {
    private final AppModule module;

    public ProvideCalendarEventIntentFactoryProvidesAdapter(AppModule module) {
      super("com.hp.link.qrcode.uri.CalendarEventIntentFactory", true, "com.hp.link.injection.AppModule", "provideCalendarEventIntentFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CalendarEventIntentFactory get() {
      return module.provideCalendarEventIntentFactory();
    }
  }

  /**
   * Looks up the download service through the module's stored Context on the first request; the
   * result is cached, so later injections reuse the same DownloadManager reference.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends ProvidesBinding<DownloadManager>
      implements Provider<DownloadManager> {
    private final AppModule module;

    public ProvideDownloadManagerProvidesAdapter(AppModule module) {
      super("android.app.DownloadManager", true, "com.hp.link.injection.AppModule", "provideDownloadManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  public static final class ProvideImageNativePrinterProvidesAdapter extends ProvidesBinding<ImageNativePrinter>
      implements Provider<ImageNativePrinter> {
    private final AppModule module;

    public ProvideImageNativePrinterProvidesAdapter(AppModule module) {
      // The false passed to super makes this a non-singleton binding, matching
      // provideImageNativePrinter, which has no @Singleton: every injection site, and every get on
      // a Provider of it, receives a new ImageNativePrinter.
      super("com.hp.link.printing.ImageNativePrinter", false, "com.hp.link.injection.AppModule", "provideImageNativePrinter");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ImageNativePrinter get() {
      return module.provideImageNativePrinter();
    }
  }

  public static final class ProvideRichPayoffValidatorProvidesAdapter extends ProvidesBinding<RichPayoffValidator>
      implements Provider<RichPayoffValidator> {
    private final AppModule module;

    public ProvideRichPayoffValidatorProvidesAdapter(AppModule module) {
      super("com.hp.link.coins.payoff.validator.RichPayoffValidator", true, "com.hp.link.injection.AppModule", "provideRichPayoffValidator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RichPayoffValidator get() {
      return module.provideRichPayoffValidator();
    }
  }

  /**
   * GA is a dependency of CameraAnalytics, DialogsControl and TriggerHandler in this file; the
   * singleton flag means they all hold the same GA object.
   */
  public static final class ProvideGAProvidesAdapter extends ProvidesBinding<GA>
      implements Provider<GA> {
    private final AppModule module;

    public ProvideGAProvidesAdapter(AppModule module) {
      super("com.hp.link.analytics.GA", true, "com.hp.link.injection.AppModule", "provideGA");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public GA get() {
      return module.provideGA();
    }
  }

  public static final class ProvidesUpdateCheckerProvidesAdapter extends ProvidesBinding<DefaultUpdateCheckerResult>
      implements Provider<DefaultUpdateCheckerResult> {
    private final AppModule module;

    public ProvidesUpdateCheckerProvidesAdapter(AppModule module) {
      // Not a singleton: each injection calls providesUpdateChecker again and gets a new
      // DefaultUpdateCheckerResult built from the module's Context, so consumers never share one
      // instance.
      super("com.hp.link.update.DefaultUpdateCheckerResult", false, "com.hp.link.injection.AppModule", "providesUpdateChecker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DefaultUpdateCheckerResult get() {
      return module.providesUpdateChecker();
    }
  }

  /**
   * Telephony service obtained through the module's stored Context and cached after the first
   * request.
   */
  public static final class ProvidesTelephonyManagerProvidesAdapter extends ProvidesBinding<TelephonyManager>
      implements Provider<TelephonyManager> {
    private final AppModule module;

    public ProvidesTelephonyManagerProvidesAdapter(AppModule module) {
      super("android.telephony.TelephonyManager", true, "com.hp.link.injection.AppModule", "providesTelephonyManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public TelephonyManager get() {
      return module.providesTelephonyManager();
    }
  }

  public static final class ProvidesConnectivityManagerProvidesAdapter extends ProvidesBinding<ConnectivityManager>
      implements Provider<ConnectivityManager> {
    private final AppModule module;

    public ProvidesConnectivityManagerProvidesAdapter(AppModule module) {
      super("android.net.ConnectivityManager", true, "com.hp.link.injection.AppModule", "providesConnectivityManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConnectivityManager get() {
      return module.providesConnectivityManager();
    }
  }

  /**
   * WhitelistApi needs the shared OkClient. Its singleton flag is false, so each request for
   * WhitelistApi builds a new REST adapter and service proxy around that same OkClient;
   * QRCodeResolverDomainDownloader, being a singleton, asks for it once and keeps that one.
   */
  public static final class ProvidesWhitelistAPIProvidesAdapter extends ProvidesBinding<WhitelistApi>
      implements Provider<WhitelistApi> {
    private final AppModule module;
    private Binding<OkClient> okClient;

    public ProvidesWhitelistAPIProvidesAdapter(AppModule module) {
      super("com.hp.link.resolver.WhitelistApi", false, "com.hp.link.injection.AppModule", "providesWhitelistAPI");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      okClient = (Binding<OkClient>) linker.requestBinding("retrofit.client.OkClient", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(okClient);
    }

    @Override
    public WhitelistApi get() {
      return module.providesWhitelistAPI(okClient.get());
    }
  }

  public static final class ProvidesVibratorProvidesAdapter extends ProvidesBinding<Vibrator>
      implements Provider<Vibrator> {
    private final AppModule module;

    public ProvidesVibratorProvidesAdapter(AppModule module) {
      super("android.os.Vibrator", true, "com.hp.link.injection.AppModule", "providesVibrator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Vibrator get() {
      return module.providesVibrator();
    }
  }

  public static final class ProvidesSensorManagerProvidesAdapter extends ProvidesBinding<SensorManager>
      implements Provider<SensorManager> {
    private final AppModule module;

    public ProvidesSensorManagerProvidesAdapter(AppModule module) {
      super("android.hardware.SensorManager", true, "com.hp.link.injection.AppModule", "providesSensorManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SensorManager get() {
      return module.providesSensorManager();
    }
  }

  /**
   * Every consumer of Bus, among them the OkHttpDownloader and TriggerHandler adapters, gets the
   * object that provideBus returns, cached after the first call.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus>
      implements Provider<Bus> {
    private final AppModule module;

    public ProvideBusProvidesAdapter(AppModule module) {
      super("com.squareup.otto.Bus", true, "com.hp.link.injection.AppModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      return module.provideBus();
    }
  }

  public static final class ProvidesSectionFragmentFactoryProvidesAdapter extends ProvidesBinding<Section.FragmentFactory>
      implements Provider<Section.FragmentFactory> {
    private final AppModule module;

    public ProvidesSectionFragmentFactoryProvidesAdapter(AppModule module) {
      super("com.hp.link.navigation.Section$FragmentFactory", true, "com.hp.link.injection.AppModule", "providesSectionFragmentFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Section.FragmentFactory get() {
      return module.providesSectionFragmentFactory();
    }
  }

  /**
   * Root of most chains in this file: CameraAnalytics, TriggerHandler, Picasso,
   * QRCodeResolverDomainDownloader and OkHttpDownloader all request this key. get returns the
   * Context stored in the module, so every consumer receives that same object.
   */
  public static final class ProvidesContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final AppModule module;

    public ProvidesContextProvidesAdapter(AppModule module) {
      super("android.content.Context", true, "com.hp.link.injection.AppModule", "providesContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.providesContext();
    }
  }

  /**
   * attach requests both executor-holder keys, and get passes the retrieve-icon holder first and
   * the refresh holder second, matching the order of providesIconRepositoryService's parameters;
   * the two have different types, so swapping them would not compile.
   */
  public static final class ProvidesIconRepositoryServiceProvidesAdapter extends ProvidesBinding<IconRepositoryService>
      implements Provider<IconRepositoryService> {
    private final AppModule module;
    private Binding<RetrieveIconExecutorHolder> retrieveIconExecutorHolder;
    private Binding<RefreshExecutorHolder> refreshExecutorHolder;

    public ProvidesIconRepositoryServiceProvidesAdapter(AppModule module) {
      super("com.hp.linkreadersdk.coins.icon.IconRepositoryService", true, "com.hp.link.injection.AppModule", "providesIconRepositoryService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      retrieveIconExecutorHolder = (Binding<RetrieveIconExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", AppModule.class, getClass().getClassLoader());
      refreshExecutorHolder = (Binding<RefreshExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RefreshExecutorHolder", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(retrieveIconExecutorHolder);
      getBindings.add(refreshExecutorHolder);
    }

    @Override
    public IconRepositoryService get() {
      return module.providesIconRepositoryService(retrieveIconExecutorHolder.get(), refreshExecutorHolder.get());
    }
  }

  public static final class ProvidesGeolocationProvidesAdapter extends ProvidesBinding<Geolocation>
      implements Provider<Geolocation> {
    private final AppModule module;

    public ProvidesGeolocationProvidesAdapter(AppModule module) {
      super("com.hp.link.utils.Geolocation", true, "com.hp.link.injection.AppModule", "providesGeolocation");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Geolocation get() {
      return module.providesGeolocation();
    }
  }

  /**
   * HttpClient depends on two singletons, the shared OkClient and the cached-pool holder; with
   * both cached, every HttpClient consumer reaches the same connection settings and the same
   * thread pool.
   */
  public static final class ProvidesHttpClientProvidesAdapter extends ProvidesBinding<HttpClient>
      implements Provider<HttpClient> {
    private final AppModule module;
    private Binding<OkClient> okClient;
    private Binding<HttpExecutorHolder> httpExecutorHolder;

    public ProvidesHttpClientProvidesAdapter(AppModule module) {
      super("com.hp.link.http.HttpClient", true, "com.hp.link.injection.AppModule", "providesHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      okClient = (Binding<OkClient>) linker.requestBinding("retrofit.client.OkClient", AppModule.class, getClass().getClassLoader());
      httpExecutorHolder = (Binding<HttpExecutorHolder>) linker.requestBinding("com.hp.link.http.HttpExecutorHolder", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(okClient);
      getBindings.add(httpExecutorHolder);
    }

    @Override
    public HttpClient get() {
      return module.providesHttpClient(okClient.get(), httpExecutorHolder.get());
    }
  }

  /**
   * Single OkClient shared by HttpClient and by every WhitelistApi; the timeouts and redirect
   * settings applied in providesOkClient therefore hold for all of them.
   */
  public static final class ProvidesOkClientProvidesAdapter extends ProvidesBinding<OkClient>
      implements Provider<OkClient> {
    private final AppModule module;

    public ProvidesOkClientProvidesAdapter(AppModule module) {
      super("retrofit.client.OkClient", true, "com.hp.link.injection.AppModule", "providesOkClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public OkClient get() {
      return module.providesOkClient();
    }
  }

  /**
   * The widest chain here: six dependencies, resolved in attach and passed to
   * providesTriggerHandler in its parameter order. PayoffIntentFactory and FlashHelper are
   * requested by key like the rest, and the linker supplies them from whatever binding the graph
   * holds for those keys. DialogsControl itself needs GA, so GA reaches the handler both directly
   * and through DialogsControl, as the same cached object.
   */
  public static final class ProvidesTriggerHandlerProvidesAdapter extends ProvidesBinding<TriggerHandler>
      implements Provider<TriggerHandler> {
    private final AppModule module;
    private Binding<Context> context;
    private Binding<GA> analytics;
    private Binding<PayoffIntentFactory> payoffIntentFactory;
    private Binding<FlashHelper> flashHelper;
    private Binding<DialogsControl> dialogsControl;
    private Binding<Bus> bus;

    public ProvidesTriggerHandlerProvidesAdapter(AppModule module) {
      super("com.hp.link.scan.TriggerHandler", true, "com.hp.link.injection.AppModule", "providesTriggerHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
      analytics = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", AppModule.class, getClass().getClassLoader());
      payoffIntentFactory = (Binding<PayoffIntentFactory>) linker.requestBinding("com.hp.link.resolver.PayoffIntentFactory", AppModule.class, getClass().getClassLoader());
      flashHelper = (Binding<FlashHelper>) linker.requestBinding("com.hp.linkreadersdk.utils.FlashHelper", AppModule.class, getClass().getClassLoader());
      dialogsControl = (Binding<DialogsControl>) linker.requestBinding("com.hp.link.payoff.DialogsControl", AppModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(analytics);
      getBindings.add(payoffIntentFactory);
      getBindings.add(flashHelper);
      getBindings.add(dialogsControl);
      getBindings.add(bus);
    }

    @Override
    public TriggerHandler get() {
      // Normally runs once per graph because the binding is a singleton; Java evaluates the six
      // get calls left to right before the module method runs, so each dependency is built, if not
      // yet cached, in that order.
      return module.providesTriggerHandler(context.get(), analytics.get(), payoffIntentFactory.get(), flashHelper.get(), dialogsControl.get(), bus.get());
    }
  }

  /**
   * DialogsControl depends only on GA; since both are singletons, TriggerHandler and any other
   * consumer share one DialogsControl wired to the shared GA.
   */
  public static final class ProvidesDialogsControlProvidesAdapter extends ProvidesBinding<DialogsControl>
      implements Provider<DialogsControl> {
    private final AppModule module;
    private Binding<GA> analytics;

    public ProvidesDialogsControlProvidesAdapter(AppModule module) {
      super("com.hp.link.payoff.DialogsControl", true, "com.hp.link.injection.AppModule", "providesDialogsControl");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      analytics = (Binding<GA>) linker.requestBinding("com.hp.link.analytics.GA", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(analytics);
    }

    @Override
    public DialogsControl get() {
      return module.providesDialogsControl(analytics.get());
    }
  }

  /**
   * Picasso sits at the end of a chain: Context and Bus feed OkHttpDownloader, which together with
   * Context feeds Picasso. Every link is cached, so the image loader is built once, around that
   * one downloader.
   */
  public static final class ProvidesPicassoProvidesAdapter extends ProvidesBinding<Picasso>
      implements Provider<Picasso> {
    private final AppModule module;
    private Binding<Context> context;
    private Binding<OkHttpDownloader> okHttpDownloader;

    public ProvidesPicassoProvidesAdapter(AppModule module) {
      super("com.squareup.picasso.Picasso", true, "com.hp.link.injection.AppModule", "providesPicasso");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
      okHttpDownloader = (Binding<OkHttpDownloader>) linker.requestBinding("com.squareup.picasso.OkHttpDownloader", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(okHttpDownloader);
    }

    @Override
    public Picasso get() {
      return module.providesPicasso(context.get(), okHttpDownloader.get());
    }
  }

  /**
   * Mixes lifetimes: the downloader is a singleton but WhitelistApi is not, so the WhitelistApi
   * built when the downloader is first created stays with it for the life of the graph.
   */
  public static final class ProvidesQrCodeResolverDomainDownloaderProvidesAdapter extends ProvidesBinding<QRCodeResolverDomainDownloader>
      implements Provider<QRCodeResolverDomainDownloader> {
    private final AppModule module;
    private Binding<WhitelistApi> whitelistApi;
    private Binding<QRCodeDomainExecutorHolder> qrCodeDomainExecutorHolder;
    private Binding<Context> context;

    public ProvidesQrCodeResolverDomainDownloaderProvidesAdapter(AppModule module) {
      super("com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader", true, "com.hp.link.injection.AppModule", "providesQrCodeResolverDomainDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      whitelistApi = (Binding<WhitelistApi>) linker.requestBinding("com.hp.link.resolver.WhitelistApi", AppModule.class, getClass().getClassLoader());
      qrCodeDomainExecutorHolder = (Binding<QRCodeDomainExecutorHolder>) linker.requestBinding("com.hp.link.resolver.qrcode.QRCodeDomainExecutorHolder", AppModule.class, getClass().getClassLoader());
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(whitelistApi);
      getBindings.add(qrCodeDomainExecutorHolder);
      getBindings.add(context);
    }

    @Override
    public QRCodeResolverDomainDownloader get() {
      // Argument order is WhitelistApi, executor holder, then Context, matching
      // providesQrCodeResolverDomainDownloader's parameters.
      return module.providesQrCodeResolverDomainDownloader(whitelistApi.get(), qrCodeDomainExecutorHolder.get(), context.get());
    }
  }

  /**
   * The value served for this key is the module's OkDownloaderSizeMessenger, handed out as an
   * OkHttpDownloader; it is built from the shared Context and Bus.
   */
  public static final class ProvidesOkHTTPDownloaderProvidesAdapter extends ProvidesBinding<OkHttpDownloader>
      implements Provider<OkHttpDownloader> {
    private final AppModule module;
    private Binding<Context> context;
    private Binding<Bus> bus;

    public ProvidesOkHTTPDownloaderProvidesAdapter(AppModule module) {
      super("com.squareup.picasso.OkHttpDownloader", true, "com.hp.link.injection.AppModule", "providesOkHTTPDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(bus);
    }

    @Override
    public OkHttpDownloader get() {
      return module.providesOkHTTPDownloader(context.get(), bus.get());
    }
  }

  /**
   * No dependencies; the singleton flag gives the whole graph one PayloadLogger, so every consumer
   * holds the same object and any state it keeps is shared.
   */
  public static final class ProvidesPayloadLoggerProvidesAdapter extends ProvidesBinding<PayloadLogger>
      implements Provider<PayloadLogger> {
    private final AppModule module;

    public ProvidesPayloadLoggerProvidesAdapter(AppModule module) {
      super("com.hp.link.payoff.PayloadLogger", true, "com.hp.link.injection.AppModule", "providesPayloadLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PayloadLogger get() {
      return module.providesPayloadLogger();
    }
  }
}
