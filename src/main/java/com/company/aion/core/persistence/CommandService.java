/*
 * Write operations of a store for entity type E: single entities, lists, or removal by id.
 */
package com.company.aion.core.persistence;

import java.util.List;

/**
 * Writes of entity E, each in the thread's transaction or in one of its own.
 */
public interface CommandService<E> {

    E persist(E entity);

    List<E> persist(List<E> entities);

    E merge(E entity);

    List<E> merge(List<E> entities);

    void remove(long id);

    void remove(E entity);

    void remove(List<E> entities);
}
