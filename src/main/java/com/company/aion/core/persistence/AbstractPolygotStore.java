/*
 * Store for entities whose language-dependent fields live in a separate translation entity T that
 * joins to the parent E. Reads pick the translation whose language matches
 * UserContext.getLocale(). create adds a translation built from the model to a new or existing
 * parent, and update rewrites the translation for the event's or the user's language. T is taken
 * from the concrete subclass's second type argument the first time it is needed.
 */
package com.company.aion.core.persistence;

import com.company.aion.Framework;
import com.company.aion.event.Event;
import com.company.aion.persistence.PolyglotEntity;
import com.company.aion.persistence.TranslationEntity;
import com.company.aion.security.UserContext;
import com.company.aion.service.Model;
import com.company.aion.util.Reflection;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Root;

abstract public class AbstractPolygotStore<E extends PolyglotEntity, T extends TranslationEntity> extends AbstractStore<E> {

    private Class<T> translationEntity;

    /**
     * Reads the second generic argument of this store's class, so a subclass must bind T to a
     * concrete class.
     */
    protected Class<T> getTranslationEntity() {
        if (Objects.isNull(translationEntity)) {
            Type[] paramTypes = Reflection.getArgumentTypes(this);
            this.translationEntity = (Class) paramTypes[1];
        }
        return this.translationEntity;
    }

    public AbstractPolygotStore() {
        this(null);
    }

    public AbstractPolygotStore(EntityManager em) {
        super(em);
        this.logger = Framework.getLogger(this.getClass());
    }

    public T findTranslation(long id) {
        String parent = getEntity().getSimpleName();
        // The join attribute is the parent class name with a lowercase first letter, so parent
        // Product joins through "product"; T must declare that attribute.
        parent = parent.substring(0, 1).toLowerCase() + parent.substring(1);
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(getTranslationEntity());

        Root<T> translation = cq.from(getTranslationEntity());
        Join<T, E> join = translation.join(parent, JoinType.LEFT);

        cq.select(translation).distinct(true);
        // Matches the current user's language. getSingleResult throws if no row or more than one row
        // matches.
        cq = cq.select(translation).distinct(true).where(cb.and(
                cb.equal(join.get("id"), id),
                cb.equal(translation.get("language"), UserContext.getLocale())));
        TypedQuery<T> query = em.createQuery(cq);
        return query.getSingleResult();
    }

    /**
     * All translations whose "language" equals the current user's language.
     */
    public List<T> findTranslation() {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(getTranslationEntity());

        Root<T> translation = cq.from(getTranslationEntity());

        cq.select(translation).distinct(true);
        cq = cq.select(translation).distinct(true).where(cb.equal(translation.get("language"), UserContext.getLocale()));
        TypedQuery<T> query = em.createQuery(cq);
        return query.getResultList();
    }

    /**
     * All models share one transaction. On failure everything is rolled back and the failure is
     * rethrown.
     */
    @Override
    public void create(List<Model> models) {
        try {
            begin();
            // Each create here sees an active transaction, so its persist or merge joins it
            // instead of committing on its own.
            models.forEach((model) -> {
                create(model);
            });
            commit();
        } catch (Exception ex) {
            rollback();
            throw new PersistenceException(ex);
        }
    }

    @Override
    public Model create(Model model) {
        // translation.as copies the model's fields and uid onto the new translation.
        T translation = Reflection.newInstance(getTranslationEntity());
        translation.as(model);
        // A model with id 7 adds this translation to parent 7 and merges it. A model with id 0
        // gets a new parent built by toEntity, which is persisted with the translation, and the
        // generated id is written back to the model.
        if (model.getId() > 0) {
            E entity = getById(model.getId());
            entity.addTranslation(translation);
            merge(entity);
        } else {
            E entity = toEntity(model);
            entity.addTranslation(translation);
            persist(entity);
            model.setId(entity.getId());
        }
        return model;
    }

    @Override
    public Model update(Model model) {
        E entity = toEntity(model);
        T translation;
        // Events choose the translation by their own locale's language, so Locale("de") selects
        // "de"; other models use the current user's language. A translation in that language must
        // already exist, or translation is null and as throws.
        if (model instanceof Event) {
            Event event = (Event) model;
            translation = (T) entity.getTranslation(event.getEventLocale().getLanguage());
        } else {
            translation = (T) entity.getTranslation(UserContext.getLocale());
        }
        translation.as(model);
        persist(entity);
        return model;
    }
}
