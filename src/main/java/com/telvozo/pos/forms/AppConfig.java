package com.telvozo.pos.forms;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The application settings, read from a properties file.
 */
public class AppConfig {

    private final File file;
    private final Properties properties = new Properties();

    public AppConfig(File file) {
        this.file = file;
    }

    /**
     * Reads the settings file; a missing or unreadable file leaves every property null.
     */
    public void load() {
        try (Reader reader = new FileReader(file)) {
            // Loading twice merges the files: keys missing from the later file keep their earlier
            // values.
            properties.load(reader);
        } catch (IOException e) {
            // nothing read: every property stays null
        }
    }

    public String getProperty(String key) {
        // Null for a key the file lacks, and for every key when the file could not be read.
        return properties.getProperty(key);
    }
}
