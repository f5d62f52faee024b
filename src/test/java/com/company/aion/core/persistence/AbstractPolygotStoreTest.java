/*
 * Exercises a store whose entities carry one translation per language, through the example product
 * store. A create with id 0 writes the parent and its translation; a create with the parent's id
 * and another language adds a translation. findTranslation picks the user's language, update
 * writes the event's language when the event has one, and a list create runs in one transaction so
 * a failure keeps none of it. The user locale is shared state, so every test resets it to English
 * afterwards.
 */
package com.company.aion.core.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.SharedRuntime;
import com.company.aion.event.Event;
import com.company.aion.example.product.Product;
import com.company.aion.example.product.ProductModel;
import com.company.aion.example.product.ProductStore;
import com.company.aion.example.product.ProductTranslation;
import com.company.aion.security.UserContext;
import com.company.aion.service.Model;

import java.util.List;
import java.util.Locale;

import javax.persistence.PersistenceException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class AbstractPolygotStoreTest {

    /**
     * Renames a product in the event's language.
     */
    public static class RenameProduct extends Event {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @AfterEach
    void english() {
        UserContext.setLocale("en");
    }

    /**
     * The English model is created first so its generated id can parent the French one; the second
     * model reuses that id and code, so it adds a translation rather than another product.
     */
    static ProductModel chair(String code) {
        ProductModel english = new ProductModel(0, code, "Chair", "en");
        new ProductStore().create(english);
        new ProductStore().create(new ProductModel(english.getId(), code, "Chaise", "fr"));
        return english;
    }

    @Test
    void createAddsTheParentThenTranslationsAndFindTranslationPicksTheUsersLanguage() {
        ProductModel english = chair("ps-1");
        assertTrue(english.getId() > 0);
        Product product = new ProductStore().getById(english.getId());
        assertEquals("ps-1", product.getCode());
        assertEquals("Chair", product.getTranslation("en").getName());
        assertEquals("Chaise", product.getTranslation("fr").getName());

        UserContext.setLocale("en");
        assertEquals("Chair", new ProductStore().findTranslation(english.getId()).getName());
        UserContext.setLocale("fr");
        assertEquals("Chaise", new ProductStore().findTranslation(english.getId()).getName());
        // Without an id, findTranslation returns the current language's translations across all
        // products, here French only.
        List<ProductTranslation> french = new ProductStore().findTranslation();
        assertTrue(french.stream().anyMatch(t -> "Chaise".equals(t.getName())));
        assertTrue(french.stream().allMatch(t -> "fr".equals(t.getLanguage())));
    }

    @Test
    void updateChangesTheTranslationInTheEventsOrTheUsersLanguage() {
        ProductModel english = chair("ps-2");
        UserContext.setLocale("en");
        // With the user locale English, this model update replaces the English name only.
        ProductModel armchair = new ProductModel(english.getId(), "ps-2", "Armchair", "en");
        new ProductStore().update(armchair);

        // The rename names the product by id and uid and carries French as its locale, so only the
        // French name changes although the user locale is still English.
        RenameProduct rename = new RenameProduct();
        rename.setId(english.getId());
        rename.setUid(english.getUid());
        rename.setName("Fauteuil");
        rename.setEventLocale(new Locale("fr"));
        new ProductStore().update(rename);

        Product product = new ProductStore().getById(english.getId());
        assertEquals("Armchair", product.getTranslation("en").getName());
        assertEquals("Fauteuil", product.getTranslation("fr").getName());
    }

    @Test
    void aListIsCreatedInOneTransaction() {
        ProductModel stool = new ProductModel(0, "ps-3", "Stool", "en");
        ProductModel bench = new ProductModel(0, "ps-4", "Bench", "en");
        new ProductStore().create(List.<Model>of(stool, bench));
        assertEquals("Bench", new ProductStore().getByCode("ps-4").getTranslation("en").getName());

        ProductModel table = new ProductModel(0, "ps-5", "Table", "en");
        // A non-zero id makes the model a translation of that parent, and no product has id
        // Long.MAX_VALUE, so its write fails.
        ProductModel orphan = new ProductModel(Long.MAX_VALUE, "ps-6", "Orphan", "en");
        assertThrows(PersistenceException.class, () -> new ProductStore().create(List.<Model>of(table, orphan)));
        // The table written before the failing model in the same list is rolled back too.
        assertNull(new ProductStore().getByCode("ps-5"));
    }
}
