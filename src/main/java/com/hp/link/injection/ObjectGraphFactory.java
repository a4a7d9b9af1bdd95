package com.hp.link.injection;

import dagger.ObjectGraph;

/**
 * Interface for Dagger Object Graph Creator (provider).
 *
 * @see ObjectGraphCreator
 */
public interface ObjectGraphFactory {
    /**
     * Returns a Dagger object graph. ObjectGraphCreator builds one from AppModule.
     */
    ObjectGraph create();
}
