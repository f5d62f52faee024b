/*
 * Checks the low-level write side of the store. persist and merge commit on their own and mark the
 * entity's linked event PROCESSED, but join a transaction the thread already has open. A failing
 * write is rolled back and leaves no transaction active, so a later write starts a new one.
 */
package com.company.aion.core.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.Recorder;
import com.company.aion.SharedRuntime;
import com.company.aion.core.event.EventService;
import com.company.aion.event.EventStatus;
import com.company.aion.example.CreateItem;
import com.company.aion.example.store.Item;
import com.company.aion.example.store.ItemStore;

import java.util.List;
import java.util.UUID;

import javax.persistence.PersistenceException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class CommandStoreTest {

    static Item item(String name, UUID uid) {
        Item item = new Item();
        item.setName(name);
        item.setUid(uid);
        return item;
    }

    @Test
    void aWriteCommitsAndMarksItsEventProcessed() throws Exception {
        CreateItem event = Recorder.event("Papaya");
        new EventService().create(event);
        Item papaya = item("Papaya", event.getUid());
        // Linking the entity to the stored event's id is what lets the committed write mark that
        // event PROCESSED.
        papaya.setEventId(event.getEventId());

        new ItemStore().persist(papaya);
        assertTrue(papaya.getId() > 0);
        assertEquals(EventStatus.PROCESSED, new EventService().getById(event.getEventId()).getStatus());
    }

    @Test
    void writesJoinTheThreadsTransaction() throws Exception {
        ItemStore store = new ItemStore();
        Item guava = item("Guava", UUID.randomUUID());
        Item sloe = item("Sloe", UUID.randomUUID());
        store.begin();
        store.persist(guava);
        // A second store instance joins the transaction begun through the first, so one rollback
        // through the first store undoes both writes.
        new ItemStore().merge(List.of(sloe));
        assertTrue(store.isActive());
        store.rollback();
        assertNull(new ItemStore().getByUid(guava.getUid()));
        assertNull(new ItemStore().getByUid(sloe.getUid()));
    }

    @Test
    void aFailingWriteIsRolledBack() {
        ItemStore store = new ItemStore();
        // Count taken before the failing writes, to show afterwards that neither left a row.
        long count = store.count();
        assertThrows(PersistenceException.class, () -> store.persist(item("No uid", null)));
        // The failed write closed its transaction, so nothing stays active on this thread.
        assertFalse(store.isActive());
        assertThrows(PersistenceException.class, () -> store.merge(List.of(item("Also no uid", null))));
        assertFalse(store.isActive());
        assertEquals(count, new ItemStore().count());
    }
}
