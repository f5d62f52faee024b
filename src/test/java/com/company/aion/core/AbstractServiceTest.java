/*
 * Tests of the example ItemService against the shared runtime. Create, update and delete travel as
 * events and end as stored Item rows, and every logged event for the item ends up PROCESSED. A
 * submitted EventList is logged as one event, and checkEvent approves ordinary events.
 */
package com.company.aion.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.ApprovalStatus;
import com.company.aion.SharedRuntime;
import com.company.aion.core.event.EventList;
import com.company.aion.core.event.EventService;
import com.company.aion.core.event.Events;
import com.company.aion.event.EventStatus;
import com.company.aion.example.CreateItem;
import com.company.aion.example.ItemService;
import com.company.aion.example.UpdateItem;
import com.company.aion.example.store.Item;
import com.company.aion.example.store.ItemStore;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class AbstractServiceTest {

    static Item item(String name, String code) {
        Item item = new Item();
        item.setName(name);
        item.setCode(code);
        return item;
    }

    /**
     * Scans the whole event log for rows with this uid; each must be PROCESSED, and at least one
     * must exist, so a uid with no events fails.
     */
    static void assertAllProcessed(UUID uid) {
        long events = 0;
        for (Events row : new EventService().getAll()) {
            if (uid.equals(row.getUid())) {
                assertEquals(EventStatus.PROCESSED, row.getStatus());
                events++;
            }
        }
        assertTrue(events > 0);
    }

    @Test
    void createUpdateAndDeleteGoThroughEventsBackToTheService() {
        ItemService service = new ItemService();
        Item item = service.create(item("Pear", "pe1"));
        Item row = new ItemStore().getByUid(item.getUid());
        assertEquals("Pear", row.getName());
        // The code is stored upper-cased: pe1 becomes PE1.
        assertEquals("PE1", row.getCode());

        // Surrounding spaces are trimmed on update: "  Ripe pear " is stored as Ripe pear.
        row.setName("  Ripe pear ");
        service.update(row);
        assertEquals("Ripe pear", new ItemStore().getById(row.getId()).getName());

        service.delete(row.getId());
        // After delete the row is gone, so getById yields null.
        assertNull(new ItemStore().getById(row.getId()));
        // Every event logged under the item's uid must be processed by this point.
        assertAllProcessed(item.getUid());

        CreateItem queued = new CreateItem();
        queued.setUid(UUID.randomUUID());
        queued.setName("Plum");
        queued.setCode("pl1");
        // add only queues the event; the Plum row exists only after submit sends the queue.
        service.add(queued);
        service.submit();
        assertEquals("PL1", new ItemStore().getByUid(queued.getUid()).getCode());
    }

    @Test
    void submitStoresAListAsOneEventWithItsMembersUids() {
        Item row = new ItemStore().getByUid(new ItemService().create(item("Quince", "qu1")).getUid());
        UpdateItem member = new UpdateItem();
        member.setId(row.getId());
        member.setName("Listed quince");
        EventList list = new EventList();
        list.getEvents().add(member);

        new ItemService().submit(list);
        // Submitting gives the member the uid of the row its id names, even though only the id was
        // set.
        assertEquals(row.getUid(), member.getUid());
        assertEquals("Listed quince", new ItemStore().getById(row.getId()).getName());
        // The list's event id addresses one log row for the whole list, and that row is marked
        // PROCESSED.
        assertEquals(EventStatus.PROCESSED, new EventService().getById(list.getEventId()).getStatus());
        EventList stored = (EventList) new EventService().getEvent(list.getEventId());
        assertEquals(1, stored.getEvents().size());
        // The stored list comes back as an EventList that keeps its own uid, not a member's.
        assertEquals(list.getUid(), stored.getUid());
    }

    @Test
    void checkEventApprovesEveryTypeButUserDeletion() {
        ItemService service = new ItemService();
        // The two type names differ only in their package and get opposite answers, so the check
        // matches the full name.
        assertTrue(service.isEnabled("com.company.security.service.user.event.UserDeleteEvent"));
        assertFalse(service.isEnabled("com.company.security.api.user.event.UserDeleteEvent"));
        CreateItem event = new CreateItem();
        service.checkEvent(event);
        assertEquals(ApprovalStatus.APPROVED, event.getApproval());
        // checkEvent leaves a locale set on the event.
        assertNotNull(event.getEventLocale());
    }
}
