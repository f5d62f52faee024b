/*
 * Generic JPA lookup base for a single entity class, which is resolved from the subclass's first
 * type argument on first use and then cached. Each query builds a Criteria query over that class
 * through the EntityManager, which the constructor or setEntityManager must supply before any
 * call. Single-row lookups return null when no row matches. List lookups return whatever
 * getResultList yields, which is empty rather than an exception when nothing matches.
 */
package com.company.aion.core.persistence;

import com.company.aion.Logger;
import com.company.aion.persistence.Entity;
import com.company.aion.persistence.Query;
import com.company.aion.util.Reflection;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

public abstract class QueryStore<E extends Entity> implements Query<E> {
	
	protected static Logger logger;
	
	private Class<E> entityType;
	
	protected EntityManager em;
	
	public void setEntityManager(EntityManager em) {
		this.em = em;
	}
	
	public EntityManager getEntityManager() {
		return em;
	}
	
	/**
	 * Lazily reads the first generic argument of the concrete subclass, so the subclass must bind
	 * E to a concrete class.
	 */
	protected Class<E> getEntity() {
		if(Objects.isNull(entityType)) {
			Type[] paramTypes = Reflection.getArgumentTypes(this);
			this.entityType = (Class<E>) paramTypes[0];
		}
		return this.entityType;
	}
	
	public QueryStore() {
		
	}
	
	public QueryStore(EntityManager em) {
		this.em = em;
	}
	
	/**
	 * find returns null for a missing id. Any other exception is logged by message and also gives
	 * null.
	 */
	@Override
	public E getById(long id) {
		E entity = null;
		try {
			entity = em.find(getEntity(), id);
		} catch (NoResultException e) {
		} catch(Exception ex) {
			logger.error(ex.getMessage());
		}
		return entity;
	}
	
	/**
	 * Matches the entity's uid attribute. More than one match makes getSingleResult throw
	 * NonUniqueResultException, which is not caught here.
	 */
	@Override
	public E getByUid(UUID uid) {
		E entity = null;
		
		try {
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<E> c = cb.createQuery(getEntity());
			Root<E> root = c.from(getEntity());	 
			c.select(root).where(cb.equal(root.get("uid"), uid));
			TypedQuery<E> q = em.createQuery(c);
			entity = q.getSingleResult();
		} catch(NoResultException e) {
			
		}
		return entity;

	}

	/**
	 * name must be an attribute of the entity, or root.get throws IllegalArgumentException. The
	 * value is compared as a String.
	 */
	@Override
	public E getByColumn(String name, String value) {
		E entity = null;
		
		try {
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<E> c = cb.createQuery(getEntity());
			Root<E> root = c.from(getEntity());	 
			c.select(root).where(cb.equal(root.get(name), value));
			TypedQuery<E> q = em.createQuery(c);
			entity = q.getSingleResult();
		} catch(NoResultException e) {
			
		}
				
		return entity;

	}
	
	@Override
	public List<E> getAll() {
		CriteriaQuery query = em.getCriteriaBuilder().createQuery();
		query.select(query.from(getEntity()));
		return em.createQuery(query).getResultList();
	}

	/**
	 * range holds inclusive first and last positions, so [10, 19] gives setFirstResult(10) with
	 * setMaxResults(10). range must have at least two elements.
	 */
	@Override
	public List<E> getByRange(int[] range) {
		CriteriaQuery cq = em.getCriteriaBuilder().createQuery();		
		cq.select(cq.from(getEntity()));		
		javax.persistence.Query q = em.createQuery(cq);
		q.setMaxResults(range[1] - range[0] + 1);
		q.setFirstResult(range[0]);		
		return q.getResultList();
	}
	
	/**
	 * A count query always yields one Long row. The cast relies on that.
	 */
	public long count() {
		long result = 0;
		try {
			CriteriaQuery criteria = em.getCriteriaBuilder().createQuery();
			Root<E> root = criteria.from(getEntity());	
			criteria.select(em.getCriteriaBuilder().count(root));		    
			javax.persistence.Query query = em.createQuery(criteria);
			result =  (Long)query.getSingleResult();
		} catch (NoResultException e) {

		}
		return result;
	}
	
	/**
	 * Like getByColumn, but fixed to the code attribute.
	 */
	@Override
	public E getByCode(String code) {
		E entity = null;
		
		try {
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<E> c = cb.createQuery(getEntity());
			Root<E> root = c.from(getEntity());	 
			c.select(root).where(cb.equal(root.get("code"), code));
			TypedQuery<E> q = em.createQuery(c);
			entity = q.getSingleResult();
		} catch(NoResultException e) {
			
		}
				
		return entity;
	}

	/**
	 * Compares the date attribute for equality, so all matching rows are returned.
	 */
	public List<E> getByDate(LocalDate date) {
		List<E> entities = null;
		
		try {
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<E> c = cb.createQuery(getEntity());
			Root<E> root = c.from(getEntity());	 
			c.select(root).where(cb.equal(root.get("date"), date));
			TypedQuery<E> q = em.createQuery(c);
			entities = q.getResultList();
		} catch(NoResultException e) {
			
		}
				
		return entities;
	}
	
	/**
	 * Returns every row whose type attribute equals the argument.
	 */
	public List<E> getByType(String type) {
		List<E> entities = null;
		
		try {
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<E> c = cb.createQuery(getEntity());
			Root<E> root = c.from(getEntity());	 
			c.select(root).where(cb.equal(root.get("type"), type));
			TypedQuery<E> q = em.createQuery(c);
			entities = q.getResultList();
		} catch(NoResultException e) {
			
		}
				
		return entities;
	}
	
}
