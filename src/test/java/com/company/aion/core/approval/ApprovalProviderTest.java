/*
 * Tests of the CDI ApprovalService. Approving or rejecting stores a copy of the event under a new
 * event id, with the new status and a fresh timestamp, and leaves the original row SUBMITTED.
 * submit approves ordinary event types and stores a list in order. review is unsupported and
 * throws.
 */
package com.company.aion.core.approval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.company.aion.ApprovalStatus;
import com.company.aion.Recorder;
import com.company.aion.SharedRuntime;
import com.company.aion.core.event.EventService;
import com.company.aion.event.Event;
import com.company.aion.example.CreateItem;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class ApprovalProviderTest {

    private final ApprovalService approval = SharedRuntime.container().select(ApprovalService.class).get();

    /**
     * The last id that SharedRuntime recorded belongs to the event fired by the previous call.
     */
    private static long lastFired() {
        return SharedRuntime.FIRED.get(SharedRuntime.FIRED.size() - 1);
    }

    @Test
    void approveAndRejectStoreTheEventAgainWithItsNewStatus() {
        CreateItem event = Recorder.event("awaiting");
        // A zero timestamp proves that the approved copy receives a new one.
        event.setTimestamp(0);
        new EventService().create(event);

        approval.approve(event.getEventId());
        long approvedId = lastFired();
        // The approved event is a new log row, not the original.
        assertNotEquals(event.getEventId(), approvedId);
        Event approved = new EventService().getEvent(approvedId);
        assertEquals(ApprovalStatus.APPROVED, approved.getApproval());
        assertEquals(event.getUid(), approved.getUid());
        assertTrue(approved.getTimestamp() > 0);

        approval.reject(event.getEventId());
        assertEquals(ApprovalStatus.REJECTED, new EventService().getEvent(lastFired()).getApproval());
        // The original row still reads SUBMITTED after both approve and reject.
        assertEquals(ApprovalStatus.SUBMITTED, new EventService().getEvent(event.getEventId()).getApproval());
    }

    @Test
    void submitApprovesEveryTypeButUserDeletionAndStoresInOrder() {
        // The reverse of ItemService.isEnabled: here the user-deletion type is enabled and
        // CreateItem is not.
        assertTrue(approval.isEnabled("com.company.security.api.user.event.UserDeleteEvent"));
        assertFalse(approval.isEnabled(CreateItem.class.getName()));

        CreateItem event = Recorder.event("submitted");
        approval.submit(event);
        assertEquals(ApprovalStatus.APPROVED, new EventService().getEvent(event.getEventId()).getApproval());

        CreateItem first = Recorder.event("first");
        CreateItem second = Recorder.event("second");
        approval.submit(List.<Event>of(first, second));
        // Event ids grow in storage order: the list's members come after the single event, and
        // first comes before second.
        assertTrue(first.getEventId() > event.getEventId() && second.getEventId() > first.getEventId());

        // This provider does not support review, so the call throws.
        assertThrows(UnsupportedOperationException.class, () -> approval.review(event.getEventId(), "why"));
    }
}
