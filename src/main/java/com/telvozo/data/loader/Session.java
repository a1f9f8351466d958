package com.telvozo.data.loader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A JDBC connection to the database, on which the sentences run.
 */
public class Session {

    private final Connection connection;

    public Session(String url, String user, String password) throws SQLException {
        // One connection for the whole life of the session, opened here. A bad URL or login throws
        // at construction.
        connection = DriverManager.getConnection(url, user, password);
    }

    public Connection getConnection() {
        return connection;
    }
}
