/*
 * Writes formatted lines to android.util.Log. Every level method funnels into log(), which checks
 * the level, picks the tag, formats the message and appends any stack trace. json and xml are
 * printed as plain debug text. init replaces the settings, which are read on each call.
 */
package com.valneria.media.utils.logger;

import android.util.Log;

/**
 * The Printer that Logger prints through, to android.util.Log; LogLevel.NONE prints nothing.
 */
final class LoggerPrinter implements Printer {
    /**
     * Default settings until init is called, so logging works before setup.
     */
    private Settings settings = new Settings("PRETTYLOGGER");
    /**
     * One-shot tag set by t(). It is cleared by the next printed line, but a line dropped under
     * NONE leaves it set.
     */
    private String localTag;

    @Override
    public Settings init(String tag) {
        settings = new Settings(tag);
        return settings;
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        String tag = localTag != null ? localTag : settings.getTag();
        localTag = null;
        // Without arguments the message is printed as is, so a stray '%' in it cannot make
        // String.format throw.
        String text = args.length == 0 ? message : String.format(message, args);
        if (throwable != null) {
            text = text + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, text);
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        d(json);
    }

    @Override
    public void xml(String xml) {
        d(xml);
    }

    /**
     * The next line only is printed under this tag.
     */
    @Override
    public Printer t(String tag, int methodCount) {
        // methodCount is not used; only the tag is kept.
        localTag = tag;
        return this;
    }
}
