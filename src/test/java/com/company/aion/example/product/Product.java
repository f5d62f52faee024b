/*
 * A product entity whose code is stored directly and whose name lives in ProductTranslation
 * children, one per language.
 */
package com.company.aion.example.product;

import com.company.aion.core.persistence.AbstractMaster;
import com.company.aion.persistence.PolyglotEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

/**
 * A translated entity: its name lives in one ProductTranslation per language.
 */
@Entity
public class Product extends AbstractMaster implements PolyglotEntity<ProductTranslation> {

    private String code;

    /**
     * Cascade ALL persists and removes translations with the product; EAGER loads them along with
     * it.
     */
    @OneToMany(mappedBy = "product", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private List<ProductTranslation> translations = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public ProductTranslation getTranslation(String language) {
        // Returns the first match or null; a null language throws NullPointerException, and with
        // duplicate languages the earliest added wins.
        return translations.stream().filter(t -> language.equals(t.getLanguage())).findFirst().orElse(null);
    }

    @Override
    public void addTranslation(ProductTranslation translation) {
        // mappedBy makes the translation's product field the owner of the link, so it must be set
        // here for the link to be stored.
        translation.setProduct(this);
        translations.add(translation);
    }
}
