/*
 * JPA entity for one event-log row. of flattens an Event into queryable columns plus a cascaded
 * EventDetail that holds its JSON, and getEvent rebuilds the Event from both. Status starts as NEW
 * and is the only column here that has a setter.
 */
package com.company.aion.core.event;

import com.company.aion.core.persistence.ParentEntity;
import com.company.aion.event.Event;
import com.company.aion.event.EventStatus;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToOne;

/**
 * One row of the event log; the event itself is kept as JSON in its EventDetail.
 */
@Entity
public class Events extends ParentEntity {

    private String aggregate;

    private long tenantId;

    private String locale;

    /**
     * Stored by name, so reordering the EventStatus constants leaves existing rows readable.
     */
    @Enumerated(EnumType.STRING)
    private EventStatus status = EventStatus.NEW;

    /**
     * CascadeType.ALL persists and removes the detail together with this row.
     */
    @OneToOne(cascade = CascadeType.ALL)
    private EventDetail eventDetail;

    public static Events of(Event event) {
        Events events = new Events();
        events.setUid(event.getUid());
        events.aggregate = event.getAggregate();
        events.tenantId = event.getTenantId();
        // Only the language is kept, so the country and variant are dropped; a null event locale
        // fails here.
        events.locale = event.getEventLocale().getLanguage();
        events.eventDetail = EventDetail.copy(event);
        return events;
    }

    public static Event getEvent(Events events) {
        // The row is passed as well, so that EventDetail can restore what the JSON leaves out,
        // such as the locale.
        return EventDetail.getEvent(events, events.eventDetail);
    }

    /**
     * The row is the event: its own id is the event id.
     */
    @Override
    public long getEventId() {
        return getId();
    }

    public String getAggregate() {
        return aggregate;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getLocale() {
        return locale;
    }

    public EventStatus getStatus() {
        return status;
    }

    public void setStatus(EventStatus status) {
        this.status = status;
    }
}
