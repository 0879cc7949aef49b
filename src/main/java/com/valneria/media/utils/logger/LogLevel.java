package com.valneria.media.utils.logger;

/**
 * Should print more logs.
 */
public enum LogLevel{

    /**
     * Print all logs
     */
    FULL,

    /**
     * Remove all log
     */
    NONE
  }
