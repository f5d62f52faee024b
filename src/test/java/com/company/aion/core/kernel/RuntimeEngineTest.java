/*
 * Starts and stops a runtime of its own to check both ends of its life. run registers the named
 * datasource under a java:/ key, starts the CDI container with the framework services resolvable
 * and the unbound request context active. stop closes the container, removes the datasource and
 * leaves no transaction manager running.
 */
package com.company.aion.core.kernel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.Framework;
import com.company.aion.core.approval.ApprovalService;

import javax.enterprise.inject.se.SeContainer;

import org.jboss.weld.context.RequestContext;
import org.jboss.weld.context.unbound.UnboundLiteral;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import bitronix.tm.TransactionManagerServices;
import bitronix.tm.resource.ResourceRegistrar;

/**
 * Runs before the shared runtime starts: it starts and stops a runtime of its own.
 */
@Order(1)
class RuntimeEngineTest {

    @Test
    void runStartsTheDatasourceAndContainerAndStopClosesThem() {
        // The application name is static framework state and is set before run reads it.
        Framework.appName = "example";
        RuntimeEngine runtime = new RuntimeEngine();
        // The datasource name becomes the key java:/runtimeds checked after run and again after
        // stop.
        runtime.setDatasource("runtimeds");
        runtime.run();
        SeContainer container = runtime.getContainer();
        assertNotNull(ResourceRegistrar.get("java:/runtimeds"));
        assertTrue(container.isRunning());
        assertTrue(container.select(ApprovalService.class).isResolvable());
        assertTrue(container.select(com.company.aion.event.EventService.class).isResolvable());
        assertTrue(container.select(RequestContext.class, UnboundLiteral.INSTANCE).get().isActive());

        runtime.stop();
        assertFalse(container.isRunning());
        assertNull(ResourceRegistrar.get("java:/runtimeds"));
        assertFalse(TransactionManagerServices.isTransactionManagerRunning());
    }

    @Test
    void withoutTheCdiContainerRunOnlyLogs() {
        // The flag is static, so the finally block must restore it or every later test would run
        // without a container.
        Framework.setCdiContainer(false);
        try {
            RuntimeEngine runtime = new RuntimeEngine();
            runtime.run();
            assertFalse(TransactionManagerServices.isTransactionManagerRunning());
            // With no container started, getContainer throws NullPointerException, and stop must
            // still return without throwing.
            assertThrows(NullPointerException.class, runtime::getContainer);
            runtime.stop();
        } finally {
            Framework.setCdiContainer(true);
        }
    }
}
