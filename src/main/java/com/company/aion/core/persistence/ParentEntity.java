/*
 * Base mapped superclass that gives every persisted entity a database-generated numeric id, a
 * 16-byte uid column, an optimistic-lock version counter and a transient eventId that is never
 * stored. as fills the entity from a service model: it takes the model's uid, and an event's
 * eventId, then reflectively copies the matching fields. to runs the other way and finally stamps
 * the entity's id and uid onto the model. Equality and hashing rest on id alone, and the runtime
 * classes must match exactly.
 */
package com.company.aion.core.persistence;

import com.company.aion.event.Event;
import com.company.aion.persistence.Entity;
import com.company.aion.service.Model;
import com.company.aion.util.Reflection;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

@MappedSuperclass
public abstract class ParentEntity implements Entity, Serializable {
	
	/**
	 * The database identity column assigns the id on insert, so it stays 0 until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected long id;
	// The uid's 16 bytes fill the column: a wider binary column pads them and no longer matches.
	@Column(nullable = false, length = 16)
	private UUID uid;
	/**
	 * The JPA provider bumps this on each update and checks it for optimistic locking.
	 */
	@Version
	private long version = 0L;
	/**
	 * Not persisted, so it is only carried between an event and the entity through as and to.
	 */
	@Transient
	private long eventId;
	
	public ParentEntity() {
		
	}
	
	public ParentEntity(long id) {
		this.id = id;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public UUID getUid() {
		return uid;
	}

	@Override
	public void setUid(UUID aggregateID) {
		this.uid = aggregateID;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	@Override
	public Entity as(Model model) {
		if(model instanceof Event) {
			Event event = (Event) model;
			this.uid = event.getUid();
			this.eventId = event.getEventId();			
			Reflection.copy(event, this);
		} else if (model instanceof Model) {
			this.uid = model.getUid();
			Reflection.copy(model, this);		
		}
		return this;
	}
	
	@Override
	public Model to(Model model) {
		if(model instanceof Event) {
			Event event = (Event) model;
			event.setEventId(this.eventId);
			Reflection.copy(this, event);
		} else if(model instanceof Model) {
			Reflection.copy(this, model);
		}
		model.setId(this.id);
		model.setUid(this.uid);
		return model;
	}

	@Override
	public String toString() {
		return "id = " + this.id;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	/**
	 * Two unsaved entities of the same class both have id 0, so they compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(this == obj) {
			return true;
		}
		
		if(obj == null) {
			return false;
		}
		
		if(getClass() != obj.getClass()) {
			return false;
		}
		
		Entity other = (Entity)obj;
		
		return Objects.equals(getId(), other.getId());

	}
	
	

}
