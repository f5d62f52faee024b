/*
 * An item event whose type is set to DELETE when it is built.
 */
package com.company.aion.example;

import com.company.aion.event.EventType;

public class DeleteItem extends ItemEvent {

    public DeleteItem() {
        setEventType(EventType.DELETE);
    }
}
