package com.hp.linkreadersdk;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * Static holder of the SDK's Dagger object graph built from LibModule.
 */
public class Injector {
    private static ObjectGraph graph;

    public static ObjectGraph getObjectGraph() {
        return graph;
    }

    /**
     * Builds a new graph on each call; LinkReaderSDK.initialize calls it only while no graph exists.
     */
    public static void createObjectGraph(Context context) {
        graph = ObjectGraph.create(new LibModule(context));
    }
}
