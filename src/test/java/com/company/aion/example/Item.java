/*
 * Plain model of an item with id, uid, name, code, type and date, passed to the example command
 * and stores and returned by the query.
 */
package com.company.aion.example;

import com.company.aion.service.Model;

import java.time.LocalDate;
import java.util.UUID;

/**
 * The model that the example's command takes and its query returns.
 */
public class Item implements Model {

    /**
     * Zero until the store assigns an id; query misses also come back with zero.
     */
    private long id;
    /**
     * Left null by both constructors; callers set it before a store write, and a null uid makes
     * the write fail.
     */
    private UUID uid;
    private String name;
    private String code;
    private String type;
    private LocalDate date;

    public Item() {
    }

    public Item(String name, String code, String type) {
        this.name = name;
        this.code = code;
        this.type = type;
        // Date defaults to today; callers that look items up by date set it themselves.
        this.date = LocalDate.now();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public UUID getUid() {
        return uid;
    }

    @Override
    public void setUid(UUID uid) {
        this.uid = uid;
    }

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

    @Override
    public String toString() {
        // Prints id, code, name and type in the shape used by the example's output.
        return id + " " + code + " " + name + " (" + type + ")";
    }
}
