/*
 * Drives the generic store's write paths through the example item store: create, update and delete
 * of single models and lists, delete by id, creating an EventList in one transaction, and a
 * toEntity hook declared by a subclass. A failure must undo everything in the call and surface as
 * PersistenceException or UnsupportedOperationException. An EventList can be created but never
 * updated or deleted.
 */
package com.company.aion.core.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.Recorder;
import com.company.aion.SharedRuntime;
import com.company.aion.core.event.EventList;
import com.company.aion.core.event.EventService;
import com.company.aion.event.EventStatus;
import com.company.aion.example.CreateItem;
import com.company.aion.example.Item;
import com.company.aion.example.store.ItemStore;
import com.company.aion.service.Model;

import java.util.List;
import java.util.UUID;

import javax.persistence.PersistenceException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class AbstractStoreTest {

    /**
     * Gives each model a random uid, because the list writes below are read back by uid.
     */
    static Item item(String name) {
        Item item = new Item(name, name.toLowerCase(), "store");
        item.setUid(UUID.randomUUID());
        return item;
    }

    @Test
    void createUpdateAndDeleteModels() {
        Item lime = item("Lime");
        new ItemStore().create(lime);
        assertTrue(lime.getId() > 0);
        lime.setName("Key lime");
        new ItemStore().update(lime);
        assertEquals("Key lime", new ItemStore().getById(lime.getId()).getName());
        new ItemStore().delete(lime);
        // After delete, getById returns null rather than throwing.
        assertNull(new ItemStore().getById(lime.getId()));

        Item melon = item("Melon");
        Item grape = item("Grape");
        new ItemStore().create(List.<Model>of(melon, grape));
        com.company.aion.example.store.Item stored = new ItemStore().getByUid(grape.getUid());
        // Update and delete of a list go by id, so the stored ids are copied onto the models after
        // the list create.
        melon.setId(new ItemStore().getByUid(melon.getUid()).getId());
        grape.setId(stored.getId());
        grape.setName("Red grape");
        new ItemStore().update(List.<Model>of(grape));
        assertEquals("Red grape", new ItemStore().getById(grape.getId()).getName());
        new ItemStore().delete(List.<Model>of(grape));
        assertNull(new ItemStore().getById(grape.getId()));
        // Deleting by a bare id removes the row just as deleting the model does.
        new ItemStore().delete(melon.getId());
        assertNull(new ItemStore().getById(melon.getId()));
    }

    @Test
    void anEventListIsCreatedInOneTransaction() {
        CreateItem date = Recorder.event("Date");
        CreateItem olive = Recorder.event("Olive");
        new EventService().create(date);
        new EventService().create(olive);
        EventList list = new EventList();
        list.getEvents().add(date);
        list.getEvents().add(olive);
        // Both events were stored by EventService first; creating them as a list writes their
        // items and marks both event rows PROCESSED in the same call.
        new ItemStore().create(list);
        assertNotNull(new ItemStore().getByUid(date.getUid()));
        assertNotNull(new ItemStore().getByUid(olive.getUid()));
        assertEquals(EventStatus.PROCESSED, new EventService().getById(date.getEventId()).getStatus());
        assertEquals(EventStatus.PROCESSED, new EventService().getById(olive.getEventId()).getStatus());

        CreateItem cherry = Recorder.event("Cherry");
        CreateItem noUid = Recorder.event("No uid");
        // A null uid makes the second insert fail, and the whole list is rolled back, so the valid
        // Cherry item is not kept either.
        noUid.setUid(null);
        EventList failing = new EventList();
        failing.getEvents().add(cherry);
        failing.getEvents().add(noUid);
        assertThrows(PersistenceException.class, () -> new ItemStore().create(failing));
        assertNull(new ItemStore().getByUid(cherry.getUid()));

        // The same EventList that create accepted is rejected by update and delete.
        assertThrows(UnsupportedOperationException.class, () -> new ItemStore().update(list));
        assertThrows(UnsupportedOperationException.class, () -> new ItemStore().delete(list));
    }

    @Test
    void aDeclaredHookRunsAfterTheCopy() {
        // Declares a toEntity hook with the model and entity types; the store calls it after
        // copying the shared properties, so the stored type becomes store hooked.
        ItemStore store = new ItemStore() {
            void toEntity(Item model, com.company.aion.example.store.Item entity) {
                entity.setType(model.getType() + " hooked");
            }
        };
        Item pomelo = item("Pomelo");
        store.create(pomelo);
        assertEquals("store hooked", new ItemStore().getById(pomelo.getId()).getType());

        ItemStore failing = new ItemStore() {
            void toEntity(Item model, com.company.aion.example.store.Item entity) {
                throw new IllegalStateException("hook");
            }
        };
        Item broken = item("Broken");
        // An exception thrown by the hook is reported as UnsupportedOperationException and the
        // item is not stored.
        assertThrows(UnsupportedOperationException.class, () -> failing.create(broken));
        assertNull(new ItemStore().getByUid(broken.getUid()));
    }
}
