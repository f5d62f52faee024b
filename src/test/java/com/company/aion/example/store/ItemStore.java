/*
 * Store for the Item entity, with all behaviour inherited from AbstractStore.
 */
package com.company.aion.example.store;

import com.company.aion.core.persistence.AbstractStore;

public class ItemStore extends AbstractStore<Item> {
}
