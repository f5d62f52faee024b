/*
 * Service-level query that turns the entities returned by a StoreService into models. The model
 * and entity classes come from the subclass's first and second type arguments and are cached once
 * read. Each lookup delegates to the store. toModel then creates a fresh model reflectively, lets
 * entity.to copy fields into it, and runs the toModel(model, entity) hook for subclass extras. A
 * missing entity gives an empty model instead of null.
 */
package com.company.aion.core.query;

import com.company.aion.Framework;
import com.company.aion.Logger;
import com.company.aion.core.persistence.StoreService;
import com.company.aion.persistence.Entity;
import com.company.aion.persistence.Query;
import com.company.aion.service.Model;
import com.company.aion.util.Reflection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.persistence.EntityManager;

public abstract class AbstractQuery<M extends Model, E extends Entity> implements Query<M> {
	
	protected Logger logger;

	protected Class<E> entityType;
	
	protected Class<M> modelType;
	
	private StoreService<E> store;
	
	public AbstractQuery(StoreService<E> store) {
		this.store = store;
	}
	
	public void setStore(StoreService<E> store) {
		this.store = store;
	}
	
	public StoreService<E> getStore() {
		return this.store;
	}
	
	public EntityManager getEntityManager() {
		return this.store.getEntityManager();
	}
	
	protected Class<M> getModel() {
		if(Objects.isNull(modelType)) {
			Type[] paramTypes = Reflection.getArgumentTypes(this);
			this.modelType = (Class<M>) paramTypes[0];
		}
		return this.modelType;
	}
	
	protected Class<E> getEntity() {
		if(Objects.isNull(entityType)) {
			Type[] paramTypes = Reflection.getArgumentTypes(this);
				this.entityType = (Class<E>) paramTypes[1];
		}
		return this.entityType;
	}
	
	/**
	 * Leaves store null, so setStore must be called before any lookup. The store-taking
	 * constructor does not set logger.
	 */
	public AbstractQuery() {
		 logger = Framework.getLogger(this.getClass());
	}
	 
	public M toModel(E entity) {
		M model = Reflection.newInstance(getModel());
		// No entity, as when a lookup finds no row, gives the fresh empty model.
		if(Objects.isNull(entity)) {
			return model;
		}
		entity.to(model);		
		toModel(model, entity);
		return model;
	}
	
	/**
	 * Empty by default. It runs after entity.to, so an override can adjust or add to the copied
	 * values.
	 */
	protected void toModel(M model, E entity) {
		
	}
	
	/**
	 * A null collection throws NullPointerException.
	 */
	public List<M> toModel(Collection<E> entities) {
		List<M> models = new ArrayList<M>();
		entities.forEach(entity -> {
			models.add(toModel(entity));
		});
		return models;
	}

	@Override
	public M getById(long id) {
			E entity = store.getById(id);
			if(Objects.isNull(entity)) {
				return Reflection.newInstance(getModel());
			}
			return toModel(entity);
	}

	@Override
	public M getByUid(UUID uid) {
		E entity = store.getByUid(uid);
		return toModel(entity);
	}
	
	@Override
	public M getByColumn(String name, String value) {
		E entity = store.getByColumn(name, value);
		return toModel(entity);
	}

	/**
	 * A null collection from the store gives an empty list.
	 */
	@Override
	public List<M> getByRange(int[] range) {
		Collection<E> entities = store.getByRange(range);
		List<M> models = new ArrayList<>();
		if(Objects.nonNull(entities)) {
			entities.forEach(entity -> {
				M model = toModel(entity);
				models.add(model);
			});
		}
		return models;
	}

	@Override
	public List<M> getAll() {
		Collection<E> entities = store.getAll();
		List<M> models = new ArrayList<>();
		entities.forEach(entity -> {
			M model = toModel(entity);	
			models.add(model);
		});
		return models;
	}

	/**
	 * Goes through store.getByColumn with the code attribute rather than store.getByCode.
	 */
	@Override
	public M getByCode(String code) {
		return getByColumn("code", code);
	}
	
	/**
	 * Skips the toModel hook. A null entity throws NullPointerException.
	 */
	public M convert(Entity entity) {
		M model = Reflection.newInstance(getModel());
		entity.to(model);
		return model;
	}
	
}
