/*
 * Polyglot store for Product and ProductTranslation, built on the entity manager that
 * EntityStore.getEntityManager returns when the store is constructed.
 */
package com.company.aion.example.product;

import com.company.aion.core.EntityStore;
import com.company.aion.core.persistence.AbstractPolygotStore;

public class ProductStore extends AbstractPolygotStore<Product, ProductTranslation> {

    public ProductStore() {
        super(EntityStore.getEntityManager());
    }
}
