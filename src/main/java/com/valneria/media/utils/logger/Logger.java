/*
 * Static front for one shared LoggerPrinter: init replaces its tag and settings, and d prints a
 * debug line.
 */
package com.valneria.media.utils.logger;

/**
 * Static entry to the app's log printer.
 */
public final class Logger {
    private static final Printer printer = new LoggerPrinter();

    private Logger() {
    }

    public static Settings init(String tag) {
        return printer.init(tag);
    }

    public static void d(String message, Object... args) {
        printer.d(message, args);
    }
}
