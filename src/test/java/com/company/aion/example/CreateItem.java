/*
 * An item event whose type is set to CREATE when it is built.
 */
package com.company.aion.example;

import com.company.aion.event.EventType;

public class CreateItem extends ItemEvent {

    public CreateItem() {
        setEventType(EventType.CREATE);
    }
}
