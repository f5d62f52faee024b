/*
 * Tests the item command end to end: create, update and delete turn models into item events and
 * apply them to the store, delete of a model marks its event PROCESSED, and a command can get its
 * store after construction. Failing handlers or hooks, lists and model classes without a matching
 * event class all end in UnsupportedOperationException with nothing stored.
 */
package com.company.aion.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.company.aion.Recorder;
import com.company.aion.SharedRuntime;
import com.company.aion.core.command.AbstractCommand;
import com.company.aion.core.event.EventService;
import com.company.aion.core.event.Events;
import com.company.aion.event.Event;
import com.company.aion.event.EventStatus;
import com.company.aion.example.store.ItemStore;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class ItemCommandTest {

    /**
     * A command built without a store, given one afterwards.
     */
    public static class LateStore extends AbstractCommand<Item, com.company.aion.example.store.Item> {
        public LateStore() {
            // The store is set after the superclass constructor ran, and create must still work.
            setStore(new ItemStore());
        }
    }

    /**
     * A command whose handler and hook fail.
     */
    public static class Failing extends ItemCommand {
        /**
         * A handler for CreateItem that throws, to show how a failing handler is reported.
         */
        void execute(CreateItem event) {
            throw new IllegalStateException("handler");
        }

        /**
         * A toEntity hook taking the event and entity that throws the same way.
         */
        void toEntity(CreateItem event, com.company.aion.example.store.Item item) {
            throw new IllegalStateException("hook");
        }
    }

    /**
     * A model for which no event class exists.
     */
    static class Unnamed extends Item {
    }

    @Test
    void createUpdateAndDeleteByIdApplyTheEventsToTheStore() {
        ItemCommand command = new ItemCommand();
        Item created = command.create(new Item("Fig", "fi1", "fruit"));
        // create returns a model carrying the uid, and the stored item is read back by it to get
        // the id used by update and delete.
        Item read = new ItemQuery().getByUid(created.getUid());
        assertEquals("Fig", read.getName());

        read.setName("Dried fig");
        command.update(read);
        assertEquals("Dried fig", new ItemQuery().getById(read.getId()).getName());

        // Delete by id removes the row through the command, not the store.
        command.delete(read.getId());
        assertNull(new ItemStore().getById(read.getId()));
    }

    @Test
    void deleteOfAModelRemovesTheRowThroughItsEvent() {
        ItemCommand command = new ItemCommand();
        Item read = new ItemQuery().getByUid(command.create(new Item("Lemon", "le1", "fruit")).getUid());
        command.delete(read);
        assertNull(new ItemStore().getById(read.getId()));
        // All event rows with this uid are checked, and every one must be PROCESSED.
        for (Events row : new EventService().getAll()) {
            if (read.getUid().equals(row.getUid())) {
                assertEquals(EventStatus.PROCESSED, row.getStatus());
            }
        }
    }

    @Test
    void aCommandGivenItsStoreLaterSubmits() {
        Item created = new LateStore().create(new Item("Kiwi", "ki1", "fruit"));
        assertNotNull(new ItemStore().getByUid(created.getUid()));
    }

    @Test
    void aFailingHandlerOrHookFailsTheEvent() {
        Event event = Recorder.event("Broken");
        // Executing the event reports the handler's exception as UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> new Failing().execute(event));
        // Passing the same event to create fails the same way and leaves no row with its uid.
        assertThrows(UnsupportedOperationException.class, () -> new Failing().create(event));
        assertNull(new ItemStore().getByUid(event.getUid()));
    }

    @Test
    void collectionsAndModelsWithoutEventsAreUnsupported() {
        ItemCommand command = new ItemCommand();
        // Lists are rejected by create and update, even of plain items.
        assertThrows(UnsupportedOperationException.class, () -> command.create(List.of(new Item())));
        assertThrows(UnsupportedOperationException.class, () -> command.update(List.of(new Item())));
        // Being a subclass of Item is not enough: create and update still reject Unnamed.
        assertThrows(UnsupportedOperationException.class, () -> command.create(new Unnamed()));
        assertThrows(UnsupportedOperationException.class, () -> command.update(new Unnamed()));
    }
}
