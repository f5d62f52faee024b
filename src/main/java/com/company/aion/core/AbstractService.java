/*
 * Turns entity and event operations into events and applies events back to the entity store for
 * one entity type E. The entity-level create, update and delete build an event by reflection, copy
 * the entity or id into it, stamp it with aggregate, locale, tenant and uid through getEventInfo,
 * settle its approval in checkEvent and hand it to the shared EventService. execute later receives
 * an event and either calls a subclass handler execute(ExactEventClass) or falls back to create,
 * update or delete on the event. Those convert the event with toEntity and persist, merge or
 * remove it through the inherited store methods. Events can also be queued with add and sent in
 * one batch with submit().
 */
package com.company.aion.core;

import com.company.aion.ApprovalStatus;
import com.company.aion.Framework;
import com.company.aion.Logger;
import com.company.aion.core.event.EventList;
import com.company.aion.core.event.EventService;
import com.company.aion.core.persistence.CommandStore;
import com.company.aion.event.Event;
import com.company.aion.persistence.Entity;
import com.company.aion.security.UserContext;
import com.company.aion.service.Executor;
import com.company.aion.service.Model;
import com.company.aion.util.Reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import javax.persistence.EntityManager;

import org.apache.commons.beanutils.BeanUtils;

public abstract class AbstractService<E extends Entity> extends CommandStore<E> implements Executor {

    protected Logger logger;

    /**
     * Queue filled by add and drained by submit(); entries are already stamped by getEventInfo
     * when added.
     */
    private final List<Event> events;

    protected Class<E> entityType;

    private EventService eventService;

    public AbstractService() {
        // Uses the entity manager supplied by EntityStore, so subclasses can be built without
        // arguments.
        this(EntityStore.getEntityManager());
    }

    public AbstractService(EntityManager em) {
        super(em);
        logger = Framework.getLogger(this.getClass());
        this.events = new ArrayList<>();
        this.eventService = EventService.getStore();
    }

    protected Event getEventInfo(final Event event) {
        event.setAggregate(this.getClass().getName());
        event.setEventLocale(new Locale(UserContext.getLocale()));
        event.setTenantId(UserContext.getTenantId());
        // An id of zero or less means a record not yet stored, so only positive ids are looked up
        // to copy the stored entity's uid onto the event.
        if(event.getId() > 0){
            E entity = this.getById(event.getId());
            event.setUid(entity.getUid());
        }
        return event;
    }

    public void checkEvent(Event event) {
        // Every event class except the one named in isEnabled is approved at once; that one keeps
        // the approval it already carries.
        if (!isEnabled(event.getClass().getName())) {
            event.setApproval(ApprovalStatus.APPROVED);
        }
    }

    public boolean isEnabled(String type) {
        if (Objects.equals(type, "com.company.security.service.user.event.UserDeleteEvent")) {
            return true;
        }
        return false;
    }

    public void add(Event event) {
        events.add(getEventInfo(event));
    }

    public void submit(EventList eventList) {
        // The list is itself treated as an event: its own class name decides approval, and only
        // the list gets aggregate, locale and tenant stamped, while the loop below only fills in
        // uids of the contained events.
        this.checkEvent(eventList);
        this.getEventInfo(eventList);
        eventList.getEvents().forEach((Event event) -> {
            if(Objects.nonNull(event) && event.getId() > 0){
                E entity = this.getById(event.getId());
                event.setUid(entity.getUid());
            }
        });
        this.eventService.create(eventList);
    }

    public void submit(final Event event) {
        this.checkEvent(event);
        logger.debug("Submit : " + event.getClass().getSimpleName());
        this.eventService.create(getEventInfo(event));
    }

    public void submit() {
        logger.debug("Submit : events " + events.size());
        try {
            // Each queued event goes through submit(Event), so getEventInfo runs a second time on
            // it. If any submit throws, the error is only logged and the queue is not cleared, so
            // events sent before the failure stay queued.
            this.events.forEach(this::submit);
            this.events.clear();
        } catch (Exception ex) {
            logger.error("Error execute: ", ex);
        }
    }

    public E create(E entity) {
        logger.debug("Create : " + entity.getClass().getSimpleName());
        // The new random uid is set before the properties are copied, so the event carries it too.
        entity.setUid(UUID.randomUUID());
        try {
            Package pack = this.getClass().getPackage();
            // The event class is found by naming convention in the service's own package: a
            // service in package p given an entity whose simple name is Order looks for
            // p.CreateOrder. Only the event is submitted here; the entity itself is not persisted
            // by this method.
            Class clazz = Class.forName(pack.getName() + ".Create" + entity.getClass().getSimpleName());
            Event event = (Event) clazz.newInstance();
            BeanUtils.copyProperties(event, entity);
            this.submit(event);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            // Any reflection failure, including a missing event class, surfaces as
            // UnsupportedOperationException with the cause attached.
            throw new UnsupportedOperationException(ex);
        }
        return entity;
    }

    public E update(E entity) {
        try {
            Package pack = this.getClass().getPackage();
            // Same convention with the Update prefix; unlike create, the uid is left as the entity
            // already has it.
            Class clazz = Class.forName(pack.getName() + ".Update" + entity.getClass().getSimpleName());
            Event event = (Event) clazz.newInstance();
            BeanUtils.copyProperties(event, entity);
            this.submit(event);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            throw new UnsupportedOperationException(ex);
        }
        return entity;
    }

    public void delete(long id) {

        try {
            Class<E> entity = this.getEntity();
            Package pack = this.getClass().getPackage();
            // The event class name comes from the entity type because only the id is known, and
            // the event carries just that id.
            Class clazz = Class.forName(pack.getName() + ".Delete" + entity.getSimpleName());
            Event event = (Event) clazz.newInstance();
            event.setId(id);
            this.submit(event);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new UnsupportedOperationException(ex);
        }
    }

    public Event create(final Event event) {
        logger.debug("Create : " + event.getClass().getSimpleName());
        E entity = this.toEntity(event);
        this.persist(entity);
        // Copies whatever id the entity holds after persist back onto the event for the caller.
        event.setId(entity.getId());
        return event;
    }

    public Event update(final Event event) {
        logger.debug("Update : " + event.getClass().getSimpleName());
        E entity = this.toEntity(event);
        this.merge(entity);
        event.setId(entity.getId());
        return event;
    }

    public void delete(final Event event) {
        logger.debug("delete : " + event.getClass().getSimpleName());
        E entity = this.toEntity(event);
        this.remove(entity);
    }

    @Override
    public void execute(final Event event) {
        try {
            logger.debug("Execute : ", event.getClass().getSimpleName());
            // getDeclaredMethod matches only methods declared on the concrete subclass itself
            // whose parameter is exactly the event's runtime class, so a handler in a parent class
            // or for a supertype of the event is not found.
            Method method = this.getClass().getDeclaredMethod("execute", event.getClass());
            method.setAccessible(true);
            method.invoke(this, event);
            // Marks the event processed by its eventId, not its entity id; the fallback operations
            // below never reach this call.
            this.eventService.processed(event.getEventId());
        } catch (NoSuchMethodException ex) {
            // no handler for this event type: fall back to the generic operations
            switch (event.getEventType()) {
                // Event types other than CREATE, UPDATE and DELETE do nothing here.
                case CREATE: {
                    this.create(event);
                    break;
                }
                case UPDATE: {
                    this.update(event);
                    break;
                }
                case DELETE: {
                    this.delete(event);
                    break;
                }
            }

        } catch (IllegalAccessException | InvocationTargetException ex) {
            // A handler that throws fails the execution, and the event is not marked processed.
            throw new UnsupportedOperationException(
                    String.format("Aggregate '%s' doesn't apply event type '%s'",
                            this.getClass(), event.getClass()), ex);
        }
    }

    protected E toEntity(final Model model) {
        E entity;
        // Positive ids load the stored entity so the model's properties overwrite it; other ids
        // start from a fresh instance of the entity type.
        if (model.getId() > 0) {
            entity = this.getById(model.getId());
        } else {
            entity = Reflection.newInstance(this.getEntity());
        }
        try {
            // Copies from model to entity; a copy failure is only printed and conversion continues
            // with the hook below.
            BeanUtils.copyProperties(entity, model);
        } catch ( IllegalAccessException | InvocationTargetException ex) {
            ex.printStackTrace();
        }
        convert(model, entity);
        return entity;
    }

    /**
     * Optional hook: a subclass may declare toEntity(ExactModelClass, ExactEntityClass).
     * Exceptions thrown inside it and argument mismatches become UnsupportedOperationException.
     */
    private void convert(final Model model, final E entity) {
        try {
            logger.debug("Execute : ", model.getClass().getSimpleName());
            // The lookup uses the exact runtime classes of both arguments.
            Method method = this.getClass().getDeclaredMethod("toEntity", model.getClass(), entity.getClass());
            method.setAccessible(true);
            method.invoke(this, model, entity);
        } catch (NoSuchMethodException | IllegalAccessException ex) {
            // no type-specific conversion available
        } catch (InvocationTargetException | IllegalArgumentException | SecurityException ex) {
            throw new UnsupportedOperationException(
                    String.format("Aggregate '%s' doesn't apply event type '%s'",
                            this.getClass(), model.getClass()), ex);
        }
    }
}
