package com.hp.linkreadersdk;

import android.content.Context;

import com.hp.linkreadersdk.api.LPPType;
import com.hp.linkreadersdk.utils.InitializationOfSDK;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.reactiveandroid.ReActiveAndroid;

import dagger.ObjectGraph;

public class LinkReaderSDK {
    /**
     * Initializes the LinkReaderSDK.
     *
     * @param context the context whose application context is used for the database and the object graph
     */
    public static void initialize(Context context) {
        //Init database
        new DatabaseInitializer().initialize(context.getApplicationContext());

        if (Injector.getObjectGraph() == null) {
            Injector.createObjectGraph(context.getApplicationContext());
        }

        new InitializationOfSDK(context)
                .initializeDomains();
    }

    /**
     * Terminates the LinkReaderSDK
     *
     * @param context unused
     */
    public static void terminate(Context context) {
        ReActiveAndroid.destroy();
    }

    /**
     * @param obj object to inject
     * @param <T> generic type of the object
     * @return injected object
     */
    public static <T> T inject(T obj) {
        return getObjectGraph().inject(obj);
    }

    /**
     * @return Dagger object graph
     */
    public static ObjectGraph getObjectGraph() {
        return Injector.getObjectGraph();
    }

    /**
     * Sets LPP stack to use
     *
     * @param lppType LPP Type
     */
    public static boolean setLppStack(Context context, LPPType lppType) {
        return LinkReaderPreferences.setLPPType(context, lppType);
    }

    /**
     * Gets LPP type
     *
     * @return LPP Type
     */
    public static String getLppStack(Context context) {
        return LinkReaderPreferences.getLPPType(context);
    }

}
