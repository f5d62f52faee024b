/*
 * Stores events and loads one back by its event id.
 */
package com.company.aion.event;

public interface EventService {

    void create(Event event);

    Event getEvent(long eventId);
}
