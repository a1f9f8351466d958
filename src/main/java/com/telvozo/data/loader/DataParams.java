/*
 * Lets a caller bind a sentence's parameters by index from its own object: SerializerWriteParams
 * stores the statement in ps and then calls writeValues. Inside that call, setInt, setString and
 * setDouble write to that statement and turn each SQLException into a BasicException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The parameters of a sentence, set by 1-based index in {@link #writeValues()}.
 */
public abstract class DataParams {

    /**
     * Set by SerializerWriteParams just before writeValues runs and null until then, so the
     * setters only work inside that call.
     */
    PreparedStatement ps;

    public abstract void writeValues() throws BasicException;

    public void setInt(int index, int value) throws BasicException {
        try {
            ps.setInt(index, value);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    public void setString(int index, String value) throws BasicException {
        try {
            ps.setString(index, value);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    public void setDouble(int index, double value) throws BasicException {
        try {
            ps.setDouble(index, value);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }
}
