package com.nordatra.chateau;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shopserver.ShopServer;

/**
 * Runs the app in Robolectric against the shop server's stand-in, started once on a free port of
 * 127.0.0.1. The setting chateau.server points Config there before any app class loads; the
 * server's classes and this runner stay outside the sandbox, so tests see the running store
 * through SERVER.
 */
public class ShopTestRunner extends RobolectricTestRunner {
    public static final ShopServer SERVER;

    static {
        try {
            SERVER = ShopServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("chateau.server", "http://127.0.0.1:" + SERVER.port());
    }

    public ShopTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver.")
                .doNotAcquireClass(ShopTestRunner.class.getName()).build();
    }
}
