/*
 * Tests of AbstractAction's dispatch. Each approval status runs its own step. APPROVED applies the
 * event through the command, whether set on the action or passed in. A command with no matching
 * handler, or a handler that fails, surfaces as UnsupportedOperationException.
 */
package com.company.aion.core.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.company.aion.ApprovalStatus;
import com.company.aion.Recorder;
import com.company.aion.SharedRuntime;
import com.company.aion.event.Event;
import com.company.aion.example.CreateItem;
import com.company.aion.example.ItemCommand;
import com.company.aion.example.store.ItemStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(SharedRuntime.class)
class AbstractActionTest {

    /**
     * Gives ItemCommand an execute overload for CreateItem; the cast to Event selects the
     * create(Event) overload.
     */
    static class Approving extends ItemCommand {
        void execute(CreateItem event) {
            create((Event) event);
        }
    }

    /**
     * Records the order in which the submit, review and rejecte hooks run.
     */
    static class Steps extends AbstractAction<CreateItem> {
        final List<String> seen = new ArrayList<>();

        @Override
        public void submit(CreateItem event) {
            seen.add("submit");
        }

        @Override
        public void review(CreateItem event) {
            seen.add("review");
        }

        @Override
        public void rejecte(CreateItem event) {
            seen.add("reject");
        }
    }

    static CreateItem event(ApprovalStatus status) {
        CreateItem event = Recorder.event("acted");
        event.setApproval(status);
        return event;
    }

    @Test
    void eachStatusGoesToItsStep() {
        Steps steps = new Steps();
        steps.onAction(event(ApprovalStatus.SUBMITTED));
        // Passing a command does not change what the REVIEWED step does.
        steps.onAction(event(ApprovalStatus.REVIEWED), new ItemCommand());
        steps.onAction(event(ApprovalStatus.REJECTED));
        assertEquals(List.of("submit", "review", "reject"), steps.seen);
    }

    @Test
    void approveAppliesTheEventThroughTheCommandsHandler() {
        Steps steps = new Steps();
        steps.setCommand(new Approving());
        CreateItem event = event(ApprovalStatus.APPROVED);
        steps.onAction(event);
        assertNotNull(new ItemStore().getByUid(event.getUid()));
    }

    @Test
    void aCommandWithoutHandlerOrAFailingHandlerIsUnsupported() {
        Steps steps = new Steps();
        assertThrows(UnsupportedOperationException.class,
                () -> steps.onAction(event(ApprovalStatus.APPROVED), new ItemCommand()));
        CreateItem missing = event(ApprovalStatus.APPROVED);
        // With this id, Approving's handler fails, and that failure also surfaces as
        // UnsupportedOperationException.
        missing.setId(Long.MAX_VALUE);
        assertThrows(UnsupportedOperationException.class, () -> steps.onAction(missing, new Approving()));
    }
}
