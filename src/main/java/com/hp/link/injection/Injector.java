/*
 * Holds one process-wide Dagger ObjectGraph in a static field, always rooted at an AppModule built
 * from the given Context. createObjectGraph builds it only the first time, while each
 * recreateGraph overload replaces it and can add up to three extra modules.
 */
package com.hp.link.injection;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * Static holder of the Dagger object graph built from AppModule
 */
public class Injector {
    private static ObjectGraph graph;

    /**
     * Returns null until createObjectGraph or a recreateGraph overload has run.
     */
    public static ObjectGraph getObjectGraph() {
        return graph;
    }

    public static void createObjectGraph(Context context) {
        if (graph == null) {
            graph = ObjectGraph.create(new AppModule(context));
        }
    }

    /**
     * Unlike createObjectGraph, this always discards the current graph, so objects injected
     * earlier keep their instances from the old one.
     */
    public static void recreateGraph(Context context) {
        graph = ObjectGraph.create(new AppModule(context));
    }

    public static void recreateGraph(Context context, Object module) {
        graph = ObjectGraph.create(new AppModule(context), module);
    }

    public static void recreateGraph(Context context, Object module1, Object module2) {
        graph = ObjectGraph.create(new AppModule(context), module1, module2);
    }

    public static void recreateGraph(Context context, Object module1, Object module2, Object module3) {
        graph = ObjectGraph.create(new AppModule(context), module1, module2, module3);
    }
}
