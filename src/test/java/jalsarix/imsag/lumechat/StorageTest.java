/*
 * Checks that ignores made with the database storage types survive a restart, and that an
 * unreachable MySQL server falls back to ignores.yml.
 */
package jalsarix.imsag.lumechat;

import static jalsarix.imsag.lumechat.Host.received;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The mysql case needs the MariaDB server and user that .ci/run makes.
 */
class StorageTest {
    @TempDir
    File plugins;

    @ParameterizedTest
    @ValueSource(strings = {"h2", "mysql"})
    void ignoreOutlastsARestart(String type) throws Exception {
        // Switches the storage type and sets the database password that the mysql case logs in
        // with.
        Host.edit(plugins, "config.yml", "type: yml", "type: " + type, "password: \"\"", "password: lumechat");
        Host.run(plugins, "join Alex", "join Bob", "cmd Alex /ignore Bob");
        // The second run finds the ignore saved by the first and then removes it; the third run
        // can ignore again, which proves the removal was saved too.
        String out = Host.run(plugins, "join Alex", "join Bob", "cmd Alex /ignore Bob", "cmd Alex /unignore Bob");
        assertTrue(received(out, "Alex", "You already ignore that player."));
        out = Host.run(plugins, "join Alex", "join Bob", "cmd Alex /ignore Bob", "cmd Alex /unignore Bob");
        assertTrue(received(out, "Alex", "You now ignore Bob."));
        assertFalse(new File(plugins, "LumeChat/ignores.yml").exists());
    }

    @Test
    void unreachableMysqlFallsBackToIgnoresYml() throws Exception {
        // Port 1 has nothing listening, so the storage falls back to ignores.yml and writes the
        // pair there in "ignorer:ignored" form.
        Host.edit(plugins, "config.yml", "type: yml", "type: mysql", "port: 3306", "port: 1");
        Host.run(plugins, "join Alex", "join Bob", "cmd Alex /ignore Bob");
        assertTrue(Files.readString(new File(plugins, "LumeChat/ignores.yml").toPath()).contains(":"));
    }
}
