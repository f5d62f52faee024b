/*
 * Processing state of a logged event; rows start as NEW.
 */
package com.company.aion.event;

public enum EventStatus {
    NEW, PROCESSED
}
