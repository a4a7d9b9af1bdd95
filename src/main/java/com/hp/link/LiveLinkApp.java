package com.hp.link;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.hp.link.injection.AppModule;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.scan.camera.EcProfile;
import com.hp.linkreadersdk.AuthenticationCallback;
import com.hp.linkreadersdk.ErrorCode;
import com.hp.linkreadersdk.LinkReaderManager;
import com.hp.linkreadersdk.LinkReaderSDK;
import com.hp.linkreadersdk.Typefaces;

import dagger.ObjectGraph;

import timber.log.Timber;

/**
 * The application: starts the reader SDK, authorizes the app's own client id with it and holds the
 * app's object graph (AppModule) and the update flag.
 */
public class LiveLinkApp extends Application {

    /**
     * The client id under which the SDK knows this app.
     */
    private static final String CLIENT_ID = "UR";

    private static LiveLinkApp instance;

    private ObjectGraph objectGraph;
    private boolean shouldUpdate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (isDebugEnvironment()) {
            Timber.plant(new Timber.DebugTree());
        }

        // The SDK graph comes first: the app graph hands out the SDK's Bus.
        LinkReaderSDK.initialize(this);
        objectGraph = ObjectGraph.create(new AppModule(this));
        // The exposure profile chosen in the settings, as they stored it.
        EcProfile.currentProfile = EcProfile.getProfileById(
                PreferenceManager.getDefaultSharedPreferences(this).getInt(LiveLinkPreferences.EC_PROFILE, 0));

        LinkReaderSDK.getObjectGraph().get(LinkReaderManager.class).authorizeWithClientID(CLIENT_ID, new AuthenticationCallback() {
            @Override
            public void onAuthenticationSuccess() {
                Timber.d("Reader SDK authorized");
            }

            @Override
            public void onAuthenticationFailed(ErrorCode errorCode) {
                Timber.w("Reader SDK authorization failed: " + errorCode);
            }
        }, this);
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public <T> T inject(T object) {
        return objectGraph.inject(object);
    }

    /**
     * The typeface of that name from the assets' fonts (the SDK's Typefaces); null leaves the
     * platform's.
     */
    public Typeface getTypeface(String name) {
        return Typefaces.getTypeface(name, this);
    }

    public boolean shouldUpdate() {
        return shouldUpdate;
    }

    public void setShouldUpdate(boolean shouldUpdate) {
        this.shouldUpdate = shouldUpdate;
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebugEnvironment() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
