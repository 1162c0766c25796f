/*
 * Holds one JDBC connection to a MySQL server, built by connect from the host, port, database and
 * credentials given to the constructor, and runs SQL text that callers pass in. connect must have
 * succeeded before update or getResult, since both use the connection field directly; every
 * SQLException is printed rather than thrown.
 */
package de.welnevel.bukkitban.sharedbansystem.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection to the database named in mysql.yml. The callers write the SQL.
 */
public final class MySQL {

    private final String hostname;
    private final String username;
    private final String password;
    private final String database;
    private final int port;

    private Connection connection;

    public MySQL(String hostname, String username, String password, String database, int port) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
        this.database = database;
        this.port = port;
    }

    public void connect() {
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + hostname + ":" + port + "/" + database, username, password);
        } catch (SQLException exception) {
            System.out.println("Can not connect to MySQL");
            exception.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    public void update(String query) {
        try (Statement statement = connection.createStatement()) {
            // The exception is caught here, so a caller cannot tell a failed update from one that
            // worked.
            statement.executeUpdate(query);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null when the query fails.
     */
    public ResultSet getResult(String query) {
        try {
            return connection.createStatement().executeQuery(query);
        } catch (SQLException exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
