/*
 * The kind of change an event describes: create, update or delete.
 */
package com.company.aion.event;

public enum EventType {
    CREATE, UPDATE, DELETE
}
