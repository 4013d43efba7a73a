/*
 * Keeps ignore pairs as two UUID strings per row in one table, lumechat_ignores, over a single
 * JDBC connection. The constructor connects and creates the table; the subclasses only choose the
 * URL and login. Every public method is synchronized on the instance, so only one thread at a time
 * uses the connection. SQL errors are logged and turned into a safe default: false from a lookup,
 * an empty set from loadAll, and no change from a write. close sets the connection to null, which
 * makes isInitialized false.
 */
package jalsarix.imsag.lumechat.storage;

import jalsarix.imsag.lumechat.LumeChat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Ignore pairs in one SQL table over a single JDBC connection. The kinds differ only in the URL
 * and login they connect with.
 */
public abstract class JdbcStorage implements Storage {
    private final LumeChat plugin;
    /**
     * null when connecting or creating the table failed, and after close.
     */
    private Connection connection;

    /**
     * A connection or table that can't be made is logged and leaves the storage uninitialized.
     */
    protected JdbcStorage(LumeChat plugin, String url, String username, String password) {
        this.plugin = plugin;
        try {
            connection = DriverManager.getConnection(url, username, password);
            try (Statement statement = connection.createStatement()) {
                // VARCHAR(36) fits UUID.toString, which is always 36 characters; the two-column
                // primary key allows each ordered pair once.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS lumechat_ignores ("
                        + "ignorer VARCHAR(36) NOT NULL, ignored VARCHAR(36) NOT NULL, PRIMARY KEY (ignorer, ignored))");
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not open the ignore table: " + e.getMessage());
            // A connection that opened but failed at the table step is closed here and set to
            // null.
            close();
        }
    }

    @Override
    public synchronized boolean isInitialized() {
        return connection != null;
    }

    @Override
    public synchronized boolean isIgnored(UUID ignorer, UUID ignored) {
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT 1 FROM lumechat_ignores WHERE ignorer = ? AND ignored = ?")) {
            statement.setString(1, ignorer.toString());
            statement.setString(2, ignored.toString());
            try (ResultSet result = statement.executeQuery()) {
                // True if there is at least one row, which the key limits to exactly one.
                return result.next();
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not read an ignore: " + e.getMessage());
            // A failed read counts as not ignored, so the message is let through.
            return false;
        }
    }

    @Override
    public synchronized void addIgnore(UUID ignorer, UUID ignored) {
        try {
            // Storing a pair that already exists breaks the primary key; that error is caught
            // below and ignored.
            update("INSERT INTO lumechat_ignores (ignorer, ignored) VALUES (?, ?)", ignorer, ignored);
        } catch (SQLIntegrityConstraintViolationException e) {
            // The pair is stored already: the primary key keeps one row.
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not save an ignore: " + e.getMessage());
        }
    }

    @Override
    public synchronized void removeIgnore(UUID ignorer, UUID ignored) {
        try {
            // Deleting a pair that is not stored changes no rows and raises no error.
            update("DELETE FROM lumechat_ignores WHERE ignorer = ? AND ignored = ?", ignorer, ignored);
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not remove an ignore: " + e.getMessage());
        }
    }

    /**
     * Both writers bind the ignorer as the first parameter and the ignored player as the second,
     * matching their SQL.
     */
    private void update(String sql, UUID ignorer, UUID ignored) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, ignorer.toString());
            statement.setString(2, ignored.toString());
            statement.executeUpdate();
        }
    }

    /**
     * Pairs in the "ignorerUUID:ignoredUUID" form that Ignore looks up.
     */
    @Override
    public synchronized Set<String> loadAll() {
        // On a read error the pairs read so far, or an empty set, are returned.
        Set<String> pairs = new HashSet<>();
        try (Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery("SELECT ignorer, ignored FROM lumechat_ignores")) {
            while (result.next()) {
                // For example, row (A, B) becomes "A:B", with both parts full UUID strings.
                pairs.add(result.getString(1) + ":" + result.getString(2));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not load the ignores: " + e.getMessage());
        }
        return pairs;
    }

    @Override
    public synchronized void close() {
        // Makes a second close, or closing after a failed constructor, do nothing.
        if (connection == null) return;
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the storage: " + e.getMessage());
        }
        // Cleared even when close threw, so the storage always reads as closed afterwards.
        connection = null;
    }
}
