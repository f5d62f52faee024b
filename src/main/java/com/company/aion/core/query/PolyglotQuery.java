/*
 * Extends the entity-to-model query for entities that hold per-locale translations, whose class is
 * the third type argument. getById and getAll look up the translation for the current user's
 * locale and copy it into a fresh model. They then copy the entity itself and run the entity hook.
 * Because entity fields are applied last, they overwrite any translated field of the same name.
 */
package com.company.aion.core.query;

import com.company.aion.Framework;
import com.company.aion.core.persistence.StoreService;
import com.company.aion.persistence.PolyglotEntity;
import com.company.aion.persistence.TranslationEntity;
import com.company.aion.security.UserContext;
import com.company.aion.service.Model;
import com.company.aion.util.Reflection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class PolyglotQuery<M extends Model, E extends PolyglotEntity<T>, T extends TranslationEntity> extends AbstractQuery<M, E>  {
	
	private Class<T> translationEntity;
	
	protected Class<T> getTranslationEntity() {
		if(Objects.isNull(translationEntity)) {
			Type[] paramTypes = Reflection.getArgumentTypes(this);
				this.translationEntity = (Class<T>) paramTypes[2];
		}
		return this.translationEntity;
	}
	
	public PolyglotQuery() {
		 logger = Framework.getLogger(this.getClass());
	}
	
	public PolyglotQuery(StoreService<E> store) {
		super(store);
	}
	
	/**
	 * Default translation hook. getById calls translation.to before this, so by default the
	 * translation is copied twice.
	 */
	protected M toModel(T entity, M model) {
		entity.to(model);
		return model;
	}
	
	/**
	 * Reads through the EntityManager directly rather than the store. A missing row yields an
	 * empty model.
	 */
	@Override
	public M getById(long id) {

			E entity = getEntityManager().find(getEntity(), id);
			M model = Reflection.newInstance(getModel());
			
			if(Objects.isNull(entity)) {		
				return model;
			}

			T translation = entity.getTranslation(UserContext.getLocale());
			if(Objects.nonNull(translation)) {
				translation.to(model);
				toModel(translation, model);
			}

			entity.to(model);
			toModel(model, entity);
			
			return model;
	}

	/**
	 * Unlike getById, this applies the translation only through the hook. An override that skips
	 * entity.to leaves translated fields unset.
	 */
	@Override
	public List<M> getAll() {
		List<E> entities = getStore().getAll();
		List<M> models = new ArrayList<M>();
		if(Objects.isNull(entities)) {
			return models;
		}

		for(E e : entities) {
			M model = Reflection.newInstance(getModel());
			T translation = e.getTranslation(UserContext.getLocale());
			if(Objects.nonNull(translation)) {
				toModel(translation, model);
			}
			e.to(model);
			toModel(model, e);
			models.add(model);
		}
		
		return models;
	}
}
