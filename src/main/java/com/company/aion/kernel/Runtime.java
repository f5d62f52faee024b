/*
 * Lifecycle of a runtime: run starts it and stop ends it.
 */
package com.company.aion.kernel;

public interface Runtime {

    void run();

    void stop();
}
