package com.telvozo.basic;

/**
 * The checked exception of every data call; it wraps the SQLException underneath.
 */
public class BasicException extends Exception {

    /**
     * Keeps the cause, so the SQLException stays reachable through getCause().
     */
    public BasicException(Throwable cause) {
        super(cause);
    }
}
