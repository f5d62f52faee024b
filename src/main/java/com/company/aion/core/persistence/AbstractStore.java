/*
 * Generic create, update and delete for models. Each Model is turned into its entity by toEntity,
 * then written with the matching single or list method of CommandStore. toEntity loads the
 * existing row when the model has an id, otherwise makes a new instance; it copies the model onto
 * it with as and then runs an optional subclass hook. The EventList create groups several event
 * writes into one transaction; update and delete of an EventList are not supported.
 */
package com.company.aion.core.persistence;

import com.company.aion.Framework;
import com.company.aion.core.EntityStore;
import com.company.aion.core.event.EventList;
import com.company.aion.persistence.Entity;
import com.company.aion.service.Model;
import com.company.aion.util.Reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

public abstract class AbstractStore<E extends Entity> extends CommandStore<E> implements StoreService<E> {

    public AbstractStore() {
        this(EntityStore.getEntityManager());
    }

    public AbstractStore(EntityManager em) {
        super(em);
        this.logger = Framework.getLogger(this.getClass());
    }

    @Override
    public Model create(Model model) {
        logger.debug("create : ", model.getClass().getName());
        E entity = toEntity(model);
        super.persist(entity);
        // Copies the id assigned by the database back so the caller sees it.
        model.setId(entity.getId());
        return model;
    }

    @Override
    public void create(List<Model> models) {
        logger.debug("create : ", models.size());
        // All entities are built before any write, so a failure while converting writes nothing.
        final List<E> entities = new ArrayList<>();
        models.forEach(model -> {
            E entity = toEntity(model);
            entities.add(entity);
        });
        super.persist(entities);
    }

    @Override
    public Model update(Model model) {
        logger.debug("update : ", model.getClass().getName());
        E entity = toEntity(model);
        super.merge(entity);
        return model;
    }

    @Override
    public void update(List<Model> models) {
        logger.debug("update : ", models.size());
        final List<E> entities = new ArrayList<>();
        models.forEach(model -> {
            E entity = toEntity(model);
            entities.add(entity);
        });
        super.merge(entities);
    }

    @Override
    public Model delete(Model model) {
        logger.debug("update : ", model.getClass().getName());
        // The model's id picks the row, and its fields are copied onto the entity before it is
        // removed.
        E entity = toEntity(model);
        super.remove(entity);
        return model;
    }

    @Override
    public void delete(List<Model> models) {
        logger.debug("delete : ", models.size());
        final List<E> entities = new ArrayList<>();
        models.forEach(model -> {
            E entity = toEntity(model);
            entities.add(entity);
        });
        super.remove(entities);
    }

    @Override
    public void delete(long id) {
        logger.debug("delete : ", id);
        remove(id);
    }

    /**
     * All events share one transaction, and each must also be a Model. On failure all of them are
     * rolled back and the failure is rethrown.
     */
    @Override
    public void create(EventList events) {
        try {
            begin();
            events.getEvents().forEach((e) -> {
                // Each event goes through create(Model) and so through persist, which joins the
                // transaction begun here.
                create((Model) e);
            });
            commit();
        } catch (Exception ex) {
            rollback();
            throw new PersistenceException(ex);
        }
    }

    @Override
    public void update(EventList event) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void delete(EventList event) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    // Internal methods
    protected E toEntity(Model model) {
        E entity;
        // An id of 0 or less means a new row; getById is used only for positive ids.
        if (model.getId() > 0) {
            entity = getById(model.getId());
        } else {
            entity = Reflection.newInstance(getEntity());
        }
        entity.as(model);
        convert(model, entity);
        return entity;
    }

    // Invokes an optional subclass-declared toEntity(ModelType, EntityType) hook
    private void convert(Model model, E entity) {
        try {
            logger.debug("Execute : ", model.getClass().getSimpleName());
            // The hook is looked up by the exact runtime classes of model and entity, only among
            // methods this class itself declares. A subclass declaring toEntity(OrderModel, Order)
            // runs for an OrderModel, but for a subclass of OrderModel no method matches and the
            // hook is skipped silently. An exception thrown inside the hook becomes an
            // UnsupportedOperationException.
            Method method = this.getClass().getDeclaredMethod("toEntity", model.getClass(), entity.getClass());
            method.setAccessible(true);
            method.invoke(this, model, entity);
        } catch (NoSuchMethodException | IllegalAccessException ex) {
        } catch (InvocationTargetException | IllegalArgumentException | SecurityException ex) {
            throw new UnsupportedOperationException(String.format("Aggregate '%s' doesn't apply event type '%s'", this.getClass(), model.getClass()), ex);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        logger.debug("finalize()");
    }
}
