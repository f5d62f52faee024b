/*
 * Wraps a java.util.logging logger named after a class. debug and trace build their text only when
 * their level is enabled. info and error log the message as given, and one error overload also
 * carries a Throwable.
 */
package com.company.aion;

import java.util.logging.Level;

/**
 * Framework logger over java.util.logging. Arguments are appended to the message.
 */
public class Logger {

    private final java.util.logging.Logger log;

    Logger(Class<?> type) {
        this.log = java.util.logging.Logger.getLogger(type.getName());
    }

    /**
     * The logger of the class that calls this method.
     */
    public static Logger getLogger() {
        // RETAIN_CLASS_REFERENCE is required here; without it getCallerClass throws
        // UnsupportedOperationException.
        return new Logger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }

    public void debug(String message, Object... args) {
        log(Level.FINE, message, args);
    }

    public void trace(String message, Object... args) {
        log(Level.FINEST, message, args);
    }

    public void info(String message) {
        log.logp(Level.INFO, log.getName(), null, message);
    }

    public void error(String message) {
        log.logp(Level.SEVERE, log.getName(), null, message);
    }

    public void error(String message, Throwable thrown) {
        log.logp(Level.SEVERE, log.getName(), null, message, thrown);
    }

    private void log(Level level, String message, Object... args) {
        // The guard skips building the string when FINE or FINEST is off.
        if (log.isLoggable(level)) {
            // String.valueOf turns a null message into "null", and each argument is appended with
            // no separator; for example, debug("id=", 5) logs id=5.
            StringBuilder text = new StringBuilder(String.valueOf(message));
            for (Object arg : args) {
                text.append(arg);
            }
            // The logger's name is passed as the source class, so the record names the logged
            // class and not an inferred stack frame.
            log.logp(level, log.getName(), null, text.toString());
        }
    }
}
