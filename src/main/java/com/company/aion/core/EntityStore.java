/*
 * Lazily creates one shared EntityManagerFactory for the persistence unit named by
 * Framework.appName, and gives each caller a fresh EntityManager from it.
 */
package com.company.aion.core;

import com.company.aion.Framework;

import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Hands out EntityManagers of the persistence unit named Framework.appName.
 */
public final class EntityStore {

    private static EntityManagerFactory factory;

    private EntityStore() {
    }

    /**
     * synchronized so that concurrent first calls build only one factory; appName must be set
     * before the first call, because the factory is never rebuilt.
     */
    public static synchronized EntityManager getEntityManager() {
        if (Objects.isNull(factory)) {
            factory = Persistence.createEntityManagerFactory(Framework.appName);
        }
        return factory.createEntityManager();
    }
}
