// Robolectric runner for runs on this machine: starts the API server replacement on 127.0.0.1 before the app is created
// and points the app's API setting (system property rxt.api.url) at it.
package com.alvivel.rxt.start;

import com.alvivel.rxt.server.ApiServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class LocalApiRunner extends RobolectricTestRunner {

    public static final ApiServer SERVER = ApiServer.start(Integer.getInteger("rxt.port", 0));

    static {
        System.setProperty("rxt.api.url", SERVER.baseUrl());
    }

    public LocalApiRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The server's classes and this runner stay outside the sandbox, so tests see the same running instance. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.alvivel.rxt.server")
                .doNotAcquireClass(LocalApiRunner.class)
                .build();
    }
}
