/*
 * Mapped superclass for entities, giving each a database-generated id, a UUID uid, an
 * optimistic-lock version and a transient event id. as copies a Model onto the entity and to
 * copies the entity back onto a Model, both through Reflection.copy. AbstractStore.toEntity relies
 * on as. Equality and hash depend on the id alone.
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
abstract public class AbstractMaster implements Entity, Serializable {

    /**
     * Zero until the database assigns it on insert. Stores treat an id above 0 as an existing row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected long id;

    // The uid's 16 bytes fill the column: a wider binary column pads them and no longer matches.
    @Column(nullable = false, length = 16)
    private UUID uid;

    /**
     * JPA raises it on each update and rejects a write that carries an older value.
     */
    @Version
    private long version = 0;

    /**
     * Not stored. It holds the id of the event that caused this write, which CommandStore reads to
     * mark that event PROCESSED.
     */
    @Transient
    private long eventId;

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
        if (model instanceof Event) {
            Event event = (Event) model;
            this.eventId = event.getEventId();
            Reflection.copy(event, this);
        } else {
            if ((model instanceof Model)) {
                Reflection.copy(model, this);
            }
        }
        this.uid = model.getUid();            
        return this;
    }

    @Override
    public Model to(Model model) {
        if (model instanceof Event) {
            Event event = (Event) model;
            this.eventId = event.getEventId();
            Reflection.copy(this, event);
        } else {
            if ((model instanceof Model)) {
                Reflection.copy(this, model);
            }
        }
        model.setId(id);
        model.setUid(uid);
        return model;
    }

    @Override
    public String toString() {
        return "id = " + id;
    }

    @Override
    public int hashCode() {
        // The hash changes when persist assigns the id.
        return Objects.hashCode(this.id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Entity other = (Entity) obj;
        return Objects.equals(this.getId(), other.getId());
    }

}
