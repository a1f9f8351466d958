/*
 * Runs one SQL string on the session's connection. Each call prepares a fresh statement and lets
 * the writer bind the params. It then either reads every row through the reader (list and find) or
 * runs an update (exec). Statements and result sets close through try-with-resources, and every
 * SQLException comes out as a BasicException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An SQL sentence run on a session: the writer binds its parameters (none when null), the reader
 * makes one object from each row.
 */
public class PreparedSentence {

    private final Session s;
    private final String sql;
    private final SerializerWrite writer;
    /**
     * Null from the three-argument constructor, so only exec suits such a sentence: list calls
     * reader.readValues for each row it reads.
     */
    private final SerializerRead reader;

    public PreparedSentence(Session s, String sql, SerializerWrite writer, SerializerRead reader) {
        this.s = s;
        this.sql = sql;
        this.writer = writer;
        this.reader = reader;
    }

    public PreparedSentence(Session s, String sql, SerializerWrite writer) {
        this(s, sql, writer, null);
    }

    /**
     * @return the first row, or null when there is none
     */
    public Object find(Object params) throws BasicException {
        // Reads every row and keeps the first, so a query that matches many rows still builds the
        // whole list.
        List<Object> rows = list(params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> list() throws BasicException {
        // Null params suit a sentence with no writer; SerializerWriteInteger, for one, would throw
        // NullPointerException when unboxing null.
        return list(null);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> list(Object params) throws BasicException {
        try (PreparedStatement ps = s.getConnection().prepareStatement(sql)) {
            bind(ps, params);
            List<T> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Unchecked: the element type is whatever the reader returns, and a mismatch
                    // shows only when the caller takes an element out.
                    rows.add((T) reader.readValues(rs));
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /**
     * Runs an INSERT or UPDATE.
     */
    public void exec(Object params) throws BasicException {
        try (PreparedStatement ps = s.getConnection().prepareStatement(sql)) {
            bind(ps, params);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /**
     * With no writer, nothing is bound, so a statement with placeholders fails with an
     * SQLException when it runs.
     */
    private void bind(PreparedStatement ps, Object params) throws SQLException, BasicException {
        if (writer != null) {
            writer.writeValues(ps, params);
        }
    }
}
