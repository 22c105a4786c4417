package com.nordatra.chateau;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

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
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("chateau.server", "http://127.0.0.1:" + SERVER.port());
        // Libraries that call their makers' servers (the Alipay SDK does) get a proxy that refuses,
        // so no request or name lookup leaves this machine; 127.0.0.1 stays direct.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public ShopTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Before the test's app is torn down, lets its last replies arrive and closes its windows
     * (Ui.settle and Ui.closeScreens, inside the sandbox).
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Class<?> ui = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Ui.class.getName());
            ui.getMethod("settle").invoke(null);
            ui.getMethod("closeScreens").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver.")
                .doNotAcquireClass(ShopTestRunner.class.getName()).build();
    }
}
