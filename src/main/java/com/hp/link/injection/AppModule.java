/*
 * Tells a Dagger 1 object graph how to build the app's shared services: HTTP clients, image
 * loading, analytics, executors, Android system services and the event bus. Most methods carry
 * @Singleton, so the graph calls each once and reuses the result; the rest build a new object per
 * request. Methods with parameters receive other provided values, which chains them: Context and
 * Bus feed the downloader that feeds Picasso, and the one OkClient feeds both HttpClient and
 * WhitelistApi. The module keeps the Context it was built with and uses it for every
 * system-service lookup.
 */
package com.hp.link.injection;

import android.app.DownloadManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.hp.link.activity.DataCollectionOptionActivity;
import com.hp.link.activity.MainActivity;
import com.hp.link.activity.ScanEntryLogActivity;
import com.hp.link.activity.SplashscreenActivity;
import com.hp.link.activity.ViewDataCollectionDetailsActivity;
import com.hp.link.activity.WebViewActivity;
import com.hp.link.activity.WelcomeActivity;
import com.hp.link.analytics.CameraAnalytics;
import com.hp.link.analytics.GA;
import com.hp.link.coins.action.CalendarEventAction;
import com.hp.link.coins.action.CoinActionFactory;
import com.hp.link.coins.action.ContactAction;
import com.hp.link.coins.action.Downloader;
import com.hp.link.coins.action.EmailAction;
import com.hp.link.coins.action.PhoneAction;
import com.hp.link.coins.action.SMSAction;
import com.hp.link.coins.action.ShareAction;
import com.hp.link.coins.action.URLAction;
import com.hp.link.coins.payoff.validator.RichPayoffValidator;
import com.hp.link.configuration.LPPType;
import com.hp.link.detection.HapticFeedback;
import com.hp.link.developer.DeveloperFragment;
import com.hp.link.developer.PasswordEntryDialog;
import com.hp.link.diagnostics.DiagnosticsActivity;
import com.hp.link.diagnostics.DiagnosticsFragment;
import com.hp.link.dialog.CameraServiceDialog;
import com.hp.link.dialog.ChooseApplicationDialog;
import com.hp.link.dialog.GenericErrorDialog;
import com.hp.link.dialog.LocationServiceDialog;
import com.hp.link.dialog.OpenQRCodeDialog;
import com.hp.link.dialog.ScanHelpDialog;
import com.hp.link.dialog.UpdateAppDialog;
import com.hp.link.feedback.SendFeedbackFragment;
import com.hp.link.fragment.AboutFragment;
import com.hp.link.fragment.AppPermissionLocationFragment;
import com.hp.link.fragment.GetStartedFragment;
import com.hp.link.fragment.NavigationDrawerFragment;
import com.hp.link.fragment.PrototypePayoffFragment;
import com.hp.link.fragment.SettingsFragment;
import com.hp.link.fragment.WelcomeFragment;
import com.hp.link.fragment.WhatCanIScanFragment;
import com.hp.link.history.ScanHistoryFragment;
import com.hp.link.http.HttpClient;
import com.hp.link.http.HttpExecutorHolder;
import com.hp.link.navigation.Section;
import com.hp.link.payoff.DialogsControl;
import com.hp.link.payoff.PayloadLogger;
import com.hp.link.printing.ImageNativePrinter;
import com.hp.link.printing.PDFNativePrinter;
import com.hp.link.qrcode.uri.CalendarEventIntentFactory;
import com.hp.link.resolver.PayoffIntentFactory;
import com.hp.link.resolver.WhitelistApi;
import com.hp.link.resolver.gson.ResolverResultAdapter;
import com.hp.link.resolver.gson.WhitelistResultAdapter;
import com.hp.link.resolver.qrcode.DomainPayoffChecker;
import com.hp.link.resolver.qrcode.QRCodeDomainExecutorHolder;
import com.hp.link.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.link.resolver.resolving.PayloadResolver;
import com.hp.link.scan.ScanFragment;
import com.hp.link.scan.SecureLabelScannerActivity;
import com.hp.link.scan.TriggerHandler;
import com.hp.link.update.DefaultUpdateCheckerResult;
import com.hp.link.utils.ChooseApplicationDialogFactory;
import com.hp.link.utils.EmailIntentFactory;
import com.hp.link.utils.Geolocation;
import com.hp.link.utils.ReachabilityExecutorHolder;
import com.hp.link.utils.TelephonyState;
import com.hp.link.widget.CameraExecutorHolder;
import com.hp.link.widget.CameraView;
import com.hp.link.widget.CoinView;
import com.hp.link.widget.FlashButton;
import com.hp.link.widget.RotatingTip;
import com.hp.linkreadersdk.LinkReaderSDK;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.hp.linkreadersdk.widget.Crosshair;
import com.hp.linkreadersdk.widget.CrosshairAnimator;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.otto.Bus;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * After adding a class that uses dagger injection you need to
 * register it as injectable.
 * {@link #CONNECT_TIMEOUT_MILLIS} and {@link #READ_TIMEOUT_MILLIS} are the timeouts of the
 * shared http client.
 */
@dagger.Module(injects = {
        MainActivity.class,
        NavigationDrawerFragment.class,
        SecureLabelScannerActivity.class,
        FlashButton.class,
        ScanFragment.class,
        DeveloperFragment.class,
        SettingsFragment.class,
        AboutFragment.class,
        WhatCanIScanFragment.class,
        WelcomeActivity.class,
        WelcomeFragment.class,
        GetStartedFragment.class,
        CameraView.class,
        HapticFeedback.class,
        RotatingTip.class,
        OpenQRCodeDialog.class,
        DataCollectionOptionActivity.class,
        ViewDataCollectionDetailsActivity.class,
        ScanHelpDialog.class,
        UpdateAppDialog.class,
        ChooseApplicationDialog.class,
        CoinView.class,
        ShareAction.class,
        URLAction.class,
        ContactAction.class,
        Crosshair.class,
        CrosshairAnimator.class,
        ResolverResultAdapter.class,
        Downloader.class,
        EmailIntentFactory.class,
        CoinActionFactory.class,
        ScanHistoryFragment.class,
        WebViewActivity.class,
        PayoffIntentFactory.class,
        ChooseApplicationDialogFactory.class,
        PrototypePayoffFragment.class,
        ScanEntryLogActivity.class,
        TriggerHandler.class,
        PayloadResolver.class,
        GenericErrorDialog.class,
        PasswordEntryDialog.class,
        SplashscreenActivity.class,
        DiagnosticsActivity.class,
        DiagnosticsFragment.class,
        PDFNativePrinter.class,
        PayloadLogger.class,
        EmailAction.class,
        SMSAction.class,
        PhoneAction.class,
        CalendarEventAction.class,
        TelephonyState.class,
        LocationServiceDialog.class,
        Geolocation.class,
        CameraAnalytics.class,
        CameraServiceDialog.class,
        AppPermissionLocationFragment.class,
        SendFeedbackFragment.class},
        library = true)
public class AppModule {


    // 30 * 1000 = 30000 ms, the time providesOkClient allows for opening a connection;
    // READ_TIMEOUT_MILLIS, 20 * 1000 = 20000 ms, limits each wait for data once connected. The
    // OkClient is a singleton, so both limits apply to every call made through it.
    public static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000; // 30s
    public static final int READ_TIMEOUT_MILLIS = 20 * 1000; // 20s

    // Set once by the constructor and never replaced; providesContext hands out this same object,
    // and the system-service methods call getSystemService on it.
    private final Context appContext;

    // The module has only this constructor, so Dagger cannot create it; the caller builds it with
    // a Context and passes it to the graph.
    public AppModule(Context appContext) {
        this.appContext = appContext;
    }

    @Provides @Singleton
    PayloadLogger providesPayloadLogger() {
        return new PayloadLogger();
    }

    @Provides @Singleton
    OkHttpDownloader providesOkHTTPDownloader(Context context, Bus bus) {
        // The declared return type is OkHttpDownloader, but the object is an
        // OkDownloaderSizeMessenger from the com.hp.linkreadersdk package, which also receives the
        // Bus; every consumer of OkHttpDownloader, Picasso included, gets this subclass.
        return new OkDownloaderSizeMessenger(context, bus);
    }

    @Provides @Singleton
    QRCodeResolverDomainDownloader providesQrCodeResolverDomainDownloader(WhitelistApi whitelistApi,
                                                                          QRCodeDomainExecutorHolder qrCodeDomainExecutorHolder, Context context) {
        return new QRCodeResolverDomainDownloader(whitelistApi, qrCodeDomainExecutorHolder, context);
    }

    @Provides @Singleton
    Picasso providesPicasso(Context context, OkHttpDownloader downloader) {
        // Builds Picasso around the injected downloader instead of a default one, so image
        // requests go through OkDownloaderSizeMessenger.
        return new Picasso.Builder(context).downloader(downloader).build();
    }

    @Provides @Singleton
    DialogsControl providesDialogsControl(GA analytics){
        return new DialogsControl(analytics);
    }

    @Provides @Singleton
    TriggerHandler providesTriggerHandler(Context context, GA analytics, PayoffIntentFactory payoffIntentFactory, FlashHelper flashHelper, DialogsControl dialogsControl, Bus bus) {
        return new TriggerHandler(context, analytics, payoffIntentFactory, flashHelper, dialogsControl, bus);
    }

     @Provides @Singleton
     OkClient providesOkClient() {
        // Because the method is a singleton, this one OkHttpClient backs every user of OkClient in
        // the graph.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

        // Restricts protocol negotiation to HTTP/1.1, so no SPDY or HTTP/2 connection is
        // attempted. The double-brace initializer creates an anonymous ArrayList subclass holding
        // just that protocol; OkHttp rejects a protocol list that lacks HTTP/1.1.
        okHttpClient.setProtocols(new ArrayList<Protocol>() {{ add(Protocol.HTTP_1_1); }});

        // setFollowSslRedirects(true) lets a redirect move between HTTP and HTTPS, and
        // setFollowRedirects(true) lets redirects be followed at all.
        okHttpClient.setFollowSslRedirects(true);
        okHttpClient.setFollowRedirects(true);

        // Wraps the configured client in Retrofit's client type; WhitelistApi's RestAdapter uses
        // this wrapper directly.
        return new OkClient(okHttpClient);
    }

    /**
     * Enables all /members/@Inject annotations for HttpClient
     *
     * @return constructed HttpClient
     */
    @Provides @Singleton
    HttpClient providesHttpClient(OkClient okClient, HttpExecutorHolder executorHolder) {
        // Both arguments are singletons, so every HttpClient user shares one connection setup and
        // one cached thread pool.
        return new HttpClient(okClient, executorHolder);
    }

    @Provides @Singleton
    Geolocation providesGeolocation() {
        return new Geolocation();
    }


    @Provides @Singleton
    IconRepositoryService providesIconRepositoryService( RetrieveIconExecutorHolder retrieveIconExecutorHolder,
                                                                    RefreshExecutorHolder refreshExecutorHolder ){
        // Receives two separate single-thread executors, the retrieval holder first and the
        // refresh holder second.
        return new IconRepositoryService(retrieveIconExecutorHolder, refreshExecutorHolder);
    }

    /**
     * Enables all /members/@Inject annotations for Context
     *
     * @return application context
     */
    @Provides @Singleton
    Context providesContext() {
        // Returns the constructor's Context as it is; no getApplicationContext call is made here,
        // so consumers get exactly the Context the caller supplied.
        return appContext;
    }

    /**
     * Enables all /members/@Inject annotations for Section.FragmentFactory
     *
     * @return the section fragment factory
     */
    @Provides @Singleton
    Section.FragmentFactory providesSectionFragmentFactory(){
        return new Section.FragmentFactory();
    }

    /**
     * Enables all /members/@Inject annotations for Bus
     *
     * @return the event bus for this application
     */
    @Provides @Singleton
    Bus provideBus() {
        // The reader SDK's Bus (its graph is built first, by LiveLinkApp), so that events posted by
        // SDK classes reach the app's subscribers and the reverse. It is a ThreadEnforcer.ANY bus:
        // posting and registering work from any thread, and handlers run on the posting thread, so
        // a subscriber that touches views must move to the main thread itself.
        return LinkReaderSDK.getObjectGraph().get(Bus.class);
    }

    /**
     * Enables all /members/@Inject annotations for SensorManager
     *
     * @return the sensor management service
     */
    @Provides @Singleton
    SensorManager providesSensorManager() {
        // Looked up once through appContext and then cached; the lookup uses the field rather than
        // an injected Context, though providesContext returns that same object.
        return (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Enables all /members/@Inject annotations for Vibrator
     *
     * @return the vibration management service
     */
    @Provides @Singleton
    Vibrator providesVibrator() {
        return (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // No @Singleton: each request runs this method again, building a new RestAdapter and service
    // proxy, but all of them share the singleton OkClient and so its timeouts.
    @Provides
    public WhitelistApi providesWhitelistAPI(OkClient okClient) {

        // Responses are converted with the Gson that WhitelistResultAdapter.getGson returns, and
        // LogLevel.NONE keeps Retrofit from logging requests or responses.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://www.maker-site.example")
                .setClient(okClient)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(WhitelistResultAdapter.getGson()))
                .build();

        // Retrofit returns a dynamic proxy implementing WhitelistApi; calling its methods sends
        // requests to the endpoint set above through okClient.
        return adapter.create(WhitelistApi.class);
    }

    @Provides @Singleton
    ConnectivityManager providesConnectivityManager() {
        return (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides @Singleton
    TelephonyManager providesTelephonyManager() {
        return (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Provides
    DefaultUpdateCheckerResult providesUpdateChecker() {
        // Not a singleton: a new DefaultUpdateCheckerResult is built from appContext for each
        // injection.
        return new DefaultUpdateCheckerResult(appContext);
    }

    @Provides @Singleton
    GA provideGA(){
        return new GA();
    }

    @Provides @Singleton
    RichPayoffValidator provideRichPayoffValidator(){
        return new RichPayoffValidator();
    }

    @Provides
    ImageNativePrinter provideImageNativePrinter() {
        // Not a singleton, so each injection gets its own ImageNativePrinter.
        return new ImageNativePrinter();
    }

    @Provides @Singleton
    DownloadManager provideDownloadManager(){
        return (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Provides @Singleton
    CalendarEventIntentFactory provideCalendarEventIntentFactory() {
        return new CalendarEventIntentFactory();
    }


    @Provides @Singleton
    DomainPayoffChecker provideQRCodeChecker(){ return new DomainPayoffChecker(); }

    private String getLPPURL() {
        return LPPType.fromPreferences(appContext).getResolverUrl();
    }

    private String getIconsRepositoryURL() {
        return "http://www.maker-site.example/icons";
    }


    /**
     * Camera Executor Holder
     * Using single thread to make sure only one thread will be running on the background for Camera
     */
    @Provides @Singleton
    CameraExecutorHolder providesCameraExecutorHolder() {
        // The executor's one thread runs submitted tasks one after another in submission order;
        // because the holder is a singleton, that ordering holds across all consumers.
        return new CameraExecutorHolder( Executors.newSingleThreadExecutor());
    }


    /**
     * Http Executor Holder
     * Using unlimited cached thread pool for Http requests
     */
    @Provides @Singleton
    HttpExecutorHolder providesHttpExecutorHolder() {
        // A cached pool starts threads on demand and reuses idle ones, letting threads idle for 60
        // seconds end, so the number of concurrent requests has no upper bound.
        return new HttpExecutorHolder( Executors.newCachedThreadPool());
    }


    /**
     * Refresh Executor Holder
     * Using single thread to make sure only one thread will be running on background to refresh cache Icons
     */
    @Provides @Singleton
    RefreshExecutorHolder providesRefreshExecutorHolder() {
        return new RefreshExecutorHolder( Executors.newSingleThreadExecutor() );
    }


    /**
     * RetrieveIcon Executor Holder
     * Using a single thread to push retrieval for Entity Icons
     */
    @Provides @Singleton
    RetrieveIconExecutorHolder providesRetrieveIconExecutorHolder() {
        // Kept apart from the refresh executor, so a long refresh run does not delay icon
        // retrieval queued here, and the reverse.
        return new RetrieveIconExecutorHolder( Executors.newSingleThreadExecutor() );
    }


    /**
     * QRCodeDomain Executor Holder
     * Using a single thread for QR code domain tasks
     */
    @Provides @Singleton
    QRCodeDomainExecutorHolder providesQRCodeDomainExecutorHolder() {
        return new QRCodeDomainExecutorHolder( Executors.newSingleThreadExecutor() );
    }


    /**
     * Reachability Executor Holder
     * Using unlimited cached thread pool for Reachability checks
     */
    @Provides @Singleton
    ReachabilityExecutorHolder providesReachabilityExecutorHolder() {
        // Its own cached pool, separate from the HTTP one, so reachability checks and HTTP
        // requests never share threads.
        return new ReachabilityExecutorHolder( Executors.newCachedThreadPool() );
    }


    /**
     * Analytics regarding scanning process / decoding
     */
    @Provides @Singleton
    CameraAnalytics provideCameraAnalytics(Context context, GA googleAnalytics) {
        // Receives the same Context and GA singletons as the rest of the graph.
        return new CameraAnalytics(context, googleAnalytics);
    }


}
