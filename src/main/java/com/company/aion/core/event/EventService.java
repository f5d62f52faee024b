/*
 * JPA store of Events rows that also runs each event through the executor named by its aggregate.
 * create persists the row, copies the generated id onto the event and then executes it. getEvent,
 * findByStatus and fire rebuild events from rows with Events.getEvent. processed marks a row
 * PROCESSED, and CommandStore.updateEvent does the same when an entity write carries the event id.
 */
package com.company.aion.core.event;

import com.company.aion.core.EntityStore;
import com.company.aion.core.persistence.AbstractStore;
import com.company.aion.core.persistence.SyncState;
import com.company.aion.event.Event;
import com.company.aion.event.EventStatus;
import com.company.aion.service.Executor;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

@SuppressWarnings("unchecked")
public class EventService extends AbstractStore<Events> {

    public EventService() {
        this(EntityStore.getEntityManager());
    }

    public EventService(EntityManager em) {
        super(em);
    }

    public static EventService getStore() {
        return new EventService();
    }

    /**
     * Executes every NEW event again; the status is not changed here.
     */
    public void fire() {
        List<Events> events = findBy(EventStatus.NEW);
        for (Events e : events) {
            execute(Events.getEvent(e));
        }
    }

    /**
     * The aggregate is a class name, and a fresh instance is made with its no-argument constructor
     * on every call. Any failure becomes an UnsupportedOperationException carrying the cause: the
     * class is missing, it is not an Executor, or the executor throws.
     */
    public void execute(Event event) {
        try {
            Class service = Class.forName(event.getAggregate());
            Executor executor = (Executor) service.newInstance();
            executor.execute(event);
        } catch (Exception ex) {
            throw new UnsupportedOperationException(String.format("Aggregate '%s' doesn't apply", event.getClass().getSimpleName()), ex);
        }
    }

    @Override
    public Events getById(long id) {
        Events entity = new Events();
        try {
            // em.find gives null when no row has the id, so callers may get null.
            entity = em.find(Events.class, id);
        } catch (NoResultException e) {
        }
        return entity;
    }

    public List<Events> findBy(EventStatus status) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Events> query = cb.createQuery(Events.class);
        Root<Events> root = query.from(Events.class);
        query.where(cb.equal(root.get("status"), status));
        query.select(root);
        return em.createQuery(query).getResultList();
    }

    public Event getEvent(long eventId) {
        Events events = em.find(Events.class, eventId);
        return Events.getEvent(events);
    }

    /**
     * The id must name an existing row; otherwise events is null and setStatus throws.
     */
    public void processed(long eventId) {
        Events events = em.find(Events.class, eventId);
        events.setStatus(EventStatus.PROCESSED);
        merge(events);
    }    

    public void create(Event event) {
        // Persist runs first so the generated id exists before it is copied onto the event.
        // Execute comes last so the executor sees that id.
        Events events = Events.of(event);
        persist(events);
        event.setEventId(events.getId());
        execute(event);
    }    

    /**
     * The event log stores a list as one event, like any other.
     */
    @Override
    public void create(EventList events) {
        // The cast requires the list to be an Event at runtime. It then takes the single-event
        // path, so it is executed too.
        create((Event) events);
    }

    public List<Event> findByStatus(EventStatus status) {
        List<Events> events = findBy(status);
        List<Event> eventList = new ArrayList<>();
        for (Events e : events) {
            Event event = Events.getEvent(e);
            eventList.add(event);
        }
        return eventList;
    }

    /**
     * Sets the current time on the SyncState row with this name; with no such row nothing changes.
     */
    private void sync(String name) {
        try {
            CriteriaBuilder cb = em.getCriteriaBuilder();
            CriteriaQuery<SyncState> c = cb.createQuery(SyncState.class);
            Root<SyncState> root = c.from(SyncState.class);
            c.select(root).where(cb.equal(root.get("name"), name));
            TypedQuery<SyncState> q = em.createQuery(c);
            SyncState syncState = q.getSingleResult();
            syncState.setTime(Instant.now());
            em.merge(syncState);
        } catch (NoResultException ex) {
        }
    }
}
