/*
 * Static, process-wide settings: the application name that names the persistence unit and
 * datasource, a switch for the CDI container, and a factory for the framework Logger.
 */
package com.company.aion;

/**
 * Application-wide settings. The application sets appName before the runtime starts: it names the
 * persistence unit and the datasource (java:/ + appName + ds).
 */
public final class Framework {

    public static String appName;

    /**
     * Static and unsynchronised, so set it before the runtime starts.
     */
    private static boolean cdiContainer = true;

    private Framework() {
    }

    /**
     * True unless the application turns the CDI container off with setCdiContainer(false).
     */
    public static boolean isCdiContainer() {
        return cdiContainer;
    }

    public static void setCdiContainer(boolean enabled) {
        cdiContainer = enabled;
    }

    public static Logger getLogger(Class<?> type) {
        // Each call builds a new wrapper, but java.util.logging hands back the same underlying
        // logger for the same class name.
        return new Logger(type);
    }
}
