package com.telvozo.pos.util;

import java.io.File;

/**
 * Where the application's files are.
 */
public class FilerUtils {

    private static final FilerUtils INSTANCE = new FilerUtils();

    public static FilerUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return the settings file, telvozo.properties in the user's home folder
     */
    public File getFileProperties() {
        // user.home is read on each call, so a change to that property takes effect on the next
        // call.
        return new File(System.getProperty("user.home"), "telvozo.properties");
    }
}
