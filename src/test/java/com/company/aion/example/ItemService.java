/*
 * Sends item events to the base class's update, trimming the name first, and upper-cases the
 * entity's code in toEntity.
 */
package com.company.aion.example;

import com.company.aion.core.AbstractService;
import com.company.aion.core.event.EventList;
import com.company.aion.example.store.Item;

/**
 * A service on the item entity, with handlers and a hook of its own.
 */
public class ItemService extends AbstractService<Item> {

    void execute(UpdateItem event) {
        // A null name throws NullPointerException here, before update runs.
        event.setName(event.getName().trim());
        update(event);
    }

    void execute(EventList updates) {
        // Events in the list reach update untrimmed, in list order.
        updates.getEvents().forEach(this::update);
    }

    void toEntity(CreateItem event, Item item) {
        item.setCode(item.getCode().toUpperCase());
    }
}
