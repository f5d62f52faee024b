/*
 * Polyglot query typed by ProductModel, Product and ProductTranslation, building a fresh
 * ProductStore for each instance.
 */
package com.company.aion.example.product;

import com.company.aion.core.query.PolyglotQuery;

public class ProductQuery extends PolyglotQuery<ProductModel, Product, ProductTranslation> {

    public ProductQuery() {
        super(new ProductStore());
    }
}
