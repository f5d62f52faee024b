/*
 * Factory for StoreTransaction; each call returns a new handle bound to the given EntityManager.
 */
package com.company.aion.core.persistence;

import javax.persistence.EntityManager;

public final class JTA {

    private JTA() {
    }

    /**
     * A transaction handle over Bitronix's transaction manager for the given EntityManager.
     */
    public static StoreTransaction getTransaction(EntityManager em) {
        return new StoreTransaction(em);
    }
}
