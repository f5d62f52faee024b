/*
 * Approval states of an event; a new event starts as SUBMITTED.
 */
package com.company.aion;

public enum ApprovalStatus {
    SUBMITTED, REVIEWED, APPROVED, REJECTED
}
