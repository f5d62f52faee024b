/*
 * Checks that product queries take the model's name from the translation in the user's locale and
 * the remaining properties from the product entity.
 */
package com.company.aion.core.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.SharedRuntime;
import com.company.aion.example.product.ProductModel;
import com.company.aion.example.product.ProductQuery;
import com.company.aion.example.product.ProductStore;
import com.company.aion.security.UserContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class PolyglotQueryTest {

    @AfterEach
    void english() {
        UserContext.setLocale("en");
    }

    @Test
    void modelsTakeTheUsersTranslationThenTheEntity() {
        ProductModel lamp = new ProductModel(0, "pq-1", "Lamp", "en");
        new ProductStore().create(lamp);
        new ProductStore().create(new ProductModel(lamp.getId(), "pq-1", "Lampe", "fr"));

        UserContext.setLocale("fr");
        // Name comes from the French translation; code, id and uid come from the product.
        ProductModel french = new ProductQuery().getById(lamp.getId());
        assertEquals("Lampe", french.getName());
        assertEquals("pq-1", french.getCode());
        assertEquals(lamp.getId(), french.getId());
        assertEquals(lamp.getUid(), french.getUid());
        assertTrue(new ProductQuery().getAll().stream().anyMatch(model -> "Lampe".equals(model.getName())));

        UserContext.setLocale("de");
        ProductModel untranslated = new ProductQuery().getById(lamp.getId());
        // With no German translation the name stays null while the code still comes from the
        // entity; English is not used in its place.
        assertNull(untranslated.getName());
        assertEquals("pq-1", untranslated.getCode());

        // A missing id yields a model with id 0, as for other queries.
        assertEquals(0, new ProductQuery().getById(-1).getId());
    }
}
