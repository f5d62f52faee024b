/*
 * Base event model that passes through submission, approval and the event log. Its defaults come
 * from the thread that creates it: the language from UserContext, SUBMITTED approval and the
 * current time in milliseconds. copy fills an event from a model, and the locale stays out of JSON
 * because the stored row supplies it.
 */
package com.company.aion.event;

import com.company.aion.ApprovalStatus;
import com.company.aion.security.UserContext;
import com.company.aion.service.Model;
import com.company.aion.util.Reflection;

import java.util.Locale;
import java.util.UUID;

import javax.json.bind.annotation.JsonbTransient;

/**
 * Base of every application event. A new event is SUBMITTED, stamped now, in the user's language.
 */
public class Event implements Model {

    /**
     * The affected model's id, set by copy; it is distinct from eventId.
     */
    private long id;

    private UUID uid;

    /**
     * Zero until set; after EventService.create the tests find it positive and equal to the id
     * fired to observers.
     */
    private long eventId;

    private String aggregate;

    /**
     * Read at construction, so it reflects the UserContext of the thread that builds the event.
     */
    private Locale eventLocale = new Locale(UserContext.getLocale());

    private long tenantId;

    private ApprovalStatus approval = ApprovalStatus.SUBMITTED;

    /**
     * Epoch milliseconds at construction.
     */
    private long timestamp = System.currentTimeMillis();

    private EventType eventType;

    /**
     * Copies the model's properties, its id included, onto this event.
     */
    public void copy(Model model) {
        // Reflection.copy never copies id, so it is set explicitly; any other property with a
        // matching name and type, such as uid or aggregate, is also overwritten from the model.
        Reflection.copy(model, this);
        this.id = model.getId();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public UUID getUid() {
        return uid;
    }

    @Override
    public void setUid(UUID uid) {
        this.uid = uid;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getAggregate() {
        return aggregate;
    }

    public void setAggregate(String aggregate) {
        this.aggregate = aggregate;
    }

    /**
     * Not in the JSON: the stored row's language restores it.
     */
    @JsonbTransient
    public Locale getEventLocale() {
        return eventLocale;
    }

    /**
     * Also transient on the setter, so JSON-B neither writes the locale nor reads it back.
     */
    @JsonbTransient
    public void setEventLocale(Locale eventLocale) {
        this.eventLocale = eventLocale;
    }

    public long getTenantId() {
        return tenantId;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public ApprovalStatus getApproval() {
        return approval;
    }

    public void setApproval(ApprovalStatus approval) {
        this.approval = approval;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
