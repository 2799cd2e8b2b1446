/*
 * Changes Robolectric's per-test class loading so that the quizserver package is loaded by the
 * ordinary class loader, not the instrumenting one. Classes there therefore keep one copy of their
 * static state for the whole run instead of a fresh copy in each sandbox.
 */
package com.velvovik.velvovik;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the quiz server stand-in kept outside the sandbox, so one server on loopback
 * serves every test of the run.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("quizserver").build();
    }
}
