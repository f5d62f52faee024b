/*
 * Thin handle over the thread-bound Bitronix transaction manager. begin, commit and rollback act
 * on the calling thread's transaction. close clears the EntityManager only once no transaction is
 * active, so call it after commit or rollback.
 */
package com.company.aion.core.persistence;

import java.util.Objects;

import javax.persistence.EntityManager;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

import bitronix.tm.TransactionManagerServices;

/**
 * The JTA transaction of the calling thread, as a store sees it.
 */
public class StoreTransaction {

    private final EntityManager em;

    public StoreTransaction(EntityManager em) {
        this.em = em;
    }

    private static TransactionManager manager() {
        return TransactionManagerServices.getTransactionManager();
    }

    public void begin() throws Exception {
        manager().begin();
    }

    public void commit() throws Exception {
        manager().commit();
    }

    /**
     * Rolls back the thread's transaction; does nothing if there is none.
     */
    public void rollback() {
        try {
            // The check avoids the IllegalStateException that JTA rollback throws when the thread
            // has no transaction.
            if (manager().getStatus() != Status.STATUS_NO_TRANSACTION) {
                manager().rollback();
            }
        } catch (SystemException ex) {
            // The checked SystemException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(ex);
        }
    }

    public boolean isActive() {
        try {
            // Only STATUS_ACTIVE counts, so a transaction marked for rollback reports as inactive.
            return manager().getStatus() == Status.STATUS_ACTIVE;
        } catch (SystemException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Once no transaction is active, clears the EntityManager so later reads see the database.
     * Inside an outer transaction it does nothing.
     */
    public void close() {
        if (!isActive() && Objects.nonNull(em)) {
            // Clearing detaches every managed entity, so the next find reloads from the database.
            em.clear();
        }
    }
}
