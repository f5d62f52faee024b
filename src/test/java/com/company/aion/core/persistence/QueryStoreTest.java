/*
 * Stores three items with one date and type, then reads them back through each lookup of the
 * store: by id, uid, column, code, date, type, all, range and count. A missing id or uid gives
 * null.
 */
package com.company.aion.core.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.SharedRuntime;
import com.company.aion.example.Item;
import com.company.aion.example.store.ItemStore;

import java.time.LocalDate;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class QueryStoreTest {

    @Test
    void readsBackWhatWasStored() {
        // A fixed past date keeps these items apart from others, since the Item constructor
        // otherwise sets today's date.
        LocalDate date = LocalDate.of(2001, 2, 3);
        Item[] items = {new Item("Almond", "qs-a", "qs-nut"), new Item("Hazel", "qs-h", "qs-nut"), new Item("Pecan", "qs-p", "qs-nut")};
        for (Item item : items) {
            item.setUid(UUID.randomUUID());
            item.setDate(date);
            new ItemStore().create(item);
        }
        ItemStore store = new ItemStore();
        assertEquals("Almond", store.getById(items[0].getId()).getName());
        assertEquals(items[1].getId(), store.getByUid(items[1].getUid()).getId());
        assertEquals(items[2].getId(), store.getByColumn("name", "Pecan").getId());
        assertEquals(items[2].getId(), store.getByCode("qs-p").getId());
        // Exactly three, because the date and the qs-nut type are used by this test alone.
        assertEquals(3, store.getByDate(date).size());
        assertEquals(3, store.getByType("qs-nut").size());
        // count must agree with the number of rows getAll returns.
        assertEquals(store.getAll().size(), store.count());
        assertTrue(store.getAll().stream().anyMatch(item -> "Hazel".equals(item.getName())));
        // The two-element range selects two rows; only the size is checked.
        assertEquals(2, store.getByRange(new int[]{1, 2}).size());
        assertNull(store.getById(-1));
        assertNull(store.getByUid(UUID.randomUUID()));
    }
}
