/*
 * Identity that every service model carries: a numeric id and a uid.
 */
package com.company.aion.service;

import java.util.UUID;

public interface Model {

    long getId();

    void setId(long id);

    UUID getUid();

    void setUid(UUID uid);
}
