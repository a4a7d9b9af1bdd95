/*
 * Registers each @Provides method of LibModule with the Dagger object graph as a keyed binding,
 * and lists the classes the module may inject members into. getBindings is called with a LibModule
 * instance and files one adapter per provider method, each under the fully qualified name of the
 * type that method returns. During linking, an adapter's attach asks the Linker for the bindings
 * of its method's parameters, and getDependencies reports them so the graph can check and order
 * them. Its get then pulls a value from each parameter binding and calls the matching LibModule
 * method with them. Every adapter passes true as the singleton flag, so the graph keeps one
 * instance per key, and every adapter is marked library.
 */
package com.hp.linkreadersdk;

import android.app.DownloadManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.hp.linkreadersdk.internal.auth.AuthControl;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.holders.CameraExecutorHolder;
import com.hp.linkreadersdk.holders.HttpExecutorHolder;
import com.hp.linkreadersdk.holders.PreviewInfoExecutorHolder;
import com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder;
import com.hp.linkreadersdk.holders.ReachabilityExecutorHolder;
import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;
import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.PayloadLogger;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.DomainPayoffChecker;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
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

/**
 * A manifest of {@code @Provides} methods for {@code LibModule}.
 */
public final class LibModule$$ModuleAdapter extends ModuleAdapter<LibModule> {
  private static final String[] INJECTS = { "members/com.hp.linkreadersdk.resolver.factories.AddContactIntentFactory", "members/com.hp.linkreadersdk.coins.action.CalendarEventAction", "members/com.hp.linkreadersdk.dialog.ChooseApplicationDialog", "members/com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory", "members/com.hp.linkreadersdk.widget.CoinView", "members/com.hp.linkreadersdk.utils.ConnectionState", "members/com.hp.linkreadersdk.coins.action.ContactAction", "members/com.hp.linkreadersdk.DatabaseInitializer", "members/com.hp.linkreadersdk.CaptureManagerBase", "members/com.hp.linkreadersdk.coins.action.Downloader", "members/com.hp.linkreadersdk.EasyReadingFragment", "members/com.hp.linkreadersdk.coins.action.EmailAction", "members/com.hp.linkreadersdk.resolver.factories.EmailIntentFactory", "members/com.hp.linkreadersdk.presenter.ErrorPresenter", "members/com.hp.linkreadersdk.widget.FlashButton", "members/com.hp.linkreadersdk.mic.MICAppRedirectionDialog", "members/com.hp.linkreadersdk.dialog.GenericErrorDialog", "members/com.hp.linkreadersdk.HeadlessCaptureManager", "members/com.hp.linkreadersdk.holders.HttpExecutorHolder", "members/com.hp.linkreadersdk.coins.icon.IconRepositoryService", "members/com.hp.linkreadersdk.utils.InitializationOfSDK", "members/com.hp.linkreadersdk.LinkReaderCameraView", "members/com.hp.linkreadersdk.LinkReaderCaptureManager", "members/com.hp.linkreadersdk.LinkReaderManager", "members/com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", "members/com.hp.linkreadersdk.payoff.PayoffActivity", "members/com.hp.linkreadersdk.payoff.PayoffResultHandler", "members/com.hp.linkreadersdk.coins.action.PhoneAction", "members/com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory", "members/com.hp.linkreadersdk.Presenter", "members/com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment", "members/com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", "members/com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainRepository", "members/com.hp.linkreadersdk.internal.payoff.ResolverResultToPayoffFactory", "members/com.hp.linkreadersdk.fragment.RichPayoffFragment", "members/com.hp.linkreadersdk.coins.action.ShareAction", "members/com.hp.linkreadersdk.utils.ShareIntentFactory", "members/com.hp.linkreadersdk.coins.action.SMSAction", "members/com.hp.linkreadersdk.resolver.factories.SMSIntentFactory", "members/com.hp.linkreadersdk.coins.action.URLAction", "members/com.hp.linkreadersdk.activity.WebViewActivity", "members/com.squareup.otto.Bus", };
  /**
   * Empty, because the module asks for no static field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {};
  /**
   * Empty, so the module pulls in no other modules. Each parameter binding requested below must
   * come from this module, from another module in the same graph, or from an injectable
   * constructor.
   */
  private static final Class<?>[] INCLUDES = {};

  public LibModule$$ModuleAdapter() {
    // The arguments are, in order: the module class, the injectable keys, the static injections,
    // overrides false so these bindings cannot replace others, the includes, complete true and
    // library true. These flags match the @Module annotation on LibModule.
    super(LibModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Receives the module instance the app built, and each adapter keeps that instance so its get
   * calls the provider method on it. Every key string must equal the key that other adapters
   * request in attach, for example android.content.Context, or linking cannot find the binding.
   * Creation order comes from the dependencies the adapters report, not from the order of these
   * calls.
   */
  @Override public void getBindings(BindingsGroup map, LibModule module) {
    map.contributeProvidesBinding("com.hp.linkreadersdk.payoff.PayloadLogger", new ProvidesPayloadLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.OkHttpDownloader", new ProvidesOkHTTPDownloaderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", new ProvidesQrCodeResolverDomainDownloaderProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidesPicassoProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.payoff.DialogsControl", new ProvidesDialogsControlProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.coins.icon.IconRepositoryService", new ProvidesIconRepositoryServiceProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.Context", new ProvidesContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("android.hardware.SensorManager", new ProvidesSensorManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.os.Vibrator", new ProvidesVibratorProvidesAdapter(module));
    map.contributeProvidesBinding("android.net.ConnectivityManager", new ProvidesConnectivityManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.telephony.TelephonyManager", new ProvidesTelephonyManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator", new ProvideRichPayoffValidatorProvidesAdapter(module));
    map.contributeProvidesBinding("android.app.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.resolver.DomainPayoffChecker", new ProvideQRCodeCheckerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.CameraExecutorHolder", new ProvidesCameraExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.HttpExecutorHolder", new ProvidesHttpExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.RefreshExecutorHolder", new ProvidesRefreshExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", new ProvidesRetrieveIconExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.PreviewInfoExecutorHolder", new ProvidesPreviewInfoExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder", new ProvidesQRCodeDomainExecutorHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.holders.ReachabilityExecutorHolder", new ProvidesReachabilityExecutorHolderProvidesAdapter(module));
    // LinkReaderManager is keyed here as a provided type and also appears in INJECTS under a
    // members key. The graph treats the two keys as separate entries.
    map.contributeProvidesBinding("com.hp.linkreadersdk.LinkReaderManager", new ProvidesLrManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.internal.auth.AuthControl", new ProvidesAuthControlProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.Presenter", new ProvidesPresenterProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.LinkReaderCaptureManager", new ProvidesCaptureManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.hp.linkreadersdk.HeadlessCaptureManager", new ProvidesHeadlessCaptureManagerProvidesAdapter(module));
  }

  /**
   * Supplies HeadlessCaptureManager by passing the graph's Context to
   * providesHeadlessCaptureManager. That Context comes from ProvidesContextProvidesAdapter, which
   * returns the context the module was built with.
   */
  public static final class ProvidesHeadlessCaptureManagerProvidesAdapter extends ProvidesBinding<HeadlessCaptureManager>
      implements Provider<HeadlessCaptureManager> {
    private final LibModule module;
    private Binding<Context> context;

    public ProvidesHeadlessCaptureManagerProvidesAdapter(LibModule module) {
      // The arguments are the provided key, the singleton flag, and the module class and method
      // name, which the graph uses to name this binding in its diagnostics.
      super("com.hp.linkreadersdk.HeadlessCaptureManager", true, "com.hp.linkreadersdk.LibModule", "providesHeadlessCaptureManager");
      this.module = module;
      // With the library flag set, the graph does not report this binding as an error when no
      // entry point uses it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Runs during linking, before any get. The binding it stores is read only later, in get, so
      // it need not be fully linked yet when it is requested here.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only getBindings is filled, because Context is a method argument and not a
      // members-injection dependency, so injectMembersBindings stays untouched.
      getBindings.add(context);
    }

    @Override public HeadlessCaptureManager get() {
      // Depends on attach having set the context field first; the graph guarantees this by linking
      // a binding before it serves get.
      return module.providesHeadlessCaptureManager(context.get());
    }
  }

  /**
   * Has the same shape as the headless adapter, but routes Context to providesCaptureManager under
   * the LinkReaderCaptureManager key.
   */
  public static final class ProvidesCaptureManagerProvidesAdapter extends ProvidesBinding<LinkReaderCaptureManager>
      implements Provider<LinkReaderCaptureManager> {
    private final LibModule module;
    private Binding<Context> context;

    public ProvidesCaptureManagerProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.LinkReaderCaptureManager", true, "com.hp.linkreadersdk.LibModule", "providesCaptureManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public LinkReaderCaptureManager get() {
      return module.providesCaptureManager(context.get());
    }
  }

  /**
   * Needs two bindings. ErrorPresenter has no provider method in LibModule and is listed in
   * INJECTS. LinkReaderManager comes from ProvidesLrManagerProvidesAdapter, which in turn pulls
   * Context, Bus and AuthControl, so the first Presenter request can build that whole chain.
   */
  public static final class ProvidesPresenterProvidesAdapter extends ProvidesBinding<Presenter>
      implements Provider<Presenter> {
    private final LibModule module;
    private Binding<ErrorPresenter> errorPresenter;
    private Binding<LinkReaderManager> linkReaderManager;

    public ProvidesPresenterProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.Presenter", true, "com.hp.linkreadersdk.LibModule", "providesPresenter");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The ErrorPresenter key here is a plain type key, not a members/ key, because get needs a
      // ready instance to pass as a method argument.
      errorPresenter = (Binding<ErrorPresenter>) linker.requestBinding("com.hp.linkreadersdk.presenter.ErrorPresenter", LibModule.class, getClass().getClassLoader());
      linkReaderManager = (Binding<LinkReaderManager>) linker.requestBinding("com.hp.linkreadersdk.LinkReaderManager", LibModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(errorPresenter);
      getBindings.add(linkReaderManager);
    }

    @Override public Presenter get() {
      // The arguments are fetched left to right, errorPresenter first and then linkReaderManager.
      // Both bindings are singletons, so repeated Presenter creation would receive the same
      // instances, but this binding is itself a singleton and runs once.
      return module.providesPresenter(errorPresenter.get(), linkReaderManager.get());
    }
  }

  /**
   * Has no parameters, so it overrides neither attach nor getDependencies; get only calls
   * providesAuthControl. The same AuthControl instance is later handed to LinkReaderManager
   * through ProvidesLrManagerProvidesAdapter.
   */
  public static final class ProvidesAuthControlProvidesAdapter extends ProvidesBinding<AuthControl>
      implements Provider<AuthControl> {
    private final LibModule module;

    public ProvidesAuthControlProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.internal.auth.AuthControl", true, "com.hp.linkreadersdk.LibModule", "providesAuthControl");
      this.module = module;
      setLibrary(true);
    }

    @Override public AuthControl get() {
      return module.providesAuthControl();
    }
  }

  /**
   * Combines three singletons held by the graph, Context, Bus and AuthControl, into one call to
   * providesLrManager.
   */
  public static final class ProvidesLrManagerProvidesAdapter extends ProvidesBinding<LinkReaderManager>
      implements Provider<LinkReaderManager> {
    private final LibModule module;
    private Binding<Context> context;
    private Binding<Bus> bus;
    private Binding<AuthControl> authControl;

    public ProvidesLrManagerProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.LinkReaderManager", true, "com.hp.linkreadersdk.LibModule", "providesLrManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
      // The Bus key resolves to ProvideBusProvidesAdapter, so LinkReaderManager and the
      // OkHttpDownloader binding share one Bus instance.
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LibModule.class, getClass().getClassLoader());
      authControl = (Binding<AuthControl>) linker.requestBinding("com.hp.linkreadersdk.internal.auth.AuthControl", LibModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(bus);
      getBindings.add(authControl);
    }

    @Override public LinkReaderManager get() {
      // Each parameter get may create that provider's value on first use. For example, the first
      // LinkReaderManager request may be the one that builds the Bus and AuthControl singletons.
      return module.providesLrManager(context.get(), bus.get(), authControl.get());
    }
  }

  /**
   * Wraps providesReachabilityExecutorHolder, whose holder owns a cached thread pool that
   * LibModule creates.
   */
  public static final class ProvidesReachabilityExecutorHolderProvidesAdapter extends ProvidesBinding<ReachabilityExecutorHolder>
      implements Provider<ReachabilityExecutorHolder> {
    private final LibModule module;

    public ProvidesReachabilityExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.ReachabilityExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesReachabilityExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override public ReachabilityExecutorHolder get() {
      return module.providesReachabilityExecutorHolder();
    }
  }

  /**
   * The holder this adapter returns wraps a single-thread executor.
   * ProvidesQrCodeResolverDomainDownloaderProvidesAdapter uses it as the first argument of the
   * QR-code domain downloader.
   */
  public static final class ProvidesQRCodeDomainExecutorHolderProvidesAdapter extends ProvidesBinding<QRCodeDomainExecutorHolder>
      implements Provider<QRCodeDomainExecutorHolder> {
    private final LibModule module;

    public ProvidesQRCodeDomainExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesQRCodeDomainExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override public QRCodeDomainExecutorHolder get() {
      return module.providesQRCodeDomainExecutorHolder();
    }
  }

  /**
   * Takes no arguments and calls providesPreviewInfoExecutorHolder once, because the binding is
   * singleton.
   */
  public static final class ProvidesPreviewInfoExecutorHolderProvidesAdapter extends ProvidesBinding<PreviewInfoExecutorHolder>
      implements Provider<PreviewInfoExecutorHolder> {
    private final LibModule module;

    public ProvidesPreviewInfoExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.PreviewInfoExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesPreviewInfoExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override public PreviewInfoExecutorHolder get() {
      return module.providesPreviewInfoExecutorHolder();
    }
  }

  /**
   * ProvidesIconRepositoryServiceProvidesAdapter uses this holder as the first
   * IconRepositoryService argument.
   */
  public static final class ProvidesRetrieveIconExecutorHolderProvidesAdapter extends ProvidesBinding<RetrieveIconExecutorHolder>
      implements Provider<RetrieveIconExecutorHolder> {
    private final LibModule module;

    public ProvidesRetrieveIconExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesRetrieveIconExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override public RetrieveIconExecutorHolder get() {
      return module.providesRetrieveIconExecutorHolder();
    }
  }

  /**
   * ProvidesIconRepositoryServiceProvidesAdapter uses this holder as the second
   * IconRepositoryService argument.
   */
  public static final class ProvidesRefreshExecutorHolderProvidesAdapter extends ProvidesBinding<RefreshExecutorHolder>
      implements Provider<RefreshExecutorHolder> {
    private final LibModule module;

    public ProvidesRefreshExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.RefreshExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesRefreshExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override public RefreshExecutorHolder get() {
      return module.providesRefreshExecutorHolder();
    }
  }

  /**
   * HttpExecutorHolder is provided here and is also listed in INJECTS as a members key. The
   * members entry matters only when code injects into an existing holder; the provided instance is
   * built by the module method.
   */
  public static final class ProvidesHttpExecutorHolderProvidesAdapter extends ProvidesBinding<HttpExecutorHolder>
      implements Provider<HttpExecutorHolder> {
    private final LibModule module;

    public ProvidesHttpExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.HttpExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesHttpExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override public HttpExecutorHolder get() {
      return module.providesHttpExecutorHolder();
    }
  }

  /**
   * Takes no arguments and returns the holder around the camera executor.
   */
  public static final class ProvidesCameraExecutorHolderProvidesAdapter extends ProvidesBinding<CameraExecutorHolder>
      implements Provider<CameraExecutorHolder> {
    private final LibModule module;

    public ProvidesCameraExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.CameraExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesCameraExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override public CameraExecutorHolder get() {
      return module.providesCameraExecutorHolder();
    }
  }

  /**
   * The key and the method name differ: the binding is keyed DomainPayoffChecker but calls
   * provideQRCodeChecker. Requesters must ask for the DomainPayoffChecker type.
   */
  public static final class ProvideQRCodeCheckerProvidesAdapter extends ProvidesBinding<DomainPayoffChecker>
      implements Provider<DomainPayoffChecker> {
    private final LibModule module;

    public ProvideQRCodeCheckerProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.resolver.DomainPayoffChecker", true, "com.hp.linkreadersdk.LibModule", "provideQRCodeChecker");
      this.module = module;
      setLibrary(true);
    }

    @Override public DomainPayoffChecker get() {
      return module.provideQRCodeChecker();
    }
  }

  /**
   * Returns a platform system service that the module looks up through its stored context, not an
   * object the module constructs.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends ProvidesBinding<DownloadManager>
      implements Provider<DownloadManager> {
    private final LibModule module;

    public ProvideDownloadManagerProvidesAdapter(LibModule module) {
      super("android.app.DownloadManager", true, "com.hp.linkreadersdk.LibModule", "provideDownloadManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * Takes no arguments and keeps the first RichPayoffValidator that provideRichPayoffValidator
   * builds.
   */
  public static final class ProvideRichPayoffValidatorProvidesAdapter extends ProvidesBinding<RichPayoffValidator>
      implements Provider<RichPayoffValidator> {
    private final LibModule module;

    public ProvideRichPayoffValidatorProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator", true, "com.hp.linkreadersdk.LibModule", "provideRichPayoffValidator");
      this.module = module;
      setLibrary(true);
    }

    @Override public RichPayoffValidator get() {
      return module.provideRichPayoffValidator();
    }
  }

  /**
   * Yields the telephony system service from the module's context.
   */
  public static final class ProvidesTelephonyManagerProvidesAdapter extends ProvidesBinding<TelephonyManager>
      implements Provider<TelephonyManager> {
    private final LibModule module;

    public ProvidesTelephonyManagerProvidesAdapter(LibModule module) {
      super("android.telephony.TelephonyManager", true, "com.hp.linkreadersdk.LibModule", "providesTelephonyManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public TelephonyManager get() {
      return module.providesTelephonyManager();
    }
  }

  /**
   * Yields the connectivity system service from the module's context.
   */
  public static final class ProvidesConnectivityManagerProvidesAdapter extends ProvidesBinding<ConnectivityManager>
      implements Provider<ConnectivityManager> {
    private final LibModule module;

    public ProvidesConnectivityManagerProvidesAdapter(LibModule module) {
      super("android.net.ConnectivityManager", true, "com.hp.linkreadersdk.LibModule", "providesConnectivityManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConnectivityManager get() {
      return module.providesConnectivityManager();
    }
  }

  /**
   * Yields the vibrator system service from the module's context.
   */
  public static final class ProvidesVibratorProvidesAdapter extends ProvidesBinding<Vibrator>
      implements Provider<Vibrator> {
    private final LibModule module;

    public ProvidesVibratorProvidesAdapter(LibModule module) {
      super("android.os.Vibrator", true, "com.hp.linkreadersdk.LibModule", "providesVibrator");
      this.module = module;
      setLibrary(true);
    }

    @Override public Vibrator get() {
      return module.providesVibrator();
    }
  }

  /**
   * Yields the sensor system service from the module's context.
   */
  public static final class ProvidesSensorManagerProvidesAdapter extends ProvidesBinding<SensorManager>
      implements Provider<SensorManager> {
    private final LibModule module;

    public ProvidesSensorManagerProvidesAdapter(LibModule module) {
      super("android.hardware.SensorManager", true, "com.hp.linkreadersdk.LibModule", "providesSensorManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public SensorManager get() {
      return module.providesSensorManager();
    }
  }

  /**
   * Every binding that requests com.squareup.otto.Bus receives the one instance this adapter
   * returns, built the first time any of them asks.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus>
      implements Provider<Bus> {
    private final LibModule module;

    public ProvideBusProvidesAdapter(LibModule module) {
      super("com.squareup.otto.Bus", true, "com.hp.linkreadersdk.LibModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override public Bus get() {
      return module.provideBus();
    }
  }

  /**
   * Serves every adapter in this class that requests android.content.Context. It returns the
   * context LibModule was constructed with.
   */
  public static final class ProvidesContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final LibModule module;

    public ProvidesContextProvidesAdapter(LibModule module) {
      super("android.content.Context", true, "com.hp.linkreadersdk.LibModule", "providesContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.providesContext();
    }
  }

  /**
   * Builds IconRepositoryService from the two executor holder singletons.
   */
  public static final class ProvidesIconRepositoryServiceProvidesAdapter extends ProvidesBinding<IconRepositoryService>
      implements Provider<IconRepositoryService> {
    private final LibModule module;
    private Binding<RetrieveIconExecutorHolder> retrieveIconExecutorHolder;
    private Binding<RefreshExecutorHolder> refreshExecutorHolder;

    public ProvidesIconRepositoryServiceProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.coins.icon.IconRepositoryService", true, "com.hp.linkreadersdk.LibModule", "providesIconRepositoryService");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      retrieveIconExecutorHolder = (Binding<RetrieveIconExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", LibModule.class, getClass().getClassLoader());
      // The casts in attach are unchecked, so a mismatched key would only show up as a
      // ClassCastException when get passes the value on.
      refreshExecutorHolder = (Binding<RefreshExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RefreshExecutorHolder", LibModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(retrieveIconExecutorHolder);
      getBindings.add(refreshExecutorHolder);
    }

    @Override public IconRepositoryService get() {
      return module.providesIconRepositoryService(retrieveIconExecutorHolder.get(), refreshExecutorHolder.get());
    }
  }

  /**
   * Takes no arguments and keeps a single DialogsControl.
   */
  public static final class ProvidesDialogsControlProvidesAdapter extends ProvidesBinding<DialogsControl>
      implements Provider<DialogsControl> {
    private final LibModule module;

    public ProvidesDialogsControlProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.payoff.DialogsControl", true, "com.hp.linkreadersdk.LibModule", "providesDialogsControl");
      this.module = module;
      setLibrary(true);
    }

    @Override public DialogsControl get() {
      return module.providesDialogsControl();
    }
  }

  /**
   * Picasso depends on the OkHttpDownloader binding, which needs Context and Bus, so the first
   * Picasso request builds the downloader, and possibly the Bus, before it calls providesPicasso.
   */
  public static final class ProvidesPicassoProvidesAdapter extends ProvidesBinding<Picasso>
      implements Provider<Picasso> {
    private final LibModule module;
    private Binding<Context> context;
    private Binding<OkHttpDownloader> okHttpDownloader;

    public ProvidesPicassoProvidesAdapter(LibModule module) {
      super("com.squareup.picasso.Picasso", true, "com.hp.linkreadersdk.LibModule", "providesPicasso");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
      okHttpDownloader = (Binding<OkHttpDownloader>) linker.requestBinding("com.squareup.picasso.OkHttpDownloader", LibModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(okHttpDownloader);
    }

    @Override public Picasso get() {
      // The context and the downloader are read in the order of the module method's parameters.
      return module.providesPicasso(context.get(), okHttpDownloader.get());
    }
  }

  /**
   * The module method takes the holder first and then the Context. attach requests them in that
   * order and get passes them the same way.
   */
  public static final class ProvidesQrCodeResolverDomainDownloaderProvidesAdapter extends ProvidesBinding<QRCodeResolverDomainDownloader>
      implements Provider<QRCodeResolverDomainDownloader> {
    private final LibModule module;
    private Binding<QRCodeDomainExecutorHolder> qrCodeDomainExecutorHolder;
    private Binding<Context> context;

    public ProvidesQrCodeResolverDomainDownloaderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", true, "com.hp.linkreadersdk.LibModule", "providesQrCodeResolverDomainDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      qrCodeDomainExecutorHolder = (Binding<QRCodeDomainExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder", LibModule.class, getClass().getClassLoader());
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(qrCodeDomainExecutorHolder);
      getBindings.add(context);
    }

    @Override public QRCodeResolverDomainDownloader get() {
      return module.providesQrCodeResolverDomainDownloader(qrCodeDomainExecutorHolder.get(), context.get());
    }
  }

  /**
   * The key is Picasso's OkHttpDownloader type, but LibModule returns its own subclass built from
   * Context and Bus. Requesters see only the base type.
   */
  public static final class ProvidesOkHTTPDownloaderProvidesAdapter extends ProvidesBinding<OkHttpDownloader>
      implements Provider<OkHttpDownloader> {
    private final LibModule module;
    private Binding<Context> context;
    private Binding<Bus> bus;

    public ProvidesOkHTTPDownloaderProvidesAdapter(LibModule module) {
      super("com.squareup.picasso.OkHttpDownloader", true, "com.hp.linkreadersdk.LibModule", "providesOkHTTPDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LibModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(bus);
    }

    @Override public OkHttpDownloader get() {
      return module.providesOkHTTPDownloader(context.get(), bus.get());
    }
  }

  /**
   * A no-argument provider whose binding is the first one that getBindings registers.
   */
  public static final class ProvidesPayloadLoggerProvidesAdapter extends ProvidesBinding<PayloadLogger>
      implements Provider<PayloadLogger> {
    private final LibModule module;

    public ProvidesPayloadLoggerProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.payoff.PayloadLogger", true, "com.hp.linkreadersdk.LibModule", "providesPayloadLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override public PayloadLogger get() {
      return module.providesPayloadLogger();
    }
  }
}
