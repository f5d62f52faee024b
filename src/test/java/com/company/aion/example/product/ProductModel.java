/*
 * A flat model pairing a product's id, uid and code with its name in a single language; the id and
 * uid accessors implement Model.
 */
package com.company.aion.example.product;

import com.company.aion.service.Model;

import java.util.UUID;

public class ProductModel implements Model {

    private long id;
    private UUID uid;
    private String code;
    private String name;
    private String language;

    /**
     * Leaves id at 0 and uid, code, name and language null until setters fill them.
     */
    public ProductModel() {
    }

    public ProductModel(long id, String code, String name, String language) {
        this.id = id;
        // Each call draws a new random uid, so two models built from the same values still get
        // different uids.
        this.uid = UUID.randomUUID();
        this.code = code;
        this.name = name;
        this.language = language;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
