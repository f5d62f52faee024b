/*
 * Approval workflow over stored events, each addressed by its event id, plus submission of new
 * events.
 */
package com.company.aion.core.approval;

import com.company.aion.event.Event;

import java.util.List;

public interface ApprovalService {

    void review(long eventId, String comments);

    void approve(long eventId);

    void reject(long eventId);

    void cancel(long eventId);

    boolean isEnabled(String type);

    void submit(Event event);

    void submit(List<Event> events);
}
