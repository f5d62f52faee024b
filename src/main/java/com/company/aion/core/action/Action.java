package com.company.aion.core.action;

/**
 * Marks a handler of approval steps; see AbstractAction.
 */
public interface Action {
}
