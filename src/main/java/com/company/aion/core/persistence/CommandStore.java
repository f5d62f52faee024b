/*
 * Base for stores that write entities through the EntityManager under a StoreTransaction obtained
 * from JTA for that manager. Every write follows one shape. Single-entity writes first record the
 * entity's event id. The write then joins an active transaction or begins and commits its own. Any
 * failure is logged, rolled back and rethrown as PersistenceException, and close runs in every
 * case. Subclasses group several writes by calling begin, the writes and commit themselves.
 */
package com.company.aion.core.persistence;

import com.company.aion.Framework;
import com.company.aion.core.event.Events;
import com.company.aion.event.EventStatus;
import com.company.aion.persistence.Entity;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

/**
 * Wraps EntityManager writes. Each write joins an active transaction or begins and commits its
 * own. A single entity's write marks its event PROCESSED in the same transaction: at once when it
 * joins one, else when its own commit runs.
 */
public abstract class CommandStore<E extends Entity> extends QueryStore<E> implements CommandService<E> {

    private final StoreTransaction tx;
    
    /**
     * Shared by all writes on this store. Only single-entity writes set it. List writes leave the
     * last recorded value, and commit passes that value to updateEvent.
     */
    private long eventId;
    
    public CommandStore() {
        this(null);
    }

    public CommandStore(EntityManager em) {
        super(em);
        this.logger = Framework.getLogger(this.getClass());
        // The transaction is tied to the same EntityManager that the writes use.
        this.tx = JTA.getTransaction(em);        
    }

    public void begin() throws Exception {
        tx.begin();
    }

    public void commit() throws Exception {
        // The status change is made before the commit so it lands in the same transaction as the
        // entity write.
        updateEvent();
        tx.commit();
    }    
    
    public void rollback() {
        // Errors here are only logged, so the caller's original failure is the one rethrown.
        try {
            tx.rollback();
        } catch (Exception ex) {
            logger.error("Entity create:", ex);
        }
    }

    public boolean isActive() {
        return tx.isActive();
    }

    public void close() {
        tx.close();
    }

    /**
     * Records the entity's event id first, so a commit made here marks that event. Errors are
     * logged, rolled back and rethrown.
     */
    @Override
    public E persist(E entity) {
        getEvent(entity);
        try {
            if (isActive()) {
                em.persist(entity);
                updateEvent();
            } else {
                begin();
                em.persist(entity);
                commit();
            }
        } catch (Exception ex) {
            logger.error("Entity create:", ex);
            rollback();
            throw new PersistenceException(ex);
        } finally {
            close();
        }
        return entity;
    }

    @Override
    public List<E> persist(List<E> entities) {
        try {
            if (isActive()) {
                entities.forEach((entity) -> {
                    em.persist(entity);
                });
            } else {
                begin();
                entities.forEach((entity) -> {
                    em.persist(entity);
                });
                commit();
            }
        } catch (Exception ex) {
            logger.error("Create entity:", ex);
            rollback();
            throw new PersistenceException(ex);
        } finally {
            close();
        }
        return entities;
    }

    @Override
    public E merge(E entity) {
        getEvent(entity);
        try {
            if (isActive()) {
                em.merge(entity);
                updateEvent();
            } else {
                begin();
                em.merge(entity);
                commit();
            }
        } catch (Exception ex) {
            logger.error("Update entity:", ex);
            rollback();
            throw new PersistenceException(ex);
        } finally {
            close();
        }
        return entity;
    }

    @Override
    public List<E> merge(List<E> entities) {
        try {
            if (isActive()) {
                entities.forEach((entity) -> {
                    em.merge(entity);
                });
            } else {
                begin();
                entities.forEach((entity) -> {
                    em.merge(entity);
                });
                commit();
            }
        } catch (Exception ex) {
            logger.error("Entity update:", ex);
            rollback();
            throw new PersistenceException(ex);
        } finally {
            close();
        }
        return entities;
    }

    @Override
    public void remove(long id) {
        // em.find gives null for an unknown id, and remove then fails on it, so the id must exist.
        remove(em.find(getEntity(), id));
    }

    @Override
    public void remove(E entity) {
        getEvent(entity);
        try {
            if (isActive()) {
                // em.remove needs a managed instance, so the entity is merged first and the
                // managed copy that merge returns is removed.
                em.remove(em.merge(entity));
                updateEvent();
            } else {
                begin();
                em.remove(em.merge(entity));
                commit();
            }
        } catch (Exception ex) {
            logger.error("Delete entity", ex);
            rollback();
            throw new PersistenceException(ex);
        } finally {
            close();
        }
    }

    @Override
    public void remove(List<E> entities) {
        logger.trace("Delete entities", entities);
        try {
            if (isActive()) {
                entities.forEach((entity) -> {
                    em.remove(em.merge(entity));
                });
            } else {
                begin();
                entities.forEach((entity) -> {
                    em.remove(em.merge(entity));
                });
                commit();
            }
        } catch (Exception ex) {
            logger.error("Delete entity:", ex);
            rollback();
            throw new PersistenceException(ex);
        } finally {
            close();
        }
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Only records the entity's event id; nothing is read from the database.
     */
    protected void getEvent(E entity) {
        this.eventId = entity.getEventId();
    }
    
    protected void updateEvent() {
        // An id of 0 means no event was recorded. With eventId 42, Events row 42 is loaded and set
        // PROCESSED. That row must exist, or em.find returns null and setStatus throws.
        if (eventId > 0) {
            Events events = em.find(Events.class, eventId);
            events.setStatus(EventStatus.PROCESSED);
            em.merge(events);
        }
    }
}
