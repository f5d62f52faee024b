/*
 * Tests of EventProvider. create stores the event, runs the aggregate's executor and fires the
 * event with its new id. fire(list) stores the events one by one, and fire() fires every event
 * that is still NEW again.
 */
package com.company.aion.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.Recorder;
import com.company.aion.SharedRuntime;
import com.company.aion.event.Event;
import com.company.aion.example.CreateItem;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class EventProviderTest {

    /**
     * The cast exposes fire and processed, which the EventService interface lacks.
     */
    private final EventProvider events = (EventProvider) SharedRuntime.container()
            .select(com.company.aion.event.EventService.class).get();

    @Test
    void createStoresExecutesAndFiresWithTheEventId() {
        CreateItem event = Recorder.event("fired");
        // Recorder.EXECUTED is shared, so its size is compared before and after the call.
        int executed = Recorder.EXECUTED.size();
        events.create(event);

        assertTrue(event.getEventId() > 0);
        assertEquals(event.getEventId(), SharedRuntime.FIRED.get(SharedRuntime.FIRED.size() - 1));
        assertEquals(executed + 1, Recorder.EXECUTED.size());
        assertEquals("fired", ((CreateItem) events.getEvent(event.getEventId())).getName());
    }

    @Test
    void fireSendsEveryNewEventAgainAndAListIsCreatedEventByEvent() {
        CreateItem first = Recorder.event("first");
        CreateItem second = Recorder.event("second");
        events.fire(List.<Event>of(first, second));
        assertTrue(first.getEventId() > 0 && second.getEventId() > first.getEventId());

        // Marking first as PROCESSED keeps it out of the later fire(); second stays NEW because
        // Recorder never processes it.
        events.processed(first.getEventId());
        int fired = SharedRuntime.FIRED.size();
        events.fire();
        // Only the ids fired by this fire() call are inspected.
        List<Long> again = SharedRuntime.FIRED.subList(fired, SharedRuntime.FIRED.size());
        assertTrue(again.contains(second.getEventId()));
        assertFalse(again.contains(first.getEventId()));
    }
}
