package com.galbelix.account.util;

/**
 * Wraps a failure with a note on where it happened.
 */
public class ExceptionHelper {

    /**
     * An exception with the given message whose cause is the original throwable.
     */
    public static Exception wrap(String message, Throwable cause) {
        return new Exception(message, cause);
    }
}
