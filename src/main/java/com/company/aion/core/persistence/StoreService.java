/*
 * Joins the writes and queries for entity E with model-level create, update and delete, one at a
 * time or by list. The EventList variants apply a whole list of events.
 */
package com.company.aion.core.persistence;

import com.company.aion.core.event.EventList;
import com.company.aion.persistence.Query;
import com.company.aion.service.Model;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * A store of entity E that takes models and events.
 */
public interface StoreService<E> extends CommandService<E>, Query<E> {

    Model create(Model model);

    void create(List<Model> models);

    Model update(Model model);

    void update(List<Model> models);

    Model delete(Model model);

    void delete(List<Model> models);

    void delete(long id);

    void create(EventList events);

    void update(EventList events);

    void delete(EventList events);

    /**
     * Exposes the store's EntityManager, for example to build a StoreTransaction through JTA.
     */
    EntityManager getEntityManager();
}
