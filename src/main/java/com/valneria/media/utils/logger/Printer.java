package com.valneria.media.utils.logger;

/**
 * An interface representing a loggable Printer Implement this interface to
 * format the printing as you need.
 */
public interface Printer {

        /**
         * Setting for initialize the Logger.
         *
         * @param tag tag of the settings
         * @return Settings for logger
         */
        Settings init(String tag);

        /**
         * Ability to Log debug information. debug mode only.
         *
         * @param message console
         * @param args message argument
         */
        void d(String message, Object... args);

        /**
         * Ability to Log error information. error mode only.
         *
         * @param message console
         * @param args message argument
         */
        void e(String message, Object... args);

        /**
         * Ability to Log error information. error mode only.
         *
         * @param throwable an exception to log
         * @param message console
         * @param args message argument
         */
        void e(Throwable throwable, String message, Object... args);

        /**
         * Ability to Log warning information. warning mode only.
         *
         * @param message console
         * @param args message argument
         */
        void w(String message, Object... args);

        /**
         * Ability to Log information. information mode only.
         *
         * @param message console
         * @param args message argument
         */
        void i(String message, Object... args);

        /**
         * Ability to Log verbose information. verbose mode only.
         *
         * @param message console
         * @param args message argument
         */
        void v(String message, Object... args);

        /**
         * Ability to Log WTF information. WTF mode only.
         *
         * @param message console
         * @param args message argument
         */
        void wtf(String message, Object... args);

        /**
         * Ability to Log a json by formatting it. json mode only.
         *
         * @param json json string
         */
        void json(String json);

        /**
         * Ability to Log a xml string by formatting it. xml mode only.
         *
         * @param xml xml string
         */
        void xml(String xml);

        /**
         * Creates a log adapter with specific tag.
         */
        Printer t(String tag, int methodCount);

}
