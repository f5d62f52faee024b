/*
 * Persistent entity with an id, a uid and an event id, converted to and from service models by
 * copying properties.
 */
package com.company.aion.persistence;

import com.company.aion.service.Model;

import java.util.UUID;

public interface Entity {

    long getId();

    UUID getUid();

    void setUid(UUID uid);

    long getEventId();

    /**
     * Copies the model's properties onto this entity.
     */
    Entity as(Model model);

    /**
     * Copies this entity's properties onto the model.
     */
    Model to(Model model);
}
