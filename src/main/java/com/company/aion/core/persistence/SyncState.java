/*
 * JPA entity holding a synchronisation's name and the instant it last ran; only the time can be
 * set.
 */
package com.company.aion.core.persistence;

import java.time.Instant;

import javax.persistence.Entity;

/**
 * When a named synchronisation last ran.
 */
@Entity
public class SyncState extends ParentEntity {

    private String name;

    private Instant time;

    public void setTime(Instant time) {
        this.time = time;
    }
}
