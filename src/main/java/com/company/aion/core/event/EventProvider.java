/*
 * Stores events through the core EventService and then fires each one on the CDI BeanManager so
 * observer methods receive it. Storing comes first, so an event whose storage throws is never
 * fired.
 */
package com.company.aion.core.event;

import com.company.aion.Logger;
import com.company.aion.event.Event;
import com.company.aion.event.EventStatus;

import java.util.List;

import javax.enterprise.inject.spi.BeanManager;
import javax.inject.Inject;

public class EventProvider implements com.company.aion.event.EventService {

    private static final Logger log = Logger.getLogger();

    @Inject
    private BeanManager bm;

    @Inject
    private com.company.aion.core.event.EventService eventService;

    @Override
    public void create(Event event) {
        log.debug("Create : " + event.getClass().getSimpleName());
        eventService.create(event);
        bm.getEvent().fire(event);
    }

    /**
     * Fires again every event still NEW in the store, without storing it a second time.
     */
    public void fire() {
        List<Event> events = eventService.findByStatus(EventStatus.NEW);
        for (Event event : events) {
            bm.getEvent().fire(event);
        }
    }

    /**
     * Runs create for each event in list order, and an exception stops the remaining ones.
     */
    public void fire(List<Event> eventList) {
        eventList.forEach((event) -> {
            create(event);
        });
    }

    @Override
    public Event getEvent(long eventId) {
        return eventService.getEvent(eventId);
    }

    public void processed(long eventId) {
        eventService.processed(eventId);
    }
}
