/*
 * An item event whose constructor marks its event type as UPDATE.
 */
package com.company.aion.example;

import com.company.aion.event.EventType;

public class UpdateItem extends ItemEvent {

    public UpdateItem() {
        setEventType(EventType.UPDATE);
    }
}
