/*
 * When Framework.isCdiContainer() is true, starts the Bitronix transaction manager for a JNDI
 * datasource and then the CDI container. stop closes them in reverse order and skips whichever
 * never started.
 */
package com.company.aion.core.kernel;

import com.company.aion.Framework;
import com.company.aion.Logger;
import com.company.aion.core.kernel.bitronix.Bitronix;

import java.util.Objects;

import javax.enterprise.inject.se.SeContainer;

public class RuntimeEngine implements com.company.aion.kernel.Runtime {

    private static final Logger logger = Logger.getLogger();

    /**
     * Set through setDatasource before run. When unset, run uses the app name plus "ds", so an app
     * named "shop" binds "java:/shopds".
     */
    private String datasource;
    private Bitronix bitronix;
    private CdiContainer container;

    public void run() {
        logger.info("Launching Framework runtime...");
        if (Framework.isCdiContainer()) {
            logger.info("Starting bitronix JTA...");
            bitronix = Bitronix.create();
            if (Objects.isNull(datasource)) {
                datasource = Framework.appName + "ds";
            }
            // Bitronix starts first, so the transaction manager and datasource exist before the
            // container initializes its beans.
            bitronix.start("java:/" + datasource);
            container = CdiContainer.create();
            container.start();
        }
        logger.info("Framework runtime running...");
    }

    public void stop() {
        if (Objects.nonNull(container)) {
            container.close();
        }
        if (Objects.nonNull(bitronix)) {
            bitronix.close();
        }
        logger.info("Framework runtime shutdown");
    }

    /**
     * Needs run to have started the container; otherwise container is null and this throws.
     */
    public SeContainer getContainer() {
        return container.getContainer();
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }
}
