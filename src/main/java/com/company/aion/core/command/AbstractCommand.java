/*
 * Turns models of type M into events and applies events to entities of type E held in a
 * StoreService. create, update and delete on a model build an event whose class is found by naming
 * convention in the command's package, copy the model into it, stamp it with getEventInfo, settle
 * its approval in checkEvent and send it to the shared EventService. execute receives an event and
 * calls a subclass handler execute(ExactEventClass) or falls back to create, update or delete on
 * the event, which build an entity through toEntity and write it through the store. The M and E
 * classes are read lazily from the subclass's type arguments, and events may also be queued with
 * add and sent together by submit().
 */
package com.company.aion.core.command;

import com.company.aion.ApprovalStatus;
import com.company.aion.Framework;
import com.company.aion.Logger;
import com.company.aion.core.event.EventList;
import com.company.aion.core.event.EventService;
import com.company.aion.core.persistence.StoreService;
import com.company.aion.event.Event;
import com.company.aion.persistence.Entity;
import com.company.aion.security.UserContext;
import com.company.aion.service.Command;
import com.company.aion.service.Executor;
import com.company.aion.service.Model;
import com.company.aion.util.Reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public abstract class AbstractCommand<M extends Model, E extends Entity> implements Command<M>, Executor {

    protected Logger logger;

    /**
     * Queue filled by add and drained by submit().
     */
    private final List<Event> events;

    protected Class<M> modelType;

    protected Class<E> entityType;

    private EventService eventService;
    /**
     * May be null until setStore; getEventInfo and submit(EventList) skip the uid lookup without
     * it, but the event-level create, update and delete, and toEntity for positive ids, use it
     * directly.
     */
    private StoreService<E> store;

    /**
     * Leaves the store unset; setStore supplies it.
     */
    public AbstractCommand() {
        logger = Framework.getLogger(this.getClass());
        this.events = new ArrayList<>();
        this.eventService = EventService.getStore();
    }

    public AbstractCommand(final StoreService<E> store) {
        this.store = store;
        logger = Framework.getLogger(this.getClass());
        this.events = new ArrayList<>();
        this.eventService = EventService.getStore();
    }

    private Class<M> getModel() {
        // Resolved once and cached; index 0 of the type arguments is taken as M, matching the
        // order <M, E>. If no arguments are found, modelType stays null and the next call tries
        // again.
        if (Objects.isNull(modelType)) {
            Type[] paramTypes = Reflection.getArgumentTypes(this);
            if (Objects.nonNull(paramTypes)) {
                modelType = (Class<M>) paramTypes[0];
            }
        }
        return modelType;
    }

    private Class<E> getEntity() {
        if (Objects.isNull(entityType)) {
            Type[] paramTypes = Reflection.getArgumentTypes(this);
            if (Objects.nonNull(paramTypes)) {
                // Index 1 is taken as E.
                entityType = (Class<E>) paramTypes[1];
            }
        }
        return entityType;
    }

    public void setStore(StoreService<E> store) {
        this.store = store;
    }

    public StoreService<E> getStore() {
        return store;
    }

    protected Event getEventInfo(final Event event) {
        event.setAggregate(this.getClass().getName());
        event.setEventLocale(new Locale(UserContext.getLocale()));
        event.setTenantId(UserContext.getTenantId());
        // Skips the uid lookup when no store is set or the id is zero or less.
        if(Objects.nonNull(store) && event.getId() > 0){
            E entity = this.store.getById(event.getId());
            event.setUid(entity.getUid());
        }
        return event;
    }

    public void checkEvent(Event event) {
        // Every event class except the one named in isEnabled is approved at once.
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
        // The list's own class decides approval and only the list is stamped; contained events
        // only get uids, and only when a store is set.
        this.checkEvent(eventList);
        this.getEventInfo(eventList);
        eventList.getEvents().forEach((Event event) -> {
            if(Objects.nonNull(store) && event.getId() > 0){
                E entity = this.store.getById(event.getId());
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
            // On an exception the error is only logged and the queue is kept, including events
            // sent before the failure; getEventInfo runs again on each event inside submit(Event).
            this.events.forEach(this::submit);
            this.events.clear();
        } catch (Exception ex) {
            logger.error("Error execute: ", ex);
        }
    }

    @Override
    public M create(M model) {
        logger.debug("Create : " + model.getClass().getSimpleName());
        // The random uid is set on the model before event.copy, so the event receives it as well.
        model.setUid(UUID.randomUUID());
        try {
            Package pack = this.getClass().getPackage();
            // Event class by convention: a command in package p given a model whose simple name is
            // Order looks for p.CreateOrder. Only the event is submitted; the model is returned
            // without being stored.
            Class clazz = Class.forName(pack.getName() + ".Create" + model.getClass().getSimpleName());
            Event event = (Event) clazz.newInstance();
            event.copy(model);
            this.submit(event);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new UnsupportedOperationException(ex);
        }
        return model;
    }

    @Override
    public M update(M model) {
        try {
            Package pack = this.getClass().getPackage();
            Class clazz = Class.forName(pack.getName() + ".Update" + model.getClass().getSimpleName());
            Event event = (Event) clazz.newInstance();
            event.copy(model);
            this.submit(event);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new UnsupportedOperationException(ex);
        }
        return model;
    }

    @Override
    public void delete(M model) {
        try {
            Package pack = this.getClass().getPackage();
            Class clazz = Class.forName(pack.getName() + ".Delete" + model.getClass().getSimpleName());
            Event event = (Event) clazz.newInstance();
            // The whole model is copied, whereas delete(long) below sets only the id.
            event.copy(model);
            this.submit(event);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new UnsupportedOperationException(ex);
        }
    }

    public void delete(long id) {

        try {
            Class<M> model = this.getModel();
            Package pack = this.getClass().getPackage();
            // Uses the model type resolved from the type arguments, since only the id is given.
            Class clazz = Class.forName(pack.getName() + ".Delete" + model.getSimpleName());
            Event event = (Event) clazz.newInstance();
            event.setId(id);
            this.submit(event);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new UnsupportedOperationException(ex);
        }
    }

    @Override
    public M create(Collection<M> models) {
        // Each collection overload logs and then always throws, so batch work has to go through
        // the single-model methods.
        logger.debug("delete : ", models.size());
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public M update(Collection<M> models) {
        logger.debug("update : ", models.size());
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void delete(Collection<M> models) {
        logger.debug("delete : ", models.size());
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Event create(final Event event) {
        logger.debug("Create : " + event.getClass().getSimpleName());
        E entity = this.toEntity(event);
        // Precondition: a store is set. The id the entity holds after persist is copied back onto
        // the event.
        this.store.persist(entity);
        event.setId(entity.getId());
        return event;
    }

    public Event update(final Event event) {
        logger.debug("Update : " + event.getClass().getSimpleName());
        E entity = this.toEntity(event);
        this.store.merge(entity);
        event.setId(entity.getId());
        return event;
    }

    public void delete(final Event event) {
        logger.debug("delete : " + event.getClass().getSimpleName());
        E entity = this.toEntity(event);
        this.store.remove(entity);
    }

    @Override
    public void execute(final Event event) {
        try {
            logger.debug("Execute : ", event.getClass().getSimpleName());
            // Exact-type lookup on the concrete subclass only; a handler for a supertype of the
            // event is not found.
            Method method = this.getClass().getDeclaredMethod("execute", event.getClass());
            method.setAccessible(true);
            method.invoke(this, event);
        } catch (NoSuchMethodException ex) {
            // no handler for this event type: fall back to the generic operations
            switch (event.getEventType()) {
                // Other event types fall through with no action.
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
            throw new UnsupportedOperationException(
                    String.format("Aggregate '%s' doesn't apply event type '%s'",
                            this.getClass(), event.getClass()), ex);
        }
    }

    protected E toEntity(final Model model) {
        E entity;
        // Positive ids start from the stored entity, so the model is applied over its current
        // state; otherwise a new instance of the resolved entity type is made.
        if (model.getId() > 0) {
            entity = this.store.getById(model.getId());
        } else {
            entity = Reflection.newInstance(this.getEntity());
        }
        // Nothing here catches exceptions from as, so they reach the caller.
        entity.as(model);
        convert(model, entity);
        return entity;
    }

    /**
     * Optional hook toEntity(ExactModelClass, ExactEntityClass). Exceptions it throws and argument
     * mismatches become UnsupportedOperationException.
     */
    private void convert(final Model model, final E entity) {
        try {
            logger.debug("Execute : ", model.getClass().getSimpleName());
            // Both parameter types must equal the arguments' runtime classes exactly; for example,
            // a hook declared for a supertype of the model is skipped.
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
