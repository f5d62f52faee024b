/*
 * Routes an event to one of four approval-stage hooks according to its approval status, and on
 * approval runs the event on a Command by calling that command's own execute method for the
 * event's exact class. The command is set through setCommand or the two-argument onAction before
 * approval happens.
 */
package com.company.aion.core.action;

import com.company.aion.Framework;
import com.company.aion.Logger;
import com.company.aion.event.Event;
import com.company.aion.service.Command;

import java.lang.reflect.Method;

public abstract class AbstractAction<E extends Event> implements Action {

    /**
     * Static, so each new instance rebinds the one shared logger to its own class.
     */
    protected static Logger logger;

    private Command command;

    public AbstractAction() {
        logger = Framework.getLogger(this.getClass());
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void onAction(final E event) {
        // Any other status does nothing.
        switch (event.getApproval()) {
            case SUBMITTED:
                this.submit(event);
                break;
            case REVIEWED:
                this.review(event);
                break;
            case APPROVED:
                this.approve(event);
                break;
            case REJECTED:
                this.rejecte(event);
                break;
        }
    }

    public void onAction(final E event, Command command) {
        // The command is stored, not just used, so later calls to the one-argument onAction reuse
        // it.
        this.command = command;
        switch (event.getApproval()) {
            case SUBMITTED:
                this.submit(event);
                break;
            case REVIEWED:
                this.review(event);
                break;
            case APPROVED:
                this.approve(event);
                break;
            case REJECTED:
                this.rejecte(event);
                break;
        }
    }

    public void submit(E event) {
    }

    public void review(E event) {
    }

    public void approve(E event) {
        try {
            // Any failure, including a command never set or one with no execute for this exact
            // event class, becomes UnsupportedOperationException.
            Method method = command.getClass().getDeclaredMethod("execute", event.getClass());
            method.setAccessible(true);
            method.invoke(this.command, event);
        } catch (Exception ex) {
            throw new UnsupportedOperationException(
                    String.format("Aggregate '%s' doesn't apply",
                            event.getClass().getSimpleName()), ex);
        }
    }

    public void rejecte(E event) {
    }
}
