/*
 * The persisted item, a JPA entity with the same name, code, type and date fields that ItemEvent
 * carries; ItemService upper-cases its code and ItemStore stores it.
 */
package com.company.aion.example.store;

import com.company.aion.core.persistence.ParentEntity;

import java.time.LocalDate;

import javax.persistence.Entity;

@Entity
public class Item extends ParentEntity {

    private String name;
    private String code;
    private String type;
    /**
     * Holds a calendar date with no time or zone part.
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
