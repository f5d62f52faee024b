/*
 * Bundles several events into one event so that they are submitted and stored together.
 */
package com.company.aion.core.event;

import com.company.aion.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Several events submitted and stored as one. The list names no single entity, so it gets a uid
 * of its own.
 */
public class EventList extends Event {

    private List<Event> events = new ArrayList<>();

    public EventList() {
        // A fresh random uid, because no member's uid can stand for the whole list.
        setUid(UUID.randomUUID());
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        // A null list becomes empty, so getEvents never returns null.
        this.events = events == null ? new ArrayList<>() : events;
    }
}
