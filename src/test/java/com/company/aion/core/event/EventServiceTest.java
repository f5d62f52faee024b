/*
 * Checks the event store's life cycle against the shared runtime. create stores an event, runs it
 * at once and leaves its row NEW; fire runs NEW events again, and processed moves a row to
 * PROCESSED so it leaves the NEW list. getEvent must rebuild the concrete event class with its
 * name, uid, id, tenant, locale and aggregate. Recorder.EXECUTED collects executed events across
 * tests, so the tests compare against a size taken beforehand rather than the whole list.
 */
package com.company.aion.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.Recorder;
import com.company.aion.SharedRuntime;
import com.company.aion.event.Event;
import com.company.aion.event.EventStatus;
import com.company.aion.example.CreateItem;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class EventServiceTest {

    /**
     * Reduces events to their ids, so membership checks go by event id whatever instances the list
     * holds.
     */
    static List<Long> ids(List<Event> events) {
        return events.stream().map(Event::getEventId).collect(Collectors.toList());
    }

    @Test
    void createStoresAndExecutesTheEventAndGetEventRebuildsIt() {
        CreateItem event = Recorder.event("stored");
        event.setTenantId(7);
        event.setEventLocale(new Locale("fr"));
        new EventService().create(event);

        assertTrue(event.getEventId() > 0);
        // The last executed event must be this very instance, so create runs the object it was
        // given, not a copy.
        assertSame(event, Recorder.EXECUTED.get(Recorder.EXECUTED.size() - 1));
        Events row = new EventService().getById(event.getEventId());
        // Running the event inside create does not mark it processed; the row stays NEW until
        // processed is called.
        assertEquals(EventStatus.NEW, row.getStatus());

        Event read = new EventService().getEvent(event.getEventId());
        assertEquals(CreateItem.class, read.getClass());
        assertEquals("stored", ((CreateItem) read).getName());
        assertEquals(event.getUid(), read.getUid());
        assertEquals(event.getEventId(), read.getEventId());
        assertEquals(7, read.getTenantId());
        assertEquals("fr", read.getEventLocale().getLanguage());
        assertEquals(Recorder.class.getName(), read.getAggregate());
    }

    @Test
    void fireRunsNewEventsAgainUntilTheyAreProcessed() {
        EventService store = new EventService();
        CreateItem event = Recorder.event("pending");
        store.create(event);
        assertTrue(ids(store.findByStatus(EventStatus.NEW)).contains(event.getEventId()));

        // Marks where this test's executions start; fire may also rerun NEW rows left by other
        // tests, so only containment is checked.
        int executed = Recorder.EXECUTED.size();
        store.fire();
        assertTrue(ids(Recorder.EXECUTED.subList(executed, Recorder.EXECUTED.size())).contains(event.getEventId()));

        store.processed(event.getEventId());
        // A fresh service reads the status, showing that processed changed the stored row and not
        // state held in the first service.
        assertEquals(EventStatus.PROCESSED, new EventService().getById(event.getEventId()).getStatus());
        assertFalse(ids(new EventService().findByStatus(EventStatus.NEW)).contains(event.getEventId()));
    }

    @Test
    void anAggregateThatNamesNoExecutorIsUnsupported() {
        CreateItem event = Recorder.event("lost");
        // A class name that cannot be resolved to an executor must end in
        // UnsupportedOperationException.
        event.setAggregate("com.company.aion.example.Missing");
        assertThrows(UnsupportedOperationException.class, () -> new EventService().execute(event));
        // A loadable class that is not an executor fails the same way.
        event.setAggregate(String.class.getName());
        assertThrows(UnsupportedOperationException.class, () -> new EventService().execute(event));
    }
}
