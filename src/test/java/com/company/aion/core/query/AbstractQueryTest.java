/*
 * Checks the query side that turns store entities into models. Each read copies the shared
 * properties and then runs the subclass's toModel hook, except convert, which maps without it. A
 * miss returns an empty model with id 0 rather than null.
 */
package com.company.aion.core.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.SharedRuntime;
import com.company.aion.example.Item;
import com.company.aion.example.ItemQuery;
import com.company.aion.example.store.ItemStore;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class AbstractQueryTest {

    /**
     * Prefixes the type, so each read shows whether the hook ran after the copy.
     */
    static class Marking extends ItemQuery {
        @Override
        protected void toModel(Item model, com.company.aion.example.store.Item entity) {
            model.setType("marked " + entity.getType());
        }
    }

    @Test
    void readsMapEntitiesToModelsThroughTheHook() {
        Item stored = new Item("Walnut", "aq-w", "nut");
        stored.setUid(UUID.randomUUID());
        new ItemStore().create(stored);
        Item second = new Item("Hazelnut", "aq-h", "nut");
        second.setUid(UUID.randomUUID());
        new ItemStore().create(second);

        Marking query = new Marking();
        Item byId = query.getById(stored.getId());
        assertEquals(stored.getId(), byId.getId());
        assertEquals(stored.getUid(), byId.getUid());
        assertEquals("Walnut", byId.getName());
        assertEquals("marked nut", byId.getType());
        assertEquals(stored.getId(), query.getByUid(stored.getUid()).getId());
        assertEquals("marked nut", query.getByColumn("name", "Walnut").getType());
        assertEquals("marked nut", query.getByCode("aq-w").getType());
        List<Item> all = query.getAll();
        assertTrue(all.stream().allMatch(item -> item.getType().startsWith("marked")));
        // The range {0, 1} yields two models; this test created at least two items.
        assertEquals(2, query.getByRange(new int[]{0, 1}).size());
        // convert skips the hook, so the type stays nut.
        assertEquals("nut", query.convert(new ItemStore().getById(stored.getId())).getType());

        // Unlike the store, which returns null, a query miss gives a model with id 0, so callers
        // test the id.
        Item missing = query.getById(-1);
        assertEquals(0, missing.getId());
        assertEquals(0, query.getByUid(UUID.randomUUID()).getId());
        assertEquals(0, query.getByCode("aq-none").getId());
    }
}
