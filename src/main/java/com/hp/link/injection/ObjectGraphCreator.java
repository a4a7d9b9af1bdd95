/*
 * Factory that builds a new Dagger ObjectGraph from an AppModule on each create call, using the
 * Context captured at construction.
 */
package com.hp.link.injection;

import android.content.Context;

import dagger.ObjectGraph;

public class ObjectGraphCreator implements ObjectGraphFactory {

    protected Context context;

    public ObjectGraphCreator(Context context) {
        this.context = context;
    }

    @Override
    public ObjectGraph create() {
        return ObjectGraph.create(new AppModule(context));
    }

}
