package com.hp.link.injection;

import com.hp.link.LiveLinkTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dagger.ObjectGraph;

/**
 * The app graph links: every class in AppModule's injects list is in the build and injectable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class AppModuleTest {

    @Test
    public void graphValidates() {
        ObjectGraph.create(new AppModule(RuntimeEnvironment.getApplication())).validate();
    }
}
