/*
 * Holds the item fields that events carry on top of the base Event: a name, code, type and date,
 * each read and written through plain accessors, with UpdateItem as the shown subclass.
 */
package com.company.aion.example;

import com.company.aion.event.Event;

import java.time.LocalDate;

/**
 * What the item events carry beside the base event.
 */
public abstract class ItemEvent extends Event {

    private String name;
    private String code;
    private String type;
    /**
     * A LocalDate, so it holds a calendar date with no time or zone part.
     */
    private LocalDate date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }
}
