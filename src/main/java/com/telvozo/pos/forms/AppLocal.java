package com.telvozo.pos.forms;

/**
 * Application-wide constants.
 */
public class AppLocal {

    /** SQL's null-replacing function. */
    public static final String SQLFunction = "COALESCE";
}
