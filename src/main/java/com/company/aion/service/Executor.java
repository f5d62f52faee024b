/*
 * Single entry point that applies one event to its aggregate's data.
 */
package com.company.aion.service;

import com.company.aion.event.Event;

/**
 * Applies an event; EventService loads the executor named by the event's aggregate.
 */
public interface Executor {

    void execute(Event event);
}
