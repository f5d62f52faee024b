/*
 * Boots the runtime engine once per JUnit run. The root GLOBAL store holds this extension, and
 * JUnit calls close, which stops the engine, when the root context ends.
 */
package com.company.aion;

import com.company.aion.core.kernel.RuntimeEngine;
import com.company.aion.event.Event;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.se.SeContainer;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Starts the example's runtime once for every test class that extends with it, and stops it after
 * the last. Records the event id of each event fired to CDI observers.
 */
public class SharedRuntime implements BeforeAllCallback, ExtensionContext.Store.CloseableResource {

    public static final List<Long> FIRED = new ArrayList<>();

    private static RuntimeEngine engine;

    /**
     * CDI observer method; it records the event's eventId, so tests can read the id of the most
     * recently fired event.
     */
    static void fired(@Observes Event event) {
        FIRED.add(event.getEventId());
    }

    public static SeContainer container() {
        return engine.getContainer();
    }

    @Override
    public void beforeAll(ExtensionContext context) {
        // getOrComputeIfAbsent in the root store runs this lambda only once, however many test
        // classes extend with SharedRuntime.
        context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL).getOrComputeIfAbsent(SharedRuntime.class, key -> {
            // Must be set before run, because it names the persistence unit and the datasource.
            Framework.appName = "example";
            engine = new RuntimeEngine();
            engine.run();
            return this;
        });
    }

    @Override
    public void close() {
        engine.stop();
    }
}
