/*
 * Test executor that only records each event in a shared static list and leaves all data
 * untouched.
 */
package com.company.aion;

import com.company.aion.event.Event;
import com.company.aion.example.CreateItem;
import com.company.aion.service.Executor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An aggregate that only records what it is asked to execute, so its events stay NEW.
 */
public class Recorder implements Executor {

    /**
     * Static and shared by every test, so tests compare its size before and after a call, not its
     * absolute count.
     */
    public static final List<Event> EXECUTED = new ArrayList<>();

    @Override
    public void execute(Event event) {
        EXECUTED.add(event);
    }

    public static CreateItem event(String name) {
        CreateItem event = new CreateItem();
        event.setUid(UUID.randomUUID());
        event.setName(name);
        // The aggregate is this class's name, so loading the executor by aggregate name resolves
        // to Recorder.
        event.setAggregate(Recorder.class.getName());
        return event;
    }
}
