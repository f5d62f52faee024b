/*
 * Records approval decisions for stored events in the injected EventService: approve and reject
 * load an event by id, set its status and a current timestamp, and pass it back to create, while
 * submit approves every event class but one before storing it.
 */
package com.company.aion.core.approval;

import com.company.aion.ApprovalStatus;
import com.company.aion.Framework;
import com.company.aion.Logger;
import com.company.aion.event.Event;
import com.company.aion.event.EventService;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class ApprovalProvider implements ApprovalService{

    private static Logger logger;
    @Inject
    private EventService eventService;


    public ApprovalProvider() {
        logger = Framework.getLogger(ApprovalProvider.class);
    }

    @Override
    public void review(long eventId, String comments) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void approve(long eventId) {
        logger.trace("approve");
        Event event = this.eventService.getEvent(eventId);
        event.setApproval(ApprovalStatus.APPROVED);
        // The timestamp is set in milliseconds since the epoch at the moment of the decision.
        event.setTimestamp(System.currentTimeMillis());
        this.eventService.create(event);
    }

    @Override
    public void reject(long eventId) {
        logger.trace("Reject");
        Event event = this.eventService.getEvent(eventId);
        event.setApproval(ApprovalStatus.REJECTED);
        event.setTimestamp(System.currentTimeMillis());
        this.eventService.create(event);
    }

    @Override
    public void cancel(long eventId) {
        // Only logs; the event is left unchanged.
        logger.trace("Cancel");
    }
    
    @Override
    public boolean isEnabled(String type) {
        // Only this one fully qualified class name keeps its approval open; all other types are
        // approved on submit.
        if (Objects.equals(type, "com.company.security.api.user.event.UserDeleteEvent")) {
            return true;
        }
        return false;
    }

    @Override
    public void submit(Event event){
        logger.trace("Submit");
        if (!isEnabled(event.getClass().getName())) {
            event.setApproval(ApprovalStatus.APPROVED);
        }
        this.eventService.create(event);
    }

    @Override
    public void submit(List<Event> events) {
        // Events are submitted in list order; an exception from one stops the rest.
        events.forEach(event -> submit(event));
    }
}
