/*
 * Binds the generic command to a new item store in its constructor, so item models become item
 * events applied to that store.
 */
package com.company.aion.example;

import com.company.aion.core.command.AbstractCommand;
import com.company.aion.example.store.ItemStore;

/**
 * Turns item models into Create, Update and Delete events, and applies them to the store.
 */
public class ItemCommand extends AbstractCommand<Item, com.company.aion.example.store.Item> {

    public ItemCommand() {
        super(new ItemStore());
    }
}
