/*
 * Binds params as an Integer to the first placeholder; a non-Integer throws ClassCastException,
 * and null throws NullPointerException when it is unboxed.
 */
package com.telvozo.data.loader;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Binds a single Integer parameter.
 */
public enum SerializerWriteInteger implements SerializerWrite {
    INSTANCE;

    @Override
    public void writeValues(PreparedStatement ps, Object params) throws SQLException {
        ps.setInt(1, (Integer) params);
    }
}
