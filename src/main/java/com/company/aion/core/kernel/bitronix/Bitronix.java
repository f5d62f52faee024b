/*
 * Configures and starts a Bitronix JTA transaction manager with a single pooled JDBC resource.
 * start must run before any transactional work, and close releases the manager and the pool.
 */
package com.company.aion.core.kernel.bitronix;

import java.util.Properties;

import bitronix.tm.TransactionManagerServices;
import bitronix.tm.resource.jdbc.PoolingDataSource;
import bitronix.tm.resource.jdbc.lrc.LrcXADataSource;

/**
 * Starts Bitronix's transaction manager with one JDBC datasource, set by the system properties
 * aion.db.driver, aion.db.url, aion.db.user and aion.db.password (default: an in-memory H2 database
 * named after the datasource).
 */
public class Bitronix {

    private PoolingDataSource dataSource;

    public static Bitronix create() {
        return new Bitronix();
    }

    /**
     * Registers the datasource under the JNDI name that the persistence unit looks up.
     */
    public void start(String jndiName) {
        // The text after the last slash names the database; for example, java:/exampleds gives
        // exampleds, so the default URL is jdbc:h2:mem:exampleds.
        String database = jndiName.substring(jndiName.lastIndexOf('/') + 1);
        dataSource = new PoolingDataSource();
        dataSource.setUniqueName(jndiName);
        // LrcXADataSource emulates XA over a plain JDBC driver, so a non-XA database can take part
        // in JTA transactions.
        dataSource.setClassName(LrcXADataSource.class.getName());
        dataSource.setMaxPoolSize(5);
        // Lets JDBC work run outside a JTA transaction as well.
        dataSource.setAllowLocalTransactions(true);
        Properties driver = dataSource.getDriverProperties();
        driver.setProperty("driverClassName", System.getProperty("aion.db.driver", "org.h2.Driver"));
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive until the JVM exits, not just
        // while a connection is open.
        driver.setProperty("url", System.getProperty("aion.db.url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1"));
        driver.setProperty("user", System.getProperty("aion.db.user", "sa"));
        driver.setProperty("password", System.getProperty("aion.db.password", ""));
        dataSource.init();
        // Called for its side effect: it creates and starts the transaction manager once the
        // resource is set up.
        TransactionManagerServices.getTransactionManager();
    }

    public void close() {
        TransactionManagerServices.getTransactionManager().shutdown();
        dataSource.close();
    }
}
