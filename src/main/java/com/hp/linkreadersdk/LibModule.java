/*
 * Declares the SDK's dependency-injection module: it holds the Context passed in at construction
 * and offers provider methods for the shared services. Platform managers are looked up through
 * that Context, and each executor holder wraps a newly created thread pool. Composite objects such
 * as LinkReaderManager, Picasso and the icon and QR-code services receive their collaborators as
 * parameters, which the graph fills from the other providers here. Every provider is marked
 * @Singleton, so each method runs at most once per graph and later requests share its result.
 */
package com.hp.linkreadersdk;

import android.app.DownloadManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.hp.linkreadersdk.internal.auth.AuthControl;
import com.hp.linkreadersdk.internal.payoff.ResolverResultToPayoffFactory;
import com.hp.linkreadersdk.activity.WebViewActivity;
import com.hp.linkreadersdk.api.LPPType;
import com.hp.linkreadersdk.coins.action.CalendarEventAction;
import com.hp.linkreadersdk.coins.action.ContactAction;
import com.hp.linkreadersdk.coins.action.Downloader;
import com.hp.linkreadersdk.coins.action.EmailAction;
import com.hp.linkreadersdk.coins.action.PhoneAction;
import com.hp.linkreadersdk.coins.action.SMSAction;
import com.hp.linkreadersdk.coins.action.ShareAction;
import com.hp.linkreadersdk.coins.action.URLAction;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.dialog.ChooseApplicationDialog;
import com.hp.linkreadersdk.dialog.GenericErrorDialog;
import com.hp.linkreadersdk.fragment.RichPayoffFragment;
import com.hp.linkreadersdk.holders.CameraExecutorHolder;
import com.hp.linkreadersdk.holders.HttpExecutorHolder;
import com.hp.linkreadersdk.holders.PreviewInfoExecutorHolder;
import com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder;
import com.hp.linkreadersdk.holders.ReachabilityExecutorHolder;
import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;
import com.hp.linkreadersdk.mic.MICAppRedirectionDialog;
import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.PayloadLogger;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoff.PayoffResultHandler;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.DomainPayoffChecker;
import com.hp.linkreadersdk.resolver.factories.AddContactIntentFactory;
import com.hp.linkreadersdk.resolver.factories.EmailIntentFactory;
import com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory;
import com.hp.linkreadersdk.resolver.factories.SMSIntentFactory;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainRepository;
import com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory;
import com.hp.linkreadersdk.utils.ConnectionState;
import com.hp.linkreadersdk.utils.InitializationOfSDK;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.hp.linkreadersdk.utils.ShareIntentFactory;
import com.hp.linkreadersdk.widget.CoinView;
import com.hp.linkreadersdk.widget.FlashButton;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

/**
 * library = true lets the module offer bindings that no listed class uses. The injects list must
 * name every class the graph may inject members into, so a new injectable class has to be added
 * here.
 */
@Module(library = true, injects = {PayoffActivity.class, PhoneAction.class, ShareAction.class,
        PhoneIntentFactory.class, EmailIntentFactory.class, AddContactIntentFactory.class,
        CalendarEventAction.class, WebViewActivity.class, QRCodeResolverDomainDownloader.class,
        ChooseApplicationDialog.class, PreviewInfoFragment.class, PayoffResultHandler.class,
        QRCodeResolverDomainRepository.class, InitializationOfSDK.class, SMSAction.class,
        ContactAction.class, LinkReaderManager.class, ErrorPresenter.class,
        ChooseApplicationDialogFactory.class, CaptureManagerBase.class, ResolverResultToPayoffFactory.class,
        EasyReadingFragment.class, MimeTypeResolver.class, FlashButton.class, ConnectionState.class,
        GenericErrorDialog.class, EmailAction.class, Presenter.class, DatabaseInitializer.class,
        CoinView.class, RichPayoffFragment.class, SMSIntentFactory.class, URLAction.class,
        IconRepositoryService.class, ShareIntentFactory.class,
        LinkReaderCaptureManager.class, HeadlessCaptureManager.class, Downloader.class,
        LinkReaderCameraView.class, MICAppRedirectionDialog.class, HttpExecutorHolder.class, Bus.class})



public class LibModule {

    public static final String LPP_PRODUCTION_URL = "https://lookup.service.example";
    public static final String PORTAL_WHITELIST_URL = "https://portal.service.example";

    // Both values are in milliseconds: 30 seconds gives 30000 and 20 seconds gives 20000. The long
    // returned by toMillis is narrowed to int, and both values fit easily.
    public static final int CONNECT_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(30); // 30 Seconds
    public static final int READ_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(20); // 20 Seconds

    // Stored as given. providesContext hands it to every Context request, and each system-service
    // provider looks its service up through it.
    private final Context appContext;

    // Package-private, so only code in com.hp.linkreadersdk can build the module and choose its
    // Context.
    LibModule(Context appContext) {
        this.appContext = appContext;
    }

    @Provides
    @Singleton
    PayloadLogger providesPayloadLogger() {
        return new PayloadLogger();
    }

    @Provides
    @Singleton
    OkHttpDownloader providesOkHTTPDownloader(Context context, Bus bus) {
        // Returns OkDownloaderSizeMessenger under the OkHttpDownloader type, built with the
        // Context and the shared Bus singleton.
        return new OkDownloaderSizeMessenger(context, bus);
    }

    @Provides
    @Singleton
    QRCodeResolverDomainDownloader providesQrCodeResolverDomainDownloader(QRCodeDomainExecutorHolder executorHolder, Context context) {
        return new QRCodeResolverDomainDownloader(executorHolder, context);
    }

    @Provides
    @Singleton
    Picasso providesPicasso(Context context, OkHttpDownloader okHttpDownloader) {
        // Picasso is built with the module's downloader instead of its own default, so image loads
        // go through the OkHttpDownloader singleton.
        return new Picasso.Builder(context).downloader(okHttpDownloader).build();
    }

    @Provides
    @Singleton
    DialogsControl providesDialogsControl() {
        return new DialogsControl();
    }

    @Provides
    @Singleton
    IconRepositoryService providesIconRepositoryService(RetrieveIconExecutorHolder retrieveIconExecutorHolder,
                                                        RefreshExecutorHolder refreshExecutorHolder) {
        return new IconRepositoryService(retrieveIconExecutorHolder, refreshExecutorHolder);
    }

    @Provides
    @Singleton
    Context providesContext() {
        // Returns the stored context itself, with no wrapper.
        return appContext;
    }

    @Provides
    @Singleton
    Bus provideBus() {
        // ThreadEnforcer.ANY lets the bus accept registration and posting from any thread, not
        // only the main thread.
        return new Bus(ThreadEnforcer.ANY);
    }

    @Provides
    @Singleton
    SensorManager providesSensorManager() {
        // Context.getSystemService can return null when a device lacks the service. That null
        // would then be the value the graph keeps for this key.
        return (SensorManager) appContext.getSystemService(appContext.SENSOR_SERVICE);
    }

    @Provides
    @Singleton
    Vibrator providesVibrator() {
        return (Vibrator) appContext.getSystemService(appContext.VIBRATOR_SERVICE);
    }

    @Provides
    @Singleton
    ConnectivityManager providesConnectivityManager() {
        return (ConnectivityManager) appContext.getSystemService(appContext.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    TelephonyManager providesTelephonyManager() {
        // Uses the static Context.TELEPHONY_SERVICE, while the sibling providers reach their
        // constants through the instance. Both forms read the same static fields.
        return (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Provides
    @Singleton
    RichPayoffValidator provideRichPayoffValidator() {
        return new RichPayoffValidator();
    }

    @Provides
    @Singleton
    DownloadManager provideDownloadManager() {
        return (DownloadManager) appContext.getSystemService(appContext.DOWNLOAD_SERVICE);
    }

    @Provides
    @Singleton
    DomainPayoffChecker provideQRCodeChecker() {
        return new DomainPayoffChecker();
    }

    /**
     * Returns the resolver url of the LPP type stored in the preferences.
     *
     * @return Resolver url
     */
    private String getLPPURL() {
        return LPPType.fromPreferences(appContext).getResolverUrl();
    }

    @Provides
    @Singleton
    CameraExecutorHolder providesCameraExecutorHolder() {
        // A single-thread executor runs the submitted camera tasks one at a time, in submission
        // order.
        return new CameraExecutorHolder(Executors.newSingleThreadExecutor());
    }

    @Provides
    @Singleton
    HttpExecutorHolder providesHttpExecutorHolder() {
        // A cached pool creates threads as needed and reuses idle ones, so HTTP work can run in
        // parallel with no fixed cap.
        return new HttpExecutorHolder(Executors.newCachedThreadPool());
    }

    @Provides
    @Singleton
    RefreshExecutorHolder providesRefreshExecutorHolder() {
        // Refresh tasks share one thread and run one after another.
        return new RefreshExecutorHolder(Executors.newSingleThreadExecutor());
    }

    @Provides
    @Singleton
    RetrieveIconExecutorHolder providesRetrieveIconExecutorHolder() {
        return new RetrieveIconExecutorHolder(Executors.newSingleThreadExecutor());
    }

    @Provides
    @Singleton
    PreviewInfoExecutorHolder providesPreviewInfoExecutorHolder() {
        // Preview-info work uses a cached pool, so several lookups can run at once.
        return new PreviewInfoExecutorHolder(Executors.newCachedThreadPool());
    }

    @Provides
    @Singleton
    QRCodeDomainExecutorHolder providesQRCodeDomainExecutorHolder() {
        // QR-code domain tasks run one at a time on their own thread.
        return new QRCodeDomainExecutorHolder(Executors.newSingleThreadExecutor());
    }

    @Provides
    @Singleton
    ReachabilityExecutorHolder providesReachabilityExecutorHolder() {
        // Reachability work uses a cached pool like the HTTP holder, but a separate one.
        return new ReachabilityExecutorHolder(Executors.newCachedThreadPool());
    }

    @Provides
    @Singleton
    LinkReaderManager providesLrManager(Context context, Bus bus, AuthControl authControl) {
        // Receives the shared Context, Bus and AuthControl from the graph, so every
        // LinkReaderManager user sees the same bus and auth state.
        return new LinkReaderManager(context, bus, authControl);
    }

    @Provides
    @Singleton
    AuthControl providesAuthControl() {
        return new AuthControl();
    }

    @Provides
    @Singleton
    Presenter providesPresenter(ErrorPresenter errorPresenter, LinkReaderManager linkReaderManager){

        // ErrorPresenter has no provider method in this module; the graph supplies it from
        // elsewhere.
        return new Presenter(errorPresenter,linkReaderManager);
    }

    @Provides
    @Singleton
    LinkReaderCaptureManager providesCaptureManager(Context context){
        // The two capture managers are built from the same context but are separate singletons
        // under different keys.
        return new LinkReaderCaptureManager(context);
    }

    @Provides
    @Singleton
    HeadlessCaptureManager providesHeadlessCaptureManager(Context context){

        // The headless manager gets its own instance, separate from LinkReaderCaptureManager.
        return new HeadlessCaptureManager(context);
    }


}
