/*
 * Stores an event as a row holding its runtime class name and its JSON-B form, and turns such a
 * row back into an event. copy is the writing side and getEvent the reading side. getEvent takes
 * the event id, tenant, locale and aggregate from the parent Events row, not from the JSON.
 */
package com.company.aion.core.event;

import com.company.aion.Logger;
import com.company.aion.core.persistence.ParentEntity;
import com.company.aion.event.Event;

import java.io.Serializable;
import java.util.Locale;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.json.bind.JsonbException;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "event_detail")
public class EventDetail extends ParentEntity implements Serializable {

    private static final Logger log = Logger.getLogger();

    private static final Jsonb JSONB = JsonbBuilder.create();

    /**
     * Fully qualified class name of the event. getEvent loads it with Class.forName, so it must
     * name a class on the classpath.
     */
    @Column(nullable = false)
    private String type;

    @Column(length = 5000)
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * On a JSON-B failure the error is logged and a detail with no uid, type or data is returned
     * instead of throwing.
     */
    public static EventDetail copy(Event event) {
        EventDetail details = new EventDetail();
        try {
            String data = JSONB.toJson(event);
            details.setUid(event.getUid());
            details.setType(event.getClass().getName());
            details.setData(data);
        } catch (JsonbException ex) {
            log.error("Create event: ", ex);
        }
        return details;
    }

    /**
     * Returns null when the stored class is not found, while a JSON-B failure is not caught. The
     * uid comes from the detail and overrides any uid held in the JSON.
     */
    public static Event getEvent(Events events, EventDetail eventDetail) {
        Event event = null;
        try {
            Class cls = Class.forName(eventDetail.getType());
            event = (Event) JSONB.fromJson(eventDetail.getData(), cls);
            event.setUid(eventDetail.getUid());
            event.setEventId(events.getEventId());
            event.setTenantId(events.getTenantId());
            // The locale is built from the parent's locale string as a language, so "en" gives the
            // English locale.
            event.setEventLocale(new Locale(events.getLocale()));
            event.setAggregate(events.getAggregate());
        } catch (ClassNotFoundException ex) {
            log.error("Create EventDetail: ", ex);
        }
        return event;
    }

}
