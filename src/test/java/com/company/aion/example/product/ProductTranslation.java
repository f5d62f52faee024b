/*
 * One product name in one language, linked back to its Product through a many-to-one field.
 */
package com.company.aion.example.product;

import com.company.aion.core.persistence.ParentEntity;
import com.company.aion.persistence.TranslationEntity;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class ProductTranslation extends ParentEntity implements TranslationEntity {

    private String language;

    private String name;

    /**
     * This side owns the relation that Product maps with mappedBy, so its value decides the stored
     * link.
     */
    @ManyToOne
    private Product product;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Package-private; in this package Product.addTranslation is the caller.
     */
    void setProduct(Product product) {
        this.product = product;
    }
}
