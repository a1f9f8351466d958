/*
 * Binds params as a String to the first placeholder; a non-String throws ClassCastException, and
 * null is passed on to setString.
 */
package com.telvozo.data.loader;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Binds a single String parameter.
 */
public enum SerializerWriteString implements SerializerWrite {
    INSTANCE;

    @Override
    public void writeValues(PreparedStatement ps, Object params) throws SQLException {
        ps.setString(1, (String) params);
    }
}
