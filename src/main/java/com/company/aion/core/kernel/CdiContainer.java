/*
 * Boots a Java SE CDI container and activates Weld's unbound request context, so request-scoped
 * beans can be used without a web request. getContainer returns null until start has run, and
 * close does nothing if start never ran.
 */
package com.company.aion.core.kernel;

import com.company.aion.Logger;

import java.util.Objects;

import javax.enterprise.inject.se.SeContainer;
import javax.enterprise.inject.se.SeContainerInitializer;

import org.jboss.weld.context.RequestContext;
import org.jboss.weld.context.unbound.UnboundLiteral;

public class CdiContainer {
    private static final Logger logger = Logger.getLogger();

    private SeContainer container;

    public static CdiContainer create() {
        return new CdiContainer();
    }

    public void start() {
        logger.info("Starting CDI container...");
        SeContainerInitializer containerInit = SeContainerInitializer.newInstance();
        container = containerInit.initialize();

        // The request context is looked up from the new container, so it can only be activated
        // after initialize.
        RequestContext requestContext = container.select(RequestContext.class, UnboundLiteral.INSTANCE).get();
        requestContext.activate();

        logger.info("CDI container running...");
    }

    public SeContainer getContainer() {
        return container;
    }

    public void close() {
        if (Objects.nonNull(container)) {
            container.close();
        }
    }
}
