/*
 * Binds the query base to the store's Item entity, and each new ItemQuery builds its own
 * ItemStore.
 */
package com.company.aion.example;

import com.company.aion.core.query.AbstractQuery;
import com.company.aion.example.store.ItemStore;

public class ItemQuery extends AbstractQuery<Item, com.company.aion.example.store.Item> {

    public ItemQuery() {
        super(new ItemStore());
    }
}
