package com.valneria.media.utils.logger;

/**
 * Settings of the Logger's printer: its tag and its LogLevel.
 */
public final class Settings {
    private String tag;
    private LogLevel logLevel = LogLevel.FULL;

    Settings(String tag) {
        this.tag = tag;
    }

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getTag() {
        return tag;
    }
}
