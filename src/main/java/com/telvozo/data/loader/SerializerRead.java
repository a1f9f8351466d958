package com.telvozo.data.loader;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Makes one object from the current row of a result set.
 */
public interface SerializerRead {

    /**
     * Called once per row, after next(); moving the cursor here would skip rows.
     */
    Object readValues(ResultSet rs) throws SQLException;
}
