/*
 * Tests entity mapping without the runtime: as copies a model's or event's matching properties
 * onto an entity, to copies an entity's properties back onto a model or event, and entities
 * compare equal by class and id.
 */
package com.company.aion.core.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.company.aion.event.Event;
import com.company.aion.example.CreateItem;
import com.company.aion.example.product.Product;
import com.company.aion.example.product.ProductModel;
import com.company.aion.example.store.Item;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class EntityMappingTest {

    @Test
    void asAndToCopyTheSharedPropertiesButNeverTheId() {
        com.company.aion.example.Item model = new com.company.aion.example.Item("Peach", "em-p", "fruit");
        model.setId(5);
        model.setUid(UUID.randomUUID());
        Item entity = (Item) new Item().as(model);
        // as leaves the entity id at zero although the model's id is 5, so an incoming id never
        // picks the row.
        assertEquals(0, entity.getId());
        assertEquals(model.getUid(), entity.getUid());
        assertEquals("Peach", entity.getName());

        entity.setId(9);
        com.company.aion.example.Item back = (com.company.aion.example.Item) entity.to(new com.company.aion.example.Item());
        // to does copy the id back, so a read model gets the id the entity holds, here 9.
        assertEquals(9, back.getId());
        assertEquals(model.getUid(), back.getUid());
        assertEquals("em-p", back.getCode());

        CreateItem event = new CreateItem();
        event.setEventId(42);
        event.setName("Nectarine");
        // The event id is copied both ways, 42 onto the entity and 43 back, so an entity keeps its
        // link to the event that made it.
        Item fromEvent = (Item) new Item().as(event);
        assertEquals(42, fromEvent.getEventId());
        fromEvent.setEventId(43);
        assertEquals(43, ((CreateItem) fromEvent.to(new CreateItem())).getEventId());

        ProductModel chair = new ProductModel(7, "em-c", "Chair", "en");
        Product product = (Product) new Product().as(chair);
        // The product's id stays 0 rather than 7, while its code is copied.
        assertEquals(0, product.getId());
        assertEquals("em-c", product.getCode());
        product.setId(11);
        ProductModel read = (ProductModel) product.to(new ProductModel());
        assertEquals(11, read.getId());
        assertEquals(chair.getUid(), read.getUid());
        Event shipped = new Event();
        shipped.setEventId(44);
        // A bare Event also maps its event id onto a Product.
        assertEquals(44, new Product().as(shipped).getEventId());
    }

    @Test
    void equalityGoesByClassAndId() {
        Item three = new Item();
        three.setId(3);
        Item same = new Item();
        same.setId(3);
        Item four = new Item();
        four.setId(4);
        Product product = new Product();
        product.setId(3);
        assertEquals(three, same);
        assertEquals(three.hashCode(), same.hashCode());
        assertNotEquals(three, four);
        // Equal ids in different classes, Item 3 and Product 3, are not equal, while two Products
        // with id 3 are.
        assertNotEquals(three, product);
        Product otherProduct = new Product();
        otherProduct.setId(3);
        assertEquals(product, otherProduct);
    }
}
